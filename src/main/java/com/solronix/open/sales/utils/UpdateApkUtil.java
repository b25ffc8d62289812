/*
 * Downloads an APK over HTTP on a background thread, reports progress through a listener and a
 * status-bar notification, and builds the intent that installs the finished file. Callers take the
 * shared instance from getInstance and set the target version, APK version, forceUpdate and
 * silentMode before calling startDownload. Those fields decide the file name and directory, so
 * they must stay the same until buildInstallIntent runs for that file. startDownload cancels any
 * earlier task and queues the new one on a single-thread executor. It returns early when
 * UpdateHelper reports a finished download of targetVersion and the file is still on disk.
 */
package com.solronix.open.sales.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Usage：更新APK操作工具类
 */
public class UpdateApkUtil {
    /**
     * All notifications posted here share this one id, so each progress, failure or success update
     * replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 8215;
    /**
     * The file name is this prefix, then apkVersion, then .apk; for example apkVersion 2.1.0 gives
     * card_business_2.1.0.apk.
     */
    public static final String APK_NAME_PREFIX = "card_business_";
    public static UpdateApkUtil instance;
    /**
     * Only one listener is kept, and it is invoked on the executor thread, not the main thread.
     */
    public OnDownloadProgressUpdateListener progressListener;
    /**
     * Has a single thread, so submitted downloads run one after another.
     */
    public ExecutorService executor;
    /**
     * Handle of the last submitted download, used by cancelDownload.
     */
    public Future downloadTask;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    public static final int TIMEOUT_MS = 10000;
    public String apkVersion;
    /**
     * The streams are kept as fields rather than locals so closeAllStreams can release them from a
     * later task or after an error.
     */
    public OutputStream outputStream;

    public InputStream inputStream;

    /**
     * silentMode suppresses the start, progress and failure notifications, and the listener calls
     * that go with them, but the completion call at 100 still runs; forceUpdate selects which
     * directory FilesUtil returns.
     */
    public boolean silentMode,forceUpdate;

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Set on the download thread; cleared on each failure path and by markUpdateReady on
     * completion.
     */
    public boolean downloading;

    public String targetVersion;

    public UpdateApkUtil() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so concurrent first calls share one instance and one executor.
     */
    public static synchronized UpdateApkUtil getInstance() {
        if (instance == null) {
            instance = new UpdateApkUtil();
        }
        return instance;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Reads apkVersion at call time, so startDownload and buildInstallIntent refer to the same
     * file only while apkVersion is unchanged.
     */
    private String getApkFileName() {
        return APK_NAME_PREFIX + apkVersion + ".apk";
    }

    public interface OnDownloadProgressUpdateListener {
        void onProgressChanged(int progress);
    }

    /**
     * Compares by reference, not with equals.
     */
    public boolean isProgressListener(OnDownloadProgressUpdateListener listener) {
        return progressListener == listener;
    }

    public void setProgressListener(OnDownloadProgressUpdateListener listener) {
        this.progressListener = listener;
    }

    /**
     * Each close is attempted even when the flush or the other stream fails, and all errors are
     * swallowed because this also runs on the error path.
     */
    private void closeAllStreams() {
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (Exception e) {

            } finally {
                try {
                    outputStream.close();
                } catch (Exception e) {

                }
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {

            }
        }
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    /**
     * Used when UpdateHelper reports a finished download but the file is gone, so the file is
     * fetched again.
     */
    private void resetUpdateState() {
        downloading = false;
        UpdateHelper.setApkDownloaded(App.instance, false);
    }

    /**
     * Records targetVersion as downloaded; it runs inside showProgressNotification whenever
     * progress is 100 or more.
     */
    private void markUpdateReady() {
        downloading = false;
        UpdateHelper.saveDownloadedVersion(App.instance, targetVersion);
    }

    /**
     * Dispatches on progress: 0 to 99 shows a determinate bar with the percentage, a negative
     * value shows the failure text with no bar, and 100 or more marks the update ready and shows a
     * notification whose tap opens the installer. The listener receives the raw value first,
     * including -1 for failure. In the first two cases a tap opens the launch intent of a fixed
     * package.
     */
    private void showProgressNotification(int progress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }

        Notification notification;
        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (progress >= 0 && progress < 100) {
            builder = new NotificationCompat.Builder(App.instance);
            builder.setSmallIcon(R.drawable.ic_stat_name);
            builder.setLargeIcon(BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.logo));
            builder.setTicker(App.instance.getText(R.string.package_on_downloading));
            builder.setContentTitle(App.instance.getText(R.string.app_name));
            builder.setContentText("正在下载：" + progress + "%");
            builder.setProgress(100, progress, false);
            builder.setAutoCancel(false);
            Intent intent = App.instance.getPackageManager()
                .getLaunchIntentForPackage("com.ytqwt.ytsk");
            PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        } else if (progress < 0) {
            builder = new NotificationCompat.Builder(App.instance);
            builder.setSmallIcon(R.drawable.ic_stat_name);
            builder.setLargeIcon(BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.logo));
            builder.setTicker(App.instance.getText(R.string.package_on_downloading));
            builder.setContentTitle(App.instance.getText(R.string.app_name));
            builder.setContentText(App.instance.getText(R.string.download_fail));
            builder.setProgress(0, 0, false);
            builder.setAutoCancel(false);
            Intent intent = App.instance.getPackageManager()
                .getLaunchIntentForPackage("com.ytqwt.ytsk");
            PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        } else {
            // The state is saved before the notification is built, so it is recorded even if
            // building or posting the notification throws.
            markUpdateReady();
            builder = new NotificationCompat.Builder(App.instance);
            builder.setSmallIcon(R.drawable.ic_stat_name);
            builder.setLargeIcon(BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.logo));
            builder.setColor(ContextCompat.getColor(App.instance, R.color.colorPrimary));
            builder.setTicker(App.instance.getText(R.string.package_on_downloading));
            builder.setContentTitle(App.instance.getText(R.string.app_name));
            builder.setContentText(App.instance.getText(R.string.download_success_click_to_install));
            builder.setProgress(0, 0, false);
            Intent intent = buildInstallIntent();
            PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Only the success notification is removed when tapped.
            builder.setAutoCancel(true);
            notification = builder.build();
        }
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Points at the same directory and file name that startDownload writes. Above API 23 the file
     * is shared through a FileProvider content URI, with read permission granted to the receiver;
     * older versions use a plain file URI. NEW_TASK lets the intent be started from a non-activity
     * context such as App.instance.
     */
    public Intent buildInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File distFile = FilesUtil.getDownloadDir(forceUpdate);
        File apkFIle = new File(distFile, getApkFileName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(App.instance, "com.ytqwt.ytsk.PhotoFileProvider",
                apkFIle);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFIle), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Requests interruption of a running task; a task that has finished, or was never started, is
     * left alone.
     */
    public void cancelDownload() {
        if (downloadTask != null && !downloadTask.isDone()) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Cancels any current task first, then queues the new work; because the executor has one
     * thread, the new task starts only after the old run method has returned.
     */
    public void startDownload(final String url) {
        cancelDownload();
        downloadTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Releases streams that an earlier, cancelled run may have left open, since the
                // stream fields are shared between runs.
                closeAllStreams();
                File distFile = FilesUtil.getDownloadDir(forceUpdate);
                // A missing download directory is treated as a failure, and no retry follows.
                if (!distFile.exists()) {
                    downloading = false;
                    if (!silentMode) {
                        showProgressNotification(-1);
                    }
                    return;
                }
                File apkFIle = new File(distFile, getApkFileName());
                // When UpdateHelper says targetVersion was already downloaded and the file exists,
                // completion is reported without touching the network. If the record exists but
                // the file does not, the record is reset and the download goes ahead.
                if (UpdateHelper.isApkDownloaded(App.instance) && UpdateHelper.getDownloadedVersion(App.instance).equals(targetVersion)) {
                    if (apkFIle.exists()) {
                        showProgressNotification(100);
                        return;
                    } else {
                        resetUpdateState();
                    }
                }

                if (apkFIle.exists()) {
                //删除已存在的文件
                    apkFIle.delete();
                }

                downloading = true;
                if (!silentMode) {
                    showProgressNotification(0);
                }
                HttpURLConnection connection = null;
                try {
                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Asks for an uncompressed body so the Content-Length matches the number of
                    // bytes read, which the percentage relies on.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    if (connection.getResponseCode() == 200) {
                        long fileLength = connection.getContentLength();
                        inputStream = connection.getInputStream();
                        //保存的文件
                        outputStream = new FileOutputStream(apkFIle);
                        int total = 0;
                        int count = 0;
                        int lastPercent = -1;
                        byte[] buffer;
                        if (Build.VERSION.SDK_INT >= 21) {
                            buffer = new byte[256 * 1024];
                        } else {
                            buffer = new byte[64 * 1024];
                        }
                        // The loop ends when read returns -1 at the end of the stream.
                        while ((count = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, count);
                            total += count;
                            if (!silentMode) {
                                // Example: 5,000,000 of 20,000,000 bytes gives 25.0, so 25 is
                                // shown. A value of 100 is not posted here, so completion is
                                // announced only after the streams are closed.
                                float progress = total * 100.0F / fileLength;
                                if (lastPercent != progress) {
                                    lastPercent = (int) progress;
                                    if (lastPercent != 100) {
                                        //100% 留给下载完成时显示
                                        showProgressNotification(lastPercent);
                                    }
                                }
                            }
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        // Runs even in silent mode, so on success the listener, the saved version
                        // and the install notification are always updated.
                        showProgressNotification(100);
                    } else {
                        //响应码不为200，下载失败
                        downloading = false;
                        if (!silentMode) {
                            showProgressNotification(-1);
                        }
                    }
                } catch (Exception e) {
                    //下载失败
                    downloading = false;
                    if (!silentMode) {
                        showProgressNotification(-1);
                    }
                    closeAllStreams();
                }
            }
        });
    }
}

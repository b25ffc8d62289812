/*
 * Builds and shows a share panel for an invite code. showShareDialog initialises the share SDK and
 * fills a OnekeyShare with the app name and description, a link carrying the invite code, and the
 * icon file from getShareIconPath. It then adds SMS, invite-rules and copy-link buttons plus the
 * QR code bitmap before calling show. The SMS and copy buttons share one text built from the
 * title, description and link.
 */
package com.solronix.open.sales.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solronix.open.sales.R;
import com.solronix.open.sales.view.CommonWebActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享工具
 *
 */
public class ShareUtil {

    /***
     * 获取分享的icon图片地址
     *
     * @return 图片地址
     */
    public static String getShareIconPath(Context context) {
        String path = null;
        try {
            // The icon is written to the share library's cache folder once. When the file is
            // missing, it is created and filled with the logo resource as a quality-100 JPEG, and
            // later calls reuse the existing file. Any throwable leaves path null.
            String shareIconPath = com.mob.tools.utils.R.getCachePath(context, null) + "xiniu_share_icon.jpg";
            File shareIconFile = new File(shareIconPath);
            if (!shareIconFile.exists()) {
                if (shareIconFile.createNewFile()) {
                    Bitmap shareIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                    FileOutputStream fos = new FileOutputStream(shareIconFile);
                    shareIcon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            }
            path = shareIconPath;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return path;
    }

    public static void showShareDialog(Context context, Bitmap codeBitmap,String inviteCode) {
        String title = context.getString(R.string.app_name);
        String desc = context.getString(R.string.app_desc);
        ShareSDK.initSDK(context);
        // The invite code is appended to the link as-is, and the same link serves as the title
        // URL, share URL and site URL below.
        String targetUrl = "https://share.example:3443/kmweb/2020010700/pages/qwt/share.html?inviteCode=" + inviteCode;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享标题
        oks.setTitle(title);

        oks.setTitleUrl(targetUrl);
        // text是分享文本
        oks.setText(desc);
        // 此图片是预览图标
        oks.setImagePath(getShareIconPath(context));
        // 分享链接
        oks.setUrl(targetUrl);
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(targetUrl);

        // Used both as the SMS body and as the clipboard text.
        String smsText = title + "-" + desc + "下载地址：" + targetUrl;
        Bitmap smsIc = BitmapFactory.decodeResource(context.getResources(),R.drawable.share_ic_sms);
        oks.setCustomerLogo(smsIc,context.getString(R.string.sms), view -> {
            // 过滤重复点击
            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                // Each button repeats this guard. A click counts only when at least
                // FilterOnClickEvent's interval has passed since its recorded last click time, and
                // that time is then updated; otherwise the click is only logged.
                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                try {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.putExtra("sms_body", smsText);
                    // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
                    // starting an activity from a non-Activity context without it fails.
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            }
        });

        oks.setInviteClickListener(view->{
            // 过滤重复点击
            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                // Opens the invite explanation page in CommonWebActivity, passing the
                // invite_explain string and a fixed page address.
                try {
                    //邀请规则
                    context.startActivity(CommonWebActivity.createIntent(context,"",context.getString(R.string.invite_explain),
                            "https://invite.example/invitedExplain.html",true));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            }
        });

        Bitmap shareCopyLinkIc = BitmapFactory.decodeResource(context.getResources(),R.drawable.share_ic_copylink);
        oks.setCustomerLogo(shareCopyLinkIc,context.getString(R.string.copy), view -> {
            // 过滤重复点击
            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the app name, and a long toast confirms the copy.
                    ClipData clipData = ClipData.newPlainText(title,smsText);
                    clipboard.setPrimaryClip(clipData);
                    Toast.makeText(context ,context.getString(R.string.copy_success),Toast.LENGTH_LONG).show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            }
        });

        //使用本地二维码图片
        oks.setShowCodeIcon(true,codeBitmap);
        // Together with the QR bitmap set just above, the invite code is handed to the panel. show
        // runs last so the panel opens with every setting in place.
        oks.setInviteCode(inviteCode);
        // 启动分享GUI
        oks.show(context);
    }
}

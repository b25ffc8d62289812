/*
 * Reads a process name from the proc filesystem and checks whether an app package is installed on
 * the device, with one shortcut bound to a fixed package name.
 */
package com.solronix.open.sales.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 包名具体使用
 */
public class PackageUtil {

    /**
     * 获取进程名
     * @param processID 进程ID
     * @return 进程名
     */
    public static String getProcessName(int processID) {
        BufferedReader reader = null;
        try {
            // Only the first line of cmdline is read, and trim strips leading and trailing
            // characters up to space, including NUL terminators. Any failure returns null once the
            // reader is closed in finally.
            reader = new BufferedReader(new FileReader("/proc/" + processID + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isWeChatInstalled(Context context){
        return isPackageInstalled(context,"com.tencent.mm");
    }

    public static boolean isPackageInstalled(Context context,String packageName){
        try{
            // getPackageInfo throws NameNotFoundException when the package is absent, which maps
            // to false.
            PackageInfo info=context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch(PackageManager.NameNotFoundException ignore){}
        return false;

    }
}

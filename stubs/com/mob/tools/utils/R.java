// Stand-in for MobTools' R helper (com.mob.tools.utils, ShareSDK's tools), which no registry
// serves: getCachePath gives ShareSDK's cache folder under the app's cache, made if missing,
// ending with a separator.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), "ShareSDK");
        if (category != null && category.length() > 0) {
            dir = new File(dir, category);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}

// Stand-in for Mob ShareSDK 2.x (cn.sharesdk.framework), an outside share service that no registry
// serves. The stand-in OnekeyShare needs nothing set up, so initSDK has nothing to do.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}

// Stand-in for the ad SDK's AppWallSDK: init and onResume do nothing.
package com.lordafen.complete;

import android.app.Activity;

public final class AppWallSDK {
    public static void init(Activity activity, String appId, String appKey) {
    }

    public static void onResume(Activity activity) {
    }
}

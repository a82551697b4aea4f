/*
 * Stand-in for the ad SDK's entry point (the ad SDK is not served, and an ad service is not
 * rebuilt): it keeps the app id that init is given, which ads need before they load.
 */
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static String appId;

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    public static boolean isInited() {
        return appId != null && !appId.isEmpty();
    }
}

/*
 * Stand-in for the ad SDK's settings of one ad network (not served): the setting is accepted and
 * has nothing to act on here.
 */
package com.anythink.network.toutiao;

public class TTATInitManager {
    private static final TTATInitManager instance = new TTATInitManager();

    public static TTATInitManager getInstance() {
        return instance;
    }

    public void setIsOpenDirectDownload(boolean open) {
    }
}

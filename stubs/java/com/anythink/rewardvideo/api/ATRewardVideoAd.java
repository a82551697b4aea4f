/*
 * Stand-in for the ad SDK's reward video (not served, and an ad service is not rebuilt): no
 * network and no ad is shown. Each object holds the one ad it loaded, which a show spends.
 * Callbacks are posted on the main looper.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ATSDK.isInited()) {
                    listener.onRewardedVideoAdFailed(new AdError("ATSDK.init has no app id"));
                } else if (placementId == null || placementId.isEmpty()) {
                    listener.onRewardedVideoAdFailed(new AdError("no placement id"));
                } else {
                    ready = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity argument is ignored in this stub and nothing is displayed, unlike the ad SDK,
     * which shows the loaded ad on screen.
     */
    public void show(Activity activity) {
        final boolean wasReady = ready;
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("no ad is ready"), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Stand-in for the ad SDK's reward video (not served, and an ad service is not rebuilt): no
 * network and no ad is shown. Loaded ads are kept per placement id, so every object of one
 * placement sees the same ready ad. Callbacks are posted on the main looper.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATRewardVideoAd {
    private static final Set<String> readyPlacements = new HashSet<>();

    private final String placementId;
    private ATRewardVideoListener listener;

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
                    readyPlacements.add(placementId);
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return readyPlacements.contains(placementId);
    }

    public void show(Activity activity) {
        final boolean ready = readyPlacements.remove(placementId);
        final ATAdInfo info = new ATAdInfo(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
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

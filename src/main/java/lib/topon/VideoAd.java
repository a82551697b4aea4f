/*
 * Keeps one TopOn rewarded video loaded and shows it on request. onLoad creates an ad for the
 * TOPON_VIDEOID placement, and onVideoLoad attaches the listener and starts loading, while the
 * isLoading flag blocks a second onLoad while one is in flight. The listener passed to showVideo
 * gets onSuccess when the video ends or the reward is granted. It gets onError(404, ...) when no
 * ad is ready or playback or loading fails. Closing an ad immediately loads a fresh one, and
 * failed loads retry after two seconds.
 */
package lib.topon;

import android.os.Handler;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.HashMap;
import java.util.Map;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IVideo;
import rentebex.utils.SDKLog;

public class VideoAd implements IVideo {
    private ATRewardVideoAd mRewardVideoAd;
    private ATRewardVideoAd mRewardVideoAd2;
    private SDKListener videoListener;
    /**
     * Counts delayed retries after load failures.
     */
    private int tryTimes = 0;
    private Boolean isLoading = false;

    @Override
    public void init(SDKListener sdkListener) {
        // Loading starts right after init reports success, so an ad may already be ready by the
        // first showVideo.
        sdkListener.onSuccess(null);
        onLoad();
    }

    @Override
    public void showVideo(SDKListener videoListener) {
        this.videoListener = videoListener;
        SDKLog.log("Topon视频广告主动展示");
        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(ZSDK.getInstance().activity);
        } else {
            // With no ready ad the caller gets an error immediately, and a load is started for a
            // later call.
            if (this.videoListener != null) {
                this.videoListener.onError(404, "广告正在加载中");
            }
            onLoad();
        }
    }

    public void onVideoLoad(final ATRewardVideoAd video) {
        // Set here rather than in onLoad, so the reload started from the close callback also
        // counts as in flight.
        isLoading = true;
        video.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                SDKLog.log("Topon视频广告--广告开始播放回调，输出参数：" + entity);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                SDKLog.log("Topon视频广告--广告播放失败回调，错误信息：" + adError.printStackTrace() + "，输出参数：" + entity);
                if (videoListener != null) {
                    videoListener.onError(404, adError.printStackTrace());
                }
                isLoading = false;
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                SDKLog.log("Topon视频广告--广告播放结束回调，输出参数：" + entity);
                // PlayEnd and onReward both report success, but each clears videoListener, so the
                // caller gets onSuccess only from whichever arrives first.
                if (videoListener != null) {
                    videoListener.onSuccess(null);
                }
                videoListener = null;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                SDKLog.log("Topon视频广告--广告点击，输出参数：" + entity);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                SDKLog.log("Topon视频广告--广告加载成功回调");
                // An ad created in the close callback becomes the one that showVideo shows.
                if (mRewardVideoAd != video) {
                    mRewardVideoAd = video;
                }
                isLoading = false;
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                SDKLog.log("Topon视频广告--广告加载失败回调，错误信息：" + adError.printStackTrace());
                if (videoListener != null) {
                    videoListener.onError(404, adError.printStackTrace());
                }
                //自动重载广告
                SDKLog.log("Topon视频广告重载中");
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // tryTimes is incremented before the check, so onLoad runs for tryTimes 1
                        // to 9. That allows at most nine delayed retries, counted across all load
                        // failures of this object.
                        tryTimes++;
                        if (tryTimes < 10) {
                            onLoad();
                        }
                    }
                }, 2000);
                isLoading = false;
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                SDKLog.log("Topon视频广告--广告关闭回调，输出参数：" + entity);
                // Skips onLoad's isLoading check; the new ad replaces mRewardVideoAd only once its
                // load succeeds.
                onVideoLoad(new ATRewardVideoAd(ZSDK.getInstance().activity, ZSDK.getInstance().getMetaDataKey("TOPON_VIDEOID")));

            }

            @Override
            public void onReward(ATAdInfo entity) {
                SDKLog.log("Topon视频广告--下发激励，输出参数：" + entity);
                if (videoListener != null) {
                    videoListener.onSuccess(null);
                }
                videoListener = null;
            }
        });
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("ad_click_confirm_status", true);
        video.setLocalExtra(localMap);
        video.load();
    }


    public void onLoad() {
        SDKLog.log("Topon视频广告开始加载");
        // Returning early means a call during a load neither restarts it nor replaces the pending
        // ad.
        if (isLoading) {
            return;
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
        // Assigned before loading, so showVideo sees this ad at once, and isAdReady stays false
        // until it finishes loading.
        mRewardVideoAd = new ATRewardVideoAd(ZSDK.getInstance().activity, ZSDK.getInstance().getMetaDataKey("TOPON_VIDEOID"));
        onVideoLoad(mRewardVideoAd);
    }
}

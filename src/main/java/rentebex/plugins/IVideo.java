/*
 * Rewarded video plugin, reached through PluginsManager.showVideoAd.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

/**
 * 激励视频插件
 */
public interface IVideo extends IInit {
    void showVideo(SDKListener listener);
}

/*
 * All plugins implement it; loading continues only after onSuccess.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

/**
 * 插件初始化，完成后回调 onSuccess
 */
public interface IInit {
    void init(SDKListener listener);
}

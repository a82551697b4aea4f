/*
 * Payment plugin; PluginsManager.pay reorders its arguments into name, desc, orderId, amt.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

/**
 * 支付插件
 */
public interface IPay extends IInit {
    void pay(String name, String desc, String orderId, int amt, SDKListener listener);
}

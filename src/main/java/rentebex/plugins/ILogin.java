/*
 * Login plugin; PluginsManager routes login, logout and hasUserInfo to the first one.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

/**
 * 登录插件，由游戏以类名注册
 */
public interface ILogin extends IInit {
    void login(SDKListener listener);

    void logout(SDKListener listener);

    boolean hasUserInfo();
}

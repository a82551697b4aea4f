/*
 * Outcome of PluginsManager.load: every plugin initialized, or the first failure's code and
 * message.
 */
package rentebex.events;

/**
 * 插件加载回调
 */
public interface PluginListener {
    void onInitSuccess();

    void onError(int errorCode, String errorMessage);
}

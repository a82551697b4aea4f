/*
 * Plugin role: sortRegister moves INIT first; the others pick which call a plugin answers.
 */
package rentebex.plugins;

/**
 * 插件类型
 */
public enum PluginType {
    PLUGIN, INIT, PAY, LOGIN, VIDEO
}

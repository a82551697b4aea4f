/*
 * Keeps an ordered list of plugin class names with roles, creates each plugin by reflection and
 * initializes them one at a time, the next only after the previous reports success. Loaded plugins
 * then serve the game: login, pay and showVideoAd go to the first plugin with the matching role,
 * callStringArgs reaches public methods by name, and activity callbacks go to every
 * ActivityLifeCycle plugin. Registration must finish before load, since list order is init order.
 */
package rentebex.plugins;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rentebex.events.PluginListener;
import rentebex.events.SDKListener;
import rentebex.utils.SDKLog;

/**
 * 插件管理：按类名注册，反射创建并依次初始化，再把游戏的调用转给对应类型的插件
 */
public class PluginsManager {

    /**
     * instance stays null until load creates it, so a plugin that failed or was never reached is
     * skipped by find, callStringArgs and lifeCycles.
     */
    private static class Plugin {
        final String className;
        final PluginType type;
        Object instance;

        Plugin(String className, PluginType type) {
            this.className = className;
            this.type = type;
        }
    }

    private List<Plugin> plugins = new ArrayList<>();

    /**
     * Duplicates are kept, so a class registered twice is created and initialized twice.
     */
    public void register(String className, PluginType type) {
        plugins.add(new Plugin(className, type));
    }

    /**
     * 初始化插件排在其他插件之前，各组内保持注册顺序
     */
    public void sortRegister() {
        // Two passes keep registration order inside each group; e.g. [pay, initA, video, initB]
        // becomes [initA, initB, pay, video].
        List<Plugin> sorted = new ArrayList<>();
        for (Plugin plugin : plugins) {
            if (plugin.type == PluginType.INIT) {
                sorted.add(plugin);
            }
        }
        for (Plugin plugin : plugins) {
            if (plugin.type != PluginType.INIT) {
                sorted.add(plugin);
            }
        }
        plugins = sorted;
    }

    /**
     * 依次创建并初始化插件，前一个成功后才初始化下一个
     */
    public void load(PluginListener listener) {
        loadFrom(0, listener);
    }

    /**
     * index advances only in the init callback's onSuccess. A plugin that never calls back stalls
     * loading, and an onError stops it before any later plugin is created.
     */
    private void loadFrom(final int index, final PluginListener listener) {
        // Reached after the last plugin, or at once when nothing is registered, which still counts
        // as success.
        if (index >= plugins.size()) {
            listener.onInitSuccess();
            return;
        }
        Plugin plugin = plugins.get(index);
        IInit instance;
        try {
            // A missing class, no public no-argument constructor, a throwing constructor, or a
            // class not implementing IInit all end loading with code -1.
            instance = (IInit) Class.forName(plugin.className).getConstructor().newInstance();
        } catch (Exception e) {
            SDKLog.error("插件创建失败", plugin.className, e.toString());
            listener.onError(-1, "插件创建失败：" + plugin.className);
            return;
        }
        // Stored before init runs, so lookups already see the plugin while its init is pending,
        // and still see it if init fails.
        plugin.instance = instance;
        instance.init(new SDKListener() {
            @Override
            public void onSuccess(JSONObject bundle) {
                loadFrom(index + 1, listener);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * First match in list order on both role and interface; a class registered under another role,
     * or lacking the interface, is never returned.
     */
    private <T> T find(PluginType type, Class<T> kind) {
        for (Plugin plugin : plugins) {
            if (plugin.type == type && kind.isInstance(plugin.instance)) {
                return kind.cast(plugin.instance);
            }
        }
        return null;
    }

    public void login(SDKListener listener) {
        ILogin login = find(PluginType.LOGIN, ILogin.class);
        // Without a loaded LOGIN plugin the listener gets code -1 rather than an exception;
        // logout, pay and showVideoAd do the same.
        if (login == null) {
            listener.onError(-1, "没有登录插件");
            return;
        }
        login.login(listener);
    }

    public void logout(SDKListener listener) {
        ILogin login = find(PluginType.LOGIN, ILogin.class);
        if (login == null) {
            listener.onError(-1, "没有登录插件");
            return;
        }
        login.logout(listener);
    }

    public boolean hasUserInfo() {
        ILogin login = find(PluginType.LOGIN, ILogin.class);
        return login != null && login.hasUserInfo();
    }

    public void pay(String order, String name, String detail, int money, SDKListener listener) {
        IPay pay = find(PluginType.PAY, IPay.class);
        if (pay == null) {
            listener.onError(-1, "没有支付插件");
            return;
        }
        // The game's order id moves from first to third place to fit IPay.pay's parameter order.
        pay.pay(name, detail, order, money, listener);
    }

    public void showVideoAd(SDKListener listener) {
        IVideo video = find(PluginType.VIDEO, IVideo.class);
        if (video == null) {
            listener.onError(-1, "没有视频插件");
            return;
        }
        video.showVideo(listener);
    }

    /**
     * 在每个已加载的插件上调用名为 func、参数为 args.length() 个字符串的公开方法；JSON 的 null 传为 "null"
     */
    public void callStringArgs(String func, JSONArray args) {
        // Every loaded plugin and every matching overload is invoked, so one call may run several
        // methods. Each failure is only logged, and the loop goes on.
        for (Plugin plugin : plugins) {
            if (plugin.instance == null) {
                continue;
            }
            for (Method method : plugin.instance.getClass().getMethods()) {
                if (!method.getName().equals(func) || !takesStrings(method, args.length())) {
                    continue;
                }
                try {
                    Object[] values = new Object[args.length()];
                    for (int i = 0; i < values.length; i++) {
                        // getString also turns numbers and booleans into text, e.g. [1, true]
                        // passes "1" and "true".
                        values[i] = args.getString(i);
                    }
                    method.invoke(plugin.instance, values);
                } catch (Exception e) {
                    SDKLog.error("插件方法调用失败", plugin.className, func, e.toString());
                }
            }
        }
    }

    /**
     * True only for exactly count parameters, each declared as String; e.g. f(String, int) called
     * with two arguments is skipped.
     */
    private static boolean takesStrings(Method method, int count) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length != count) {
            return false;
        }
        for (Class<?> type : types) {
            if (type != String.class) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilt on every call from the current list, so callbacks reach plugins in init order.
     */
    private List<ActivityLifeCycle> lifeCycles() {
        List<ActivityLifeCycle> list = new ArrayList<>();
        for (Plugin plugin : plugins) {
            if (plugin.instance instanceof ActivityLifeCycle) {
                list.add((ActivityLifeCycle) plugin.instance);
            }
        }
        return list;
    }

    public void onResume() {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onResume();
    }

    public void onPause() {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onPause();
    }

    public void onStart() {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onStart();
    }

    public void onStop() {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onStop();
    }

    public void onRestart() {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onRestart();
    }

    public void onDestroy() {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifeCycle plugin : lifeCycles()) plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

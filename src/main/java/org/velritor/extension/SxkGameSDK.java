/*
 * Bridges Haxe game code to the ZSDK singleton and its plugins. Most static methods move onto the
 * Android UI thread with runOnUiThread and forward to ZSDK, and SDK listener results come back as
 * named events. Every event goes through callHaxeObject, which posts to callbackHandler and calls
 * onEvent(name, jsonText) on the HaxeObject stored by init. Because events are dropped while that
 * object is null, init has to run first. Plugins recorded by registeringSDKPlugins are sorted and
 * loaded by loadRegisteringPlugins, and the Activity lifecycle overrides relay each callback to
 * the same plugin manager.
 */
package org.velritor.extension;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.velritor.lime.HaxeObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.events.InputListener;
import rentebex.events.PermissionListener;
import rentebex.events.PluginListener;
import rentebex.events.SDKListener;
import rentebex.plugins.PluginType;
import rentebex.utils.AddictionUtils;
import rentebex.utils.SDKLog;

public class SxkGameSDK extends Extension {

    /**
     * Opens the SDK text input on the UI thread. Each edit is sent as input_changed carrying
     * {"text": ...}, and closing the input sends input_close with an empty payload.
     */
    public static void showKeyboard(String defaultText, int textLength) {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().showInput(defaultText, textLength, new InputListener() {
                    @Override
                    public void onClose() {
                        callHaxeObject("input_close", null);
                    }

                    @Override
                    public void onTextChanged(String text) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // If put fails, the error is only printed and the event is still sent,
                            // possibly with an empty object.
                            jsonObject.put("text", text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callHaxeObject("input_changed", jsonObject);
                    }
                });
            }
        });
    }

    /**
     * The duration is passed to ZSDK unchanged. Like most calls here, it runs on the UI thread
     * rather than on the caller's thread.
     */
    public static void vibrate(final int milliseconds) {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().vibrate(milliseconds);
            }
        });
    }

    public static void cannelVibrate() {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().cannelVibrate();
            }
        });
    }

    /**
     * This is the single receiver for all events. It stays null until init, and callHaxeObject
     * silently drops events while it is null.
     */
    public static HaxeObject haxeObject = null;

    /**
     * The receiver is stored before ZSDK.init runs, so any event raised during that call already
     * finds it set.
     */
    public static void init(HaxeObject haxeObject) {
        Log.i("ZSDK", "init HaxeObject.");
        SxkGameSDK.haxeObject = haxeObject;
        ZSDK.getInstance().init(mainActivity);
    }

    /**
     * 给haxe代码回调消息
     */
    public static void callHaxeObject(final String method, final JSONObject jsonObject) {
        // The null check runs inside the posted Runnable. It therefore sees haxeObject as it is at
        // delivery time, not at call time.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (haxeObject != null) {
                    // The payload crosses as JSON text, and a null object becomes an empty string.
                    // For example, callHaxeObject("inited", null) ends up calling
                    // onEvent("inited", "").
                    haxeObject.call2("onEvent", method, ((jsonObject != null) ? jsonObject.toString() : ""));
                }
            }
        });
    }

    /**
     * Unlike the other SDK calls, this one is posted to callbackHandler instead of the UI thread.
     * Once access is reported, Haxe receives the inited event.
     */
    public static void permissionAccess() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().permissionAccess(new PermissionListener() {
                    @Override
                    public void onAccessed() {
                        callHaxeObject("inited", null);
                    }
                });
            }
        });
    }

    /**
     * Maps an exact lowercase type string to a PluginType. Any other value registers nothing and
     * reports nothing, including null or a different case: ("Foo", "Pay") is ignored.
     */
    public static void registeringSDKPlugins(String className, String pluginType) {
        if ("plugin".equals(pluginType)) {
            ZSDK.getInstance().plugins.register(className, PluginType.PLUGIN);
        } else if ("init".equals(pluginType)) {
            ZSDK.getInstance().plugins.register(className, PluginType.INIT);
        } else if ("pay".equals(pluginType)) {
            ZSDK.getInstance().plugins.register(className, PluginType.PAY);
        } else if ("login".equals(pluginType)) {
            ZSDK.getInstance().plugins.register(className, PluginType.LOGIN);
        } else if ("video".equals(pluginType)) {
            ZSDK.getInstance().plugins.register(className, PluginType.VIDEO);
        }
    }

    /**
     * Registered plugins are ordered with sortRegister before load runs. Success sends
     * plugin_inited, and failure sends plugin_error with {"code", "error"}.
     */
    public static void loadRegisteringPlugins() {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().plugins.sortRegister();
                ZSDK.getInstance().plugins.load(new PluginListener() {
                    @Override
                    public void onInitSuccess() {
                        callHaxeObject("plugin_inited", null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", errorCode);
                            jsonObject.put("error", errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callHaxeObject("plugin_error", jsonObject);
                    }
                });
            }
        });
    }

    /**
     * On success the SDK's bundle is forwarded to Haxe as it is. On failure login_error carries
     * the code and message.
     */
    public static void login() {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().plugins.login(new SDKListener() {

                    @Override
                    public void onSuccess(JSONObject bundle) {
                        callHaxeObject("login_success", bundle);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", errorCode);
                            jsonObject.put("error", errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callHaxeObject("login_error", jsonObject);
                    }
                });
            }
        });
    }


    /**
     * args must be JSON array text, such as "[1,\"a\"]". The log line runs on the caller's thread.
     * If the text does not parse, the exception is printed and no plugin call is made.
     */
    public static void callPlugin(String func, String args) {
        SDKLog.log("callPlugin", func, args);
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZSDK.getInstance().plugins.callStringArgs(func, new JSONArray(args));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A finished video sends video_reward with the SDK bundle. A failure is logged and sends
     * video_error with the code and message.
     */
    public static void showVideoAd() {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().plugins.showVideoAd(new SDKListener() {
                    @Override
                    public void onSuccess(JSONObject bundle) {
                        SDKLog.log("视频播放成功");
                        callHaxeObject("video_reward", bundle);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        SDKLog.log("视频播放失败", errorCode + ":" + errorMessage);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", errorCode);
                            jsonObject.put("error", errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callHaxeObject("video_error", jsonObject);
                    }
                });
            }
        });
    }


    /**
     * 防沉迷检查是否允许充值
     */
    public static String cheakCanBuy(int money, int count) {
        // The boolean is returned as the string "true" or "false".
        return AddictionUtils.cheakCanBuy(money, count) ? "true" : "false";
    }

    public static void copyText(final String text) {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is copied only on API 11 and later; below that nothing is copied. The
                // clip label is the fixed string "label".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipData clipData = ClipData.newPlainText("label", text);
                    // The clipboard service is taken from ZSDK's activity, not from mainActivity.
                    ClipboardManager clipboardManager = (ClipboardManager) ZSDK.getInstance().activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        });
    }

    public static void showPrivate() {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().showPrivate();
            }
        });
    }

    public static void showPublic() {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().showPublic();
            }
        });
    }

    /**
     * Success sends pay_check with no payload, so the SDK bundle is not passed on. Failure sends
     * pay_error with the code and message.
     */
    public static void pay(final String order, final String name, final String detail, final int money) {
        Extension.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().plugins.pay(order, name, detail, money, new SDKListener() {
                    @Override
                    public void onSuccess(JSONObject bundle) {
                        callHaxeObject("pay_check", null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", errorCode);
                            jsonObject.put("error", errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callHaxeObject("pay_error", jsonObject);
                    }
                });
            }
        });
    }


    /**
     * The lifecycle overrides below forward each Activity callback to ZSDK's plugin manager.
     */
    @Override
    public void onResume() {
        super.onResume();
        ZSDK.getInstance().plugins.onResume();
    }

    @Override
    public void onPause() {
        ZSDK.getInstance().plugins.onPause();
    }

    @Override
    public void onDestroy() {
        ZSDK.getInstance().plugins.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ZSDK.getInstance().plugins.onNewIntent(intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ZSDK.getInstance().plugins.onActivityResult(requestCode, resultCode, data);
        // Plugins see the result first. The value returned comes from the Extension superclass.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        ZSDK.getInstance().plugins.onStart();
    }

    @Override
    public void onStop() {
        ZSDK.getInstance().plugins.onStop();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZSDK.getInstance().plugins.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Plugins get the permission result first. The return value comes from the superclass.
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        ZSDK.getInstance().plugins.onRestart();
    }

    /**
     * 获取程序运行时内存
     */
    public static String getApplictionMemory() {
        // Returns JSON with availMem, and adds totalMem only on API 16 and later. Both values are
        // in bytes as reported by ActivityManager.MemoryInfo, for example
        // {"availMem":…,"totalMem":…}.
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("availMem", memInfo.availMem);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                jsonObject.put("totalMem", memInfo.totalMem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static boolean hasUserInfo() {
        return ZSDK.getInstance().plugins.hasUserInfo();
    }

    /**
     * A successful logout sends login_out to Haxe. Errors are swallowed and produce no event.
     */
    public static void logout() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().plugins.logout(new SDKListener() {
                    @Override
                    public void onSuccess(JSONObject bundle) {

                        callHaxeObject("login_out",null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
            }
        });

    }

    public static void setRequestedOrientation(final int requestedOrientation) {
        // This runs directly on the caller's thread, without runOnUiThread.
        mainActivity.setRequestedOrientation(requestedOrientation);
    }

    public static void close() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().close();
            }
        });
    }

    public static void resetApp() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZSDK.getInstance().resetApp();
            }
        });
    }


    /**
     * Returns 0 when the app's own package info cannot be read.
     */
    public static int getVersionCode() {
        PackageManager pm = mainActivity.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(mainActivity.getPackageName(), 0);
            return pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName() {
        PackageManager pm = mainActivity.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(mainActivity.getPackageName(), 0);
            return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null on the same failure, unlike getVersionCode, which returns 0.
        return null;
    }
}

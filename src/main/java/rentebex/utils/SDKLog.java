/*
 * Static loggers under the tag ZSDK that join any number of strings with spaces, e.g. ("a", "b")
 * logs "a b".
 */
package rentebex.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK 日志，各参数以空格连接后输出
 */
public class SDKLog {
    private static final String TAG = "ZSDK";

    public static void log(String... msg) {
        Log.d(TAG, TextUtils.join(" ", msg));
    }

    public static void warring(String... msg) {
        Log.w(TAG, TextUtils.join(" ", msg));
    }

    public static void error(String... msg) {
        Log.e(TAG, TextUtils.join(" ", msg));
    }
}

/*
 * Static key-value store over one private SharedPreferences file. init must run first, since every
 * other method uses preferences and it is null until then.
 */
package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储。每个值都以字符串保存，所以用任一 updateKey 存入的值都能由 getString 和 getInt 读出。
 */
public class SharedObject {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("zsdk", Context.MODE_PRIVATE);
    }

    /**
     * @return 未保存过的键返回 null
     */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * @return 未保存过或不是整数的键返回 0
     */
    public static int getInt(String key) {
        try {
            // A missing key passes null to parseInt, which throws NumberFormatException, so 0
            // comes back; "12a" also gives 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void updateKey(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        preferences.edit().putString(key, value).commit();
    }

    public static void updateKey(String key, int value) {
        updateKey(key, String.valueOf(value));
    }
}

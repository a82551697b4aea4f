/*
 * Implemented by plugins that want the game activity's callbacks; PluginsManager forwards each one
 * to every loaded plugin implementing it, in list order.
 */
package rentebex.plugins;

import android.content.Intent;

/**
 * 需要接收游戏 Activity 生命周期的插件
 */
public interface ActivityLifeCycle {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}

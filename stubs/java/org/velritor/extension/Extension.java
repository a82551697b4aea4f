/*
 * Stand-in for the game engine's extension base class. The engine that loads this SDK is not
 * rebuilt here: this keeps the activity and handler that the engine hands to its extensions, and
 * the lifecycle calls that its game activity forwards to them.
 */
package org.velritor.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

public class Extension {
    public static Activity mainActivity;
    public static Handler callbackHandler;

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * @return true: the other extensions see the call too
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    /**
     * @return true: the other extensions see the call too
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return true;
    }
}

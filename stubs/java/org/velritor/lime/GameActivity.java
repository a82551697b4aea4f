/*
 * Stand-in for the game engine's activity, the app's launcher. The engine is not rebuilt here: it
 * hands the activity and a main-looper handler to the extensions, creates the SDK's extension and
 * forwards the activity's lifecycle to it.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.velritor.extension.Extension;
import org.velritor.extension.SxkGameSDK;

public class GameActivity extends Activity {
    private Extension extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Extension.mainActivity = this;
        Extension.callbackHandler = new Handler(Looper.getMainLooper());
        extension = new SxkGameSDK();
    }

    @Override
    protected void onStart() {
        super.onStart();
        extension.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        extension.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        extension.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        extension.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        extension.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        extension.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        extension.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        extension.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

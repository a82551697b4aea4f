/*
 * Base for the SDK's screens: each subclass runs ZSDK's resetToFullScreen on itself right after
 * the platform onCreate.
 */
package rentebex.activitys;

import android.app.Activity;
import android.os.Bundle;

import rentebex.ZSDK;

/**
 * SDK 界面的基类：全屏显示
 */
public class BaseActivitiy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZSDK.getInstance().resetToFullScreen(this);
    }
}

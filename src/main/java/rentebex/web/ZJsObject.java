/*
 * Object exposed to a WebView's JavaScript; its only callable method finishes the activity passed
 * in at construction.
 */
package rentebex.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 网页中的 kengsdk 对象
 */
public class ZJsObject {
    private final Activity activity;

    public ZJsObject(Activity activity) {
        this.activity = activity;
    }

    /**
     * 关闭网页界面
     */
    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}

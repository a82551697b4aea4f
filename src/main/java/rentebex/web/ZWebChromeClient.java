/*
 * WebChromeClient subclass that overrides nothing, so every callback keeps the platform default.
 */
package rentebex.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * SDK 网页的 WebChromeClient
 */
public class ZWebChromeClient extends WebChromeClient {

    public ZWebChromeClient(Activity activity) {
    }
}

/*
 * Lets the WebView load http and https pages itself and hands every other scheme to the system as
 * an ACTION_VIEW intent.
 */
package rentebex.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rentebex.ZSDK;

/**
 * 网页地址在 WebView 内打开，其他协议交给系统打开
 */
public class ZWebViewClient extends WebViewClient {

    public ZWebViewClient(Activity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // false tells the WebView to load the page itself.
            return false;
        }
        ZSDK.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}

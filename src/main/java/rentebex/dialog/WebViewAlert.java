package rentebex.dialog;

import android.os.Build;
import android.view.LayoutInflater;
import android.webkit.WebView;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.AlertListener;
import rentebex.web.ZWebChromeClient;
import rentebex.web.ZWebViewClient;

/**
 * @package rentebex.dialog
 * @description Web 对话框
 */

public class WebViewAlert extends Alert {

    private String _url; // 地址

    /**
     * @param url 地址
     * @param name 名称
     * @return 显示的 Alert 指针, 可用于关闭对话框
     * @description 显示一个对话框
     */
    public static WebViewAlert show(String url, String name) {
        return WebViewAlert.show(url, name, "确定", null, null);
    }

    /**
     * @param url 地址
     * @param title 标题
     * @param ok 确定 按钮名称
     * @param cannel 取消 按钮名称
     * @param listener 事件监听
     * @return 显示的 Alert 指针, 可用于关闭对话框
     * @description 显示一个对话框
     */
    public static WebViewAlert show(String url, String title, String ok, String cannel, AlertListener listener) {
        // Building the alert shows it. The returned instance can be used to close it.
        return new WebViewAlert(url, title, ok, cannel, listener);
    }

    /**
     * @param url 地址
     * @param title 标题
     * @param ok 确定 按钮名称
     * @param cannel 取消 按钮名称
     * @param listener 事件监听
     * @description 对话框 常规性 情况
     */
    private WebViewAlert(String url, String title, String ok, String cannel, AlertListener listener) {
        super(title, null, ok, cannel, listener);
        _url = url;
        // Loads the page after the super constructor, so R.id.webview must already be inflated in
        // the dialog by then.
        findWebViewById(R.id.webview).loadUrl(_url);
    }

    /**
     * @description 显示对话框调用
     */
    @Override
    protected void onBuilderDisplay() {
        // Puts the web layout into the box container. This must come before the webview lookup
        // below.
        LayoutInflater.from(ZSDK.getInstance().activity).inflate(R.layout.v2_webview, findViewGroupById(R.id.box));
        WebView webView = findWebViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true); // 开启脚本支持
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setUseWideViewPort(true);// 此方法可在仅基于视图端口调入内容时可行使用wide viewport。
        // Both clients are created with null.
        webView.setWebChromeClient(new ZWebChromeClient(null));
        webView.setWebViewClient(new ZWebViewClient(null));

        // setLoadWithOverviewMode is guarded by version so it only runs from ECLAIR_MR1 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // JavaScript is on, so pages loaded from file URLs are stopped from reading other
            // files or other origins.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
    }
}

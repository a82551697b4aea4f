/*
 * Shows a payment page inside a WebView. The launching intent supplies a url and a referer. The
 * referer is sent as a Referer header on the first load and on every http(s) link the page
 * follows, because those links are reloaded explicitly through the same header map. Links with any
 * other scheme are handed to the system to open in another app, and the activity then closes. A
 * progress bar tracks loading, and Back walks the WebView history before leaving the activity.
 */
package core.wechat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.sxk.wechatsdk.R;

import java.util.HashMap;
import java.util.Map;

import rentebex.ZSDK;
import rentebex.activitys.BaseActivitiy;
import rentebex.utils.SDKLog;

/**
 * 使用WebView打开网页
 */
public class PaymentActivity extends BaseActivitiy {


    /**
     * WebView对象
     */
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        setContentView(R.layout.web_view);

        // Both values come from the caller's intent; a missing extra yields null here.
        String url = intent.getStringExtra("url");
        String referer = intent.getStringExtra("referer");
        //将Referer封装到Map里面
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The same map is reused by shouldOverrideUrlLoading, so every in-page http(s) navigation
        // carries this Referer too.
        extraHeaders.put("Referer", referer);
        // 获取WebView组件
        webView = findViewById(R.id.web_view);
        // loadUrl with a header map exists from API level 8 (FROYO) onward; below that nothing is
        // loaded at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.loadUrl(url, extraHeaders);
        }
        // 允许使用 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);

        // 获取进度条组件
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 设置进度条的当前进度
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE); // 显示进度条
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE); // 隐藏进度条
            }

            // Returning true for every URL means the WebView never navigates on its own. Web
            // targets are reloaded here so extraHeaders go with them, and other schemes are sent
            // out of the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果是网络地址则使用webview打开，否则使用系统打开
                SDKLog.log("微信支付webview:跳转处理：" + url);
                // The "http" prefix alone already matches every "https" URL, so any web address
                // takes this branch.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        view.loadUrl(url, extraHeaders);
                    }
                } else {
                    try {
                        // Started from the SDK's shared activity rather than this one; if no
                        // installed app handles the scheme, the exception is only logged.
                        ZSDK.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        SDKLog.log("微信支付webview:没有能打开的应用：" + url);
                    }
                    // Runs whether or not an app was found, so the payment page closes as soon as
                    // a non-web link is followed.
                    finish();
                }
                return true;
            }

            // ssl错误处理：拒绝无效证书
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any SSL error, so a page with a bad certificate is
                // never shown.
                handler.cancel();
                SDKLog.log("微信支付webview:error----", error.toString());
            }
        });
        ImageButton backImgBtn = findViewById(R.id.backImgBtn);
        backImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back first steps through pages visited inside the WebView. Only with no history left does it
     * close the activity, as the back button in the layout does.
     */
    @Override
    public void onBackPressed() {
        //点击返回键获取上一个历史浏览页面
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

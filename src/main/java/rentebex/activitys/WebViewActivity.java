/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled and
 * ZJsObject exposed to pages. The background colour comes from the optional "color" extra, which
 * ZSDK.openWebView supplies. The activity closes on the back key, on the back image button, or
 * when a download URL contains ".apk".
 */
package rentebex.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import sxk.game.sdk.R;

import rentebex.utils.SDKLog;
import rentebex.web.ZJsObject;
import rentebex.web.ZWebChromeClient;
import rentebex.web.ZWebViewClient;

public class WebViewActivity extends BaseActivitiy {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentebex_web_view);
		webView = findViewById(R.id.v_a_e_web);
		// Page scripts reach ZJsObject under the global name "kengsdk".
		webView.addJavascriptInterface(new ZJsObject(this), "kengsdk");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webView.setWebChromeClient(new ZWebChromeClient(this));
		webView.setWebViewClient(new ZWebViewClient(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setDomStorageEnabled(true);
		}
		//不让file协议的页面跨域访问其他来源
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		}
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				SDKLog.log("下载事件："+url);
				//下载apk时关闭webview
				if(url.indexOf(".apk")!=-1){
					WebViewActivity.this.finish();
				}
			}
		});
		Intent intent = getIntent();

		//设置webView背景色，默认透明
		if(intent.hasExtra("color")){
			// The default 0 is never used, because the extra's presence was checked first.
			webView.setBackgroundColor(intent.getIntExtra("color",0));
		}else{
			webView.setBackgroundColor(Color.TRANSPARENT);
		}

		findViewById(R.id.v_a_e_backImgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the whole activity rather than stepping back through the page
		// history.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

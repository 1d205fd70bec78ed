package com.android.webSDK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.webSDK.WebStarter;

/**
 * The charge page: shows room_url, and on a page that starts with back_url hands that URL to the
 * handler given to WebStarter.webPay and closes.
 */
public class WebPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String backUrl = getIntent().getStringExtra("back_url");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Without back_url every page loads in the WebView. Only a prefix has to match, so
				// the back URL's own query reaches the handler whole.
				if (backUrl == null || !url.startsWith(backUrl)) {
					return false;
				}
				if (WebStarter.mHandler != null) {
					Message message = WebStarter.mHandler.obtainMessage();
					message.obj = url;
					WebStarter.mHandler.sendMessage(message);
				}
				// The page closes even when no handler was given.
				finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("room_url"));
	}
}

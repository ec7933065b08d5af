/*
 * Shows one web page inside a ProgressWebView with JavaScript on and caching off. The URL comes
 * from the url extra and the title from teachername. Links open in the same view. A load error
 * swaps the web view for an error panel, and tapping the panel hides it and reloads.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.util.ProgressWebView;

public class ZaiXianKetangDetail extends FragmentActivity {
	private ImageView back;
	private TextView title;
	private LinearLayout error;
	ProgressWebView mWebView;
	String murl = null, mtitle = null;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_zhuanjiaqingbao_detail);
		// The launcher must put both keys.
		// ZaiXianKeTangFragment.JavaScriptObject.zaiXianKeTangDetail is one such launcher.
		Bundle bundle = getIntent().getExtras();
		murl = bundle.getString("url");
		mtitle = bundle.getString("teachername");

		title = (TextView) findViewById(R.id.text_title);
		title.setText(mtitle);
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZaiXianKetangDetail.this.finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});
		error = (LinearLayout) findViewById(R.id.erroinfo);
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		mWebView = (ProgressWebView) findViewById(R.id.activity_zhuanjiaqingbao_detail_webview);
		// LOAD_NO_CACHE makes every load and reload fetch from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(murl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, whatever its host, loads in this view rather than in another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hides the page and shows the error panel. The panel's click handler reverses
				// this and reloads.
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}
		});
	}
}

/*
 * Extends WebView with a 5-pixel horizontal progress bar laid over its top edge, driven by the
 * page's load progress through its own WebChromeClient.
 */
package com.lansatix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar on top that follows the page load.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// These WebView layout params place the bar at x 0, y 0, full width and 5 pixels high.
		addView(progressbar, new LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0));
		// A later setWebChromeClient call would replace this client, and the bar would then stop
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so a new load brings
				// it back.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}

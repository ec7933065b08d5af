// Stand-in for XRefreshView's com.andview.refreshview.XRefreshViewType (only the constant the app uses).
package com.andview.refreshview;

public enum XRefreshViewType {
	WEBVIEW
}

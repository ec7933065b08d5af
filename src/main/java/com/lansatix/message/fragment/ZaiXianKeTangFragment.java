/*
 * Shows a web list page inside a ProgressWebView wrapped by an XRefreshView for pull-down
 * reloading. The page URL is murl plus the stored login user name. Pages on murl's host load in
 * place; other hosts open in an outside app. Page scripts can call showLogin and
 * zaiXianKeTangDetail on the myObj bridge to open the login or detail screens. On every resume a
 * handler message checks the gorefreshwode flag in the stored login data; if it is 1, the flag is
 * cleared and the page reloads with the current user name.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewType;
import com.lansatix.message.LoginActivity;
import com.lansatix.message.R;
import com.lansatix.message.ZaiXianKetangDetail;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.HostSetting;
import com.lansatix.util.ProgressWebView;

public class ZaiXianKeTangFragment extends Fragment {

	private View view;
	ProgressWebView mWebView;
	private LinearLayout error;
	private XRefreshView outView;
	/**
	 * Static, so the last refresh time survives fragment recreation and can be restored into the
	 * new XRefreshView.
	 */
	public static long lastRefreshTime;
	/**
	 * Ends in the query parameter n=, to which the user name is appended on every load. A null
	 * name is appended as the text null.
	 */
	String murl = HostSetting.of("http://203.0.113.10:8001/Web2_2/KeTang/KtList.html?n=");
	private GetBaseData BaseData;
	String woderefresh = null;
	String username = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		BaseData = new GetBaseData(getActivity());
		// Read before initView so the first load already carries the stored user name.
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		initView();
		return view;
	}

	/**
	 * Handles only message 1, which onResume posts. The flag check therefore runs on the main
	 * thread after onResume has returned.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				woderefresh = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"gorefreshwode");
				// The flag is one-shot. It is cleared to an empty string before the reload, so
				// later resumes do not reload until it is set to 1 again. The user name is re-read
				// because it may have changed since the fragment was created.
				if (woderefresh != null && woderefresh.equals("1")) {
					BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"gorefreshwode", "");
					username = BaseData.getData(
							"TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
					mWebView.loadUrl(murl + username);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onResume() {
		// Posting rather than reloading directly defers the flag check to a later turn of the main
		// loop.
		Message message = new Message();
		message.what = 1;
		myHandler.sendMessage(message);
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView = (ProgressWebView) view
				.findViewById(R.id.activity_moneycalender_webview);

		error = (LinearLayout) view.findViewById(R.id.erroinfo);
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				outView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		// With no cache, every load, reload and pull-to-refresh goes to the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptObject under the name myObj.
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()),
				"myObj");
		mWebView.loadUrl(murl + username);
		// These callbacks use outView, which is assigned a few lines below. They run only after
		// initView returns, by which time outView is set.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides both the web view and its refresh wrapper and shows the error panel.
				// Tapping the panel restores both and reloads.
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				outView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Compares the link's host with murl's host. A different host opens through
				// ACTION_VIEW in an outside app; the same host stays in this view.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends any pull-to-refresh in progress and saves its time in the static field for
				// the next instance.
				outView.stopRefresh();
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}

		});
		outView = (XRefreshView) view.findViewById(R.id.custom_view);
		// Pull-up loading is off, so only pull-down refresh is used.
		outView.setPullLoadEnable(false);
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				// The user name is re-read on each refresh so that a login since the last load is
				// picked up.
				username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				mWebView.loadUrl(murl + username);
			}
		});
		// Shows the time saved by an earlier instance. It is 0 until a page has finished loading.
		outView.restoreLastRefreshTime(lastRefreshTime);
	}

	/**
	 * Bridge object for page scripts. mContxt is stored, but both methods start activities through
	 * the fragment instead.
	 */
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		/**
		 * Opens LoginActivity with whichpage set to GuanZhuFragment.
		 */
		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("whichpage", "GuanZhuFragment");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * Opens ZaiXianKetangDetail with the url and title the page script passed in.
		 */
		public void zaiXianKeTangDetail(String url, String teachername) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZaiXianKetangDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}

/*
 * Shows a page from murl with the stored login username appended in a ProgressWebView, and lets
 * page JavaScript open native screens through the myObj bridge. onCreateView reads the username,
 * sets up the web view and registers with EventBus. Every onResume posts message 1 to myHandler,
 * which reloads the page only when the shared "gorefreshwode" flag equals "1". Same-site links
 * stay in the web view and others go to the system. A load error swaps in a tappable error panel
 * that retries.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lansatix.alipay.AliPayActivity;
import com.lansatix.event.WoDeRefreshEvent;
import com.lansatix.message.LoginActivity;
import com.lansatix.message.R;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.HostSetting;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressWebView;

import de.greenrobot.event.EventBus;

/**
 * 
 * 我的-情报
 * 
 */
public class WoDeQingBaoFragment extends Fragment {

	/**
	 * The username is appended after "n="; a null username becomes the text "null" through string
	 * concatenation.
	 */
	String murl = HostSetting.of("http://203.0.113.34:8001/web2/wdqb.aspx?n=");

	ProgressWebView mWebView;
	
	private GetBaseData BaseData;

	private View view;

	String username = null;
	
	private LinearLayout error;

	String woderefresh = null;

	/**
	 * Bound to the Looper of the thread that constructs the fragment; it processes only what == 1.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				woderefresh = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"gorefreshwode");
				if (woderefresh != null && woderefresh.equals("1")) {
					// The flag is cleared before the reload, so one setting of "1" causes exactly
					// one refresh.
					BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode", "");
					username = BaseData.getData(
							"TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
					// The username is re-read so a login made on another screen is reflected in
					// the URL.
					mWebView.loadUrl(murl + username);
				}
				break;
				
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		BaseData = new GetBaseData(
				this.getActivity());
		// Must run before initView, which builds the first URL from username.
		GetData();
		initView();

		try {
			// Any registration failure is swallowed, and the fragment simply receives no events.
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}

		return view;
	}

	public void onEventMainThread(WoDeRefreshEvent event) {
		// Only logs the type; case 0 takes no action and other types match no case.
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 0:
			break;
		}
	}

	@Override
	public void onResume() {
		// Posted rather than handled inline, so the refresh check runs on a later loop pass after
		// onResume finishes.
		Message message = new Message();
		message.what = 1;
		myHandler.sendMessage(message);
		super.onResume();
	}

	// JS调用
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		/**
		 * 打开登录页面
		 */
		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			// "wode" is passed as whichpage to LoginActivity.
			bundle.putString("whichpage", "wode");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * 
		 * 打开专家情报详情
		 */
		public void zhuanJiaQingBaoDetail(String url, String teachername) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * 
		 * 打开专家更多情报
		 */
		public void zhuanJiaQingBaoList(String url) {
			Intent intent = new Intent();
			// Opens the same screen as zhuanJiaQingBaoDetail but without a teachername extra.
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		/**
		 * 支付宝支付
		 */
		public void alipay(String pruid,String moneynum) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					AliPayActivity.class);
			Bundle bundle = new Bundle();
			// Both values are forwarded unchanged as strings under these exact keys.
			bundle.putString("pruductId", pruid);
			bundle.putString("money", moneynum);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

	public void GetData() {
		username = BaseData.getData(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
	}

	/**
	 * 初始化组件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		error = (LinearLayout) view.findViewById(R.id.erroinfo);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error panel hides it, restores the web view and retries the current
				// page.
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		mWebView = (ProgressWebView)view.findViewById(R.id.activity_moneycalender_webview);
		// LOAD_NO_CACHE makes every load go to the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);// 是否支持JS, 默认为false
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()),
				"myObj");
		System.out.println(murl + username);
		mWebView.loadUrl(murl + username);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSiteUrl(url)) {
					view.loadUrl(url); // 使用当前WebView处理跳转
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						LogUtil.e("---WoDeQingBaoFragment", e.toString());
					}
				}
				// Always true, so the default WebView navigation never runs for any link.
				return true; // true表示此事件在此处被处理，不需要再广播
			}

		});
	}

	private boolean isSiteUrl(String url) {
		// Returns true only when scheme, host and port all match murl. For example, a URL on the
		// same host with port 8001 stays in the view, but one on port 80 or using https goes out
		// as ACTION_VIEW. A tel: link also goes out. A missing target scheme or host makes
		// equalsIgnoreCase return false.
		if (url == null) {
			return false;
		}
		Uri site = Uri.parse(murl);
		Uri target = Uri.parse(url);
		return site.getScheme().equalsIgnoreCase(target.getScheme())
				&& site.getHost().equalsIgnoreCase(target.getHost())
				&& site.getPort() == target.getPort();
	}

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// 注销 EventBus
		EventBus.getDefault().unregister(this);
	}

}

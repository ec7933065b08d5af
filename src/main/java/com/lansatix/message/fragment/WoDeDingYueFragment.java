/*
 * Shows a server page in a ProgressWebView, loading murl with the stored login username appended,
 * and swaps to a tappable error panel when loading fails. Each onResume posts message 1 to
 * myHandler, which reloads once when a stored flag reads "1" and then clears it. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroy. WoDeRefreshEvent is only
 * logged. Page scripts reach JavaScriptObject as "myObj" to open login, detail, list or payment
 * screens.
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

public class WoDeDingYueFragment extends Fragment {

	private View view;
	ProgressWebView mWebView;
	private LinearLayout error;
	String murl = HostSetting.of("http://203.0.113.10:8001/web2/dywz.aspx?n=");
	String username = null;
	String woderefresh = null;
	private GetBaseData BaseData;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		BaseData = new GetBaseData(getActivity());
		// Must run before initView, whose first loadUrl appends the username read here.
		GetData();
		initView();
		// Any exception thrown by register is swallowed, so view creation still completes.
		try {
			// 注册接收事件
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * EventBus delivers this on the main thread by its method-name convention; the switch has only
	 * a default branch, so the event is logged and otherwise ignored.
	 */
	public void onEventMainThread(WoDeRefreshEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Posting a message rather than checking inline means the check runs after onResume has
		// returned.
		Message message = new Message();
		message.what = 1;
		myHandler.sendMessage(message);
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				woderefresh = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"gorefreshwode");
				// Clearing the flag to "" before reloading means one "1" causes exactly one
				// reload.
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

	public void GetData() {
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// The listener uses mWebView, which is assigned below; it can only fire after initView has
		// returned.
		error = (LinearLayout) view.findViewById(R.id.erroinfo);
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		mWebView = (ProgressWebView) view
				.findViewById(R.id.activity_moneycalender_webview);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()),
				"myObj");
		// Prints the full request URL, including the username, to standard output.
		System.out.println(murl + username);
		mWebView.loadUrl(murl + username);
		mWebView.setWebViewClient(new WebViewClient() {
			// 处理网页加载失败时
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host links load in place and other hosts open externally; both return true
				// because the code performs the load itself.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// 注销接收事件
		EventBus.getDefault().unregister(this);
	}

	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			// The literal "wode" is passed unchanged as the "whichpage" extra.
			bundle.putString("whichpage", "wode");
			intent.putExtras(bundle);
			startActivity(intent);
		}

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
		 * Opens the same activity as zhuanJiaQingBaoDetail, but sets only the "url" extra and no
		 * "teachername".
		 */
		public void zhuanJiaQingBaoList(String url) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * Both values are passed on as strings exactly as the page supplied them, with no parsing
		 * or checking of money here.
		 */
		public void alipay(String pruductId, String money) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AliPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pruductId", pruductId);
			bundle.putString("money", money);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}

/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with "&n=" and the
 * stored username appended. The address is also saved in shared preferences so that a later
 * WebRefreshEvent of type 2, delivered over EventBus, can reload it with a freshly read username.
 * Page scripts call JavaScriptObject, exposed as "myObj", to close the screen or open the login,
 * detail and payment screens. Links on the start address's host stay in the WebView; other links
 * go to the system. A load error swaps the WebView for a tappable error panel that reloads.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lansatix.data.model.AlipayGetIdData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressWebView;

import de.greenrobot.event.EventBus;

public class ZhuanJiaQingBaoList extends FragmentActivity {
	ProgressWebView mWebView;
	/**
	 * Start address of the page; also the host that isPageHost compares links against.
	 */
	String murl = "";
	String username = null;
	private LinearLayout error;
	private AlipayGetIdData mdata;
	private GetBaseData BaseData;
	String pid = null;
	String price = null;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanjiaqingbaolist);
		BaseData = new GetBaseData(this);
		// GetData must run first: initView loads murl and username, which GetData fills in.
		GetData();

		initView();
		// Registration errors are caught and ignored, so the screen still opens; it then just
		// receives no refresh events.
		try {
			EventBus.getDefault().register(ZhuanJiaQingBaoList.this);
		} catch (Exception e) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus stops holding and calling this finished activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread, which the WebView needs. Only type 2 reloads: murl
	 * is reread from key "murl2" (saved in GetData) and the username is reread too, so a login
	 * finished meanwhile shows up in the reload, e.g. with username u the page becomes murl +
	 * "&n=u".
	 */
	public void onEventMainThread(WebRefreshEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 2:
			murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "murl2");
			username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
			System.out.println("我刷新了" + murl);
			mWebView.loadUrl(murl + "&n=" + username);
			break;
		default:
			break;
		}
	};

	public void GetData() {
		// Read from the same preference file that the address is saved into below.
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		murl = bundle.getString("url");
		// 保存url
		SharedPreferences sharePreferences = this.getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("murl2", murl);
		// commit writes synchronously, so the saved address is already in place before any refresh
		// event reads it.
		editor.commit();

	}

	// 加载网页
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		error = (LinearLayout) this.findViewById(R.id.erroinfo);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();

			}
		});
		mWebView = (ProgressWebView) this.findViewById(R.id.activity_moneycalender_webview);
		// LOAD_NO_CACHE makes every load and reload fetch from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the methods of JavaScriptObject under the name "myObj".
		mWebView.addJavascriptInterface(new JavaScriptObject(this), "myObj");
		System.out.println(murl + "&n=" + username);
		// Same murl + "&n=" + username form as the type 2 refresh uses.
		mWebView.loadUrl(murl + "&n=" + username);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported load error hides the page and shows the error panel; tapping the
				// panel reverses this and reloads.
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host http/https links are loaded explicitly here; everything else becomes
				// an ACTION_VIEW intent, and if no app handles it the tap does nothing. Returning
				// true means the WebView never follows a link by itself.
				if (isPageHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						ZhuanJiaQingBaoList.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}

		});
	}

	private boolean isPageHost(String url) {
		// Null murl or null url, or a murl without a host, all give false.
		if (murl == null || url == null) {
			return false;
		}
		Uri base = Uri.parse(murl);
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		// Only scheme and host count, both case-insensitive; port and path are ignored, so a tel:
		// link or a link to another host returns false while https on murl's host returns true.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
	}

	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mcontext) {
			// Stored only; the methods below act through the outer activity instead.
			mContxt = mcontext;
		}

		public void activityBack() {
			// Closes with the back_left_in/back_right_out exit animation, as the back flow does.
			ZhuanJiaQingBaoList.this.finish();
			ZhuanJiaQingBaoList.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
		}

		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(ZhuanJiaQingBaoList.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			// Tags the login request with this screen's name under "whichpage".
			bundle.putString("whichpage", "ZhuanJiaQingBaoList");
			intent.putExtras(bundle);
			ZhuanJiaQingBaoList.this.startActivity(intent);
		}

		/**
		 * 跳转到详情界面
		 */
		public void zhuanJiaQingBaoDetail(String url, String teachername) {
			// Puts both url and teachername into the extras for ZhuanJiaQingBaoDetail.
			Intent intent = new Intent();
			intent.setClass(ZhuanJiaQingBaoList.this, ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			ZhuanJiaQingBaoList.this.startActivity(intent);
		}

		/**
		 * 跳转到详情界面
		 */
		public void zhuanJiaQingBaoDetail(String url) {
			// Same as the two-argument version but sends no "teachername" extra.
			Intent intent = new Intent();
			intent.setClass(ZhuanJiaQingBaoList.this, ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			ZhuanJiaQingBaoList.this.startActivity(intent);
		}

		/***
		 * @param url
		 * @param pid
		 * @param tid
		 */
		public void alipay1(String url, String pid, String tid) {
			System.out.println("点了" + url);
			// Forwards the url, pid and tid from the page unchanged as extras to PayIndex.
			Intent intent = new Intent();
			intent.setClass(ZhuanJiaQingBaoList.this, PayIndex.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("pid", pid);
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			ZhuanJiaQingBaoList.this.startActivity(intent);

		}

	}
}

/*
 * Shows a web page for one tid in a WebView wrapped in a pull-down refresh view. A pull reloads
 * the base URL with the tid appended, and a load error swaps the page for an error panel that
 * reloads the page when tapped. Links with the same scheme, host and port as the base URL open
 * inside the WebView, and other links go to an outside app. Page scripts can call the myObj bridge
 * to open detail screens or to show a subscribe dialog that leads to the payment screen. The last
 * refresh time is kept in a static field, so every instance shows the same time.
 */
package com.lansatix.message.qingbao.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lansatix.message.PayIndex;
import com.lansatix.message.R;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.HostSetting;
import com.lansatix.util.ProgressWebView;

public class FragmentZhiBoJianJingCaiFenXi extends Fragment {
	private View view;
	ProgressWebView mWebView;
	private LinearLayout error;
	private XRefreshView outView;
	/**
	 * Static, so it is shared by all instances; it is written after each page finishes and read
	 * back into outView at the end of initView.
	 */
	public static long lastRefreshTime;
	String murl=HostSetting.of("http://203.0.113.34:8001/ZBJ/jcfx.aspx?tid=");
	String tid = null;
	public FragmentZhiBoJianJingCaiFenXi(){
	}
	/**
	 * The tid is kept in the arguments bundle because a recreated fragment is built with the
	 * no-arg constructor and then gets its arguments back.
	 */
	public FragmentZhiBoJianJingCaiFenXi(String tid){
		Bundle args=new Bundle();
		args.putString("tid", tid);
		setArguments(args);
	}
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		// Needs arguments holding "tid"; if the no-arg constructor is used without arguments,
		// getArguments() returns null here.
		tid=getArguments().getString("tid");

		initView();

		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		mWebView=(ProgressWebView) view.findViewById(R.id.activity_moneycalender_webview);
		error=(LinearLayout)view.findViewById(R.id.erroinfo);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				// outView is assigned later in initView, but this click and the WebViewClient
				// callbacks run only after initView has returned.
				outView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge through this name, which needs JavaScript switched on by
		// the line above.
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "myObj");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.loadUrl(murl+tid);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				outView.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For example, a link whose scheme, host and port all match murl reloads here,
				// while a link to another host starts an ACTION_VIEW intent.
				if (isSameOrigin(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// no application can handle this link
					}
				}
				// True means the WebView never navigates on its own, because both branches above
				// have already handled the URL.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				outView.stopRefresh();
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}

		});
		outView=(XRefreshView) view.findViewById(R.id.custom_view);
		// Pull-up is off, so onLoadMore only hides its footer after 2000 ms.
		outView.setPullLoadEnable(false);
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always loads the base page for tid, not the page now shown.
				mWebView.loadUrl(murl+tid);
			}
			
			@Override
			public void onLoadMore() {
				// 处理上拉加载更多
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						outView.stopLoadMore();
					}
				},2000);
			}
		});
		//设置上次刷新的时间
		outView.restoreLastRefreshTime(lastRefreshTime);
	}

	/**
	 * Scheme and host are compared without case and the port must match exactly; Uri.getPort()
	 * returns -1 when no port is written, so a link with no port fails against a base URL that
	 * names one.
	 */
	private boolean isSameOrigin(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(murl);
		Uri target = Uri.parse(url);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	// Bridge exposed to the page's scripts as "myObj"
	public class JavaScriptObject{
		Context mContxt;
		public JavaScriptObject(Context context) {
			mContxt=context;
		}
		/**
		 * Called from page script; opens ZhuanJiaQingBaoDetail with the url and teachername and
		 * plays a slide transition.
		 */
		public void zhuanJiaQingBaoDetail(String url,String teachername){
			Intent intent=new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle=new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		/**
		 * Confirming the dialog opens PayIndex with the url, pid and tid the page passed in.
		 */
		public void showdialog(String url,final String pid,final String tid){
			final String murl=url;
			final String mpid=pid;
			final String mtid=tid;
			DialogUtils.showpay(getActivity(), "查看最新实战观点，请先订阅老师，如已在官网购买请联系客服（0000-00000000）开通手机查看权限。",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), PayIndex.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", murl);
					bundle.putString("pid", mpid);
					bundle.putString("tid", mtid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}, null);
		}
		/**
		 * Opens the same detail screen as zhuanJiaQingBaoDetail, but without teachername and
		 * without the transition.
		 */
		public void zhuanJiaQingBaoList(String url){
			Intent intent=new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle=new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Message what 1 reloads the base page for tid; every other value is ignored.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mWebView.loadUrl(murl+tid);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}

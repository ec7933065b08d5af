/*
 * Shows a server page for one tid inside a pull-to-refresh web view, with a JavaScript bridge that
 * opens detail and payment screens. onCreateView reads tid from the arguments, then initView sets
 * up the web view, loads murl+tid, and wires up the refresh container and error panel. Links on
 * murl's host load inside the web view, while other hosts go to an external viewer. A static field
 * carries the last refresh time from one instance to the next.
 */
package com.lansatix.message.qingbao.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint("HandlerLeak") public class FragmentZhiBoJianZhiBoGuanDian extends Fragment {
	private  View view;
	private LinearLayout error;
	private XRefreshView outView;
	/**
	 * Shared by all instances. onPageFinished writes it and the end of initView restores it.
	 */
	public static long lastRefreshTime;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		// Requires the bundle set by the tid constructor. Nothing else is appended to the URL.
		tid=getArguments().getString("tid");
		initView();
		return view;

	}


	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		mWebView = (ProgressWebView) view.findViewById(R.id.activity_moneycalender_webview);
		error=(LinearLayout) view.findViewById(R.id.erroinfo);
		// Reverses onReceivedError's hiding of the web view and container, then reloads.
		error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				outView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.requestFocus();

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()),
				"myObj");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// With tid 7 the request is murl followed by 7. outView is assigned only further down, so
		// the client callbacks that use it depend on running after initView returns.
		mWebView.loadUrl(murl+tid);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				outView.setVisibility(View.GONE);
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links on the same host as murl, whatever their path, load here, and any other
				// host is passed to ACTION_VIEW. Returning true in both cases keeps the web view
				// from loading anything by itself.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				outView.stopRefresh();
				// Kept in the static field so a new instance shows it.
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}
		});


		outView=(XRefreshView) view.findViewById(R.id.custom_view);
		// Load-more is disabled, and if it fires anyway the footer is closed after 2000 ms.
		outView.setPullLoadEnable(false);
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// Always reloads the starting URL, not the page currently shown.
				mWebView.loadUrl(murl+tid);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						outView.stopLoadMore();
					}
				}, 2000);
			}
		});
		outView.restoreLastRefreshTime(lastRefreshTime);
	}

	// Exposed to the page's JavaScript as "myObj"
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}
		/**
		 * Page script calls this to open ZhuanJiaQingBaoDetail with url and teachername, using a
		 * slide transition.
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
	
		public void showdialog(String url,String pid,String tid){
			
		// Held in final locals for capture by the dialog's listener.
		final	String murl=url;
		final	String mpid=pid;
		final	String mtid=tid;
			// Only the listener passed here starts PayIndex, carrying url, pid and tid.
			DialogUtils.showpay(getActivity(),"查看最新实战观点，请先订阅老师，如已在官网购买请联系客服（0000-00000000）开通手机查看权限。", new android.content.DialogInterface.OnClickListener() {
				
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
		 * Opens the same detail screen with url only and without a transition.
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
	 * HostSetting base address ending in tid=, so tid is appended directly.
	 */
	String murl=HostSetting.of("http://203.0.113.10:8001/ZBJ/zbgd.aspx?tid=");
	String tid=null;


	ProgressWebView mWebView;
	/**
	 * what equal to 1 reloads the starting URL. Other codes pass straight to the default handling.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mWebView.loadUrl(murl+tid);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Needed when the framework recreates the fragment and restores its saved arguments.
	 */
	public FragmentZhiBoJianZhiBoGuanDian(){
	}
	/**
	 * Puts tid into the arguments so onCreateView can read it, even after the fragment is
	 * recreated.
	 */
	public FragmentZhiBoJianZhiBoGuanDian(String tid){
		Bundle args=new Bundle();
		args.putString("tid", tid);
		setArguments(args);
	}
	


}

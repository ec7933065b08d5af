/*
 * Shows the user's followed-room list in a WebView whose URL is the room-list address with the
 * stored login username appended, wrapped in a pull-to-refresh view. Page links on the same host
 * stay in the WebView, while any other link is handed to an external app. JavaScript on the page
 * calls back through the myObj bridge to open the login, detail, live, comment and confirm-dialog
 * screens. On every resume a handler checks a preference flag and reloads the page once if another
 * screen has set it.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.lansatix.data.web.PopularDailogGetData;
import com.lansatix.message.LoginActivity;
import com.lansatix.message.PingLunActivity;
import com.lansatix.message.R;
import com.lansatix.message.TeacherLiveActivity;
import com.lansatix.message.ZhiBoJianActivity;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.HostSetting;
import com.lansatix.util.ProgressDialogUtil;
import com.lansatix.util.ProgressWebView;

public class GuanZhuFragment extends Fragment {
	private View view;
	ProgressWebView mWebView;

	private LinearLayout error;
	/**
	 * The username is concatenated straight onto this URL when loading, and its host decides which
	 * links stay inside the WebView.
	 */
	String murl = HostSetting.of("http://203.0.113.10:8001/Web2_2/MyRoomList.aspx?n=");
	
	String woderefresh = null;
	String username = null;
	private XRefreshView outView;
	/**
	 * Static, so the last refresh time survives fragment recreation and is restored into the
	 * refresh header at the end of initView.
	 */
	public static long lastRefreshTime;

	private GetBaseData BaseData;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		BaseData = new GetBaseData(getActivity());
		// Read before initView because initView loads the URL with this value immediately.
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",	"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		initView();
		return view;
	}

	@Override
	public void onResume() {
		// The reload check runs through myHandler rather than inline, so it executes after
		// onResume has returned.
		Message message = new Message();
		message.what = 1;
		myHandler.sendMessage(message);
		super.onResume();
	};

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Only the exact value "1" triggers a reload; a null or any other value leaves the
				// page as it is.
				woderefresh = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"gorefreshwode");
				if (woderefresh != null) {
					if (woderefresh.equals("1")) {
						// Clearing the flag to an empty string makes the reload happen once per
						// request instead of on every resume.
						BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
								"gorefreshwode", "");
						// The username is re-read because it may have changed on the login screen
						// since the view was created.
						username = BaseData.getData(
								"TOPSHENGLANGMESSAGE_LOGIN_DATA",
								"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
						mWebView.loadUrl(murl + username);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

		;
	};
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView = (ProgressWebView) view
				.findViewById(R.id.activity_moneycalender_webview);
		error = (LinearLayout) view.findViewById(R.id.erroinfo);
		// Tapping the error panel reverses what onReceivedError hid and retries the last URL.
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
		// Page scripts reach the methods of JavaScriptObject under the name myObj.
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "myObj");

		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.loadUrl(murl + username);
		mWebView.setWebViewClient(new WebViewClient() {
			// 错误页设置
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				outView.setVisibility(View.GONE);
			}

			// For example, a link on the same host as murl is loaded in this WebView, while a tel:
			// link or a link to another host goes to ACTION_VIEW.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAppPage(url)) {
					view.loadUrl(url);// 重新加载url
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 无可处理该链接的应用
					}
				}
				// Returning true in both branches means the WebView never navigates on its own;
				// this method has already handled every URL.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Ends the pull-to-refresh animation started in onRefresh and saves the time for
				// the next fragment instance.
				outView.stopRefresh();
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}
		});
		outView = (XRefreshView) view.findViewById(R.id.custom_view);
		outView.setPullLoadEnable(false);
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		// Pull-up loading is disabled, so the load-more handler only stops its indicator after
		// 2000 ms.
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",					"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				System.out.println(murl + username);
				mWebView.loadUrl(murl + username);
			}
			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						outView.stopLoadMore();
					}
				}, 2000);
			}
		});
		outView.restoreLastRefreshTime(lastRefreshTime);
	}

	private boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String appHost = Uri.parse(murl).getHost();
		// Both the scheme check and the host check ignore case, and a URL without a host is never
		// treated as an app page.
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(appHost);
	}



	public class JavaScriptObject {
		Context mContxt;
		
		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		/**
		 * Tells the login screen which page sent it through the whichpage extra.
		 */
		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("whichpage", "GuanZhuFragment");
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

		public void TeacherLive(String zhibourl, String wenzhangurl,
				String teachername) {
			// The two URLs are passed through stored preferences, and only the teacher name goes
			// in the intent extras.
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "zhibourl", zhibourl);
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "wenzhangurl",					wenzhangurl);

			Intent intent = new Intent();
			intent.setClass(getActivity(), TeacherLiveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void showLive(String teachername, String tid) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhiBoJianActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
			// Adds a slide-in transition that the other bridge methods do not use.
			getActivity().overridePendingTransition(R.anim.push_right_in,					R.anim.push_left_out);
		}

		/**
		 * The parameters are copied into finals for the click listener; a confirm click starts the
		 * task with the array {url, m, id}.
		 */
		public void PopularDialog(String id, String url, final String m,
				final String title) {
			final String murl = url;
			final String mm = m;
			final String mid = id;
			DialogUtils.show(getActivity(), title, new DialogInterface.OnClickListener() {
				@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String[] data = { murl, mm, mid };
					
					PopularDailogTask task = new PopularDailogTask();
					task.execute(data);
				}
			}, null);
		}

		public void addcomment(String url, String id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PingLunActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("tid", id);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


	
	/**
	 * 异步任务,提交弹窗中确认的操作
	 **/
	private final class PopularDailogTask extends
			AsyncTask<String, Void, String> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在登录");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog cancels the task, so onPostExecute is not
					// called for it.
					PopularDailogTask.this.cancel(true);
				}
			});
			mDialog.show(getActivity().getSupportFragmentManager(),					"ProgressDialog");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params must hold at least three entries, in the order url, m, id; the fragment's
				// current username is added as the fourth argument.
				PopularDailogGetData popularData = new PopularDailogGetData(						params[0], params[1], params[2], username);
				return popularData.authenticate();
			} catch (Exception ex) {
				// A failure is returned as its message, so the user sees the exception text in the
				// same dialog as a normal result.
				return ex.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// If the fragment has detached while the task ran, the method returns before showing
			// any result.
			if (getActivity() == null) {
				return;
			}
			// A null result shows no dialog, but the progress dialog is still dismissed.
			if (result != null) {
				DialogUtils.showEnsure(getActivity(), result, null);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}
	
}

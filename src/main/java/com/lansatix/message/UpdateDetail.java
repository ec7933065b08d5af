/*
 * Shows a web page in a WebView and lets the page's script call back into the app through a bridge
 * object named "myObj". The bridge opens other screens, shares content, shows dialogs and plays
 * voice clips. For a clip, PlayAudio compares the clip with the one last requested. A new clip is
 * downloaded by a downloadTask that splits the file among several FileDownloadThread workers and
 * reports the byte count to dHandler. Once every byte has arrived, dHandler decodes the file
 * natively, builds an AudioPlayer from the decoded bytes and plays it. IsPlaying, IsLoading, the
 * last URL and file name, and downlodTask are shared by the bridge, the handlers, the back
 * handling and onDestroy.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lansatix.data.model.AlipayGetIdData;
import com.lansatix.data.web.PopularDailogGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;
import com.lansatix.util.ProgressWebView;
import com.genius.aduio.AudioParam;
import com.genius.aduio.AudioPlayer;
import com.genius.aduio.FileDownloadThread;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDetail extends FragmentActivity {

	private LinearLayout error;
	private TextView title;
	private ImageView back;
	private View view;
	private ProgressBar mProgressbar;
	ProgressWebView mWebView;
	/**
	 * Cleared on ACTION_DOWN and set by moved() on ACTION_MOVE; because moved() ORs it in, it
	 * stays true until the next touch starts.
	 */
	private boolean hasMoved = false;

	// 滑动
	float downXValue;
	/**
	 * Event time of ACTION_DOWN in milliseconds; used with downXValue on ACTION_UP to detect a
	 * quick right swipe.
	 */
	long downTime;
	private AlipayGetIdData mdata;
	private float lastTouchX, lastTouchY;
	// 传值
	String murl = null;
	/**
	 * murl is the page URL from the "url" extra, and every load appends verName to it; downloadUrl
	 * + fileName form a clip's download URL, and fileName also names the local file under
	 * amosdownload.
	 */
	String myurl = null;
	String mtitle = null;
	String username = null;
	String downloadUrl = "";
	String fileName = "";
	// 声音播放
	String voicetime = "";
	String voiceId = "";
	String voiceI = "";
	/**
	 * Identify the clip last requested; a matching pair makes a tap toggle that clip, and clearing
	 * them to "" makes the next tap download again.
	 */
	String downloadUrlold = "";
	String fileNameold = "";
	/**
	 * Copied when a new clip starts downloading; onDestroy uses them to close that clip's
	 * indicator on the page.
	 */
	String voiceIdOld = "";
	String voiceIOld = "";
	/**
	 * IsPlaying is set when playback starts and cleared when the page stops it; IsLoading is true
	 * from doDownload until dHandler sees completion or failure.
	 */
	private Boolean IsPlaying = false; // 是不是在播放
	private Boolean IsLoading = false; // 是不是在下载
	String verName;
	private GetBaseData BaseData;

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "ShowToast" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.fragment_zhuanjiaqingbao_detail,
				null);
		this.setContentView(view);
		// Only the versionName, element [1], is used; it is concatenated directly onto murl
		// whenever the page is loaded.
		verName = getCurrentVersion()[1];
		BaseData = new GetBaseData(this);
		// Loads the native library behind DecodeAudio, so it must run before any download
		// completes.
		System.loadLibrary("AudioPlayerDemo");
		// GetData must run before initView, because initView loads murl + verName immediately.
		GetData();
		initView();
		// Registration errors are ignored; onDestroy unregisters.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns {versionCode as text, versionName}, or null if the package lookup throws.
	 */
	private String[] getCurrentVersion() {
		String[] verionInfo = null;
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			int versionCode = packInfo.versionCode;
			String versionName = packInfo.versionName;
			verionInfo = new String[] { versionCode + "", versionName };
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verionInfo;
	}

	/**
	 * Runs on the main thread for each WebRefreshEvent posted anywhere, so every registered
	 * instance reacts: 3 closes with the back animation, 1 reloads the URL stored under "murl",
	 * and 4 reloads the current page if one was given.
	 */
	public void onEventMainThread(WebRefreshEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 3:
			finish();
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			break;
		case 1:
			murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "murl");
			mWebView.loadUrl(murl + verName);
			break;
		case 4:// 刷新本页面
			if (murl != null) {
				mWebView.reload();
			}
			break;
		default:
			break;
		}
	}

	public void GetData() {
		// 得到传过来的值
		Intent intent = getIntent();
		// Needs the launching intent to carry extras; the stored copy is what event type 1 later
		// reads back through BaseData from the same preference file and key.
		murl = intent.getExtras().getString("url");
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("murl", murl);
		editor.commit();
	}

	// JS调native方法的方法
	public class JavaScriptObject {
		/**
		 * Every bridge method first interrupts any running download and stops playback, so opening
		 * another screen or reloading leaves no audio running.
		 */
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		// 点击出现登录窗口的方法
		public void showLogin() {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("whichpage", "ZhuanJiaQingBaoDetail");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		// 刷新当前页面
		public void refresh() {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			EventBus.getDefault().post(new WebRefreshEvent(4));
		}

		// 设置关注
		@SuppressLint("CommitPrefEdits")
		public void interestOnClick() {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// Only sets the "gorefreshwode" flag to "1" in preferences; no screen is opened.
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode", "1");
		}

		// 跳至在线课堂详情
		public void zaiXianKeTangDetail(String url, String teachername) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			System.out.println(url);
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, ZaiXianKetangDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void showImage(String url) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			System.out.println(url);
			// ImageDetailActivity receives a string array under "mimg", so the single URL is
			// wrapped in a one-element array.
			String[] mimgs = new String[] { url };
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, ImageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("mimg", mimgs);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void TeacherLive(String zhibourl, String wenzhangurl,
				String teachername) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// Both URLs go through preferences rather than the intent; only teachername travels as
			// an extra.
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "zhibourl", zhibourl);
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "wenzhangurl", wenzhangurl);
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, TeacherLiveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void zhuanJiaQingBaoDetail(String url, String teachername) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			// Starts another instance of this same activity on top of the current one; both stay
			// registered with EventBus.
			intent.setClass(UpdateDetail.this, UpdateDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void zhuanJiaQingBaoList(String url) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, ZhuanJiaQingBaoList.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void luYuan(String tid) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, LiuYanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void share(String url, String id, String title, String content,
				String createtime, String logourl, String messageurl) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// The arguments are reordered: messageurl becomes the shared link and url is stored as
			// "shareUrl"; the username field is passed as it is.
			showShare(title, content, messageurl, logourl, id, url, username);
		}

		public void PayGoldDetail(String url, String teachername) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, PayGold.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void dyteacher(String url, String pid, String tid) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			System.out.println("点了" + url);
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, PayIndexNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("pid", pid);
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void showLive(String teachername, String tid) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			intent.setClass(UpdateDetail.this, ZhiBoJianActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void addQQGroup(String url, String key) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			// URL and key are joined into the intent's data with no action; if no app can handle
			// it, startActivity throws and the toast is shown instead.
			intent.setData(Uri.parse(url + key));
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(UpdateDetail.this, "未安装QQ或安装的版本不支持",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Tap on a new clip A: the stored pair differs, so A is recorded and downloaded. Tap on A
		 * while it loads: the download is cancelled and the pair cleared. Tap on A while it plays:
		 * playback stops. Tap on A when stopped: the existing player plays again without a
		 * download. Tap on B while A plays: A stops and B is downloaded.
		 */
		public void PlayAudio(String id, String i, String time,
				String VoiceUploadurl, String Voice) {
			// 页面的调用来自JavaBridge线程，转到界面线程上再改动播放状态
			if (Looper.myLooper() != Looper.getMainLooper()) {
				// Reposts itself to the UI thread with the same arguments, so all state changes
				// below happen on one thread.
				mWebView.post(new Runnable() {
					public void run() {
						PlayAudio(id, i, time, VoiceUploadurl, Voice);
					}
				});
				return;
			}
			System.out.println("1");
			// Runs before voiceId and voiceI are overwritten, so it closes the indicator of the
			// previously active clip.
			mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','"
					+ voiceI + "')");
			// "undefined" is the text the page passes when it has no upload URL; in that case only
			// the indicator is closed.
			if (!VoiceUploadurl.equals("undefined")) {
				downloadUrl = VoiceUploadurl;
				voicetime = time.trim();
				System.out.println("voicetime:" + voicetime + "+" + Voice + "+"
						+ id);
				fileName = Voice;
				voiceId = id;
				voiceI = i;
				System.out.println(downloadUrl + "@@@@" + downloadUrlold);
				// 通过文件名和下载地址判断是否是同一段音频
				if (downloadUrlold.equals(downloadUrl)
						&& fileNameold.equals(fileName)) {
					System.out.println("一致");
					if (IsLoading) {
						IsLoading = false;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
						// With the pair cleared, the next tap on this clip takes the new-clip
						// branch and downloads it again.
						downloadUrlold = "";
						fileNameold = "";
					} else if (IsPlaying) {
						// 停止播放
						stop();
						IsPlaying = false;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
					} else {
						// Replays with the AudioPlayer built by the earlier completed download, so
						// it requires that initLogic has already run.
						IsPlaying = true;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
						mWebView.loadUrl("javascript:LoadSound('" + voiceId
								+ "','" + voiceI + "')");
						// 播放
						play();
					}
				} else {
					System.out.println("不一致");
					if (IsPlaying) {
						stop();
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
						IsPlaying = false;
					}
					// Recorded before the download starts, so a tap during the download matches
					// and cancels it.
					voiceIdOld = voiceId;
					voiceIOld = voiceI;
					downloadUrlold = downloadUrl;
					fileNameold = fileName;
					mWebView.loadUrl("javascript:LoadSound('" + voiceId + "','"
							+ voiceI + "')");
					doDownload();
				}
			}
		}

		public void callphone(String tel) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// The call intent is sent only from the dialog's click listener.
			final String mtel = tel;
			DialogUtils.show(UpdateDetail.this, "您确定要拨打电话吗？",
					new DialogInterface.OnClickListener() {
						@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:" + mtel));
							startActivity(intent);
						}
					}, null);
		}

		public void PopularDialog(String id, String url, String m, String title) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// These locals shadow the outer murl field; here murl is the dialog's request URL, not
			// the page URL.
			final String murl = url;
			final String mm = m;
			final String mid = id;
			DialogUtils.show(UpdateDetail.this, title,
					new DialogInterface.OnClickListener() {
						@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
						public void onClick(DialogInterface dialog, int which) {
							// The order url, m, id matches params[0..2] in doInBackground.
							String[] data = new String[] { murl, mm, mid };
							PopularDailogTask task = new PopularDailogTask();
							task.execute(data);
						}
					}, null);
		}

		public void UpdateDailog(String title, String url) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			final String murl = url;
			DialogUtils.show(UpdateDetail.this, title,
					new DialogInterface.OnClickListener() {
						@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(murl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}, null);
		}

	}

	/**
	 * Shows a progress dialog, runs PopularDailogGetData.authenticate off the main thread, then
	 * shows the resulting text in a dialog.
	 */
	private final class PopularDailogTask extends
			AsyncTask<String, Void, String> {

		ProgressDialogUtil mDialog = null;

		public PopularDailogTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在登录");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog cancels the task; a cancelled AsyncTask skips
					// onPostExecute, so no result dialog appears.
					PopularDailogTask.this.cancel(true);
				}
			});

			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				PopularDailogGetData popularData = new PopularDailogGetData(
						params[0], params[1], params[2], username);
				result = popularData.authenticate();
			} catch (Exception e) {
				// Any exception becomes the displayed text, with a fixed fallback when it has no
				// message; result stays null only if authenticate returns null.
				result = e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				DialogUtils.showEnsure(UpdateDetail.this, result, null);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

	// 展示正在分享组建
	private void showShare(String title, String content, String url,
			String logourl, String id, String mmurl, String username) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// The share id, URL and username are saved to preferences before the share UI opens.
		editor.putString("shareId", id);
		editor.putString("shareUrl", mmurl);
		editor.putString("ShareUsername", username);
		editor.commit();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// imageUrl是图片的网络地址
		oks.setImageUrl(logourl);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.company.example");
		// 启动分享GUI
		oks.show(this);
	}

	private boolean moved(MotionEvent evt) {
		// True once the touch has drifted more than 10 px on either axis from the ACTION_DOWN
		// point, or had already drifted.
		return hasMoved
				|| Math.abs(evt.getX() - this.lastTouchX) > 10
				|| Math.abs(evt.getY() - this.lastTouchY) > 10;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("版本更新");
		back = (ImageView) findViewById(R.id.button_back);
		mProgressbar = (ProgressBar) findViewById(R.id.download_progress);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsPlaying) {
					stop();
				}
				if (downlodTask != null) {
					downlodTask.interrupt();
				}
				finish();
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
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
		// 展示ProgressWebView
		mWebView = (ProgressWebView) findViewById(R.id.activity_zhuanjiaqingbao_detail_webview);
		// Every load is fetched from the network, skipping the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the JavaScriptObject methods as myObj.<method>.
		mWebView.addJavascriptInterface(new JavaScriptObject(this), "myObj");
		mWebView.loadUrl(murl + verName);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link whose host differs from murl's host opens in an external app; a link on
				// the same host loads in this WebView. Both paths return true, so the WebView
				// never navigates on its own.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Swaps the page for the error panel; tapping the panel swaps back and reloads.
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}
		});
	}

	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops playback and interrupts the download before finishing; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (IsPlaying) {
				stop();
			}
			if (downlodTask != null) {
				downlodTask.interrupt();
			}
			finish();
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			return true;
		}
		return false;

	}

	public boolean dispatchTouchEvent() {
		return true;
	}

	// 监听滑动事件，快速右滑关闭页面
	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Asks the WebView's parents not to intercept the touch stream.
		mWebView.requestDisallowInterceptTouchEvent(true);
		// Call super.onTouchEvent for Gesture Detector
		boolean consumed = super.onTouchEvent(evt);

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = evt.getX();
			lastTouchY = evt.getY();
			downXValue = evt.getX();
			downTime = evt.getEventTime();
			hasMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			hasMoved = moved(evt);
			break;
		case MotionEvent.ACTION_UP:
			float currentX = evt.getX();
			long currentTime = evt.getEventTime();

			float dx = Math.abs(downXValue - currentX);
			long dt = currentTime - downTime;
			// Down at x=100 at 0 ms and up at x=350 at 200 ms gives dx=250 > 200 and dt=200 < 220,
			// so the activity closes; the same swipe ending at 300 ms does not.
			if (downXValue < currentX && dx > 200 && dt < 220) {
				finish();
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			}
			if (downXValue > currentX && dx > 100) {
			}
			break;
		}
		return consumed;
	}

	/**
	 * Returns the path of the decoded audio; dHandler stores it in filePath for getPCMData.
	 */
	private native String DecodeAudio(String audioPathname);

	@SuppressLint("HandlerLeak")
	private Handler dHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 下载失败：提示并忘掉这段音频，再点可重新下载
				IsLoading = false;
				downloadUrlold = "";
				fileNameold = "";
				mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','"
						+ voiceI + "')");
				Toast.makeText(UpdateDetail.this, "网络不给力，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The size is the total number of bytes downloaded and the maximum is the file size,
			// e.g. 50000 of 100000 gives 50; the int cast truncates, so only a full download
			// reaches 100 and starts playback.
			mProgressbar.setProgress(msg.getData().getInt("size"));
			float temp = (float) mProgressbar.getProgress()
					/ (float) mProgressbar.getMax();
			int progress = (int) (temp * 100);
			if (progress == 100) {
				// filePath must be set before initLogic, which reads that file through getPCMData.
				filePath = DecodeAudio(Environment.getExternalStorageDirectory()
						+ "/amosdownload/" + fileName);
				IsPlaying = true;
				initLogic();
				// 播放
				play();
				IsLoading = false;
			}

		};
	};

	/**
	 * Splits one file among threadNum workers and polls them once a second, sending the summed
	 * byte count to dHandler until every worker reports completion.
	 */
	class downloadTask extends Thread {
		private String downloadUrl;// 下载地址
		private String filePath;
		private int threadNum;// 线程数
		private int blockSize;

		public downloadTask(String downloadUrl, int threadNum, String fileptah) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
		}

		@Override
		public void run() {
			System.out.println("运行了");
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];

			try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();
				// getContentLength returns -1 when the length is unknown; any non-positive size is
				// reported as failure message 1.
				int fileSize = conn.getContentLength();// 根据响应获取文件大小
				if (fileSize > 0) {

					// The maximum equals the file size, so progress/max reaches 1 only when every
					// byte has arrived.
					mProgressbar.setMax(fileSize);
					// Rounds the block size up so the blocks cover the file, e.g. 10001 bytes over
					// 5 threads gives 2001 per block.
					if (fileSize % threadNum == 0) {
						blockSize = fileSize / threadNum;
					} else {
						blockSize = fileSize / threadNum + 1;
					}
					File file = new File(filePath);
					for (int i = 0; i < threads.length; i++) {
						// Workers get 1-based indices (i + 1).
						threads[i] = new FileDownloadThread(url, file,
								blockSize, (i + 1));
						threads[i].setName("Thread:" + i);
						threads[i].start();// 启动线程
					}
					boolean isfinished = false;
					while (isfinished == false) {
						isfinished = true;
						int downloadedAllSize = 0;
						for (int i = 0; i < threads.length; i++) {

							downloadedAllSize += threads[i].getDownloadLength();
							if (threads[i].isCompleted() == false) {
								isfinished = false;
							}
						}
						Message msg = new Message();
						msg.getData().putInt("size", downloadedAllSize);
						dHandler.sendMessage(msg);
						// An interrupt from downlodTask.interrupt() ends this wait with
						// InterruptedException, which leaves the loop.
						Thread.sleep(1000);
					}

				} else {
					System.out.println("读取文件失败");
					dHandler.sendEmptyMessage(1);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				dHandler.sendEmptyMessage(1);
			} catch (IOException e) {
				e.printStackTrace();
				dHandler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				// An interrupt means the download was cancelled, so no failure message is sent.
				e.printStackTrace();
			}

		}
	}

	// 音频部分
	private AudioPlayer mAudioPlayer;
	private Handler mHandler;
	downloadTask downlodTask;
	String filePath = "";

	@SuppressLint("HandlerLeak") 
	public void initLogic() {
		// A new handler and player are built for each completed download; only messages with what
		// 16 are handled, and their obj is cast to Integer.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 16: {
					int state = (Integer) msg.obj;
					showState(state);
					break;
				}
				default:
					break;
				}
			}
		};
		// 初始化播放器
		mAudioPlayer = new AudioPlayer(mHandler);
		// The player needs its parameters, then its data source, then prepare(), in that order,
		// before play() can be called.
		AudioParam audioParam = getAudioParam();
		mAudioPlayer.setAudioParam(audioParam);
		// The whole decoded file is loaded into memory as one byte array.
		byte[] data = getPCMData();
		mAudioPlayer.setDataSource(data);
		mAudioPlayer.prepare();
	};

	private void doDownload() {
		IsLoading = true;
		System.out.println("运行了1");
		// mkdir creates only the last folder level; the external storage root must already exist.
		String path = Environment.getExternalStorageDirectory()
				+ "/amosdownload/";
		File fpath = new File(path);
		if (!fpath.exists()) {
			fpath.mkdir();
		}
		int threadNum = 5;
		String filepath = path + fileName;
		// A fileName that resolves outside the folder, such as "../x", stops the download and
		// clears IsLoading.
		if (!isInsideFolder(fpath, new File(filepath))) {
			IsLoading = false;
			return;
		}
		mProgressbar.setProgress(0);
		// The remote URL is downloadUrl + fileName, and the local file has the same name inside
		// amosdownload.
		downlodTask = new downloadTask(downloadUrl + fileName, threadNum,
				filepath);
		downlodTask.start();
	}

	/**
	 * Canonical paths resolve ".." and symlinks; the trailing separator keeps
	 * "/sd/amosdownload2/x" from matching the base "/sd/amosdownload/".
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void play() {
		mAudioPlayer.play();
		System.out.println("运行了");
		// Also starts the page's timer script, giving it the clip's ids and trimmed duration.
		mWebView.loadUrl("javascript:timer('" + voiceId + "','" + voiceI + "','"
				+ voicetime + "')");
	}

	public void pause() {
		mAudioPlayer.pause();
	}

	public void stop() {
		mAudioPlayer.stop();
	}

	public void showState(int state) {
		String showString = "";
		// Maps states 0–3 to names; any other state gives "". The String overload currently does
		// nothing.
		switch (state) {
		case 0:
			showString = "MPS_UNINIT";
			break;
		case 1:
			showString = "MPS_PREPARE";
			break;
		case 2:
			showString = "MPS_PLAYING";
			break;
		case 3:
			showString = "MPS_PAUSE";
			break;
		default:
			break;
		}
		showState(showString);
	}

	public void showState(String text) {
	}

	public AudioParam getAudioParam() {
		AudioParam audioParam = new AudioParam();
		audioParam.mFrequency = 8000;
		audioParam.mChannel = 2;
		audioParam.mSampBit = 2;
		return audioParam;
	}

	public byte[] getPCMData() {
		// Reads the whole file into a buffer sized from the file length; returns null if the file
		// cannot be opened or read.
		File file = new File(filePath);
		if (file == null) {
			return null;
		}

		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}

		if (inStream == null) {
			return null;
		}

		long flen = file.length();
		int nCount = (int) flen;
		byte[] buffer = new byte[nCount];

		try {
			inStream.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		final String TAG = "GetuiSdkDemo";
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
		// Closes the indicator using the ids saved when the last download began, then stops
		// playback.
		if (IsPlaying) {
			mWebView.loadUrl("javascript:CloseSound('" + voiceIdOld + "','"
					+ voiceIOld + "')");
			stop();
			IsPlaying = false;
		}
		if (downlodTask != null) {
			downlodTask.interrupt();
		}
		// Unregisters so the destroyed activity no longer receives WebRefreshEvents.
		EventBus.getDefault().unregister(this);
	}

}

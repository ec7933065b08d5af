/*
 * Shows a web page, built from a stored base URL plus the logged-in username, inside a
 * pull-to-refresh container, and exposes a JavaScript bridge named myObj that the page calls to
 * open screens, share, dial and play voice clips. A voice clip goes from PlayAudio to doDownload,
 * then to a downloadTask thread that splits the file among five FileDownloadThreads and reports
 * progress to dHandler. When progress reaches the maximum, dHandler decodes the file natively and
 * calls initLogic and play. downlodTask and IsPlaying are shared by all of these: almost every
 * bridge action first interrupts the download and stops playback.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewType;
import com.lansatix.data.model.AlipayGetIdData;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.message.LiuYanActivity;
import com.lansatix.message.LoginActivity;
import com.lansatix.message.PayGold;
import com.lansatix.message.PayIndexNew;
import com.lansatix.message.R;
import com.lansatix.message.ZaiXianKetangDetail;
import com.lansatix.message.ZhiBoJianActivity;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.message.ZhuanJiaQingBaoList;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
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

public class LaoShiZhiBoFragment extends Fragment {
	private AlipayGetIdData mdata;
/**
 * Static, so every instance of this fragment shares it: onPageFinished stores the container's last
 * refresh time here and the next initView restores it.
 */
public static long lastRefreshTime;
	private GetBaseData BaseData;
	private View view;
	private Handler mHandler;

	ProgressWebView mWebView;
	private float lastTouchX;
	private boolean hasMoved = false;
	private float lastTouchY;
	long downTime;
	float downXValue;
	private String strDePath;
	private ProgressBar mProgressbar;
	/**
	 * The one download in flight, or null. Every cancel path interrupts it and then sets it to
	 * null, so a later null check never interrupts a stale thread.
	 */
	downloadTask downlodTask;
	private AudioPlayer mAudioPlayer;
	private XRefreshView outView;
	private TextView title;
	private ImageView back;
	private LinearLayout error;
	String username = null;
	String downloadUrl = "";
	String fileName = "";
	String voicetime = "";
	String voiceId = "";
	String voiceI = "";
	/**
	 * The *old fields hold the clip from the previous PlayAudio call, so a repeat tap on the same
	 * clip can be told apart from a tap on a new one.
	 */
	String downloadUrlold = "";
	String fileNameold = "";
	String voiceIdOld = "";
	String voiceIOld = "";
	/**
	 * IsLoading is true from doDownload until the file is decoded or the download fails or is
	 * cancelled. IsPlaying is true from playback start until a stop through PlayAudio.
	 */
	private Boolean IsPlaying = false;
	private Boolean IsLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so no container layout params are applied to
		// the root view.
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		BaseData = new GetBaseData(getActivity());
		// 加载so库。
		System.loadLibrary("AudioPlayerDemo");
		// The native library loaded just above backs DecodeAudio. GetData must run before initView
		// because initView loads murl + username straight away.
		GetData();
		initView();
		return view;
	}

	/**
	 * Both values come from the same stored login data. If either is missing, whatever getData
	 * returns is concatenated into the page URL as is.
	 */
	public void GetData() {
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "zhibourl");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mProgressbar = (ProgressBar) view.findViewById(R.id.download_progress);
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
		mWebView = (ProgressWebView) view
				.findViewById(R.id.activity_moneycalender_webview);

		// With caching off, every load and pull-to-refresh fetches fresh content.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page reaches the public methods of JavaScriptObject through window.myObj.
		mWebView.addJavascriptInterface(
				new JavaScriptObject(getActivity()), "myObj");
		mWebView.loadUrl(murl +username);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the page and refresh container are hidden and the error panel is
				// shown. Tapping that panel reverses this and reloads.
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				outView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only links on the base URL's host stay in the WebView. For example, if murl is
				// on host a.example, a link to b.example goes to the system's ACTION_VIEW handler,
				// and a link to a.example/x loads here.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// outView is assigned later in initView, but this callback runs only after a load
				// finishes, by which time the field is set.
				outView.stopRefresh();
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}
		});

		outView = (XRefreshView) view.findViewById(R.id.custom_view);
		// 设置是否可以上拉加载
		outView.setPullLoadEnable(false);
		// 设置刷新视图类型
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		// 设置刷新监听
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {

				// A refresh cancels any download and stops audio before reloading, so no clip from
				// the old page keeps playing.
				if (downlodTask != null) {
					downlodTask.interrupt();
					downlodTask = null;
				}
				if (IsPlaying) {
					stop();
				}
				System.out.println("刷新了"+murl +username);
				mWebView.loadUrl(murl +username);
			}

			@Override
			public void onLoadMore() {
				// Pull-to-load is disabled above, so this only dismisses a load-more indicator
				// after two seconds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						outView.stopLoadMore();
					}
				}, 2000);
			}
		});
		// 显示上次刷新的时间
		outView.restoreLastRefreshTime(lastRefreshTime);
	}

	/**
	 * Only title, content, url and logourl reach the share sheet. The SDK is initialised on every
	 * call, before the OnekeyShare is built.
	 */
	private void showShare(String title, String content, String url,
			String logourl, String id, String mmurl, String username) {
		ShareSDK.initSDK(getActivity());

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		oks.setImageUrl(logourl);
		// url在微信、Facebook等平台中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.stocknews.example");
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Returns true only for the back key, after stopping audio and cancelling the download. Every
	 * other key returns false and is left for further handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bol = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回true时不会调用后续的处理，只会中断后续的处理
			// 相反，false，就会继续后续的处理
			bol = true;
			if (IsPlaying) {
				stop();
			}
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
		}
		return bol;
	}

	public boolean dispatchTouchEvent() {
		return true;
	}

	@Override
	public void onDestroyView() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		if (downlodTask != null) {
			downlodTask.interrupt();
			downlodTask = null;
		}
		if (IsPlaying) {
			stop();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Must run after DecodeAudio has set filePath, because getPCMData reads that file. It builds a
	 * fresh Handler and AudioPlayer each time and finishes with prepare, as the player requires
	 * before play.
	 */
	public void initLogic() {
		// 创建handler作为回调接口与底层交互。
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message code 16, the playback state change, is handled. Its obj is the
				// state number passed to showState.
				switch (msg.what) {
				// 播放状态变化
				case 16:
					showState((Integer) msg.obj);
					break;
				default:
					break;
				}
			}
		};

		// 实例化播放器。其中mAudioPlayer是AudioPlayer对象，mHandler是Handler对象，本地播放形式。
		mAudioPlayer = new AudioPlayer(mHandler);
		// 设置音频参数对象
		AudioParam audioParam = getAudioParam();
		mAudioPlayer.setAudioParam(audioParam);
		// 设置数据源
		byte[] data = getPCMData();
		mAudioPlayer.setDataSource(data);
		// 设置数据源完成，必须调用prepare方法。
		mAudioPlayer.prepare();
	}

	/**
	 * Files go in amosdownload on external storage, and the directory is created if it is absent.
	 * The target path must resolve inside that directory, or loading is abandoned before any
	 * thread starts.
	 */
	private void doDownload() {
		IsLoading = true;
		System.out.println("运行了1");
		String path = Environment.getExternalStorageDirectory()
				+ "/amosdownload/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		String filepath = path + fileName;
		if (!isInsideFolder(file, new File(filepath))) {
			IsLoading = false;
			return;
		}
		mProgressbar.setProgress(0);
		// The request URL is downloadUrl + fileName, and the file is fetched by five parallel
		// threads.
		int threadNum = 5;
		downlodTask = new downloadTask(downloadUrl + fileName, threadNum,
				filepath);
		downlodTask.start();
	}

	/**
	 * A separator is appended to the base so that a sibling like amosdownload2 doesn't match by
	 * prefix. For example, a fileName of "../x" canonicalises to the parent directory and returns
	 * false. An IOException also counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Besides starting the player, tells the page to run its timer for the current clip with its
	 * id, index and duration.
	 */
	public void play() {
		mAudioPlayer.play();
		System.out.println("运行了");
		mWebView.loadUrl("javascript:timer('" + voiceId + "','" + voiceI
				+ "','" + voicetime + "')");
	}

	public void pause() {
		mAudioPlayer.pause();
	}

	public void stop() {

		mAudioPlayer.stop();
	}

	/**
	 * Turns player state codes 0 to 3 into names, leaving any other code as an empty string, and
	 * passes the result to the string overload.
	 */
	public void showState(int state) {
		String showString = "";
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
		}
		showState(showString);
	}

	public void showState(String showString) {
	}

	/**
	 * The rate, channel and sample-bit values set here describe the decoded PCM data, which
	 * getPCMData hands to the player.
	 */
	public AudioParam getAudioParam() {
		AudioParam audioParam = new AudioParam();
		audioParam.mFrequency = 8000;
		audioParam.mChannel = 2;
		audioParam.mSampBit = 2;
		return audioParam;
	}

	/**
	 * Reads the whole decoded file into one array sized from the file length (cast to int).
	 * Returns null if the file can't be opened, and also if the read throws.
	 */
	public byte[] getPCMData() {
		File file = new File(filePath);
		if (file == null) {
			return null;
		}
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(file);
			if (inStream == null) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		long size = file.length();
		byte[] data = new byte[(int) size];
		try {
			inStream.read(data);
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	// 本地库解码下载的音频文件，返回解码后文件的路径
	private native String DecodeAudio(String path);

	/**
	 * Base page URL from stored login data. The username is appended to it for every load.
	 */
	String murl ;
	/**
	 * Path of the decoded audio returned by DecodeAudio. It stays empty until the first download
	 * completes.
	 */
	String filePath = "";

	/**
	 * Bridge methods called from page script. refresh and PlayAudio detect a non-main thread and
	 * repost themselves through mWebView.post before touching the view or player state.
	 */
	public class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		/**
		 * Like most bridge methods, it cancels the download and stops audio before leaving the
		 * page. The extra tells the login screen which page it was opened from.
		 */
		public void showLogin() {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("whichpage", "ZhuanJiaQingBaoDetail");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void refresh() {
			// 页面的调用来自JavaBridge线程，转到界面线程上再重新加载
			if (Looper.myLooper() != Looper.getMainLooper()) {
				mWebView.post(new Runnable() {
					public void run() {
						refresh();
					}
				});
				return;
			}
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			mWebView.reload();
		}

		public void interestOnClick() {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// Only records the flag "gorefreshwode" = "1" in the shared login data, after halting
			// audio. Nothing here reads it.
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode",
					"1");
		}

		/**
		 * This and the following navigation methods all forward the page's arguments unchanged as
		 * Bundle extras to the named activity.
		 */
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
			intent.setClass(getActivity(), ZaiXianKetangDetail.class);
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
			String[] mimgs = { url };
			Intent intent = new Intent();
			intent.setClass(getActivity(), ImageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("mimg", mimgs);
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
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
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
			intent.setClass(getActivity(), ZhuanJiaQingBaoList.class);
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
			intent.setClass(getActivity(), LiuYanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * The page's messageurl becomes the shared link, and its url is passed as the mmurl
		 * argument.
		 */
		public void share(String url, String id, String title, String content,
				String createtime, String logourl, String messageurl) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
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
			intent.setClass(getActivity(), PayGold.class);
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
			System.out.println("点了"+url);
			Intent intent = new Intent();
			intent.setClass(getActivity(), PayIndexNew.class);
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
			intent.setClass(getActivity(), ZhiBoJianActivity.class);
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
			// The intent data is the two page values joined as given. If no app handles that URI,
			// startActivity throws and a toast is shown instead.
			intent.setData(Uri.parse(url + key));
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "未安装QQ或安装的版本不支持",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Implements tap-to-toggle for a voice clip. A repeat tap on the same URL and file cancels
		 * a loading clip, stops a playing one, or replays one already downloaded. A tap on a
		 * different clip stops the current one, remembers the new one, and starts its download.
		 */
		public void PlayAudio(String id, String i, String time,
				String VoiceUploadurl, String Voice) {
			// 页面的调用来自JavaBridge线程，转到界面线程上再改动播放状态
			if (Looper.myLooper() != Looper.getMainLooper()) {
				mWebView.post(new Runnable() {
					public void run() {
						PlayAudio(id, i, time, VoiceUploadurl, Voice);
					}
				});
				return;
			}
			System.out.println("1");
			// This runs before the fields are overwritten, so the page closes the previously
			// selected clip, not the one just tapped.
			mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','"
					+ voiceI + "')");
			// The literal string "undefined" is what the page sends when a clip has no upload URL.
			// Such calls change nothing else.
			if (!VoiceUploadurl.equals("undefined")) {
				downloadUrl = VoiceUploadurl;
				voicetime = time.trim();
				System.out.println("voicetime:" + voicetime + "+" + Voice + "+"
						+ id);
				fileName = Voice;
				voiceId = id;
				voiceI = i;
				System.out.println(downloadUrl + "@@@@" + downloadUrlold);
				// Both the URL and the file name must match the previous call to count as the same
				// clip.
				if (downloadUrlold.equals(downloadUrl)
						&& fileNameold.equals(fileName)) {
					System.out.println("一致");
					if (IsLoading) {
						IsLoading = false;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
						// 下载中再点同一条：取消下载，不播放；下次点击重新下载
						downloadUrlold = "";
						fileNameold = "";
					} else if (IsPlaying) {
						stop();

						IsPlaying = false;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
					} else {
						IsPlaying = true;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
						mWebView.loadUrl("javascript:LoadSound('" + voiceId
								+ "','" + voiceI + "')");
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
					// Recorded before doDownload so that a tap during the download is recognised
					// as the same clip.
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

		/**
		 * Asks for confirmation first. Only a positive button press starts ACTION_CALL with a tel:
		 * URI.
		 */
		public void callphone(final String tel) {
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			final String mtel = tel;
			DialogUtils.show(
					getActivity(),
					"您确定要拨打电话吗？",
					new DialogInterface.OnClickListener() {
						@Override
						@SuppressLint({"UseValueOf", "CommitPrefEdits"})
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + mtel));
							startActivity(intent);
						}
					}, null);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler dHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 signals failure. Clearing the old values means the next tap downloads again.
			if (msg.what == 1) { // 下载失败：提示并忘掉这段音频，再点可重新下载
				IsLoading = false;
				downloadUrlold = "";
				fileNameold = "";
				mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','"
						+ voiceI + "')");
				Toast.makeText(mWebView.getContext(), "网络不给力，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mProgressbar.setProgress(msg.getData().getInt("size"));
			// Progress is a byte count measured against a maximum of the file size. For example,
			// with 1003 of 1003 bytes, temp is 1.0 and (int)(temp*100) is 100, which triggers
			// decoding. At 995 bytes it is 99, so nothing happens yet.
			float temp = (float) mProgressbar.getProgress()
					/ (float) mProgressbar.getMax();

			// 下载完成后解码并开始播放
			if ((int) (temp * 100) == 100) {
				// The order matters: DecodeAudio must set filePath before initLogic reads that
				// file into the player, and play needs the prepared player.
				String path = Environment.getExternalStorageDirectory()
						+ "/amosdownload/";
				filePath = DecodeAudio(path + fileName);
				IsPlaying = true;
				initLogic();
				play();
				IsLoading = false;
			}
		}
	};


	/**
	 * Coordinates one download: it splits the file into equal blocks, starts one
	 * FileDownloadThread per block, and polls their totals.
	 */
	class downloadTask extends Thread {
		private String downloadUrl;
		private int threadNum;
		private String filePath;
		private int blockSize;

		public downloadTask(String downloadUrl, int threadNum, String fileptah) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
		}

		@Override
		public void run() {
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();
				// A length of zero or less, including an unknown length, is reported as a failure
				// with code 1.
				int fileSize = conn.getContentLength();
				if (fileSize > 0) {
					mProgressbar.setMax(fileSize);
					// Rounds up so the blocks cover the whole file. For example, 1003 bytes across
					// 5 threads gives 1003 % 5 = 3, so each block is 200 + 1 = 201 bytes, and 5 ×
					// 201 = 1005 ≥ 1003.
					blockSize = (fileSize % threadNum) == 0 ? fileSize
							/ threadNum : fileSize / threadNum + 1;
					File file = new File(filePath);
					for (int i = 0; i < threads.length; i++) {
						// Block numbers passed to each thread start at 1, not 0.
						threads[i] = new FileDownloadThread(url, file,
								blockSize, (i + 1));
						threads[i].setName("Thread:" + i);
						threads[i].start();
					}
					boolean isfinished = false;
					// Each second it sums all downloaded lengths and sends the total. The pass
					// where every thread reports completed still sends its total before the loop
					// ends.
					while (!isfinished) {
						isfinished = true;
						int downloadedAllSize = 0;
						for (int i = 0; i < threads.length; i++) {
							downloadedAllSize += threads[i].getDownloadLength();
							if (!threads[i].isCompleted()) {
								isfinished = false;
							}
						}
						Message msg = new Message();
						msg.getData().putInt("size", downloadedAllSize);
						dHandler.sendMessage(msg);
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
				// An interrupt during the sleep ends the polling without sending code 1, so a
				// cancelled download shows no failure toast.
				e.printStackTrace();
			}
		}
	}
}

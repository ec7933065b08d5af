/*
 * Shows a teacher-article web page in a pull-to-refresh WebView and lets the page drive native
 * actions through a JavaScript bridge named myObj. The page URL is the stored base URL with the
 * stored username appended, and both are read before the view is built. When the page asks for a
 * voice clip, PlayAudio records which clip is current and starts a multi-threaded download. That
 * download reports progress to dHandler once a second. At 100% the handler decodes the file
 * natively, builds an AudioPlayer from the decoded PCM bytes and starts playback. The IsLoading
 * and IsPlaying flags and the "old" URL/file pair are shared by these steps and decide whether a
 * tap cancels, stops, replays or starts a new download.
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
import com.lansatix.message.PingLunActivity;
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

//老师文章
public class LaoShiWenZhangFragment extends Fragment {

	private View view;// 公用的view
	/**
	 * Holds the logged-in username from stored data; it is appended to murl to form the page
	 * address.
	 */
	private boolean hasMoved = false;
	private AlipayGetIdData mdata;
	private GetBaseData BaseData;
	String username = null;
	private ImageView back;
	private TextView title;
	ProgressWebView mWebView;
	String murl;
	String downloadUrl = "";
	String fileName = "";
	String voicetime = "";
	String voiceId = "";
	String voiceI = "";
	/**
	 * downloadUrlold and fileNameold together identify the clip last requested; PlayAudio compares
	 * them with the new request, and resetting them to "" forces the next tap to download again.
	 */
	String downloadUrlold = "";
	String fileNameold = "";
	String voiceIdOld = "";
	String voiceIOld = "";
	/**
	 * True from the moment decoded audio starts until it is stopped; refresh, back, comment and
	 * destroy paths test it before calling stop().
	 */
	private Boolean IsPlaying = false;// 播放状态
	/**
	 * True while a download is running; a second tap on the same clip while this is set cancels
	 * the download instead of playing.
	 */
	private Boolean IsLoading = false;// 加载状态
	private LinearLayout error;// 网络错误
	private ProgressBar mProgressbar;
	private String strDePath;
	long downTime;
	float downXValue;
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Static, so the time survives this fragment instance and is restored by the next instance's
	 * refresh view.
	 */
	public static long lastRefreshTime; // 刷新时间
	private XRefreshView outView; // 可刷新的view

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// GetData must run before initView, because initView loads murl + username straight away.
		view = inflater.inflate(R.layout.fragement_adingketang, null);
		BaseData = new GetBaseData(getActivity());
		// The native library must be loaded before DecodeAudio is called in dHandler.
		System.loadLibrary("AudioPlayerDemo");// 加载音频解码的so库
		GetData();
		initView();
		return view;
	}

	public void GetData() {
		// Both values come from the same stored-data group; if either is missing, the loaded
		// address is built from whatever getData returns.
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"wenzhangurl");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mProgressbar = (ProgressBar) view.findViewById(R.id.download_progress);
		error = (LinearLayout) view.findViewById(R.id.erroinfo);
		// Tapping the error panel reverses what onReceivedError did (shows the page and refresh
		// view again) and reloads the last URL.
		error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				outView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
		mWebView = (ProgressWebView) view
				.findViewById(R.id.activity_moneycalender_webview);
		// Caching is turned off, so every load and reload fetches the page from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page reaches the JavaScriptObject methods as myObj; these calls arrive on a non-UI
		// thread, which is why refresh and PlayAudio re-post themselves.
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()),
				"myObj");
		mWebView.loadUrl(murl + username);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 网络异常页
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				outView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 其他网站的链接交给系统浏览器
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);

				// 本站的链接在当前WebView中加载，返回true表示已处理跳转
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull-to-refresh animation and stores its time in the static field for
				// the next instance.
				outView.stopRefresh();
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}
		});
		// -----------刷新控件------------
		outView = (XRefreshView) view.findViewById(R.id.custom_view);
		// Only pull-down refresh is used; onLoadMore just closes its indicator after two seconds
		// in case it is ever shown.
		outView.setPullLoadEnable(false);// 关闭加载更多的功能
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// Any running download is cancelled and playback stopped before reloading, so
				// audio never continues for a page that is being replaced.
				if (downlodTask != null) {
					downlodTask.interrupt();
				}
				if (IsPlaying) {
					stop();
				}
				System.out.println("刷新了" + murl + username);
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

	/**
	 * The share link is used both as the title link and as the content link; the title, text and
	 * image come from the page's share call.
	 */
	private void showShare(String title, String content, String url,
			String logourl, String id, String mmurl, String username) {
		ShareSDK.initSDK(getActivity());

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);

		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		oks.setImageUrl(logourl);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-site.example");

		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Returns true only for the back key, after stopping playback and cancelling any download;
	 * every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		switch (keyCode) {
		// ----------返回键退出---------
		case KeyEvent.KEYCODE_BACK:
			if (IsPlaying) {
				stop();
			}
			if (downlodTask != null) {
				downlodTask.interrupt();
			}
			break;
		default:
			bRet = false;
			break;
		}
		return bRet;
	}

	public boolean dispatchTouchEvent() {
		return true;
	}

	private Handler mHandler;

	/**
	 * Must run only after filePath holds the decoded file path, because getPCMData reads the whole
	 * file at that path into memory as the player's data source.
	 */
	public void initLogic() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Messages whose what is 16 carry an Integer player state, which showState maps to
				// a name.
				switch (msg.what) {
				case 16:
					showState((Integer) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		mAudioPlayer = new AudioPlayer(mHandler);

		AudioParam audioParam = getAudioParam();
		mAudioPlayer.setAudioParam(audioParam);

		byte[] data = getPCMData();
		mAudioPlayer.setDataSource(data);
		mAudioPlayer.prepare();
	}

	/**
	 * Builds the target file in the amosdownload folder on external storage, creating the folder
	 * if needed, and starts a five-thread download of downloadUrl + fileName into it.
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
		// A fileName such as "../x" resolves outside the download folder, so the download is
		// refused and IsLoading is reset.
		if (!isInsideFolder(file, new File(filepath))) {
			IsLoading = false;
			return;
		}
		mProgressbar.setProgress(0);
		int threadNum = 5;
		downlodTask = new downloadTask(downloadUrl + fileName, threadNum,
				filepath);
		downlodTask.start();
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first; the trailing
	 * separator stops a sibling such as "amosdownload2" from matching "amosdownload". Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Splits one URL into equal byte ranges handled by FileDownloadThread workers, then polls
	 * their progress; interrupting this thread ends the polling loop through the
	 * InterruptedException raised by sleep.
	 */
	class downloadTask extends Thread {
		private String downloadUrl;// 下载链接地址
		private int threadNum;// 开启的线程数
		private String filePath;// 保存文件的路径地址
		private int blockSize;// 每一个线程下载的大小

		public downloadTask(String downloadUrl, int threadNum, String fileptah) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
		}

		@Override
		public void run() {
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];// 根据线程数，创建下载线程数的对象
			try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();
				// A length of -1 (unknown) or 0 falls to the failure branch, which sends message 1
				// to dHandler.
				int fileSize = conn.getContentLength();// 获取到的到文件的大小
				if (fileSize > 0) {
					mProgressbar.setMax(fileSize);
					// Rounds up so the blocks cover the whole file: 1003 bytes over 5 threads
					// gives 1003 / 5 = 200 with remainder 3, so blockSize is 201 and 5 × 201 =
					// 1005 ≥ 1003.
					if (fileSize % threadNum == 0) {
						blockSize = fileSize / threadNum;
					} else {
						blockSize = (fileSize / threadNum) + 1;
					}

					File file = new File(filePath); // 创建文件名称

					// Each worker gets the same URL and file plus a 1-based index, which together
					// with blockSize gives it its range.
					for (int i = 0; i < threads.length; i++) {// 启动线程进行下载
						threads[i] = new FileDownloadThread(url, file,
								blockSize, (i + 1));
						threads[i].setName("Thread:" + i);
						threads[i].start();// 启动线程
					}

					boolean isfinished = false;
					int downloadedAllSize = 0;// 下载的文件的总大小
					// Loops until every worker reports completion; the total is recomputed from
					// zero each pass, so it is a running sum, not an accumulation.
					while (!isfinished) {
						isfinished = true;

						downloadedAllSize = 0;// 当前所有线程下载的总大小
						for (int i = 0; i < threads.length; i++) {
							downloadedAllSize += threads[i]
									.getDownloadLength();// 调用每个线程对象的方法
															// getDownloadLength()
							if (!threads[i].isCompleted()) {
								isfinished = false;// 只要线程有一个未完成则再循环
							}
						}

						// A new Message has what 0, so dHandler treats it as a progress update
						// rather than the failure code 1.
						Message msg = new Message();
						msg.getData().putInt("size", downloadedAllSize);
						dHandler.sendMessage(msg);// 给Handler发送消息
						Thread.sleep(1000);// 1秒钟刷新一次界面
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
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler dHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On failure the current clip is forgotten, its page control is closed, and a toast is
			// shown, so the next tap starts a fresh download.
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

			// 更新进度
			mProgressbar.setProgress(msg.getData().getInt("size"));

			// Progress is truncated to a whole percent: 500 of 1000 bytes gives 0.5 and then 50,
			// and 999 of 1000 gives 99, so playback starts only once the full length has been
			// counted.
			float temp = (float) mProgressbar.getProgress()
					/ (float) mProgressbar.getMax();
			int progress = (int) (temp * 100); // 实时获取进度
			if (progress == 100) {
				// ----------开始设置文件路径----------
				String dirPath = Environment.getExternalStorageDirectory()
						+ "/amosdownload/";
				// The same containment check as doDownload is repeated because fileName may have
				// changed since the download started.
				if (!isInsideFolder(new File(dirPath), new File(dirPath
						+ fileName))) {
					IsLoading = false;
					return;
				}
				// The native decoder returns the path of the decoded file, which initLogic then
				// reads as raw PCM before play starts.
				filePath = DecodeAudio(dirPath + fileName);
				IsPlaying = true;
				initLogic();
				play();
				IsLoading = false;
			}
		}
	};
	/**
	 * Path of the decoded audio written by dHandler and read by getPCMData.
	 */
	String filePath = "";
	private AudioPlayer mAudioPlayer;
	/**
	 * The current download, or null; PlayAudio and addcomment clear it after interrupting, while
	 * refresh, back and destroy only interrupt it.
	 */
	downloadTask downlodTask;

	public void play() {
		mAudioPlayer.play();
	}

	public void pause() {
		mAudioPlayer.pause();
	}

	public void stop() {
		mAudioPlayer.stop();
	}

	/**
	 * Maps player state codes 0 to 3 to names; any other code becomes an empty string. The result
	 * goes to showState(String), which does nothing with it.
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
		default:
			break;
		}

		showState(showString);
	}

	public void showState(String message) {

	}

	/**
	 * The same frequency, channel and sample-bit values are used for every clip, whatever file was
	 * decoded.
	 */
	public AudioParam getAudioParam() {
		AudioParam audioParam = new AudioParam();
		audioParam.mFrequency = 8000;
		audioParam.mChannel = 2;
		audioParam.mSampBit = 2;
		return audioParam;
	}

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

		// Sizes the buffer from the file length and fills it with one read call; on a read error
		// the method returns null instead of partial data.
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

	/**
	 * Every public method here can be called from page JavaScript through myObj; most just open
	 * another screen with the given strings as Bundle extras.
	 */
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		public void showLogin() {
			// 登陆页面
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
			mWebView.reload();
		}

		public void interestOnClick() {
			// Only stores the flag value "1" under gorefreshwode; whatever reads that flag is
			// responsible for the refresh.
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode",
					"1");
			// 刷新我的页面
		}

		public void zaiXianKeTangDetail(String url, String teachername) {
			System.out.println(url);
			// 在线课堂详情
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZaiXianKetangDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void showImage(String url) {
			System.out.println(url);
			// 查看大图
			String[] mimgs = new String[] { url };
			Intent intent = new Intent();
			intent.setClass(getActivity(), ImageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("mimg", mimgs);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void zhuanJiaQingBaoDetail(String url, String teachername) {
			// 进入专家情报详情
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void zhuanJiaQingBaoList(String url) {
			// 专家情报列表
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoList.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void luYuan(String tid) {
			// 我要留言
			Intent intent = new Intent();
			intent.setClass(getActivity(), LiuYanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void share(String url, String id, String title, String content,
				String createtime, String logourl, String messageurl) {
			// 分享
			// title //分享的标题 content //分享的内容 logourl//分享的图片
			// messageurl//分享的链接 username //用户ID
			showShare(title, content, messageurl, logourl, id, url, username);
		}

		public void PayGoldDetail(String url, String teachername) {
			// 点金对话
			Intent intent = new Intent();
			intent.setClass(getActivity(), PayGold.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void dyteacher(String url, String pid, String tid) {
			// 导师订阅
			System.out.println("点了" + url);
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
			// 进入直播间
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhiBoJianActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void addQQGroup(String url, String key) {
			// 用户体验群
			Intent intent = new Intent();
			// The URI is simply url followed by key; if no app can handle it, startActivity throws
			// and a toast is shown instead.
			intent.setData(Uri.parse(url + key));
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "未安装QQ或安装的版本不支持",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Clip selection logic: a tap on the same URL and file cancels a running download, stops
		 * playing audio, or replays the clip; a tap on a different clip stops current playback,
		 * remembers the new pair and downloads it. A VoiceUploadurl of "undefined" does nothing
		 * except close the previous clip's page control.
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
			// 音频播放
			System.out.println("1");
			// 出现新语音，旧语音暂停
			mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','"
					+ voiceI + "')");
			// ----------------VoiceUploadurl为undefined时不做处理----------------
			if (VoiceUploadurl.equals("undefined")) {
			} else {
				downloadUrl = VoiceUploadurl;
				// The time string is trimmed before it is stored; it is only printed afterwards.
				voicetime = time.trim();
				System.out.println("voicetime:" + voicetime + "+" + Voice + "+"
						+ id);
				fileName = Voice;
				voiceId = id;
				voiceI = i;
				System.out.println(downloadUrl + "@@@@" + downloadUrlold);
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
						// Replays from the AudioPlayer already prepared by an earlier completed
						// download, without downloading again.
						IsPlaying = true;
						if (downlodTask != null) {
							downlodTask.interrupt();
							downlodTask = null;
						}
						// 重新播放当前语音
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
					// The new pair is recorded before the download starts, so a second tap on the
					// same clip while it loads hits the IsLoading branch and cancels it.
					voiceIdOld = voiceId;
					voiceIOld = voiceI;
					downloadUrlold = downloadUrl;
					fileNameold = fileName;

					// 加载另外的语音
					mWebView.loadUrl("javascript:LoadSound('" + voiceId + "','"
							+ voiceI + "')");
					// ----------------开始下载----------------
					doDownload();
				}
			}
		}

		public void callphone(String tel) {
			// 设置点击电话号码确定按钮的时候的调用的事件
			final String mtel = tel;
			// The call is placed only after the user confirms the dialog; the null last argument
			// leaves the other button without a handler.
			DialogUtils.show(getActivity(), "您确定要拨打电话吗？",
					new DialogInterface.OnClickListener() {
						@Override
						@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + mtel));
							startActivity(intent);
						}
					}, null);
		}

		public void addcomment(String url, String id) {
			// Download and playback are ended before the comment screen opens, so audio does not
			// keep running behind it.
			if (downlodTask != null) {
				downlodTask.interrupt();
				downlodTask = null;
			}
			if (IsPlaying) {
				stop();
			}
			// 评论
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
	 * Implemented in the library loaded in onCreateView; given the path of the downloaded file, it
	 * returns the path of the decoded file.
	 */
	private native String DecodeAudio(String path);

	@Override
	public void onDestroyView() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// Cancels any running download and stops playback so nothing keeps running after the view
		// is gone.
		if (downlodTask != null) {
			downlodTask.interrupt();
		}
		if (IsPlaying) {
			stop();
		}
		// 注销EventBus
		EventBus.getDefault().unregister(this);
	}
}

/*
 * Shows a web page for the logged-in user, whose address is murl with the stored username
 * appended. It adds pull-to-refresh, an error panel that retries when tapped, and a JavaScript
 * bridge named "myObj" that lets the page open other screens, share, dial, show dialogs and play
 * voice clips. For a new clip, PlayAudio calls doDownload, which starts a downloadTask thread;
 * that thread splits the file across five FileDownloadThread workers and posts the summed progress
 * to dHandler once a second. At 100% dHandler decodes the file natively, initLogic loads the
 * decoded bytes into a new AudioPlayer, and play starts it. Nearly every bridge call and exit path
 * first interrupts downlodTask and stops playback, using the shared IsPlaying and IsLoading flags.
 * On each resume, myHandler reloads the page if the "gorefreshwode" flag was set to "1".
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.lansatix.data.web.PopularDailogGetData;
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
import com.lansatix.util.HostSetting;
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

public class TuiJianWebFragment extends Fragment {

	private View view;
	ProgressWebView mWebView;
	private GetBaseData BaseData;
	private XRefreshView outView;
	private LinearLayout error;
	private ImageView back;
	private TextView title;
	private boolean hasMoved = false;
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Static so that a recreated fragment can still restore the refresh time: onPageFinished
	 * writes it and initView passes it back to restoreLastRefreshTime.
	 */
	public static long lastRefreshTime;
	/**
	 * The base address ends in "n=", so the username becomes that parameter's value; a null
	 * username is concatenated as the text "null". Its host is also what shouldOverrideUrlLoading
	 * compares links against.
	 */
	String murl=HostSetting.of("http://203.0.113.10:8001/Web2_2/ZJFX/ZjList.html?indexpage=1&n=");
	String username = null;
	 private AlipayGetIdData mdata;
	 String popularMsg;
	 /**
	  * The clip now requested by the page; downloadUrl + fileName form the download address, and
	  * voiceId/voiceI are passed back to the page's JavaScript functions.
	  */
	 String downloadUrl = "";
     String fileName = "";
     String voicetime = "";
     String voiceId="";
     String voiceI="";
     /**
      * The last clip PlayAudio started handling; comparing against it decides between toggling and
      * a fresh download. Resetting these to "" forces the next tap to download again.
      */
     String downloadUrlold = "";
     String fileNameold = "";
     String voiceIdOld="";
     String voiceIOld="";
	 /**
	  * IsPlaying is true from the moment playback is requested until a toggle stops it; IsLoading
	  * is true while a download is in progress.
	  */
	 private Boolean IsPlaying = false;
	 private Boolean IsLoading = false;
	 String woderefresh = null;
	 private ProgressBar mProgressbar;
	private AudioPlayer mAudioPlayer;
	private Handler mHandler;
	/**
	 * The running download thread, or null; every cancel path interrupts it and then clears it.
	 */
	downloadTask downlodTask;
	private String strDePath;
	long downTime;
	float downXValue;
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fragement_adingketang, null);
			BaseData = new GetBaseData(this.getActivity());
			username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
					"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
			// The native library must be loaded before dHandler calls the native DecodeAudio.
			System.loadLibrary("AudioPlayerDemo");
			initView();
			return view;
	}
	 
	@Override
	public void onResume() {
		 // Sending through myHandler makes the refresh-flag check run after onResume has returned,
		 // still on the main thread.
		 Message message = new Message();
		 message.what = 1;
		 myHandler.sendMessage(message);
		super.onResume();
		
	};
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		 mProgressbar = (ProgressBar) view.findViewById(R.id.download_progress);
		 error = (LinearLayout) view.findViewById(R.id.erroinfo);
	      error.setOnClickListener(new View.OnClickListener() {

	          // Retry: swap the error panel back out for the page and reload whatever failed.
	          public void onClick(View v) {
	              error.setVisibility(View.GONE);
	              mWebView.setVisibility(View.VISIBLE);
	              outView.setVisibility(View.VISIBLE);
	              mWebView.reload();
	          }
	      });
		mWebView = (ProgressWebView) view
				.findViewById(R.id.activity_moneycalender_webview);
		 // 运行时修改缓存属性
         mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaScriptObject to page scripts as window.myObj; its public methods are the
		// page's only way to reach native code.
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()),
				"myObj");
		mWebView.loadUrl(murl+username);

		mWebView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // On a load error the page and refresh view are hidden and the tappable error
                // panel is shown instead.
                mWebView.setVisibility(View.GONE);
              
                error.setVisibility(View.VISIBLE);
                outView.setVisibility(View.GONE);
            }
		

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to another host are handed to an external app, and same-host links stay in
				// this WebView. For a "tel:" link, getHost() returns null, equals(null) is false,
				// and so the link goes out through ACTION_VIEW.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull-refresh spinner and remembers when it finished for later restores.
				outView.stopRefresh();
				lastRefreshTime = outView.getLastRefreshTime();
				super.onPageFinished(view, url);
			}
		});

		
		outView = (XRefreshView) view.findViewById(R.id.custom_view);
		// Pull-to-load-more is disabled, so onLoadMore only closes its indicator after 2 seconds.
		outView.setPullLoadEnable(false);
		outView.setRefreshViewType(XRefreshViewType.WEBVIEW);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				 // Any audio download or playback is stopped before the page is replaced, so the
				 // sound cannot outlive the list it belongs to.
				 if (downlodTask!=null)
			 		{
			 			downlodTask.interrupt();
			 			downlodTask=null;
			 		}
			 	    if (IsPlaying)
			 	    {
			 	    	stop();
			 	    }
				System.out.println("刷新了"+murl+username);
				mWebView.loadUrl(murl+username);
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
		// 恢复上一次下拉刷新的时间
		outView.restoreLastRefreshTime(lastRefreshTime);

	}
	
	/**
	 * The share id, page URL and username are saved to the login preferences before the share UI
	 * opens; commit() writes synchronously, so they are stored before show() runs. The url
	 * parameter is both the title link and the shared link.
	 */
	private void showShare(String title,String content,String url,String logoUrl,String id,String mmurl,String username) {

		ShareSDK.initSDK(this.getActivity());
		OnekeyShare oks = new OnekeyShare();
		 SharedPreferences sharePreferences = this.getActivity()
	        		.getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharePreferences.edit();
	        editor.putString("shareId", id);
	        editor.putString("shareUrl", mmurl);
	        editor.putString("ShareUsername", username);
	        editor.commit();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		 oks.setTitle(title);
		 oks.setTitleUrl(url);
		 oks.setText(content);
		 oks.setImageUrl(logoUrl);
		 oks.setUrl(url);
		 oks.setComment("");
		 oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl("http://www.stocksite.example");

		 // 启动分享GUI
		 oks.show(this.getActivity());
	}
	 /**
	  * Fragment has no onKeyDown, so this runs only when something calls it directly. Back is
	  * consumed (returns true) after stopping audio and the download; other keys return false.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 //按下键盘上返回按钮
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   if (IsPlaying)
		 	{
				stop();
		 	}
			if (downlodTask!=null)
			{
				downlodTask.interrupt();
				downlodTask=null;
			}
		   return true;
	   }
	   return false;
	 }
	public boolean dispatchTouchEvent() {
		return true;
		 
	 }
	 
	 /**
	  * Builds a new Handler and AudioPlayer on each call and loads the whole decoded file from
	  * filePath, so it must run after filePath has been set from DecodeAudio. Player state
	  * messages (what == 16) are sent on to showState.
	  */
	 public void initLogic() 
		{
			mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 16:
					{
						showState((Integer)msg.obj);
						break;
					}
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
	 private void doDownload() 
		{
		 
		 
		 IsLoading = true;
		     System.out.println("运行了1");
		     // Downloads always go to the fixed amosdownload folder on external storage; mkdir
		     // creates only that last level.
		     String path = Environment.getExternalStorageDirectory()+"/amosdownload/";
	         //检查目录，不存在时建立新目录 
	         File file = new File(path); 
	         if(!file.exists()){ 
	         	file.mkdir();
	         } 
	         // fileName comes from the page. A name such as "../a" resolves to a path outside the
	         // folder, and the download is then dropped silently with IsLoading reset.
	         if (!isInsideFolder(file, new File(path + fileName))) {
	        	 IsLoading = false;
	        	 return;
	         }
		 mProgressbar.setProgress(0);
	     // With five workers each fetching one block, threadNum also sets the block size computed
	     // in downloadTask.run.
	     int threadNum = 5;
	     String filepath = path+fileName;
	     // The remote address is the page-supplied base plus the same file name; e.g. "base/" and
	     // "clip1" give "base/clip1".
	     downlodTask = new downloadTask(downloadUrl+fileName,threadNum,filepath);
	     downlodTask.start();
		}
	 private boolean isInsideFolder(File folder, File target)
		{
		 try
		 {
			 // The trailing separator stops a sibling such as ".../amosdownload2/x" from passing
			 // the prefix test.
			 String base = folder.getCanonicalPath() + File.separator;
			 return target.getCanonicalPath().startsWith(base);
		 }
		 catch (IOException e)
		 {
			 // A path that cannot be resolved counts as outside the folder.
			 return false;
		 }
		}
	    /**
	     * Created at field initialisation on the main thread, so these progress and failure
	     * messages run on the UI thread. what == 1 means failure; any other message carries the
	     * byte total under "size".
	     */
	    @SuppressLint("HandlerLeak")
		Handler dHandler = new Handler(){
	        public void handleMessage(Message msg) {
	            if (msg.what == 1) { // 下载失败：提示并忘掉这段音频，再点可重新下载
	            	IsLoading = false;
	            	downloadUrlold = "";
	            	fileNameold = "";
	            	mWebView.loadUrl("javascript:CloseSound('"+voiceId+"','"+voiceI+"')");
	            	Toast.makeText(mWebView.getContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
	            	return;
	            }
	            // setProgress clamps to the maximum set by downloadTask. For example, 30000 of
	            // 40000 bytes gives 0.75 and then 75. Because of integer truncation, 39999 of
	            // 40000 gives 99, so only the complete file reaches 100.
	            mProgressbar.setProgress(msg.getData().getInt("size"));
	            float temp = (float)mProgressbar.getProgress()/mProgressbar.getMax();
	            int progress = (int)(temp*100);
	            if(progress == 100){
	            	// The string returned by the native decoder becomes the path that getPCMData
	            	// reads.
	            	filePath = DecodeAudio(Environment.getExternalStorageDirectory()+"/amosdownload/"+fileName);
	            	IsPlaying = true;
            		initLogic();
	            	play();
	            	IsLoading = false;
	            }
	        };
	    };
	    String filePath="";
	/**
	 * Starts the prepared player and tells the page to start its timer for this clip's id, index
	 * and duration.
	 */
	public void play()
	 	  { 
	 	  	mAudioPlayer.play();
		    mWebView.loadUrl("javascript:timer('"+voiceId+"','"+voiceI+"','"+voicetime+"')");
	 	  }
	public void pause()
		  { 
		  	mAudioPlayer.pause();
		  }
	public void stop()
		  { 
		  	mAudioPlayer.stop();
		  }
	/**
	 * Maps player state codes 0–3 to names; any other code becomes an empty string. The String
	 * overload does nothing with it.
	 */
	public void showState(int state)
		{
			String showString = "";
			switch (state)
			{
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
		
		public void showState(String message)
		{
		}
	public AudioParam getAudioParam()
		{
			AudioParam audioParam = new AudioParam();
			
			// The decoded data is fed to the player as raw PCM with these fixed parameters.
			audioParam.mFrequency = 8000;		// 频率
			audioParam.mChannel = 2;			// 通道数
			audioParam.mSampBit = 2;			// 采样精度
			
			return audioParam;
		}
	/**
	 * Reads the whole file at filePath into one array sized to the file length; it returns null
	 * when the file cannot be opened or read.
	 */
	public byte[] getPCMData()
		{
			File thisFile = new File(filePath);
			if (thisFile == null)
			{
				return null;
			}
			FileInputStream inStream = null;
			try
			{
				inStream = new FileInputStream(thisFile);
				if (inStream == null)
				{
					return null;
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return null;
			}
			
			byte[] data = null;
			long size = thisFile.length();
			data = new byte[(int) size];
			
			try
			{
				inStream.read(data);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				data = null;
			}
			return data;
		}
	private native String DecodeAudio(String Inputpath);
	/**
	 * Coordinator thread: it sizes the remote file, starts the workers, and polls them until all
	 * have finished.
	 */
	class downloadTask extends Thread
	 {
		private String downloadUrl;
		private int threadNum;
		private String filePath;
		private int blockSize;
	
		public downloadTask(String downloadUrl,int threadNum,String fileptah)
		{
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
			
		}
		public void run()
		{
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			try
			{
			URL url = new URL(downloadUrl);
	
			URLConnection conn = url.openConnection();
			// getContentLength() returns -1 when the server sends no length; that case takes the
			// else branch and reports failure.
			int fileSize = conn.getContentLength();
			if (fileSize > 0)
			{
				mProgressbar.setMax(fileSize);
	
	
				// Ceiling division. For example, 10001 bytes across 5 threads gives 2000 remainder
				// 1, so the block size is 2001; five blocks cover 10005 bytes and the last block
				// is shorter.
				if (fileSize%threadNum==0)
				{
					blockSize = fileSize/threadNum;
				}
				else
				{
					blockSize = (fileSize/threadNum)+1;
				}
				File file = new File(filePath);
				
				
				for (int i = 0; i < threads.length; i++)
				{
					// Each worker gets the shared file, the block size and a 1-based index.
					threads[i] = new FileDownloadThread(url, file,blockSize,(i+1));
					threads[i].setName("Thread:"+i);
					threads[i].start();
				}
				boolean isfinished = false;
				int downloadedAllSize = 0;
				// Each pass recomputes the total and the completion state from scratch, so the
				// last message sent carries the full byte count once every worker reports
				// completion.
				while (!isfinished)
				{
					isfinished = true;
					downloadedAllSize = 0;
					for (int i = 0; i < threads.length; i++)
					{
						downloadedAllSize += threads[i].getDownloadLength();
						if (!threads[i].isCompleted())
						{
							isfinished = false;
						}
					}
					Message msg = new Message();
					msg.getData().putInt("size", downloadedAllSize);
					dHandler.sendMessage(msg);
					
					// Interrupting this thread while it sleeps ends the polling through
					// InterruptedException; that is how cancel paths stop progress reports.
					Thread.sleep(1000);
				}
			}
			else
			{
				System.out.println("读取文件失败");
				dHandler.sendEmptyMessage(1);
			}
				
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				dHandler.sendEmptyMessage(1);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				dHandler.sendEmptyMessage(1);
			}
			catch (InterruptedException e)
			{
				// Interruption is silent: dHandler gets no failure message, so the page and flags
				// stay as the cancelling caller left them.
				e.printStackTrace();
			}
		}
		
	 }
	 
    @Override
	public void onDestroyView() 
    {
        Log.d("GetuiSdkDemo", "onDestroy()");
        super.onDestroy();
       
		// Stops the download and audio when the view goes away, then unregisters from EventBus.
		if (downlodTask!=null)
		{
			downlodTask.interrupt();
			downlodTask=null;
		}
	    if (IsPlaying)
	    {
	    	stop();
	    }
        
        EventBus.getDefault().unregister(this);
    }
	/**
	 * Page scripts call these methods on the WebView's bridge thread, not the main thread. Most of
	 * them first cancel the download and stop playback, then start an activity with values taken
	 * from the page.
	 */
	public class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		public void showLogin() {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			// Login is opened with whichpage "wode" as its only extra.
			bundle.putString("whichpage", "wode");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void refresh() {
			// 页面的调用来自JavaBridge线程，转到界面线程上再重新加载
			if (Looper.myLooper() != Looper.getMainLooper()) {
				mWebView.post(new Runnable() {
					public void run() {
						// The posted call runs on the main looper, so the check passes there and
						// the reload goes ahead.
						refresh();
					}
				});
				return;
			}

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			mWebView.reload();
		}
		public void interestOnClick() {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			
			// Sets the flag that myHandler checks on the next resume, so the page reloads with a
			// freshly read username.
			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode", "1");
			
		}
		public void zaiXianKeTangDetail(String url,String teachername) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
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

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			
			System.out.println(url);
			// ImageDetailActivity gets a one-element array under "mimg".
			String[] mimgs = {url};
			Intent intent = new Intent();
			intent.setClass(getActivity(), ImageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("mimg", mimgs);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void zhuanJiaQingBaoDetail(String url,String teachername) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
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

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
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

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), LiuYanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void share(String url, String id, String title,
				String content, String createtime, String logourl,
				String messageurl) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
		 	    
			// The page's messageurl becomes the shared link, while url is stored only as shareUrl.
			showShare(title,content,messageurl,logourl,id,url,username);
		}		
		public void PayGoldDetail(String url, String teachername) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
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
		public void dyteacher(String url,String pid,String tid) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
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
		public void showLive(String teachername,String tid) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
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
		public void addQQGroup(String url,String key) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			Intent intent = new Intent();
			// The URI is url and key joined with no separator. With no action set, startActivity
			// throws if no app handles the data, and the catch turns that into a toast.
			intent.setData(Uri.parse(url+key));

			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "未安装QQ或安装的版本不支持",
						Toast.LENGTH_LONG).show();
			}

		}
		public void PlayAudio(String id, String i,String time, String VoiceUploadurl,String Voice) {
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
			 // Resets the page indicator of the previous clip before the fields below are
			 // overwritten with the new one.
			 mWebView.loadUrl("javascript:CloseSound('"+voiceId+"','"+voiceI+"')");
			 // A JavaScript undefined argument arrives as the text "undefined"; in that case
			 // nothing happens beyond closing the old indicator.
			 if(VoiceUploadurl.equals("undefined"))
			 {
				 
			 }
			 else
			 {
				 downloadUrl = VoiceUploadurl;
				 voicetime = time.trim();
				 System.out.println("voicetime:"+voicetime+"+"+Voice+"+"+id);
				 fileName = Voice;
				 voiceId=id;
				 voiceI=i;
				 
				 System.out.println(downloadUrl+"@@@@"+downloadUrlold);
				 // Same clip as last time, so this acts as a toggle. A tap while downloading
				 // cancels the download and clears the old fields. A tap while playing stops
				 // playback. Otherwise the player built by the last initLogic plays again without
				 // downloading.
				 if (downloadUrlold.equals(downloadUrl)&&fileNameold.equals(fileName))
	            {
					 System.out.println("一致");
					if (IsLoading)
					{
						IsLoading=false;
						if (downlodTask!=null)
						{
							downlodTask.interrupt();
							downlodTask=null;
						}
						// 下载中再点同一条：取消下载，不播放；下次点击重新下载
						downloadUrlold = "";
						fileNameold = "";
					}
		             else if (IsPlaying)
	            	 {
	            		 stop();
	            		 IsPlaying = false;
	            		 if (downlodTask!=null)
	     				{
	            			 downlodTask.interrupt();
	     					downlodTask=null;
	     				}
	            	 }
			         else
			         {
			        	 IsPlaying = true;		
			        	 if (downlodTask!=null)
							{
								downlodTask.interrupt();
								downlodTask=null;
							}
			        	 mWebView.loadUrl("javascript:LoadSound('"+voiceId+"','"+voiceI+"')");
			        	 play();
			         }
		        
	            }
	            else
	            {
	            	 System.out.println("不一致");
	            // Different clip: stop the current one, record the new clip as the last one, show
	            // its loading state on the page, and download it.
	            if (IsPlaying)
	            {
	            	 stop();
	            	 if (downlodTask!=null)
	 				{
	            		 downlodTask.interrupt();
	 					downlodTask=null;
	 				}
	            	 IsPlaying = false;
	            }
	            voiceIdOld = voiceId;
	            voiceIOld = voiceI;
	            downloadUrlold = downloadUrl;
	            fileNameold = fileName;
	            mWebView.loadUrl("javascript:LoadSound('"+voiceId+"','"+voiceI+"')");
	            doDownload();
	            }
				 
			 }
			
		}
		public void callphone(String tel) {

			if (downlodTask!=null)
		 			{
		 				downlodTask.interrupt();
		 				downlodTask=null;
		 			}
		 	    if (IsPlaying)
		 	    {
		 	    	stop();
		 	    }
			String mtel = tel;
			// The call starts only if the user confirms, and ACTION_CALL dials the number
			// directly.
			DialogUtils.show(getActivity(), "您确定要拨打电话吗？",
					new DialogInterface.OnClickListener() {
						
						@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
						public void onClick(DialogInterface dialog,
								int which) {
							
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mtel)); //意图(动作,数据)
							startActivity(intent);
							
						}
					}, null);
			
			
		}
		/**
		 * Asks for confirmation using the page's title, then sends url, m and id to the server in
		 * the background together with the current username.
		 */
		public void PopularDialog(String id, final String url, final String m, String title) {

			final String murl = url;
			final String mm = m;
			final String mid = id;
				
			DialogUtils.show(getActivity(), title,
					new DialogInterface.OnClickListener() {
						
						@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
						public void onClick(DialogInterface dialog,
								int which) {
							String[] data = {murl, mm,mid};			
							PopularDailogTask task = new PopularDailogTask();
							task.execute(data);
						}
					}, null);
		}
		

		/**
		 * doInBackground returns null on success or the exception message on failure; the server's
		 * reply is passed through the outer popularMsg field.
		 */
		private final class PopularDailogTask extends
				AsyncTask<String, Void, String> {

			ProgressDialogUtil mDialog = null;

			@Override
			protected void onPreExecute() {
				mDialog = ProgressDialogUtil.makeDialog("正在登录");
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) interrupts the background work, and AsyncTask then calls
						// onCancelled instead of onPostExecute.
						cancel(true);
					}
				});
				mDialog.show(getActivity().getSupportFragmentManager(),
						"ProgressDialog");
			}

			@Override
			protected String doInBackground(String... params) {
				String error = null;
				try {

					PopularDailogGetData popularData = new PopularDailogGetData(
							params[0], params[1], params[2],username);
						
					popularMsg = popularData.authenticate();
				
				} catch (Exception e) {
					error = e.getMessage();
				}
				return error;
			}

			@Override
			protected void onPostExecute(String result) {
				// If the fragment is no longer attached, no toast or dialog is shown.
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					Toast.makeText(getActivity(),
							popularMsg,
							Toast.LENGTH_SHORT).show();
					// Reloads the page after success so that it reflects the server's change.
					mWebView.reload();
				} else {
					DialogUtils.showEnsure(getActivity(), result, null);
				}
				if (mDialog != null)
					mDialog.dismiss();
			}

		}

		public void addcomment(String url, String id) {

			if (downlodTask!=null)
	 			{
	 				downlodTask.interrupt();
	 				downlodTask=null;
	 			}
	 	    if (IsPlaying)
	 	    {
	 	    	stop();
	 	    }
			Intent intent = new Intent();
			intent.setClass(getActivity(), PingLunActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			// The id is passed to the comment screen under the key "tid".
			bundle.putString("tid", id);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

	 /**
	  * Runs on the main thread once per resume. The flag is cleared before the reload, so one "1"
	  * causes exactly one refresh.
	  */
	 Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					woderefresh = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"gorefreshwode");					
						if (woderefresh!=null&&woderefresh.equals("1")) {
		        			BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode", "");
		        			username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
									"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		        		mWebView.loadUrl(murl+username);
						}
					break;
				}
			}
};

}

/*
 * Shows an account page in a WebView whose URL is a fixed prefix followed by the stored login user
 * name, and lets page scripts open native screens through a JavaScript bridge named myObj. The
 * user name is read through GetBaseData from the TOPSHENGLANGMESSAGE_LOGIN_DATA store, and the
 * page is reloaded in four cases: when onResume finds the gorefreshwode flag set to "1", when
 * EventBus delivers a WoDeRefreshEvent of type 1, after an avatar upload succeeds, and after
 * logout through handler message 2. An avatar comes from the camera or the gallery, is turned into
 * a Base64 string sized to the screen, and is sent off the main thread by UpLoadTask. Logout
 * clears the stored credentials and the ShareSDK platform sessions before the reload.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lansatix.alipay.AliPayActivity;
import com.lansatix.data.web.UploadMessageGetData;
import com.lansatix.event.WoDeRefreshEvent;
import com.lansatix.message.FanKuiActivity;
import com.lansatix.message.LoginActivity;
import com.lansatix.message.NewUserActivity;
import com.lansatix.message.R;
import com.lansatix.message.WoDeJiBenXinXiActivity;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.HostSetting;
import com.lansatix.util.ImageUtils;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;
import com.lansatix.util.ProgressWebView;
import com.lansatix.util.UnitUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WoDeZhangHuFragment extends Fragment {

	/**
	 * Assigned in initView, so every loadUrl call in this class relies on onCreateView having run
	 * first.
	 */
	ProgressWebView mWebView;

	/**
	 * Created in onCreateView before GetData and initView, which both read from it; the handler,
	 * the event method and the upload task use it too.
	 */
	private GetBaseData BaseData;

	/**
	 * Prefix to which the user name is appended directly; its host also decides which links stay
	 * inside the WebView.
	 */
	String realurl = HostSetting.of("http://203.0.113.10:8001/Web2_2/MyInfo.aspx?n=");
	/**
	 * Re-read from storage before each load; if it is null, Java string concatenation appends the
	 * text null to the URL.
	 */
	String username = null;
	
	private View view;
	
	private LinearLayout error;

	String murl;

	/**
	 * Holds the last value read for the gorefreshwode flag.
	 */
	String woderefresh = null;
	  /**
	   * Handler bound to the looper of the thread that constructs the fragment; message 1 is
	   * posted from onResume and message 2 after logout.
	   */
	  @SuppressLint("HandlerLeak")

		Handler myHandler = new Handler() {
		  public void handleMessage(Message msg) {
		  switch (msg.what) {

		  // Reloads only when another screen has set the flag to "1", and clears it to an empty
		  // string first so the next onResume does not reload again.
		  case 1:

				woderefresh = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA","gorefreshwode");
				if (woderefresh != null && woderefresh.equals("1")) {
					
					BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"gorefreshwode","");
					username = BaseData.getData(
							"TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
							murl = realurl + username;
							System.out.println("----" + murl);
							mWebView.loadUrl(murl);
				} 
				
		  break;
		  // Unconditional reload after logout has written an empty user name, so the URL is built
		  // from whatever value storage now returns.
		  case 2:

					username = BaseData.getData(
							"TOPSHENGLANGMESSAGE_LOGIN_DATA",
							"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
							murl = realurl + username;
							mWebView.loadUrl(murl);
				
		  break;
		  }

		  super.handleMessage(msg);
		  }

		};

	private static final String TAG = WoDeZhangHuFragment.class.getSimpleName();

	/** Create a file Uri for saving an image 照相保存照片时使用 */
	private static Uri getOutputMediaFileUri() {

		// Photos go in a Maili subfolder of the shared Pictures directory.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Maili");

		Uri imageFileUri = null;
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			// With no folder, openCamera passes a null output URI, and onActivityResult then skips
			// the upload because fileUri is null.
			Log.d(TAG, "failed to create directory");
			return null;
		} else {// 创建时间+前缀 为图片命名
				// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.CHINA).format(new Date());
			// Names follow IMG_yyyyMMdd_HHmmss.jpg, so two shots taken in the same second get the
			// same file name.
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			imageFileUri = Uri.fromFile(mediaFile);
		}
		return imageFileUri;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragement_wodezhanghu, null);

		// ShareSDK is initialised here, before logout calls getPlatform.
		ShareSDK.initSDK(getActivity());
		
		BaseData = new GetBaseData(getActivity());
		
		// GetData must run before initView, because initView loads the first URL from username.
		GetData();

		initView();

		// Any registration exception, such as registering again when the view is recreated, is
		// swallowed.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}

		return view;
	}
	
	/**
	 * EventBus finds this method by its name and calls it on the main thread; type 1 reloads with
	 * the stored user name without checking the gorefreshwode flag.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(
			WoDeRefreshEvent event) {

		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");

		switch (event.getType()) {
		case 1:
			username = BaseData.getData(
					"TOPSHENGLANGMESSAGE_LOGIN_DATA",
					"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
			murl = realurl + username;
			mWebView.loadUrl(murl);

			break;

		}
	}

	@Override
	public void onResume() {
		// Posts message 1 instead of loading directly, so the flag check runs on a later pass of
		// the handler's queue.
		Message message = new Message();
		message.what = 1;
		myHandler.sendMessage(message);
		super.onResume();
	}

	public void GetData() {
		username = BaseData.getData(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
	}

	private TextView tuch;
	/**
	 * Camera output URI, set by openCamera and read back in onActivityResult.
	 */
	private Uri fileUri;

	private Dialog imageChoose;

	/**
	 * Encoded image that UpLoadTask reads on its background thread.
	 */
	private String pictureBase64 = null;
	private String picturePath;

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CAMERA_ACTIVITY_REQUEST) {

			// The photo is read from the file saved in fileUri rather than from the data intent.
			if (resultCode == Activity.RESULT_OK && fileUri != null) {

				picturePath = fileUri.getPath();

				// 设置原始图片压缩之后的压缩比
				pictureBase64 = getImageBase64(picturePath);

				System.out.println(pictureBase64);

				UpLoadTask task = new UpLoadTask();
				task.execute();

			} else if (resultCode != Activity.RESULT_CANCELED) {

				// Cancelling is silent; any other result that is not OK shows an error dialog.
				DialogUtils.showEnsure(getActivity(), "获取照片失败！", null);

			}

		} else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {

			if (resultCode == Activity.RESULT_OK && null != data) {
				
				Uri selectedImage = data.getData();
				
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					// A failure while reading the path or encoding is only printed; close sits
					// outside the try, so the cursor is closed either way.
					try {
						getActivity().getContentResolver();
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

						picturePath = cursor.getString(columnIndex);

						// 设置原始图片压缩之后的压缩比
						pictureBase64 = getImageBase64(picturePath);

						System.out.println(pictureBase64);

						UpLoadTask task = new UpLoadTask();
						task.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}

					cursor.close();
				}

			} else if (resultCode != Activity.RESULT_CANCELED) {

				DialogUtils.showEnsure(getActivity(), "获取照片失败！", null);

			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Passes the shorter screen side as width and the longer as height, so a 1920x1080 landscape
	 * screen gives reqWidth 1080 and reqHeight 1920, the same as in portrait.
	 */
	private String getImageBase64(String dataPath) {

		int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
		int screenHeight = getResources().getDisplayMetrics().heightPixels;// 屏幕高度

		int reqWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
		int reqHeight = screenWidth > screenHeight ? screenWidth : screenHeight;

		String image64 = ImageUtils.getSampledBitmapBase64String(dataPath,
				reqWidth, reqHeight);

		return image64;

	}
	
	/**
	 * Builds a dialog with three choices: position 0 opens the camera, 1 opens the gallery, and 2
	 * only dismisses.
	 */
	private void onImageImpressionClicked() {
		imageChoose = new Dialog(getActivity(), R.style.dialog);

		List<String> list = new ArrayList<String>();
		list.add("拍照");
		list.add("本地上传");
		list.add("取消");

		LinearLayout linear = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_chooseimage, null);

		ListView list_choose = (ListView) linear.findViewById(R.id.list_choose);
		list_choose.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, list));

		list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissed before acting, so the dialog is already gone when the camera or
				// gallery starts.
				imageChoose.dismiss();
				switch (position) {
				case 0:
					// 拍照
					openCamera();
					break;

				case 1:

					// 本地上传
					localImage();

					break;

				default:
					break;
				}

			}
		});

		Window window = imageChoose.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置,跟style在哪里无关

		imageChoose.show();

		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = UnitUtils.getScreenWidth(getActivity());// 设置dialog的宽度为当前手机屏幕的宽度
		window.setAttributes(p);

		imageChoose.setContentView(linear);

	}

	private void openCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Kept in a field so the result handler can find the photo after the camera returns.
		fileUri = getOutputMediaFileUri(); // create a file to save the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
															// name
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// 开启Camera应用程序，并等待取完照片返回图像
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);

	}

	private void localImage() {

		Intent getImage = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// Shares the result path of the camera, with its own request code.
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		
		// Tapping this view opens the same image dialog that page scripts reach through lodPic.
		tuch = (TextView) view.findViewById(R.id.web_tuch);

		tuch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 onImageImpressionClicked();

					}
				});

		error = (LinearLayout) view.findViewById(R.id.erroinfo);
		// Retry panel: a tap switches back to the WebView and reloads the current page.
		error.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();

			}
		}); 

		mWebView = (ProgressWebView) view.findViewById(R.id.activity_moneycalender_webview);
		WebSettings settings = mWebView.getSettings();
		
		// LOAD_NO_CACHE makes each load go to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.requestFocus();

		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// Exposes JavaScriptObject to page scripts as myObj; its public methods are how the page
		// opens native screens.
		mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "myObj");

		System.out.println(realurl + username);
		mWebView.loadUrl(realurl + username);
		mWebView.setWebViewClient(new WebViewClient() {
			/* 本站的链接在shouldOverrideUrlLoading(WebView view, String url)
			 * 方法中执行view.loadUrl(url),在本应用中打开；其他网站的链接交给系统浏览器
			 */
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links whose host differs from realurl's host open in an external viewer, and
				// same-host links load here. A URL with no host gives null, which never equals the
				// host, so it also goes outside. Returning true in both cases means the WebView
				// never loads a link on its own.
				if (!Uri.parse(realurl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
	    		  // On a load error the WebView is hidden and the retry panel shown instead.
	    		  mWebView.setVisibility(View.GONE);
	    		  error.setVisibility(View.VISIBLE);
	    	   } 
		});

	}

	/**
	 * Called from page JavaScript; each method builds an Intent with string extras and starts a
	 * native activity through the enclosing fragment.
	 */
	public class JavaScriptObject {
		
		Context mContxt;

		public JavaScriptObject(Context context) {
			this.mContxt = context;
		}

		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			// The login screen receives whichpage set to wode, the same value regist sends.
			bundle.putString("whichpage", "wode");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		public void zhuanJiaQingBaoDetail(String targetUrl,String teachername) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", targetUrl);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void zhuanJiaQingBaoList(String targetUrl) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhuanJiaQingBaoDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", targetUrl);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * The title argument is stored under the teachername key, the same key used for
		 * ZhuanJiaQingBaoDetail.
		 */
		public void woDeJiBenXinXi(String targetUrl,String title) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WoDeJiBenXinXiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", targetUrl);
			bundle.putString("teachername", title);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		public void alipay(String pruductId,String money) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AliPayActivity.class);
			Bundle bundle = new Bundle();
			// The receiving activity must read these exact key spellings.
			bundle.putString("pruductId", pruductId);
			bundle.putString("money", money);;
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void fanKuiYuan() {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FanKuiActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		public void regist() {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("whichpage", "wode");
			intent.putExtras(bundle);
			intent.setClass(getActivity(), NewUserActivity.class);
			startActivity(intent);
		}
		
		public void lodPic(){
			 onImageImpressionClicked();
		}
		
		/**
		 * Creates the amosdownload folder under external storage if it is missing, then empties it
		 * while keeping the folder itself; the toast shows whatever the deletions did.
		 */
		public void clearCache(){
			String dir = Environment.getExternalStorageDirectory()+ "/amosdownload/";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdir();
			}

			deleteAllFiles(file);
			Toast.makeText(getActivity(), "清理缓存成功", Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Logout only happens after the user confirms the dialog.
		 */
		public void exit() {
			dailogUtils();
		}

	}
	
	/**
	 * Depth-first, so a directory's children are deleted before the directory itself, because
	 * File.delete removes only empty directories. For a plain file, listFiles returns null and the
	 * recursive call does nothing.
	 */
	private void deleteAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
	}

	private void dailogUtils() {
		 DialogUtils.show(getActivity(), "您确定要退出账号吗？",
				new DialogInterface.OnClickListener() {

					@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
					public void onClick(DialogInterface dialog, int which) {

						// The file name matches the first argument passed to BaseData.getData
						// throughout; commit writes synchronously, before message 2 is posted.
						SharedPreferences sharePreferences = getActivity()
								.getSharedPreferences(
										"TOPSHENGLANGMESSAGE_LOGIN_DATA",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharePreferences.edit();

						editor.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME",
								"");
						editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD",
								"");

						editor.putString("TOPSHENGLANGMESSAGE_LOGIN_YON", "");

						editor.commit();

						// Each third-party platform session is removed only if it is currently
						// valid.
						Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
						if(qq.isValid()){
							qq.removeAccount();
						}
						
						Platform wx = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
						if(wx.isValid()){
							wx.removeAccount();
						}

						// The reload goes through the handler's case 2.
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);

					}
				}, null);
	}

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		
		 // Pairs with the registration in onCreateView, so later events no longer reach this
		 // fragment.
		 EventBus.getDefault().unregister(this);
	}

	/**
	 * Uploads pictureBase64 with the stored user name. doInBackground returns null on success or
	 * an exception message on failure, and onPostExecute uses that to choose between a toast with
	 * a reload and an error dialog.
	 */
	private final class UpLoadTask extends AsyncTask<Void, Void, String> {

		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {

			mDialog = ProgressDialogUtil.makeDialog("正在上传头像");
			// Cancelling the dialog calls cancel(true), and AsyncTask then skips onPostExecute.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 取消上传任务
					cancel(true);
				}
			});
			mDialog.show(getActivity().getSupportFragmentManager(),
					"ProgressDialog");

		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				// Read inside the worker, so the upload uses the user name stored at the moment it
				// runs.
				String musername = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");

				UploadMessageGetData mData = new UploadMessageGetData(pictureBase64,
						musername);

				mData.authenticate();

			} catch (Exception e) {
				// The exception message becomes the text shown in the error dialog.
				return e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Stops if the fragment was detached during the upload, since getActivity() is then
			// null.
			if (getActivity() == null) {
				return;
			}
			if (result == null) {

				Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_LONG).show();
				
				username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				murl = realurl + username;
				mWebView.loadUrl(murl);
			} else {

				DialogUtils.showEnsure(getActivity(), result, null);

			}

			// Dismissed after either outcome has been shown.
			if (mDialog != null) {
				mDialog.dismiss();
			}

		}

	}

}

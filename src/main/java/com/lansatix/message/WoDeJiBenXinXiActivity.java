/*
 * Shows a web page in a ProgressWebView and lets that page drive native screens through a
 * JavaScript bridge registered as "myObj". The launching Intent supplies the page address and
 * title. The address is saved to shared preferences so the page can be rebuilt later as stored
 * address plus logged-in username. Photos come from the camera or the gallery and are downscaled
 * to Base64 by getImageBase64. UpLoadTask then uploads them and posts a WebRefreshEvent, which
 * this activity's own EventBus handler receives to reload the page. GetIdTask fetches order
 * details before opening the payment screen, and a fast rightward swipe or the back key closes the
 * screen.
 */
package com.lansatix.message;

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
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lansatix.adapter.ActivityChoosePhoto;
import com.lansatix.alipay.AliPayActivity;
import com.lansatix.data.model.AlipayGetIdData;
import com.lansatix.data.web.AlipayGetId;
import com.lansatix.data.web.UploadMessageGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.message.fragment.WoDeZhangHuFragment;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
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
import java.util.Locale;

public class WoDeJiBenXinXiActivity extends FragmentActivity{
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	private GetBaseData BaseData;
	private ImageView back;
	private TextView title;
	private View view;
	private LinearLayout error;
	/**
	 * Order details filled by GetIdTask on its background thread and read in its onPostExecute.
	 */
	private AlipayGetIdData mdata;
	private Dialog imageChoose;
    ProgressWebView mWebView;
    /**
     * Base page address taken from the Intent; the loaded URL is this value with username
     * appended.
     */
    String murl = null;
    String myurl = null;
    String mtitle = null;
    String username = null;
    private final static String TAG = WoDeZhangHuFragment.class.getSimpleName();
    /**
     * Touch-down coordinates used by moved() to measure how far a finger has travelled.
     */
    private float lastTouchX;
	private float lastTouchY;
	private boolean hasMoved = false;
	/**
	 * Time and x position of the last ACTION_DOWN, compared on ACTION_UP to detect a closing
	 * swipe.
	 */
	long downTime;
	float downXValue;
	
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.fragment_zhuanjiaqingbao_detail,null);
		setContentView(view);
		BaseData = new GetBaseData(this);
		// Restores the pending camera output Uri, because the activity can be recreated while the
		// camera app is in front.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		// GetData must run before initView, since initView reads mtitle, murl and username to set
		// the title and build the first URL.
		GetData();
		initView();
		try {
	        EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
	}
	
	@SuppressWarnings("unused")
	public  void onEventMainThread(WebRefreshEvent event){
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 1:
			// Reads the address saved by GetData rather than the field, because the field has
			// already had the username appended once.
			murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "murl");
			username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
			murl += username;
			mWebView.loadUrl(murl);
			break;
		case 3:
			finish();
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the page address and title from the Intent extras and stores the address under "murl"
	 * in the login preferences. The event handler rebuilds the URL from that key. commit() writes
	 * synchronously, so the value is stored before initView loads the page.
	 */
	public void GetData(){
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		murl = bundle.getString("url");
		mtitle = bundle.getString("teachername");
		
		SharedPreferences sharePreferences = getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("murl", murl);
		editor.commit();
	}
	
	private Uri fileUri;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_ACTIVITY_REQUEST) {
			if (resultCode == Activity.RESULT_OK && fileUri != null) {
				 picturePath = fileUri.getPath();
				 pictureBase64 = getImageBase64(picturePath);
				 System.out.println(pictureBase64);
				 UpLoadTask mtask = new UpLoadTask();
				 mtask.execute();
			}else if(resultCode!=Activity.RESULT_CANCELED){
				DialogUtils.showEnsure(WoDeJiBenXinXiActivity.this, "获取照片失败！", null);
			}
		}else if(requestCode == LOCALIMAGE_ACTIVITY_REQUEST){
			if (resultCode == Activity.RESULT_OK && data!=null) {
				Uri selectedImage = data.getData();
	            String[] filePathColumn = {MediaStore.Images.Media.DATA};
	            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	            if(cursor !=null){
				try {
					 // Only the first row is read, as a single picked image yields one row.
					 cursor.moveToFirst();
					
					 int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					 picturePath = cursor.getString(columnIndex); 
					 pictureBase64 = getImageBase64(picturePath);
					 System.out.println(pictureBase64);
					 UpLoadTask mtask = new UpLoadTask();
					 mtask.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

	            // Closed after the try so the cursor is released even when reading or encoding
	            // throws.
	            cursor.close();
	            }
			}else if(resultCode!=Activity.RESULT_CANCELED){
	            DialogUtils.showEnsure(WoDeJiBenXinXiActivity.this, "获取照片失败！", null);
			} 
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps fileUri across recreation so the camera branch of onActivityResult can still find
		// the photo.
		outState.putParcelable("fileUri", fileUri);
	}
	private String pictureBase64 = null;
	private String picturePath;
	private String getImageBase64(String picture) {
		// Uses the screen's short side as the target width and its long side as the target height,
		// so orientation doesn't matter. A 1080x1920 portrait screen and a 1920x1080 landscape
		// screen both give reqWidth 1080 and reqHeight 1920.
		int height = getResources().getDisplayMetrics().heightPixels;
		int width = getResources().getDisplayMetrics().widthPixels;
		int reqWidth = (height > width) ? width : height;
		int reqHeight = (width > height) ? width : height;
		return ImageUtils.getSampledBitmapBase64String(picture, reqWidth,reqHeight);
	}
	private void  onImageImpressionClicked(){
		// Builds a bottom-anchored, full-width sheet with three rows. Row 0 opens the camera, row
		// 1 opens the gallery, and row 2 only dismisses through the default branch.
		imageChoose = new Dialog(WoDeJiBenXinXiActivity.this, R.style.dialog);
		
		ArrayList<String> list  = new ArrayList<String>();
		list.add("拍照");
		list.add("本地上传");
		list.add("取消");

		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_chooseimage, null);
		ListView list_choose = (ListView) linear
				.findViewById(R.id.list_choose);
		ActivityChoosePhoto adapter = new ActivityChoosePhoto(
				WoDeJiBenXinXiActivity.this, list);

		list_choose.setAdapter(adapter);
		list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses before starting the next activity so the sheet is gone when the result
				// comes back.
				imageChoose.dismiss();
				switch (position) {
				case 0:
					openCamera();
					break;
				case 1:
					localImage();
					break;
				default:
					break;
				}

			}
		});
	    
	    Window window = imageChoose.getWindow();
	    window.setGravity(Gravity.BOTTOM);
	    // The width is set after show(), and the content view is set last.
	    imageChoose.show(); 
	    WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
	    p.width = UnitUtils.getScreenWidth(this); 
	    window.setAttributes(p);     //设置生效
	    imageChoose.setContentView(linear);
	}
	
    private void openCamera() {
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file. The Uri is kept in the
        // field because the camera result Intent is not used to locate the photo. If the directory
        // can't be created, fileUri becomes null.
        fileUri = getOutputMediaFileUri();intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
    }
    
	private void  localImage(){
		Intent getImage = new Intent(Intent.ACTION_PICK,
        		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);
	}
    /**
     * Creates the Maili folder under the public Pictures directory if needed and returns a file
     * Uri named IMG_yyyyMMdd_HHmmss.jpg. The name has one-second resolution. Returns null only
     * when the directory can't be created.
     */
    private static Uri getOutputMediaFileUri() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Maili");
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
            	Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return Uri.fromFile(mediaFile);
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText(mtitle);
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});
		error = (LinearLayout) findViewById(R.id.erroinfo);
		// Tapping the error panel swaps it back for the WebView and reloads the page that failed.
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();
				
				
			}
		});
		mWebView = (ProgressWebView)findViewById(R.id.activity_zhuanjiaqingbao_detail_webview);
		// LOAD_NO_CACHE makes every load fetch fresh content, so reloads after an upload show the
		// new data.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaScriptObject to page scripts as window.myObj.
		mWebView.addJavascriptInterface(new JavaScriptObject(this), "myObj");
		// The first load is the Intent address with the username appended directly.
		mWebView.loadUrl(murl + username);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error hides the WebView and shows the tappable error panel until the
				// user retries.
				mWebView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links whose host differs from the base address's host go to an external app
				// through ACTION_VIEW. Links on the same host stay in this WebView. Returning true
				// in both cases means the WebView never handles the navigation itself.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Only title, content, url and logourl reach the share dialog; url serves as both the title
	 * link and the shared link. ShareSDK is initialised on each call before the dialog is built.
	 */
	private void showShare(String title, String content, String url,
			String logourl, String id, String mmurl, String username) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImageUrl(logourl);
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.site.example");
		oks.show(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide animation. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			return true;
		}
		return false;
	}
	public boolean dispatchTouchEvent() {
		return true;

	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent evt) {
		// Stops parent views from intercepting this gesture before it is measured.
		mWebView.requestDisallowInterceptTouchEvent(true);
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
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:

			float currentX = evt.getX();
			long currentTime = evt.getEventTime();
			float difference = Math.abs(downXValue - currentX);
			long time =  currentTime-downTime;
			// Counts as a closing swipe only when the finger moves right by more than 200 px in
			// under 220 ms. For example, down at x=50 and up at x=300 after 150 ms gives a
			// difference of 250 and closes the screen. The same distance over 300 ms does not.
			if ((downXValue < currentX) && difference > 200 && time<220) {
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);

			} else if ((downXValue > currentX) && difference > 100) {
				;// 从右向左滑
			}
			break;
		}
		return consumed;
	}
	private boolean moved(MotionEvent evt) {
		// Sticky once true. Movement must exceed 10 px on either axis from the down point.
		return hasMoved || Math.abs(evt.getX() - lastTouchX) > 10
				|| Math.abs(evt.getY() - lastTouchY) > 10;
	}
/**
 * Methods the page calls through myObj. Most open a native activity and pass the page's arguments
 * as Bundle extras with the keys those screens read.
 */
public class JavaScriptObject {
		
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			
			this.mContxt = mContxt;
		}
		public void showLogin() {
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			// Tells the login screen which page opened it.
			bundle.putString("whichpage", "ZhuanJiaQingBaoDetail");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void refresh(){
			mWebView.reload();
		}
		
		public void zaiXianKeTangDetail(String url,String teachername) {
			System.out.println(url);
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, ZaiXianKetangDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void showImage(String url) {
			   String[] mimgs=new String[]{url};
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, ImageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("mimg", mimgs);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 专家清报list 跳详情
		public void zhuanJiaQingBaoDetail(String url,String teachername) {
			
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, WoDeJiBenXinXiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void zhuanJiaQingBaoList(String url) {
			
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, ZhuanJiaQingBaoList.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * Opens the payment screen directly with a product id and amount. The three-argument
		 * overload below fetches order details first.
		 */
		public void alipay(String pruductId, String money) {
			
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, AliPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pruductId", pruductId);
			bundle.putString("money", money);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void UpdateName() {
			
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, ActivityUsernameRevise.class);
			startActivity(intent);
		}
		/**
		 * "0" opens the standard password screen and "1" opens the third-party one. Any other
		 * value does nothing.
		 */
		public void UpdatePwd(String which) {
			if(which.equals("0")){
				Intent intent = new Intent();
				intent.setClass(WoDeJiBenXinXiActivity.this, ActivityPasswordRevise.class);
				startActivity(intent);
			}else if(which.equals("1")){
				Intent intent = new Intent();
				intent.setClass(WoDeJiBenXinXiActivity.this, ActivityPasswordThirdActivity.class);
				startActivity(intent);
			}
			}
		public void ThirdRevisePwd() {
			
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, ActivityPasswordThirdActivity.class);
			startActivity(intent);
		}
		public void luYuan(String tid) {
			
			Intent intent = new Intent();
			intent.setClass(WoDeJiBenXinXiActivity.this, LiuYanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void share(String url, String id, String title, String content,
				String createtime, String logourl, String messageurl) {
			
			// Arguments are reordered for showShare: messageurl is what gets shared, and
			// createtime is dropped.
			showShare(title, content, messageurl, logourl, id, url, username);

		}
		public void lodPic() {
			WoDeJiBenXinXiActivity.this.onImageImpressionClicked();
		}
		/**
		 * Runs GetIdTask with its arguments packed in the order url, pid, price, which is the
		 * order doInBackground indexes them.
		 */
		public void alipay(String url, String pid, String price) {
			System.out.println(url);
			GetIdTask task = new GetIdTask();
			String[] mdata = { url, pid, price };
			task.execute(mdata);
		}
	}
/**
 * Shows a cancellable progress dialog while the order is fetched. Cancelling the dialog cancels
 * the task, and AsyncTask then skips onPostExecute, so no payment screen opens. The task returns
 * null on success and an error message otherwise.
 */
private final class GetIdTask extends AsyncTask<String, Void, String> {
		
		ProgressDialogUtil mDialog = null;
		// 加载
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}

			});

			mDialog.show(WoDeJiBenXinXiActivity.this.getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(String... murl) {
			String errorInfo = null;
			try {
				// Uses the activity's username field together with the page's address, product id
				// and price.
				AlipayGetId data = new AlipayGetId(murl[0],username, murl[1], murl[2]);
				mdata = data.authenticate();
			} catch (Exception e) {
				// Falls back to a fixed message when the exception has none, so a non-null result
				// always means failure.
				errorInfo = e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}
			return errorInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Intent intent = new Intent();
				intent.setClass(WoDeJiBenXinXiActivity.this, AliPayActivity.class);
				Bundle bundle = new Bundle();
				// mdata was set in doInBackground. It is safe to read here only because a null
				// result means authenticate() returned without throwing.
				bundle.putString("OrderNum", mdata.getOrderNum());
				bundle.putString("Description", mdata.getDescription());
				bundle.putString("ProductName", mdata.getProductName());
				bundle.putString("Amount", mdata.getAmount());
				bundle.putString("PayAmount", mdata.getPayAmount());
				bundle.putString("Teacher", mdata.getTeacher());
				bundle.putString("ArticleCount", mdata.getArticleCount());
				bundle.putString("Coin", mdata.getCoin());
				bundle.putString("DCoin", mdata.getDCoin());
				bundle.putString("DAmount", mdata.getDAmount());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {

					DialogUtils.showEnsure(WoDeJiBenXinXiActivity.this, result, null);

			}
			// Dismissed on both paths once the result has been handled.
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

	}
	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");

		super.onDestroy();
		// Unregisters to pair with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Uploads the latest pictureBase64 for the stored username. Success reloads the page through a
	 * type-1 WebRefreshEvent and sets the "gorefreshwode" flag in the login preferences.
	 */
	private final class UpLoadTask extends AsyncTask<Void, Void, String> {
		
		ProgressDialogUtil mmDialog = null;
		// 加载
		@Override
		protected void onPreExecute() {
			Toast.makeText(WoDeJiBenXinXiActivity.this, "正在上传", Toast.LENGTH_LONG).show();
		}

		@Override
		protected String doInBackground(Void...params) {
			String errorInfo = null;
			try {
				// Reads the username fresh from preferences instead of the field, so a name
				// changed while this screen was open is used.
				String musername = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				UploadMessageGetData data = new UploadMessageGetData(
						pictureBase64,musername);
				data.authenticate();
			} catch (Exception e) {
				errorInfo = e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}
			return errorInfo;
		}	
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(WoDeJiBenXinXiActivity.this, "头像上传成功", Toast.LENGTH_LONG).show();
				// This activity is itself registered, so its own onEventMainThread reloads the
				// page with the current username.
				EventBus.getDefault().post(new WebRefreshEvent(1));
				BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode", "1");
			} else {
				DialogUtils.showEnsure(WoDeJiBenXinXiActivity.this, result, null);
			}
			if(mmDialog!=null){
				mmDialog.dismiss();
			}
		}

	}
}

/*
 * Shows a page in a WebView, loaded from the "url" extra with the stored user name appended, under
 * the "teachername" title. The page calls back into the app through the "myObj" JavaScript bridge
 * to open other screens, share, or start a purchase. A purchase runs GetGoildTask, which fetches
 * order data and passes it to AliPayActivity. The URL is also saved to shared preferences so an
 * EventBus WebRefreshEvent of type 1, such as one sent after login, can reload it with the new
 * user name; type 3 closes the screen. A fast left-to-right swipe or the back key also closes it.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lansatix.alipay.AliPayActivity;
import com.lansatix.data.model.PayGoldData;
import com.lansatix.data.web.PayGoldGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;
import com.lansatix.util.ProgressWebView;

import de.greenrobot.event.EventBus;

public class PayGold extends FragmentActivity {
	ProgressWebView mWebView;
	private View view;
	private LinearLayout error;
	private GetBaseData BaseData;
	/**
	 * Base page URL without the user name; it is used to load the page, to rebuild it on refresh
	 * and as the host reference for link routing.
	 */
	String murl = null;
	String myurl = null;
	String mtitle = null;
	private TextView title;
	private ImageView back;
	/**
	 * Stored login name appended to murl; it can be null when nobody has logged in, in which case
	 * the concatenation adds the text "null".
	 */
	String username = null;
	private PayGoldData mdata;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.fragment_zhuanjiaqingbao_detail, null);
		setContentView(view);
		BaseData = new GetBaseData(PayGold.this);
		// Must run before initView, which reads murl, mtitle and username.
		GetData();
		initView();
		try {
		    EventBus.getDefault().register(this);
		} catch (Exception e) {}	
	}

	/**
	 * EventBus delivers this on the main thread, so it can touch mWebView directly. Other event
	 * types are ignored.
	 */
	public void onEventMainThread(WebRefreshEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 1:
			// Rereads both values from preferences instead of the fields, so a name saved by
			// another screen since onCreate takes effect. For example, base "…?u=" and new name
			// "bob" load "…?u=bob".
			murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA","murl");
			username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA","TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
			murl = murl + username;
			mWebView.loadUrl(murl);
			break;
		case 3:
			PayGold.this.finish();
			PayGold.this.overridePendingTransition(R.anim.back_left_in,
					R.anim.back_right_out);
			break;
		}
	}

	public void GetData() {
		username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA","TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		murl = bundle.getString("url");
		mtitle = bundle.getString("teachername");
		SharedPreferences sharePreferences = getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Kept so onEventMainThread can rebuild the URL from storage later.
		editor.putString("murl", murl);
		editor.commit();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {	
		title = (TextView) findViewById(R.id.text_title);
		title.setText(mtitle);
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayGold.this.finish();
				PayGold.this.overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
			}
		});
		error = (LinearLayout) findViewById(R.id.erroinfo);
		// The error layout replaces the WebView on a load error; tapping it swaps them back and
		// retries the same page.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});		
		mWebView = (ProgressWebView) findViewById(R.id.activity_zhuanjiaqingbao_detail_webview);
		// LOAD_NO_CACHE makes every load fetch from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		// 设置支持js代码
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 尝试增加android方法
		mWebView.addJavascriptInterface(new JavaScriptObject(PayGold.this),"myObj");		
		// Loaded before the client is set below, so the client handles navigation from the first
		// page onward.
		mWebView.loadUrl(murl + username);
		mWebView.setWebViewClient(new WebViewClient() {
			//接收到网络错误
            @Override  
            public void  onReceivedError(WebView view, int errorCode,String description,String failingUrl){
            	mWebView.setVisibility(View.GONE);
        		error.setVisibility(View.VISIBLE);
            }
			// 改写方法，本站网页用自己webview打开，站外链接交给浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links on the same host as murl stay in this WebView; links on any other host
				// open in an external app through ACTION_VIEW. Both branches return true because
				// the client handles the URL itself.
				if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		
	}

	private void showShare(String title, String content, String url,
			String logourl, String id, String mmurl, String username) {	
		// Called on each share before the share UI is built.
		ShareSDK.initSDK(PayGold.this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// imageUrl是图片的网络地址
		oks.setImageUrl(logourl);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("");
		oks.setSite(PayGold.this.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.shareapp.example");
		// 启动分享GUI
		oks.show(this);		
	}
		@Override 
	   public boolean onKeyDown(int keyCode, KeyEvent event) {  
	       // Back closes the screen with the same slide animation as the back button and consumes
	       // the key; other keys return false and are not handled here.
	       if(keyCode==KeyEvent.KEYCODE_BACK){
	    	   PayGold.this.finish();
	           PayGold.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);  
	           return true;  
	          }else {
	           return false;  
	         }  
	      }   
	private float lastTouchX;
	private float lastTouchY;
    private boolean hasMoved  = false;
	public boolean dispatchTouchEvent() {
		return true;
	}
	/**
	 * An activity receives only touches that no view has consumed, so this swipe check sees only
	 * what the page lets through.
	 */
	@SuppressLint("ClickableViewAccessibility") 
	public boolean onTouchEvent(MotionEvent evt) {	
		mWebView.requestDisallowInterceptTouchEvent(true);
		boolean consumed = super.onTouchEvent(evt);
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where and when the touch started; ACTION_UP compares against these to detect
			// a swipe.
			lastTouchX = evt.getX();
			lastTouchY = evt.getY();		
			downXValue = evt.getX();	
			downTime = evt.getEventTime();	
			hasMoved = false;
			break;
		case MotionEvent.ACTION_UP:
					
			float currentX = evt.getX();
			long currentTime = evt.getEventTime();
			float distanceX=Math.abs(downXValue-currentX);
			long timedistance=currentTime - downTime;		    
			//Move from left to right >220
			if(downXValue < currentX  && distanceX>200 && timedistance<220){
				PayGold.this.finish();
				PayGold.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
			//Move from right to left
			if(downXValue > currentX && distanceX>100){			
			}
			break;
		case MotionEvent.ACTION_MOVE:
			hasMoved = moved(evt);
			break;
		default:
			break;
		}
		return consumed;
	}
	
	/**
	 * Sticky: once the touch has moved more than 10 px on either axis from the down point, it
	 * reports true until the next ACTION_DOWN resets it.
	 */
	private boolean moved(MotionEvent evt) {
		/* Check if we have moved */
		return hasMoved || (Math.abs(evt.getX() - lastTouchX) > 10)
				|| (Math.abs(evt.getY() - lastTouchY) > 10);
	}	
	long downTime;
	float downXValue;

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// Pairs with the registration in onCreate so the bus stops delivering to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Each method is called from page script through "myObj" and mostly opens another activity,
	 * passing its arguments as bundle extras.
	 */
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		public void showLogin() { // 供 js 调用的方法
			Intent intent = new Intent();
			intent.setClass(PayGold.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("whichpage", "ZhuanJiaQingBaoDetail");
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}

		public void refresh() { // 供 js 调用的方法
			mWebView.reload();
		}

		public void zaiXianKeTangDetail(String url,String teachername) { // 供 js 调用的方法
			System.out.println(url);
			Intent intent = new Intent();
			intent.setClass(PayGold.this, ZaiXianKetangDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}

		public void showImage(String url) { // 供 js 调用的方法
			String[] mimgs = new String[1];
			mimgs[0] = url;
			Intent intent = new Intent();
			intent.setClass(PayGold.this, ImageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArray("mimg", mimgs);
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}

		public void zhuanJiaQingBaoDetail(String url,String teachername) { // 供 js 调用的方法
			Intent intent = new Intent();
			// Opens a new PayGold, which reads these same "url" and "teachername" extras in
			// GetData.
			intent.setClass(PayGold.this, PayGold.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("teachername", teachername);
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}

		public void zhuanJiaQingBaoList(String url) { // 供 js 调用的方法
			Intent intent = new Intent();
			intent.setClass(PayGold.this, ZhuanJiaQingBaoList.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}

		public void luYuan(String tid) { // 供 js 调用的方法
			Intent intent = new Intent();
			intent.setClass(PayGold.this, LiuYanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}
		public void share(String url,String id,String title,String content,String createtime,String logourl,String messageurl){
			// Shares messageurl as the link; the stored username field is passed along.
			showShare(title, content, messageurl, logourl, id, url, username);
		}
		public void alipay1(String url, String pid,String tid) {
			System.out.println("点了"+url);
			Intent intent = new Intent();
			intent.setClass(PayGold.this, PayIndex.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("pid", pid);
			bundle.putString("tid", tid);
			intent.putExtras(bundle);
			PayGold.this.startActivity(intent);
		}
		public void PayGold(String url,String pid) {
			System.out.println(url);
			// Packs the arguments by position, url at index 0 and pid at index 1; doInBackground
			// reads them in that order.
			String[] mdata = new String[2];
			mdata[0] = url;
			mdata[1] = pid;	
			GetGoildTask task = new GetGoildTask();
			task.execute(mdata);
		}
	}
	/**
	 * Returns null on success, with the fetched order held in mdata, or an error message
	 * otherwise; the dialog stays up until onPostExecute.
	 */
	private final class GetGoildTask extends
	AsyncTask<String, Void, String> {
ProgressDialogUtil mDialog = null;

@Override
protected void onPreExecute() {
	mDialog = ProgressDialogUtil.makeDialog("正在加载");
	mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog interrupts the task, so the payment screen is not opened.
			cancel(true);
		}
	});
	mDialog.show(getSupportFragmentManager(), "ProgressDialog");
}

@Override
protected String doInBackground(String... murl) {
	try {		
		// Combines the page-supplied url and pid with the stored login name.
		PayGoldGetData data = new PayGoldGetData(murl[0],username, murl[1]);
		mdata = data.authenticate();
	} catch (Exception e) {
		return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
	}
	return null;
}

@Override
protected void onPostExecute(String result) {
	// A null result means mdata was filled, so its order fields are passed to AliPayActivity;
	// otherwise the message is shown in a dialog.
	if (null == result) {
		Intent intent = new Intent();
		intent.setClass(PayGold.this, AliPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("OrderNum", mdata.getOrderNum());
		bundle.putString("Description", mdata.getDescription());
		bundle.putString("ProductName", mdata.getProductName());
		bundle.putString("ProductID", mdata.getProductID());
		bundle.putString("Coin", mdata.getCoin());		
		intent.putExtras(bundle);
		PayGold.this.startActivity(intent);		
	}else{	
		DialogUtils.showEnsure(PayGold.this,result,null);
	}
		if (null != mDialog)
			mDialog.dismiss();
   }
}
}

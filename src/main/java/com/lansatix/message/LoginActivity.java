/*
 * Drives the sign-in screen, either with a typed user name and password or through a WeChat or QQ
 * account obtained from ShareSDK. onCreate binds the views, wires their listeners, then prefills
 * the fields and may close at once if a login flag is already set. Each login runs in an AsyncTask
 * whose background step calls the web layer and returns null on success or an error text. On
 * success the result is saved to preferences, the login flag is set to "1", the screen closes and
 * the page named by the "whichpage" extra is told to refresh.
 */
package com.lansatix.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lansatix.data.model.ThirdLoginData;
import com.lansatix.data.web.ShengLangLoginGetData;
import com.lansatix.data.web.ThirdLoginGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends FragmentActivity {
	private ImageView back,delete,seepassword;
	private EditText UserName,PassWord;
	private TelephonyManager tm;
	private String deviceId,token,openid,clientid;
	private Button Login,weixin,qq;
	private TextView register,findpassword,remembertext;
	private GetBaseData BaseData;//短时间存储数据辅助类
	private CheckBox remember;
	private String memory="0";
	/**
	 * True while the password is masked; each tap on seepassword flips both this flag and the
	 * field's input type.
	 */
	private Boolean yon=true;//点击小眼睛事件
	/** BaseData存储退出登录标记 */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_YON = "TOPSHENGLANGMESSAGE_LOGIN_YON";
	/** BaseData短时间存储登录数据标记 */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_DATA = "TOPSHENGLANGMESSAGE_LOGIN_DATA";
	/** SharePerferences存储用户名 */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_USERNAME = "TOPSHENGLANGMESSAGE_LOGIN_USERNAME";
	/** SharePerferences存储密码 */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_PASSWORD = "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD";
	public static final String TOPSHENGLANGMESSAGE_REMEMBER_YON = "TOPSHENGLANGMESSAGE_REMEMBER_YON";
	/** SharePerferences存储用户名  记住密码 */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER = "TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER";
	/**  SharePerferences存储密码  记住密码 */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER = "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER";
	/**  用户cid */
	public static final String TOPSHENGLANGMESSAGE_LOGIN_CID = "TOPSHENGLANGMESSAGE_LOGIN_CID";
	/**
	 * Replaced by the list ThridLoginTask gets in the background; only its first entry is read,
	 * when saving credentials.
	 */
	private ArrayList<ThirdLoginData> thirdData = new ArrayList<ThirdLoginData>();
	
	/**
	 * Set from the "whichpage" extra in InitData and matched after a successful login to pick the
	 * refresh signal for the caller.
	 */
	private String whichPage = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// InitView must run before InitOnclick and InitData, because both dereference the views it
		// looks up.
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
		// Kept for ThridLoginTask, which sends it as the first device field of the third-party
		// login request.
		deviceId = tm.getDeviceId();
		BaseData=new GetBaseData(this);
		InitView();
		InitOnclick();
		InitData();
		// Any exception from registering on EventBus is swallowed, so the screen still opens
		// without event delivery.
		try {
			EventBus.getDefault().register(LoginActivity.this);
		} catch (Exception e) {
		}
	}
	
	public void onEventMainThread(WebRefreshEvent event) {
		  LogUtil.e("---CompanyGoodsActivity", event.getType()+"");
		  // Only type 5 closes the screen; all other event types, including the 1 and 2 this class
		  // posts itself, are ignored here.
		  switch(event.getType()){
		  	case 5:
		  		finish();
		  		break;
		  }
	}
	 
	
	private void InitData() {
		String BaseDataText=BaseData.getData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_LOGIN_YON);
		Intent i = getIntent();
		whichPage = i.getExtras().getString("whichpage");
		// A stored login flag of "1" closes the screen at once; finish() only schedules the close,
		// so the prefill below still runs.
		if(BaseDataText!=null && BaseDataText.equals("1")){
			finish();
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
		}
		String Remembered=BaseData.getData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_REMEMBER_YON);
		// The user name is always restored; the password is restored only when the remember flag
		// is "1". setChecked(true) also fires the checkbox listener set in InitOnclick, which
		// writes "1" again.
		if(Remembered!=null && Remembered.equals("1")){
			String username = BaseData.getData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER);
			String password = BaseData.getData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER);
			UserName.setText(username);
			PassWord.setText(password);
			remember.setChecked(true);
		}else{
			String username = BaseData.getData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER);
			UserName.setText(username);
		}
		
	}

	private void InitView() {
		back=(ImageView)findViewById(R.id.button_back);
		UserName=(EditText)findViewById(R.id.activity_logain_edittext_username);
		PassWord=(EditText)findViewById(R.id.activity_logain_edittext_password);
		delete=(ImageView)findViewById(R.id.activity_logain_imageview_delete);
		seepassword=(ImageView)findViewById(R.id.activity_logain_imageview_seepassword);
		register=(TextView)findViewById(R.id.activity_logain_register);
		findpassword=(TextView)findViewById(R.id.activity_logain_findpassword);
		Login=(Button)findViewById(R.id.button_login);
		weixin=(Button)findViewById(R.id.activity_logain_weixin);
		qq=(Button)findViewById(R.id.activity_logain_qq);
		remember=(CheckBox)findViewById(R.id.activity_logain_remember);
		remembertext=(TextView)findViewById(R.id.activity_logain_remembertext);
		
	}
	private void InitOnclick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserName.setText("");
			}
		});
		seepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(yon){
					//可见
					PassWord.setInputType(InputType.TYPE_CLASS_TEXT); 
					Editable etable = PassWord.getText(); 
					Selection.setSelection(etable, etable.length()); 
					yon=false;
				}else {
					//不可见
					PassWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  
					Editable etable = PassWord.getText(); 
					Selection.setSelection(etable, etable.length()); 
					yon=true;
				}
			}
		});
		Login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String name=UserName.getEditableText().toString();
				final String passWord=PassWord.getEditableText().toString();
				// toString() never yields null, so only the empty case matters; the user name is
				// checked first, so with both fields empty only the user-name prompt appears.
				if(name!=null && !name.equals("")){
					if(passWord!=null && !passWord.equals("")){
						// The task reads the fields again in doInBackground rather than using the
						// two locals taken here.
						LoginTask loginTask=new LoginTask();
						loginTask.execute() ;
					}else {
						DialogUtils.showEnsure(LoginActivity.this, "请填写密码", null);
					}
				}else {
					DialogUtils.showEnsure(LoginActivity.this, "请填写用户名", null);
				}
			}
		});
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				Bundle mbundle=new Bundle();
				mbundle.putString("whichpage","login");
				intent.putExtras(mbundle);
				intent.setClass(LoginActivity.this, NewUserActivity.class);
				startActivity(intent);
			}
		});
		findpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(LoginActivity.this, FindPassWordOneActivity.class);
				startActivity(intent);
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThirdLoginVoid(Wechat.NAME);
			}
		});
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThirdLoginVoid(QQ.NAME);
			}
		});
		remembertext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling the box here fires the checkbox listener below, so tapping the label
				// also updates the stored remember flag.
				if(remember.isChecked()){
					remember.setChecked(false);
				}else{
					remember.setChecked(true);
				}
			}
		});
		remember.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				if(ischecked){
					// Stores "1" or "0" under the remember key that InitData reads the next time
					// the screen opens.
					BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_REMEMBER_YON, "1");
				}else{
					BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_REMEMBER_YON, "0");
				}
			}
		});
	}
	//验证手机号是否合法
	private boolean isPhone(String inputText){
		// Accepts an optional 0, 86 or 17951 prefix, then a listed three-digit prefix and exactly
		// eight digits; "13812345678" matches as 138 plus 12345678, while "12812345678" fails
		// because 12 is not a listed prefix.
		Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}
	
	//第三方登录方法
	private void ThirdLoginVoid(String which){
		final Platform platform = ShareSDK.getPlatform(which);
		// The account the platform holds is removed before showUser, so each tap starts a new
		// authorization instead of reusing the last one.
		platform.removeAccount(true);
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.e("****", arg2.toString());
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// The platform's user id becomes openid, which ThridLoginTask sends to the server
				// as the account key; errors and cancels are only logged and start no task.
				openid = arg0.getDb().getUserId();
				ThridLoginTask thridLoginTask = new ThridLoginTask();
				thridLoginTask.execute();
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e("****", "onCancel");
			}
		});
		platform.showUser(null);
		
	}
	
	@Override
	protected void onDestroy() {
		// EventBus is unregistered only after super.onDestroy(), so type 5 events can close the
		// screen until the end of its lifetime.
		ShareSDK.stopSDK(this);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private final class LoginTask extends AsyncTask<Void, Void, String> {

		ProgressDialogUtil mDialog = null;

		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在登录");
			mDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task; with cancel(true), AsyncTask skips
					// onPostExecute, so neither the success path nor the error dialog runs.
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String username = UserName.getEditableText().toString();
				String password = PassWord.getEditableText().toString();
				ShengLangLoginGetData loginData = new ShengLangLoginGetData("login",
						username,password);
				// The returned token is stored in the field; any exception from authenticate turns
				// into the message shown to the user.
				token = loginData.authenticate();
			} catch (Exception e) {
				// An exception without a message falls back to a fixed retry text, so a non-null
				// result always means failure.
				return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// Credentials are saved and the login flag set before finish(), so a screen that
			// checks the flag later already sees the user as logged in.
			if (result==null){
				sharePerferencesSetData();
				BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_LOGIN_YON, "1");
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
				//刷新
				if(whichPage.equals("ZhuanJiaQingBaoDetail")){
					EventBus.getDefault().post(new WebRefreshEvent(1));
				}else if(whichPage.equals("ZhuanJiaQingBaoList")){
					EventBus.getDefault().post(new WebRefreshEvent(2));
				}else if(whichPage.equals("GuanZhuFragment")){
					BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, "gorefreshwode", "1");
				}else if(whichPage.equals("wode")){
					BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, "gorefreshwode", "1");
				}
			} else {
				DialogUtils.showEnsure(LoginActivity.this, result, null);
			}
			// The progress dialog is dismissed on both success and failure, after the outcome is
			// handled.
			if (mDialog != null)
				mDialog.dismiss();

		}

		private void sharePerferencesSetData() {
			SharedPreferences sharePreferences=LoginActivity.this.getSharedPreferences(TOPSHENGLANGMESSAGE_LOGIN_DATA, MODE_PRIVATE);
			SharedPreferences.Editor editor=sharePreferences.edit();
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_USERNAME, UserName.getEditableText().toString());
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_PASSWORD,PassWord.getEditableText().toString());
			// The remember keys are written whatever the checkbox state, which is why InitData
			// always has a user name to restore; only the password restore depends on the flag.
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER, UserName.getEditableText().toString());
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER,PassWord.getEditableText().toString());
			editor.putString("first","1");
			// commit() writes synchronously, so the values are saved before the screen finishes.
			editor.commit();  
		}
	}

	private final class ThridLoginTask extends AsyncTask<Void, Void, String> {

		ProgressDialogUtil mDialog = null;

		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在登录");
			mDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// deviceId, clientid and openid are read from the activity's fields, and openid is
				// set in onComplete just before this task starts.
				ThirdLoginGetData mthirddata = new ThirdLoginGetData("login", deviceId, clientid, "android", "0023", openid);
				// The returned list replaces thirdData, and on success sharePerferencesSetData
				// reads its first entry.
				thirdData = mthirddata.authenticate();
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}
			return null;
		}
		
		protected void onPostExecute(String result) {
			// Follows the same success sequence as LoginTask, so a caller page is refreshed the
			// same way whichever login path was used.
			if (result==null){
				sharePerferencesSetData();
				BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, TOPSHENGLANGMESSAGE_LOGIN_YON, "1");
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
				//刷新
				if(whichPage.equals("ZhuanJiaQingBaoDetail")){
					EventBus.getDefault().post(new WebRefreshEvent(1));
				}else if(whichPage.equals("ZhuanJiaQingBaoList")){
					EventBus.getDefault().post(new WebRefreshEvent(2));
				}else if(whichPage.equals("GuanZhuFragment")){
					BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, "gorefreshwode", "1");
				}else if(whichPage.equals("wode")){
					BaseData.setData(TOPSHENGLANGMESSAGE_LOGIN_DATA, "gorefreshwode", "1");
				}
			} else {
				DialogUtils.showEnsure(LoginActivity.this, result, null);
			}
			if (mDialog != null)
				mDialog.dismiss();

		}

		private void sharePerferencesSetData() {
			SharedPreferences sharePreferences=LoginActivity.this.getSharedPreferences(TOPSHENGLANGMESSAGE_LOGIN_DATA, MODE_PRIVATE);
			SharedPreferences.Editor editor=sharePreferences.edit();
			// The stored user name and password come from the server's answer, not from the text
			// fields, so the next password login screen is prefilled with that account.
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_USERNAME, thirdData.get(0).getUsername());
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_PASSWORD,thirdData.get(0).getPassword());
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER, thirdData.get(0).getUsername());
			editor.putString(TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER,thirdData.get(0).getPassword());
			editor.putString("first","1");
			editor.commit();  
		}

	}
}

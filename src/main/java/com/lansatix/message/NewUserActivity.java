/*
 * Runs the registration screen: the user enters a name, a password twice and an answer to one of
 * three security questions picked at random. Setup in onCreate finds the views, attaches the
 * listeners and then chooses the question. On submit, the input is checked locally and NewUserTask
 * sends it to the server off the main thread. On success the name and password are stored in the
 * shared preferences file, a refresh flag is set for the screen named in the "whichpage" extra,
 * and the activity closes with a slide-back animation.
 */
package com.lansatix.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatix.data.web.ADingNewuserGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewUserActivity extends FragmentActivity {
	private ImageView back;
	private GetBaseData BaseData;
	private EditText username;
	private EditText password;
	private EditText password2;
	private EditText passwordanswer;
	private TextView userquestion;
	private ImageView seepassword1,seepassword2;
	private String deviceId;
	private Button submmit;
	private TelephonyManager tm;
	private ImageView delete,reflash;
	/**
	 * Shared visibility toggle for both password fields: true means the fields are masked, so the
	 * next tap on either eye icon reveals them.
	 */
	private Boolean yon=true;
	/**
	 * Index of the security question shown, always 1 to 3; it is also sent to the server as a
	 * string, so it must match the text on screen.
	 */
	private int number;
	/**
	 * Caller tag taken from the "whichpage" extra; onPostExecute compares it with "login" and
	 * "wode" to decide which refresh to trigger.
	 */
	private String whichPage=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newuser);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		BaseData = new GetBaseData(NewUserActivity.this);
		// Registration failures are swallowed, so the activity still opens if EventBus rejects
		// this subscriber.
		try {
		    EventBus.getDefault().register(this);
		    
		} catch (Exception e) {}	
		// The order matters: the listeners and InitData use the view fields, so InitView must run
		// first.
		InitView();
		InitOnclick();	
		InitData();
	}
	
	private void InitData(){
		 Random rand = new Random();
		 // nextInt(3) returns 0 to 2, so adding 1 gives 1 to 3, one value per question string
		 // below.
		 number = rand.nextInt(3)+1;	
		 Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
	      // The extras bundle must carry "whichpage"; without any extras, getExtras returns null
	      // and this call throws.
	      whichPage=bundle.getString("whichpage");
			if(number==1){
				userquestion.setText(R.string.activity_textview_newuser_question1);
			}else if(number==2){
				userquestion.setText(R.string.activity_textview_newuser_question2);
			}else if(number==3){
				userquestion.setText(R.string.activity_textview_newuser_question3);
			}
	}

   private void InitView(){
		back = (ImageView) findViewById(R.id.button_back);
		username=(EditText) findViewById(R.id.activity_newuser_edittext_username);
		password=(EditText) findViewById(R.id.activity_newuser_edittext_password);
		password2=(EditText) findViewById(R.id.activity_newuser_edittext_password2);
		passwordanswer=(EditText) findViewById(R.id.activity_newuser_edittext_passwordanswer);
		userquestion=(TextView) findViewById(R.id.activity_newuser_textview_question);	
		seepassword1=(ImageView) findViewById(R.id.activity_logain_imageview_seepassword);
		seepassword2=(ImageView) findViewById(R.id.activity_logain_imageview_seepassword2);
		delete=(ImageView) findViewById(R.id.activity_logain_imageview_delete);
		reflash=(ImageView) findViewById(R.id.activity_logain_imageview_reflash);
		submmit=(Button) findViewById(R.id.button_submmit);
	}
	
	private boolean isPhone(String inputText) {
		// The number may start with an optional 0, 86 or 17951, followed by one of the listed
		// three-digit prefixes and eight more digits. For example, "13812345678" and
		// "8613812345678" both match, but "12812345678" does not, because 12 is not an allowed
		// start.
		Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	private void InitOnclick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			}
		});		
		// Both eye icons run the same handler over the shared yon flag, so tapping either one
		// shows or hides both password fields together.
		seepassword1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(yon){
				// TYPE_CLASS_TEXT without the password variation shows plain text; the else branch
				// adds TYPE_TEXT_VARIATION_PASSWORD back to mask it again.
				password.setInputType(InputType.TYPE_CLASS_TEXT); 
				Editable etable = password.getText();  
				// Places the cursor at the end of the text after the input type changes, so
				// further typing is appended.
				Selection.setSelection(etable, etable.length()); 	
				password2.setInputType(InputType.TYPE_CLASS_TEXT); 
				Editable etable2 = password2.getText();  
				Selection.setSelection(etable2, etable2.length()); 
				yon=false;
				}else{
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
				Editable etable = password.getText();  
				Selection.setSelection(etable, etable.length());   
				password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
				Editable etable2 = password2.getText();  
				Selection.setSelection(etable2, etable2.length());   
				yon=true;
				}
				} 
			}); 
		// Same logic as seepassword1; it flips the same yon flag, so the two icons stay in step.
		seepassword2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(yon){
				password.setInputType(InputType.TYPE_CLASS_TEXT); 
				Editable etable = password.getText();  
				Selection.setSelection(etable, etable.length()); 
				password2.setInputType(InputType.TYPE_CLASS_TEXT); 
				Editable etable2 = password2.getText();  
				Selection.setSelection(etable2, etable2.length());
				yon=false;
				}else {
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
				Editable etable = password.getText();  
				Selection.setSelection(etable, etable.length());   
				password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
				Editable etable2 = password2.getText();  
				Selection.setSelection(etable2, etable2.length());   
				yon=true;
				}	
			} 
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			username.setText("");
			}
		});
		// Picks a new random question and updates both the label and number, so the index sent on
		// submit always matches the question shown.
		reflash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Random rand = new Random();
				 number = rand.nextInt(3)+1;	
				if(number==1){
					userquestion.setText(R.string.activity_textview_newuser_question1);
				}else if(number==2){
					userquestion.setText(R.string.activity_textview_newuser_question2);
				}else if(number==3){
					userquestion.setText(R.string.activity_textview_newuser_question3);
				}
			}
		});

		submmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The values are trimmed before checking, so a name made only of spaces counts as
				// empty.
				String name=username.getEditableText().toString().trim();
				String pwd=password.getEditableText().toString().trim();
				String pwd2=password2.getEditableText().toString().trim();
				String pwdanswer=passwordanswer.getEditableText().toString().trim();
				 //验证名字
				if(name==null||name.equals("")){	
					DialogUtils.showEnsure(NewUserActivity.this,"请填写用户名",null);
					return;
				 }
				//验证密码
				if(pwd.length()<6){	
					DialogUtils.showEnsure(NewUserActivity.this,"密码不能少于6位",null);
					return;
				   }else if(pwd.length()>20){	
					 DialogUtils.showEnsure(NewUserActivity.this,"密码不能大于20位",null);
					return;
				   }else if(!pwd.equals(pwd2)){
					   DialogUtils.showEnsure(NewUserActivity.this,"输入的两次密码不一致",null);
						return;
				   }

				   if(pwdanswer==null||pwdanswer.equals("")){	
					   DialogUtils.showEnsure(NewUserActivity.this,"请填密保答案",null);
						return;
					   }
					
					// Only reached after every check passes; the task does the network call and
					// closes the screen on success.
					NewUserTask task = new NewUserTask();
					task.execute();
			}
		});
	}

	/**
	 * Returns null on success or an error message on failure; onPostExecute branches on that value
	 * alone.
	 */
	private final class NewUserTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog=ProgressDialogUtil.makeDialog("正在注册");
			// Cancelling the progress dialog cancels the task with interruption, so onPostExecute
			// does not run and the screen stays open.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		    mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}
		@Override
		protected String doInBackground(Void... params) {			
		    try {
		    	String name=username.getEditableText().toString();
				String pwd=password.getEditableText().toString();	
				@SuppressWarnings("unused")
				String pwd2=password2.getEditableText().toString();
				String pwdanswer=passwordanswer.getEditableText().toString();
				// Sends the raw field text and the current question index; the other fixed
				// arguments are passed as they stand.
				ADingNewuserGetData data = new ADingNewuserGetData("regedit",name,pwd,pwdanswer, "", "", "android",  "", "0023", number+"");
				yon=data.authenticate();
			} catch (Exception ev) {
				// Any exception becomes the returned message, with a fixed network-error text when
				// the exception has no message.
				return ev.getMessage() != null ? ev.getMessage() : "网络不给力，请重试";
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			//注册成功，跳转			
			if(null == result){		
			Toast.makeText(NewUserActivity.this, "注册成功", Toast.LENGTH_LONG).show();	
			sharePerferencesSetData();
			// "login" also posts WebRefreshEvent(5) so subscribers refresh at once; "wode" only
			// sets the stored flag.
			if(whichPage.equals("login")){
				  BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA","gorefreshwode", "1");
				  EventBus.getDefault().post(new WebRefreshEvent(5));		
			}else if(whichPage.equals("wode")){
				BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA","gorefreshwode", "1");
			}
	       NewUserActivity.this.finish();
	       NewUserActivity.this.overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
		}else{	
			DialogUtils.showEnsure(NewUserActivity.this,result,null);
		}
			// Dismissed on both branches, after the success path has already started to finish the
			// activity.
			if (null != mDialog)
				mDialog.dismiss();
	   }
	}
	
	/**
	 * Saves the new credentials under both the login keys and the "remember" keys, and sets
	 * "first" to "1". commit writes synchronously before the activity finishes.
	 */
	private void sharePerferencesSetData() {
		SharedPreferences sharePreferences = getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", username.getEditableText().toString());
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD",password.getEditableText().toString());
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER",username.getEditableText().toString());
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER",password.getEditableText().toString());
		editor.putString("first", "1");
		editor.commit();
	}
}

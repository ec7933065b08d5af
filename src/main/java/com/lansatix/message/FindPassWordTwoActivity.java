/*
 * Second step of password recovery: it shows the security question chosen for the user, sends the
 * typed answer through ADingQuestionPasswordGetData, and displays the password the server returns.
 * onCreate must call GetData before InitView, because InitView turns the question code from the
 * extras into text. FindTask reads the answer and stores the reply in the password field on the
 * background thread. onPostExecute then shows either that password or the error in a confirm
 * dialog, and the screen stays open in both cases.
 */
package com.lansatix.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatix.data.web.ADingQuestionPasswordGetData;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.ProgressDialogUtil;

/**
 * 用户名填写之后下一步的界面
 */
public class FindPassWordTwoActivity extends FragmentActivity{

	
	/**
	 * musername and mquestion come from the Intent extras and are sent to the server unchanged
	 * along with the answer.
	 */
	private String musername;
	private String mquestion;
	private String manswer;
	private String password;
	private ImageView back;
	private TextView question;
	private EditText answer;
	private Button submmit;
	
	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_two);
		GetData();
		InitView();
		InitOnclick();
	}
	
	/**
	 * 获取数据
	 */
	public void GetData()
	{
		Intent intent = getIntent();
		// Requires extras holding "username" and "question", as FindPassWordOneActivity supplies;
		// mquestion must be non-null because InitView calls equals on it.
		Bundle bundle = intent.getExtras();
		musername = bundle.getString("username");
		mquestion = bundle.getString("question");
	}
	
	/**
	 * 初始化界面
	 */
	private void InitView()
	{
		back = (ImageView) findViewById(R.id.button_back);
		question = (TextView) findViewById(R.id.activity_newuser_textview_question);
		answer = (EditText) findViewById(R.id.activity_newuser_edittext_passwordanswer);
		submmit = (Button) findViewById(R.id.button_submmit);
		// The question arrives as a code, and "2", for example, selects the second fixed question
		// text. Any value other than 1, 2 or 3 leaves the TextView as the layout set it.
		if(mquestion.equals("1"))
		{
			question.setText("你的小学班主任？");
		}
		else if(mquestion.equals("2"))
		{
			question.setText("你最喜欢的体育运动？");
		}
		else if(mquestion.equals("3"))
		{
			question.setText("你最喜欢的人？");
		}
	}
	
	/**
	 * 初始化点击事件
	 */
	private void InitOnclick()
	{
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				FindPassWordTwoActivity.this.finish();
				FindPassWordTwoActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
			
		});
		submmit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// An empty answer makes the click do nothing.
				if(!answer.getEditableText().toString().equals("")&&answer.getEditableText().toString() != null)
				{
					FindTask ft = new FindTask();
					ft.execute();
				}
			}
			
		});
	}

	
	private final class FindTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在找回密码");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(),"ProgressDialog");
		}

		@Override
		protected String doInBackground(final Void... params) {
			try {
				manswer = answer.getEditableText().toString();
				// The raw code in mquestion is sent, not the displayed question text, alongside
				// the "findpwd" argument.
				ADingQuestionPasswordGetData data = new ADingQuestionPasswordGetData("findpwd",musername,mquestion,manswer);
				password = data.authenticate();
			} catch (Exception e) {
				// Falls back to a fixed message when the exception has none, so a failure can
				// never yield the null that onPostExecute treats as success.
				return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null){
				// password was set in doInBackground before it returned null, so it holds the
				// server's reply here.
				DialogUtils.showEnsure(FindPassWordTwoActivity.this, "您的密码为："+password, null);
			} else {
				DialogUtils.showEnsure(FindPassWordTwoActivity.this, result, null);
			}
			if (mDialog != null) mDialog.dismiss();
		}
	}
}

/*
 * First step of password recovery: it takes a username, asks the server for that user's security
 * question through ADingQuestionGetData, and opens FindPassWordTwoActivity with both. Clicking
 * next starts FindTask only when the field is non-empty. The task's background step stores the
 * entered name and the returned question in the activity fields. onPostExecute, back on the main
 * thread, reads those fields to build the extras. Errors come back as the exception message and
 * are shown in a confirm dialog, leaving the user on this screen.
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

import com.lansatix.data.web.ADingQuestionGetData;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.ProgressDialogUtil;

/**
 * 这个是输入用户名的活动
 */
public class FindPassWordOneActivity extends FragmentActivity {

	private ImageView back;
	private EditText username;
	private ImageView delete;
	private Button next;
	/**
	 * Both fields are written by FindTask.doInBackground and read in onPostExecute; they start
	 * empty and hold server data only after a successful run.
	 */
	private String question = "";
	private String name = "";
	
	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_one);
		InitView();
		InitOnclick();
	}
	
	/**
	 * 初始化界面
	 */
	private void InitView()
	{
		back = (ImageView) findViewById(R.id.button_back);
		username = (EditText) findViewById(R.id.activity_findpassword_edittext_username);
		delete = (ImageView) findViewById(R.id.activity_findpassword_imageview_delete);
		next = (Button) findViewById(R.id.button_next);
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
				FindPassWordOneActivity.this.finish();
				FindPassWordOneActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
			
		});
		delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Only clears the field; it does not validate anything or start a request.
				username.setText("");
			}
			
		});
		next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// An empty field makes the click do nothing, with no message shown.
				if(!username.getEditableText().toString().equals("")&&username.getEditableText().toString() != null)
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
					// Cancelling the dialog cancels the task, so onPostExecute is skipped and step
					// two is not opened.
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(),"ProgressDialog");
		}

		@Override
		protected String doInBackground(final Void... params) {
			try {
				// The name is kept in a field so that the extras carry exactly the username the
				// question was fetched for.
				name = username.getEditableText().toString();
				ADingQuestionGetData data = new ADingQuestionGetData("getquestion",name);
				question = data.authenticate();
			} catch (Exception e) {
				return e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null){
				Intent intent = new Intent();
				intent.setClass(FindPassWordOneActivity.this, FindPassWordTwoActivity.class);
				Bundle bundle = new Bundle();
				// These keys must match the ones read in FindPassWordTwoActivity.GetData.
				bundle.putString("username", name);
				bundle.putString("question", question);
				intent.putExtras(bundle);
				// This activity is not finished, so going back from step two returns here with the
				// username still filled in.
				startActivity(intent);
			} else {
				DialogUtils.showEnsure(FindPassWordOneActivity.this, result, null);
			}
			if (mDialog != null) mDialog.dismiss();
		}
	}
}

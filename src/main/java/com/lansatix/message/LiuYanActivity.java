/*
 * Lets the user write a message for a teacher and submits it through the same FanKuiGetData
 * request used for feedback. It reuses the feedback layout with its own hint and title. The
 * teacher is identified by the tid extra from the starting Intent. A click on upload starts
 * LiuYanTask only for non-empty text, and the task sends the text, the username from BaseData and
 * tid. On success it shows a toast and finishes the screen; on error it shows the message in a
 * confirm dialog.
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
import android.widget.Toast;

import com.lansatix.data.web.FanKuiGetData;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;

public class LiuYanActivity extends FragmentActivity{

	
	
	private ImageView back;
	private EditText content;
	private TextView title;
	private Button upload;
	private GetBaseData BaseData;
	/**
	 * Set in GetData and read only when LiuYanTask runs.
	 */
	private String tid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui_index);
		BaseData = new GetBaseData(this);
		InitView();
		InitOnclick();
		// GetData runs after the listeners are attached, but no click is handled before onCreate
		// returns, so tid is set by the time the task reads it. The Intent must carry extras, or
		// getString is called on null.
		GetData();
	}
	
	public void GetData()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		tid = bundle.getString("tid");
	}
	
	private void InitView()
	{
		back = (ImageView) findViewById(R.id.button_back);
		upload = (Button) findViewById(R.id.upload_button);
		content = (EditText) findViewById(R.id.message_text);
		content.setHint("在此输入对老师的留言");
		title = (TextView) findViewById(R.id.text_title);
		title.setText("留言");
	}
	
	private void InitOnclick()
	{
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				LiuYanActivity.this.finish();
				LiuYanActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
				
			}
			
		});
		upload.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				String text = content.getEditableText().toString();
				
				// Empty text shows a toast instead of submitting.
				if(text == null || text.equals(""))
				{
					Toast.makeText(LiuYanActivity.this, "请填写留言内容", Toast.LENGTH_LONG).show();
				}
				else
				{
					LiuYanTask task = new LiuYanTask();
					task.execute();
				}
			}
			
		});
	}

	private final class LiuYanTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在提交留言");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onPostExecute and its finish are
					// skipped.
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(),"ProgressDialog");
		}

		@Override
		protected String doInBackground(final Void... params) {
			try {
				String mcontent = content.getEditableText().toString();
				String musername = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				// "ly" and tid fill the places that FanKuiActivity fills with "fk" and an empty
				// string.
				FanKuiGetData data = new FanKuiGetData("ly",tid,musername, mcontent);
				data.authenticate();
			} catch (Exception e) {
				return e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null){
				Toast.makeText(LiuYanActivity.this, "留言成功", Toast.LENGTH_LONG).show();
				LiuYanActivity.this.finish();
			} else {
				DialogUtils.showEnsure(LiuYanActivity.this, result, null);
			}
			// The dialog is dismissed in both branches, after the toast and finish or after the
			// error dialog.
			if (mDialog != null) mDialog.dismiss();
		}
	}
	
}

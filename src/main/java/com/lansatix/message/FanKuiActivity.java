/*
 * Shows a feedback form and submits its text through FanKuiGetData on a background task. The
 * upload listener starts FanKuiTask only when the text is non-empty. The task shows a cancellable
 * progress dialog and sends the text together with the username taken from BaseData. It reports
 * back through a String that is null on success and an error message otherwise. On success the
 * screen finishes; on error a confirm dialog shows the message.
 */
package com.lansatix.message;

import android.content.DialogInterface;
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

public class FanKuiActivity extends FragmentActivity{

	
	
	private ImageView back;
	private EditText content;
	private TextView title;
	private Button upload;
	/**
	 * Created in onCreate before any click can be handled, so the task can rely on it being set.
	 */
	private GetBaseData BaseData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui_index);
		BaseData = new GetBaseData(this);
		InitView();
		InitOnclick();
	}
	
	private void InitView()
	{
		back = (ImageView) findViewById(R.id.button_back);
		upload = (Button) findViewById(R.id.upload_button);
		content = (EditText) findViewById(R.id.message_text);
		// LiuYanActivity uses the same layout with its own hint and title, so these two lines are
		// what make it the feedback screen.
		content.setHint("输入反馈意见");
		title = (TextView) findViewById(R.id.text_title);
		title.setText("意见反馈");
	}
	
	private void InitOnclick()
	{
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				FanKuiActivity.this.finish();
				// Called right after finish so the screen closes with the back animations instead
				// of the default transition.
				FanKuiActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
				
			}
			
		});
		upload.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				String text = content.getEditableText().toString();
				
				// Text made only of spaces passes this check and is submitted.
				if(text == null || text.equals(""))
				{
					Toast.makeText(FanKuiActivity.this, "请填写反馈内容", Toast.LENGTH_LONG).show();
				}
				else
				{
					FanKuiTask task = new FanKuiTask();
					task.execute();
				}
			}
			
		});
	}

	private final class FanKuiTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在提交反馈");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, and AsyncTask then skips
					// onPostExecute, so no success toast or finish happens.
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
				// The "fk" tag and an empty second argument mark this as feedback; LiuYanActivity
				// sends the same request with "ly" and a tid.
				FanKuiGetData data = new FanKuiGetData("fk", "", musername, mcontent);
				data.authenticate();
			} catch (Exception e) {
				return e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null){
				Toast.makeText(FanKuiActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
				FanKuiActivity.this.finish();
			} else {
				DialogUtils.showEnsure(FanKuiActivity.this, result, null);
			}
			// The dialog is dismissed in both branches, after the toast or error dialog has been
			// shown.
			if (mDialog != null) mDialog.dismiss();
		}
	}
	
}

/*
 * Screen for writing and submitting a comment. onCreate reuses the feedback layout, changes its
 * hint and title, wires the back and submit buttons, then reads the url and tid extras. Submitting
 * non-empty text starts PingLunTask. The task shows a cancelable progress dialog and sends url,
 * tid, the stored username and the text through PingLunGetData. On success it toasts and closes
 * the activity; otherwise it shows the error message in a dialog.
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

import com.lansatix.data.web.PingLunGetData;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;

public class PingLunActivity extends FragmentActivity{
	private ImageView back;
	private EditText content;
	private Button upload;
	private TextView title;
	private String url;
	private GetBaseData BaseData;
	private String tid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui_index);
		BaseData=new GetBaseData(this);
		InitView();
		InitOnclick();
		// This runs after the listeners are set. No click can be handled before onCreate returns,
		// so url and tid are always set before PingLunTask reads them.
		GetData();
		
	}
	
	public void GetData(){
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras returns null when it has none, and the
		// getString calls would then throw.
		Bundle b = intent.getExtras();
		url = b.getString("url");
		tid = b.getString("tid");
		
		
	}
	
	private void InitView()
	{
		back=(ImageView) this.findViewById(R.id.button_back);
		upload=(Button) this.findViewById(R.id.upload_button);
		content=(EditText) this.findViewById(R.id.message_text);
		content.setHint("在此输入对老师的评论");
		title=(TextView) this.findViewById(R.id.text_title);
		title.setText("评论");
		
	}
	private void InitOnclick()
	{
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});
		upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			String text=content.getEditableText().toString();
               // Only an empty string is rejected; text made only of spaces passes and is
               // submitted.
               if(text==null||text.equals("")){
				
                	   Toast.makeText(PingLunActivity.this, "请填写留言内容", Toast.LENGTH_LONG).show();
			}else{
				// A new task is built on every click because an AsyncTask instance can be executed
				// only once.
				PingLunTask task=new PingLunTask();
				task.execute();
			}	
			}
		});
	}
	
	private final class PingLunTask extends AsyncTask<Void , Void , String>
	{

		/**
		 * Kept so that onPostExecute can dismiss the same dialog that onPreExecute showed.
		 */
		ProgressDialogUtil mDialog = null;
		
		@Override
		protected void onPreExecute()
		{
			mDialog = ProgressDialogUtil.makeDialog("正在提交留言");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface arg0) 
				{
					// Cancelling the dialog cancels the task with interruption. AsyncTask then
					// skips onPostExecute, so no toast, finish or error dialog follows.
					PingLunTask.this.cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}
		
		@Override
		protected String doInBackground(Void... arg0) 
		{
			try
			{
				String mcontent=content.getEditableText().toString();
				// The username is read from the login-data store under the key shown here and sent
				// along with url, tid and the typed text.
				String musername = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				PingLunGetData data=new PingLunGetData(url,tid,musername, mcontent);
								
				data.authenticate();
			}
			catch(Exception e)
			{
				// Any failure is passed back as its message; a null return means authenticate
				// finished without throwing.
				return e.getMessage();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			if(result == null)
			{
				Toast.makeText(PingLunActivity.this,"评论成功", Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{
				DialogUtils.showEnsure(PingLunActivity.this, result, null);
			}
			
			// The progress dialog is dismissed on both paths, after finish() on the success path.
			if(mDialog != null)
			{
				mDialog.dismiss();
			}
			
		}		
	}
}

/*
 * Splash screen that starts two background tasks on creation. DownLoadTask reports a start count
 * with the device id. CheckUpdateTask waits one second, fetches update info and compares the
 * server version code with the installed one. A newer server version shows a non-cancelable update
 * dialog; otherwise, or when the check fails, startLogin routes onward and closes the splash. The
 * update result is kept in updateInfo, which onPostExecute and the dialog buttons read later on
 * the UI thread.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.data.model.UpdateInfo;
import com.lansatix.data.web.CheckUpdate;
import com.lansatix.data.web.NewDownLoadGetData;
import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.UnitUtils;

public class SplashActivity extends Activity 
{
	private TelephonyManager tm;
	private String deviceId;
	private GetBaseData BaseData;
	Dialog dialog;
	CheckUpdateTask task;
	
	private UpdateInfo updateInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		tm=(TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission. The id is captured here, before
		// DownLoadTask starts, so its background thread only reads it.
		deviceId=tm.getDeviceId();
		BaseData=new GetBaseData(this);
		
		task = new CheckUpdateTask();
		// The two tasks run independently; routing never waits for the start-count report.
		task.execute();
		
		DownLoadTask downtask=new DownLoadTask();
		downtask.execute();
	}
	@Override
	protected void onDestroy() 
	{
		// Cancelling keeps the update task's onPostExecute from opening a dialog or starting
		// navigation after the activity is gone. Only the update task is cancelled here.
		task.cancel(true);
		super.onDestroy();
	}
	
	private final class DownLoadTask extends AsyncTask<Void , Void , String>
	{

		
		@Override
		protected void onPreExecute()
		{

		}
		
		@Override
		protected String doInBackground(Void... arg0) 
		{
			try
			{
				NewDownLoadGetData data = new NewDownLoadGetData("startcount",deviceId,"android","0023");
								
				// The outcome is not used, because onPostExecute below does nothing with the
				// result.
				data.authenticate();
			}
			catch(Exception e)
			{
				return e.getMessage();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{

		}		
	}
	
	
	private final class CheckUpdateTask extends AsyncTask<Void , Void , String>
	{
		
		@Override
		protected String doInBackground(Void... arg0) 
		{
			try
			{
                // The one-second pause keeps the splash on screen at least that long. An
                // interruption is only logged, and the check still runs.
                Thread.sleep(1000);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			try
			{								
				CheckUpdate cu = new CheckUpdate();
				updateInfo = cu.check();
			}
			catch(OperationFailException e)
			{
				// Only OperationFailException becomes a message, and that non-null result sends
				// the user straight to startLogin without an update prompt.
				return e.getMessage();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			if(result == null)
			{									
				String[] data = getCurrentVersion();
				int verCode = Integer.parseInt(data[0]); 
				String verName = data[1];
				
				System.out.println("当前版本：" + verName);
				System.out.println("服务器版本：" + updateInfo.getVerCode());
				
				// Integer version codes are compared, not names. For example, installed code 5
				// against server code 6 shows the dialog, while a server code of 5 or lower goes
				// to login.
				if(verCode < updateInfo.getVerCode())
				{
					String msg = "更新提示【" + updateInfo.getVerName() +  "】，要更新吗？";
					
					showDialog(msg  ,updateInfo.getUpdateUri(),updateInfo.getUpdateMsg());
				}
				else
				{
					startLogin();
				}
			}
			else
			{
				startLogin();
			}
		}		
	}
	
	private String[] getCurrentVersion()
	{ 
		PackageManager pm = getPackageManager(); 
		try 
		{ 
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0); 
			return new String[]{packInfo.versionCode + "" ,packInfo.versionName}; 
		} 
		catch (PackageManager.NameNotFoundException e) 
		{ 
			e.printStackTrace(); 
		} 
		
		return null;
	} 
	
	@SuppressLint("InflateParams")
	private Dialog showDialog(String msg ,final String uri,String updateMsg)
	{	
		LinearLayout linear = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_update_main, null);
		
		TextView updateTip = (TextView)linear.findViewById(R.id.updateTip);
		TextView updateContent = (TextView)linear.findViewById(R.id.updateContent);
		TextView ensure = (TextView)linear.findViewById(R.id.ensure);
		TextView cancel = (TextView)linear.findViewById(R.id.cancel);
		
		updateTip.setText(msg);
		updateContent.setText(updateMsg);
		
		ensure.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				Uri content_url = Uri.parse(uri);
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(content_url, "application/vnd.android.package-archive");
				intent.setData(content_url);
				
				startActivity(intent);
				// After the APK link is handed to a viewer the splash closes, so this path does
				// not continue to login.
				finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Force "0" continues to login and "1" closes the splash. Any other value only
				// dismisses the dialog and leaves the splash showing.
				if(updateInfo.getForce().equals("0"))//非强制更新
				{
					startLogin();
				}
				else if(updateInfo.getForce().equals("1"))//强制更新
				{
					finish();//退出程序
				}
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.dialog);
		// Back cannot dismiss the dialog, so one of its two buttons must be used.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.show();
		WindowManager.LayoutParams p = window.getAttributes();
		// The width is set to 90% of the screen after the window exists, for example 648 px on a
		// 720 px screen.
		p.width = (int)(UnitUtils.getScreenWidth(this) * 0.9);
		window.setAttributes(p);
		dialog.show();
		dialog.setContentView(linear);
		
		
		
		return dialog;
	}
	
	private void startLogin()
	{
		
		// A "first" value of "1" opens MainActivity on the pzjd column; a missing or different
		// value opens FirstLoginActivity. Both paths finish the splash so back does not return to
		// it.
		String BaseDataText=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA","first");
		if(BaseDataText!=null&&BaseDataText.equals("1")){
			
			Intent intent =new Intent();
			intent.setClass(this, MainActivity.class);
			Bundle b = new Bundle();
			b.putString("column", "pzjd");
			intent.putExtras(b);
			startActivity(intent);	
			finish();
		}else{
		
			Intent intent = new Intent (this, FirstLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}	
}

/*
 * Lets the user change their user name. onCreate loads the current name from the login preferences
 * and fills it into the field. Submit rejects a blank entry and otherwise starts UsernameRevise,
 * which sends the old and new names to ActivityUserNameReviseGetData in the background. On success
 * the new name is saved under both user-name keys along with a refresh flag, a WebRefreshEvent is
 * posted on the EventBus and the screen closes. On failure the exception message is shown.
 */
package com.lansatix.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lansatix.data.web.ActivityUserNameReviseGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;

import de.greenrobot.event.EventBus;

public class ActivityUsernameRevise extends FragmentActivity {
	private Boolean yon = true;
	private ImageView deleteusername;
	private Boolean yonnew = true;
	private EditText username;
	private Button submmit;
	private TelephonyManager tm;
	private GetBaseData BaseData;
	private ImageView back;
	private String deviceId;
	/**
	 * Current user name as stored when the screen opened; it fills the field and is sent as the
	 * name to be changed.
	 */
	private String usernameold;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username_revise);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
		deviceId = tm.getDeviceId();// 获取智能设备唯一编号
		BaseData = new GetBaseData(this);
		// Must be read before InitView, which writes it into the field.
		usernameold = BaseData.getData(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA",
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
		InitView();
		InitOnclick();

	}

	/**
	 * 初始化布局
	 */
	private void InitView() {

		back = (ImageView) findViewById(R.id.button_back);
		username = (EditText) findViewById(R.id.activity_username_revise_edittext_password_old);
		username.setText(usernameold);
		deleteusername = (ImageView) findViewById(R.id.activity_username_revise_imageview_deleteusername);
		submmit = (Button) findViewById(R.id.button_up);
	}

	/**
	 * 初始化点击监听事件
	 */
	private void InitOnclick() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ActivityUsernameRevise.this.finish();
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			}
		});
		deleteusername.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the field only; nothing is sent until submit.
				username.setText("");

			}
		});

		submmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The blank check is on trimmed text, so an entry of only spaces is rejected; a
				// name equal to the current one is still sent.
				String nameshow = username.getEditableText().toString().trim();
				if (nameshow == null || nameshow.equals("")) {
					DialogUtils.showEnsure(ActivityUsernameRevise.this,
							"请填写新的用户名", null);
				} else {
					UsernameRevise task = new UsernameRevise();
					task.execute();
				}
			}
		});
	}

	/**
	 * Both the plain and the remembered user-name keys get the new name, untrimmed; the password
	 * screens read the remembered key when they send their request.
	 */
	private void sharePerferencesSetData() {
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA",
				ActivityUsernameRevise.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME",
				username.getEditableText().toString());// 用户名
		editor.putString(
				"TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER",
				username.getEditableText().toString());

		// Sets the gorefreshwode flag to "1" in the same commit as the name.
		editor.putString("gorefreshwode", "1");

		editor.commit();
	}

	private final class UsernameRevise extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {

			mDialog = ProgressDialogUtil.makeDialog("正在注册");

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
				// Sent untrimmed, as typed.
				String number = username.getEditableText().toString();

				ActivityUserNameReviseGetData web = new ActivityUserNameReviseGetData(
						"n", usernameold, number);
				yon = web.authenticate();

			} catch (Exception e) {
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String ex) {

			if (ex == null) {
				Toast.makeText(ActivityUsernameRevise.this, "修改成功",
						Toast.LENGTH_LONG).show();
				sharePerferencesSetData();
				// Posted after the preferences are committed, so subscribers that read them see
				// the new name.
				EventBus.getDefault().post(new WebRefreshEvent(1));
				ActivityUsernameRevise.this.finish();
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			} else {
				DialogUtils.showEnsure(ActivityUsernameRevise.this, ex, null);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

	}
}

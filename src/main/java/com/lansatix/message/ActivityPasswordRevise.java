/*
 * Lets a signed-in user change their password by typing the old one and the new one twice.
 * onCreate binds the views first and then attaches listeners. The eye buttons flip the fields
 * between masked and plain text. The submit button checks the new entry locally before starting
 * PasswordRevise, which sends a type code, the remembered user name and the three entries to
 * ActivityPasswordReviseGetData off the main thread. On success the new password is written to the
 * login preferences and the screen closes; otherwise the exception message is shown in a dialog.
 */
package com.lansatix.message;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.lansatix.data.web.ActivityPasswordReviseGetData;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;

public class ActivityPasswordRevise extends FragmentActivity {
	/**
	 * Show/hide state of the old-password field: true means it is masked now, so the next tap
	 * reveals it.
	 */
	private Boolean yon = true;
	private ImageView seepasswordold;
	private ImageView seepasswordnew;
	private ImageView seepasswordnewrepeat;
	/**
	 * One show/hide state shared by both new-password fields; both eye buttons read and flip it,
	 * so the two fields always change together.
	 */
	private Boolean yonnew = true;
	private EditText passwordold;
	private EditText passwordnew;
	private EditText passwordnewrepeat;
	private Button submmit;
	private TelephonyManager tm;
	/**
	 * Reads values stored in the login preferences; PasswordRevise uses it to fetch the remembered
	 * user name.
	 */
	private GetBaseData BaseData;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_revise);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
		tm.getDeviceId();// 获取智能设备唯一编号
		BaseData = new GetBaseData(this);
		// Views must be bound before InitOnclick attaches listeners to them, otherwise those
		// fields are still null.
		InitView();
		InitOnclick();
	}

	/**
	 * 初始化布局
	 */
	private void InitView() {

		back = (ImageView) findViewById(R.id.button_back);
		passwordold = (EditText) findViewById(R.id.activity_password_revise_edittext_password_old);
		passwordnew = (EditText) findViewById(R.id.activity_password_revise_edittext_password_new);
		passwordnewrepeat = (EditText) findViewById(R.id.activity_password_revise_edittext_password_newrepeat);
		seepasswordold = (ImageView) findViewById(R.id.activity_password_revise_imageview_seepassword_old);
		seepasswordnew = (ImageView) findViewById(R.id.activity_password_revise_imageview_seepassword_new);
		seepasswordnewrepeat = (ImageView) findViewById(R.id.activity_password_revise_imageview_seepassword_newrepeat);
		submmit = (Button) findViewById(R.id.button_up);
	}

	/**
	 * 初始化点击监听事件
	 */
	private void InitOnclick() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ActivityPasswordRevise.this.finish();
				// Called right after finish so the closing screen uses the back animation pair;
				// the same pair is used after a successful change.
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			}
		});
		seepasswordold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (yon) {
					// The plain text class without the password variation shows the characters.
					passwordold.setInputType(InputType.TYPE_CLASS_TEXT);
					Editable etext = passwordold.getText();
					// Puts the cursor back at the end of the existing text after the input type
					// changes, so further typing appends.
					Selection.setSelection(etext, etext.length());
					yon = false;
				} else {
					passwordold.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etext = passwordold.getText();
					Selection.setSelection(etext, etext.length());
					yon = true;
				}
			}
		});
		seepasswordnew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both new fields switch on one tap, so the entry and its repeat always have the
				// same visibility.
				if (yonnew) {
					passwordnewrepeat.setInputType(InputType.TYPE_CLASS_TEXT);
					Editable etext = passwordnewrepeat.getText();
					Selection.setSelection(etext, etext.length());
					passwordnew.setInputType(InputType.TYPE_CLASS_TEXT);
					etext = passwordnew.getText();
					Selection.setSelection(etext, etext.length());
					yonnew = false;
				} else {
					passwordnewrepeat.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etext = passwordnewrepeat.getText();
					Selection.setSelection(etext, etext.length());
					passwordnew.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etext = passwordnew.getText();
					Selection.setSelection(etext, etext.length());
					yonnew = true;
				}
			}
		});
		seepasswordnewrepeat
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Same logic as the other new-password eye button on the shared yonnew
						// flag, so tapping one and then the other reveals and then masks again.
						if (yonnew) {
							passwordnewrepeat
									.setInputType(InputType.TYPE_CLASS_TEXT);
							Editable etext = passwordnewrepeat.getText();
							Selection.setSelection(etext, etext.length());
							passwordnew.setInputType(InputType.TYPE_CLASS_TEXT);
							etext = passwordnew.getText();
							Selection.setSelection(etext, etext.length());
							yonnew = false;
						} else {
							passwordnewrepeat
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							Editable etext = passwordnewrepeat.getText();
							Selection.setSelection(etext, etext.length());
							passwordnew
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							etext = passwordnew.getText();
							Selection.setSelection(etext, etext.length());
							yonnew = true;
						}
					}
				});

		submmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Checks run on trimmed text in this order: at least 6 characters, at most 20,
				// then equal to the repeat. Example: a 5-character entry stops at the first dialog
				// even if both fields match, and a 21-character entry stops at the second.
				String pwd = passwordnew.getEditableText().toString().trim();
				String pwd2 = passwordnewrepeat.getEditableText().toString()
						.trim();
				if (pwd.length() < 6) {
					DialogUtils.showEnsure(ActivityPasswordRevise.this,
							"密码不能少于6位", null);
				} else if (pwd.length() > 20) {
					DialogUtils.showEnsure(ActivityPasswordRevise.this,
							"密码不能大于20位", null);
				} else if (!pwd.equals(pwd2)) {
					DialogUtils.showEnsure(ActivityPasswordRevise.this,
							"输入的两次密码不一致", null);
				} else {
					// An AsyncTask instance can run only once, so each valid submit creates a new
					// one.
					PasswordRevise task = new PasswordRevise();
					task.execute();
				}
			}
		});
	}

	/**
	 * Saves the new password under both the plain and the remembered password keys of the login
	 * preferences, using the untrimmed text that was sent to the server.
	 */
	private void sharePerferencesSetData() {
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA",
				ActivityPasswordRevise.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD",
				passwordnew.getEditableText().toString());// 密码
		editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER",
				passwordnew.getEditableText().toString());
		// commit writes synchronously, before the caller goes on to finish the activity.
		editor.commit();
	}

	private final class PasswordRevise extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {

			// Progress dialog shown for the whole request; cancelling it cancels the task.
			mDialog = ProgressDialogUtil.makeDialog("正在注册");

			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Once the task is cancelled, AsyncTask calls onCancelled instead of
					// onPostExecute, so nothing is saved and the screen stays open.
					cancel(true);
				}
			});

			mDialog.show(getSupportFragmentManager(), "ProgressDialog");

		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// Request type code passed unchanged to ActivityPasswordReviseGetData; the
				// name-change screen sends "n" instead.
				String type = "p";
				// The user name comes from the remembered-login preference, not from this screen.
				String name = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER");
				// Values are sent as typed, without the trim used during validation. Example: "
				// abc123  " trims to 6 characters and passes, but the server receives the text
				// with its spaces.
				String op = passwordold.getEditableText().toString();
				String np = passwordnew.getEditableText().toString();
				String npr = passwordnewrepeat.getEditableText().toString();
				ActivityPasswordReviseGetData web = new ActivityPasswordReviseGetData(
						type, name, op, np, npr);
				// The returned boolean is stored in yon; a failure reaches onPostExecute only as a
				// thrown exception.
				yon = web.authenticate();
			} catch (Exception e) {
				// The exception message becomes the task result and is shown to the user; a null
				// result signals success.
				return e.getMessage();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String ex) {

			// Only a null result, meaning doInBackground finished without throwing, leads to
			// saving the password and closing the screen.
			if (ex == null) {
				Toast.makeText(ActivityPasswordRevise.this, "修改成功",
						Toast.LENGTH_LONG).show();
				sharePerferencesSetData();
				ActivityPasswordRevise.this.finish();
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			} else {
				DialogUtils.showEnsure(ActivityPasswordRevise.this, ex, null);
			}
			// The progress dialog is dismissed on both branches.
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

	}
}

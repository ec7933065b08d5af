/*
 * Presents a menu of five tiles, each opening a content screen with a column code in its extras.
 * On creation it also logs in in the background with the stored credentials, without waiting for
 * or showing the result. The activity registers on the default EventBus so that a broadcast
 * MainActivityEvent can close it, and it unregisters in onDestroy.
 */
package com.lansatix.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.lansatix.data.web.ShengLangLoginGetData;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;

import de.greenrobot.event.EventBus;

public class ADingNavActivity extends FragmentActivity{

	private LinearLayout pzjd, jcwz, adkt, tbfx, tzfx;
	private GetBaseData BaseData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav);
		BaseData = new GetBaseData(ADingNavActivity.this);
		InitView();
		InitOnclick();
		// The login runs as fire-and-forget: onPostExecute is empty, so the returned error text is
		// discarded and the menu is usable at once.
		LoginTask login=new LoginTask();
		login.execute();
		// A registration failure is swallowed. The activity still works but will not close when
		// the event arrives.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread method name, so
	 * finish is safe to call here. Types other than 7 are only logged.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 7:					// 退出
			this.finish();
			break;
		}
	}

	/** 初始化控件 */

	private void InitView() {
		pzjd = (LinearLayout) findViewById(R.id.activity_nav_gaoshouzhibo);
		jcwz = (LinearLayout) findViewById(R.id.activity_nav_baijiazhengming);
		adkt = (LinearLayout) findViewById(R.id.activity_nav_caijingrili);
		tbfx = (LinearLayout) findViewById(R.id.activity_nav_aguqingbao);
		tzfx = (LinearLayout) findViewById(R.id.activity_nav_zhuliqingbao);

	}

	/**
	 * Each handler passes its code under the "column" key for the target screen to read. Four
	 * tiles open MainActivity2.
	 */
	private void InitOnclick() {
		pzjd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ADingNavActivity.this, MainActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putString("column", "pzjd");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		jcwz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ADingNavActivity.this, MainActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putString("column", "jcwz");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		adkt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ADingNavActivity.this, MainActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putString("column", "adkt");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		tbfx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ADingNavActivity.this, MainActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putString("column", "tbfx");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		tzfx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The tzfx tile is the only one that opens MainActivity instead of MainActivity2.
				intent.setClass(ADingNavActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("column", "tzfx");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}
	private final class LoginTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				// Writes the stored username to standard output on each login attempt.
				System.out.println("我登录了"+username);
				ShengLangLoginGetData shenglangloginGetData = new ShengLangLoginGetData(
						"login", username, password);
				shenglangloginGetData.authenticate();
			} catch (Exception e) {
				// Becomes the result passed to the empty onPostExecute, so it has no visible
				// effect.
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}

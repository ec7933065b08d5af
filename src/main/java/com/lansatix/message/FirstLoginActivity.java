/*
 * Entry screen with one button. It opens MainActivity with the extra column set to pzjd, then
 * finishes itself, so pressing back in MainActivity does not return here.
 */
package com.lansatix.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class FirstLoginActivity extends FragmentActivity {

	private Button enter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		enter = (Button) findViewById(R.id.first_login_enter);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FirstLoginActivity.this, MainActivity.class);
				Bundle b = new Bundle();
				b.putString("column", "pzjd");
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
	}
}

/*
 * Hosts the main screen: a title bar, a five-tab footer and one container that shows a single
 * fragment at a time, plus a two-button sub-bar used only under the second tab. onCreate reads
 * push credentials from manifest meta-data, starts the push SDK, wires every click handler through
 * InitView and registers with EventBus, which onDestroy undoes. Lifecycle callbacks write string
 * flags into the TOPSHENGLANGMESSAGE_LOGIN_DATA preferences file. The exit button's dialog
 * callback clears the stored login values, turns push off and ends the process.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.event.MainActivityEvent;
import com.lansatix.message.fragment.GuanZhuFragment;
import com.lansatix.message.fragment.QingBaoIndexFragment;
import com.lansatix.message.fragment.QuanBuFragment;
import com.lansatix.message.fragment.TuiJianWebFragment;
import com.lansatix.message.fragment.WoDeZhangHuFragment;
import com.lansatix.message.fragment.ZaiXianKeTangFragment;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * As a Handler.Callback, handleMessage returns false, so a Handler built with this callback still
 * falls through to its own handleMessage for every message.
 */
public class MainActivity extends FragmentActivity implements Handler.Callback {
	private final static String MASTERSECRET = "YOUR_PUSH_MASTER_SECRET";
	private boolean tIsRunning = true;
	private Context mContext = null;
	private SimpleDateFormat formatter = null;
	private Date curDate = null;
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	private ImageView back;
	private TextView title;
	private TextView exit;
	private LinearLayout zhibo;
	private ImageView guanzhu;
	private ImageView quanbu;
	private Boolean Yon;
	private ImageView footerIcon1;
	private ImageView footerIcon2;
	private ImageView footerIcon3;
	private ImageView footerIcon4;
	private ImageView footerIcon5;
	private LinearLayout footerLayout1;
	private LinearLayout footerLayout2;
	private LinearLayout footerLayout3;
	private LinearLayout footerLayout4;
	private LinearLayout footerLayout5;
	/**
	 * Fragment last placed in R.id.container; every tab or sub-tab click overwrites it with a
	 * freshly constructed instance, so no fragment state carries over between clicks.
	 */
	private Fragment mCurrentContainerFragment;

	private TextView footerText1;
	private TextView footerText2;
	private TextView footerText3;
	private TextView footerText4;
	private TextView footerText5;
	private TelephonyManager tm;
	private String deviceId;
	private String clientid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets first to 1 on every creation; commit writes synchronously, so the value is on disk
		// before the layout is inflated.
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("first", "1");
		editor.commit();

		setContentView(R.layout.activity_main);
		mContext = this;
		tIsRunning = true;
		tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws a
		// SecurityException here and onCreate does not complete.
		deviceId = tm.getDeviceId();

		String pkgName = this.getApplicationContext().getPackageName();
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, in which case appid,
			// appsecret and appkey keep their initial empty strings.
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// Uses get plus toString rather than getString, so a non-string value such as a
				// number in the manifest still yields text; a missing key gives null.
				appkey = appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData
						.get("PUSH_APPKEY").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged; the credential fields keep whatever values they
			// held before.
			e.printStackTrace();
		}
		Log.d("GetuiSdkDemo", "initializing sdk...");
		// Initialised with the application context, which outlives this activity; turnOnPush then
		// runs on every creation whatever the showpush preference says.
		PushManager.getInstance().initialize(this.getApplicationContext());
		PushManager.getInstance().turnOnPush(this);
		// Must follow setContentView, because InitView looks its views up in the inflated layout
		// and would get nulls otherwise.
		InitView();
		InitOnClickLitener();
		try {
			// Any registration exception is swallowed so onCreate still finishes; in that case no
			// events reach onEventMainThread.
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}
	}


	/**
	 * EventBus calls this on the UI thread for every posted MainActivityEvent; the switch has only
	 * a default branch, so every type, including the 7 posted on logout, is just logged.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets showpush to 1 each time the screen becomes visible.
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("showpush", "1");
		editor.commit();
	}

	/**
	 * 开启关闭推送
	 */
	private void InitTurnOffThePush() {
		String showpush = new GetBaseData(this).getData(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", "showpush");
		// Only the exact string 0 turns push off and labels the button for re-enabling it; null or
		// any other value turns push on.
		if (showpush != null && showpush.equals("0")) {
			exit.setText("开启通知");
			PushManager.getInstance().turnOffPush(mContext);
		} else {
			exit.setText("关闭通知");
			PushManager.getInstance().turnOnPush(mContext);
		}
	}

	/**
	 * Loads the TuiJianWebFragment and sets the title, but tints footerIcon1 with a flat colour
	 * instead of the pressed drawable and leaves the other footer icons and texts as they are.
	 */
	public void initPZJD() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new TuiJianWebFragment()).commit();
		title.setText("专家论市");
		footerIcon1.setBackgroundColor(Color.parseColor("#ed7d60"));
	}

	/**
	 * 初始化界面控件
	 */
	private void InitView() {
		// Every lookup needs the activity_main layout already set; a missing id leaves the field
		// null and the listener setup below throws.
		back = (ImageView) findViewById(R.id.button_back);
		title = (TextView) findViewById(R.id.text_title);
		exit = (TextView) findViewById(R.id.button_exit);

		zhibo = (LinearLayout) findViewById(R.id.main_zhibo);
		guanzhu = (ImageView) findViewById(R.id.main_zhibo_guanzhu);
		quanbu = (ImageView) findViewById(R.id.main_zhibo_quanbu);

		footerIcon1 = (ImageView) findViewById(R.id.map_footer_btn1);
		footerIcon2 = (ImageView) findViewById(R.id.map_footer_btn2);
		footerIcon3 = (ImageView) findViewById(R.id.map_footer_btn3);
		footerIcon4 = (ImageView) findViewById(R.id.map_footer_btn4);
		footerIcon5 = (ImageView) findViewById(R.id.map_footer_btn5);
		footerLayout1 = (LinearLayout) findViewById(R.id.map_footer_l1);
		footerLayout2 = (LinearLayout) findViewById(R.id.map_footer_l2);
		footerLayout3 = (LinearLayout) findViewById(R.id.map_footer_l3);
		footerLayout4 = (LinearLayout) findViewById(R.id.map_footer_l4);
		footerLayout5 = (LinearLayout) findViewById(R.id.map_footer_l5);
		footerText1 = (TextView) findViewById(R.id.map_footer_t1);
		footerText2 = (TextView) findViewById(R.id.map_footer_t2);
		footerText3 = (TextView) findViewById(R.id.map_footer_t3);
		footerText4 = (TextView) findViewById(R.id.map_footer_t4);
		footerText5 = (TextView) findViewById(R.id.map_footer_t5);

		back.setOnClickListener(new View.OnClickListener() { //返回
					@Override
					public void onClick(View v) {
						// Closes only this activity; the push SDK and stored preferences are left
						// untouched.
						finish();
					}
				});

		exit.setOnClickListener(new View.OnClickListener() { //退出登录
					@Override
					public void onClick(View arg0) {
						// Opens the logout confirmation handled in dailogUtils.
						dailogUtils();
					}
				});

		// All five footer handlers follow one pattern: own icon pressed and text #e60003, the
		// other four icons normal and texts #555555. Adding or changing a tab means updating every
		// handler and the initial state below.
		footerLayout1.setOnClickListener(new View.OnClickListener() { //专家分析
					@Override
					public void onClick(View v) {
						// The live sub-bar belongs only to the second tab, so every other tab
						// hides it.
						zhibo.setVisibility(View.GONE);
						title.setText("专家分析");
						title.setVisibility(View.VISIBLE);
						footerIcon1
								.setBackgroundResource(R.drawable.activity_footer_image1_pressed);
						footerIcon2.setBackgroundResource(R.drawable.nav_item2);
						footerIcon3
								.setBackgroundResource(R.drawable.activity_footer_image3_normal);
						footerIcon4
								.setBackgroundResource(R.drawable.activity_footer_image4_normal);
						footerIcon5
								.setBackgroundResource(R.drawable.activity_footer_image5_normal);
						footerText1.setTextColor(Color.parseColor("#e60003"));
						footerText2.setTextColor(Color.parseColor("#555555"));
						footerText3.setTextColor(Color.parseColor("#555555"));
						footerText4.setTextColor(Color.parseColor("#555555"));
						footerText5.setTextColor(Color.parseColor("#555555"));
						mCurrentContainerFragment = new TuiJianWebFragment();
						if (mCurrentContainerFragment != null) {
							// replace removes whatever fragment the container held; commit is
							// queued and applied asynchronously on the main thread.
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});

		footerLayout2.setOnClickListener(new View.OnClickListener() { //直播
					@Override
					public void onClick(View v) {
						// The second tab shows the sub-bar in place of the title; the title text
						// is still set but hidden.
						zhibo.setVisibility(View.VISIBLE);
						title.setText("直播");
						title.setVisibility(View.GONE);
						footerIcon1
								.setBackgroundResource(R.drawable.activity_footer_image1_normal);
						footerIcon2
								.setBackgroundResource(R.drawable.nav_item2_active);
						footerIcon3
								.setBackgroundResource(R.drawable.activity_footer_image3_normal);
						footerIcon4
								.setBackgroundResource(R.drawable.activity_footer_image4_normal);
						footerIcon5
								.setBackgroundResource(R.drawable.activity_footer_image5_normal);

						// Resets the sub-bar to the first sub-tab so its highlight matches the
						// GuanZhuFragment loaded below.
						guanzhu.setBackgroundResource(R.drawable.zhibo_guanzhu_pressed);
						quanbu.setBackgroundResource(R.drawable.zhibo_quanbu_normal);

						footerText1.setTextColor(Color.parseColor("#555555"));
						footerText2.setTextColor(Color.parseColor("#e60003"));
						footerText3.setTextColor(Color.parseColor("#555555"));
						footerText4.setTextColor(Color.parseColor("#555555"));
						footerText5.setTextColor(Color.parseColor("#555555"));
						mCurrentContainerFragment = new GuanZhuFragment();
						if (mCurrentContainerFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});

		footerLayout3.setOnClickListener(new View.OnClickListener() { //课程
					@Override
					public void onClick(View v) {
						zhibo.setVisibility(View.GONE);
						title.setText("课程");
						title.setVisibility(View.VISIBLE);
						footerIcon1
								.setBackgroundResource(R.drawable.activity_footer_image1_normal);
						footerIcon2.setBackgroundResource(R.drawable.nav_item2);
						footerIcon3
								.setBackgroundResource(R.drawable.activity_footer_image3_pressed);
						footerIcon4
								.setBackgroundResource(R.drawable.activity_footer_image4_normal);
						footerIcon5
								.setBackgroundResource(R.drawable.activity_footer_image5_normal);
						footerText1.setTextColor(Color.parseColor("#555555"));
						footerText2.setTextColor(Color.parseColor("#555555"));
						footerText3.setTextColor(Color.parseColor("#e60003"));
						footerText4.setTextColor(Color.parseColor("#555555"));
						footerText5.setTextColor(Color.parseColor("#555555"));
						mCurrentContainerFragment = new ZaiXianKeTangFragment();
						if (mCurrentContainerFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});

		footerLayout4.setOnClickListener(new View.OnClickListener() { //情报
					@Override
					public void onClick(View v) {
						zhibo.setVisibility(View.GONE);
						title.setText("情报");
						title.setVisibility(View.VISIBLE);
						footerIcon1
								.setBackgroundResource(R.drawable.activity_footer_image1_normal);
						footerIcon2.setBackgroundResource(R.drawable.nav_item2);
						footerIcon3
								.setBackgroundResource(R.drawable.activity_footer_image3_normal);
						footerIcon4
								.setBackgroundResource(R.drawable.activity_footer_image4_pressed);
						footerIcon5
								.setBackgroundResource(R.drawable.activity_footer_image5_normal);
						footerText1.setTextColor(Color.parseColor("#555555"));
						footerText2.setTextColor(Color.parseColor("#555555"));
						footerText3.setTextColor(Color.parseColor("#555555"));
						footerText4.setTextColor(Color.parseColor("#e60003"));
						footerText5.setTextColor(Color.parseColor("#555555"));
						mCurrentContainerFragment = new QingBaoIndexFragment();
						if (mCurrentContainerFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});

		// Account tab; its title text differs from the footer label comment and reads 我的.
		footerLayout5.setOnClickListener(new View.OnClickListener() { //我的账户
					@Override
					public void onClick(View v) {
						zhibo.setVisibility(View.GONE);
						title.setText("我的");
						title.setVisibility(View.VISIBLE);
						footerIcon1
								.setBackgroundResource(R.drawable.activity_footer_image1_normal);
						footerIcon2.setBackgroundResource(R.drawable.nav_item2);
						footerIcon3
								.setBackgroundResource(R.drawable.activity_footer_image3_normal);
						footerIcon4
								.setBackgroundResource(R.drawable.activity_footer_image4_normal);
						footerIcon5
								.setBackgroundResource(R.drawable.activity_footer_image5_pressed);
						footerText1.setTextColor(Color.parseColor("#555555"));
						footerText2.setTextColor(Color.parseColor("#555555"));
						footerText3.setTextColor(Color.parseColor("#555555"));
						footerText4.setTextColor(Color.parseColor("#555555"));
						footerText5.setTextColor(Color.parseColor("#e60003"));
						mCurrentContainerFragment = new WoDeZhangHuFragment();
						if (mCurrentContainerFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});
		
		// Starting state copies the first footer handler exactly, so the screen opens on that tab;
		// keep the two identical.
		zhibo.setVisibility(View.GONE);
		title.setText("专家分析");
		title.setVisibility(View.VISIBLE);
		footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_pressed);
		footerIcon2.setBackgroundResource(R.drawable.nav_item2);
		footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
		footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
		footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
		footerText1.setTextColor(Color.parseColor("#e60003"));
		footerText2.setTextColor(Color.parseColor("#555555"));
		footerText3.setTextColor(Color.parseColor("#555555"));
		footerText4.setTextColor(Color.parseColor("#555555"));
		footerText5.setTextColor(Color.parseColor("#555555"));
		mCurrentContainerFragment = new TuiJianWebFragment();
		// Runs on every onCreate, including recreation, so any fragment the FragmentManager
		// restored into the container is replaced by a new one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, mCurrentContainerFragment).commit();
		// The two sub-tab handlers swap only the container fragment and their own highlights;
		// footer state and title stay as the second tab set them.
		guanzhu.setOnClickListener(new View.OnClickListener() { // 关注

					@Override
					public void onClick(View v) {
						guanzhu.setBackgroundResource(R.drawable.zhibo_guanzhu_pressed);
						quanbu.setBackgroundResource(R.drawable.zhibo_quanbu_normal);
						mCurrentContainerFragment = new GuanZhuFragment();
						if (mCurrentContainerFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});
		// Mirror of the handler above: highlights the second sub-tab and loads QuanBuFragment.
		quanbu.setOnClickListener(new View.OnClickListener() { // 全部

					@Override
					public void onClick(View v) {
						guanzhu.setBackgroundResource(R.drawable.zhibo_guanzhu_normal);
						quanbu.setBackgroundResource(R.drawable.zhibo_quanbu_pressed);
						mCurrentContainerFragment = new QuanBuFragment();
						if (mCurrentContainerFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.container,
											mCurrentContainerFragment)
									.commit();
						}
					}
				});
	}

	private void InitOnClickLitener() {

	}

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		// Writes ao back to 0; together with onStop, this means ao is 1 only between onResume and
		// the next onStop.
		super.onDestroy();
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("ao", "0");
		editor.commit();

		// Not guarded like register in onCreate, so an exception raised here is not caught.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets ao to 1 each time the activity reaches the foreground; onPause leaves it unchanged.
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("ao", "1");
		editor.commit();
	}

	@Override
	public void onStop() {
		Log.d("GetuiSdkDemo", "onStop()");
		super.onStop();
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("ao", "0");
		editor.commit();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 显示退出登录框
	 */
	private void dailogUtils() {
		// The listener below carries the whole logout; the dialog itself comes from DialogUtils.
		DialogUtils.show(MainActivity.this, "您确定要退出账号吗？",
				new DialogInterface.OnClickListener() {
					@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharePreferences = getSharedPreferences(
								"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharePreferences
								.edit();
						// Keys are overwritten with empty strings rather than removed, so later
						// reads find the keys present but empty.
						editor.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME",
								"");
						editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD",
								"");
						editor.putString("TOPSHENGLANGMESSAGE_LOGIN_YON", "");
						editor.commit();
						int sdkVersion = Build.VERSION.SDK_INT;
						// Push is turned off before the event is posted and the process ends, so
						// no further notifications arrive for the cleared account.
						PushManager.getInstance().turnOffPush(MainActivity.this);
						// Posted before the process ends; only subscribers EventBus runs
						// synchronously on this thread are sure to handle it.
						EventBus.getDefault().post(
								new MainActivityEvent(7));
						// ECLAIR_MR1 is API level 7, so this branch covers API 8 and later.
						if (sdkVersion > Build.VERSION_CODES.ECLAIR_MR1) {
							// Brings the launcher to the front, then System.exit(0) ends the
							// process at once, so pending lifecycle callbacks such as onStop and
							// onDestroy are not guaranteed to run and ao may stay 1.
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							System.exit(0);
						} else {// android2.1
							ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);// 杀进程使用的方法
							// On API 7 and below, restartPackage is used to stop this package
							// instead.
							am.restartPackage(getPackageName());
						}
					}
				}, null);
	}

}

/*
 * Runs a five-page tabbed main screen. A pager holds five fragments, and a footer of five tabs, a
 * header title and a two-button header bar are restyled to match the current page. onCreate writes
 * a flag to a shared preferences file, reads push credentials from manifest meta-data and starts
 * the push service. It then reads the "column" extra in InitData before InitView uses it to pick
 * the opening page, so that order must hold. The two header buttons broadcast ZhiBoActivityEvent
 * over EventBus, and the exit button confirms logout, clears stored credentials and leaves the
 * app. The lifecycle callbacks set an "ao" preference to "0" while resumed and "1" after stop.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.adapter.ViewPagerAdapter;
import com.lansatix.data.web.ShengLangLoginGetData;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.event.ZhiBoActivityEvent;
import com.lansatix.message.fragment.QingBaoIndexFragment;
import com.lansatix.message.fragment.TuiJianWebFragment;
import com.lansatix.message.fragment.WoDeZhangHuFragment;
import com.lansatix.message.fragment.ZaiXianKeTangFragment;
import com.lansatix.message.fragment.ZhiBoJianFragment;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.NoScrollViewPager;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主界面
 * 
 */
public class MainActivity2 extends FragmentActivity implements Handler.Callback {
	
	private boolean tIsRunning = true;
	/**
	 * Holds the five fragments built in InitView; page indices 0 to 4 match footer tabs 1 to 5 and
	 * the cases in onPageSelected.
	 */
	private NoScrollViewPager viewPager;
	private ViewPagerAdapter viewPagerAapter;
	private TextView exit,title;
	private ImageView back,guanzhu,quanbu;
	private Context mContext = null;
	private SimpleDateFormat formatter = null;
	private Date curDate = null;
	private TelephonyManager tm;
	private String deviceId;//读取设备ID

	/**
	 * Filled from manifest meta-data in onCreate. They stay "" if metaData is null or the package
	 * lookup fails. A missing key makes appid or appsecret null, and appkey is set to null
	 * explicitly when PUSH_APPKEY is absent.
	 */
	private String appkey = "", appsecret = "", appid = "";// 个推
	private static final String MASTERSECRET = "YOUR_MASTER_SECRET";
	private String clientid;

	/**
	 * Value of the "column" intent extra. "pzjd", "jcwz", "adkt", "tbfx" and "tzfx" open pages 0
	 * to 4 in InitView. Any other value leaves the pager, title and footer as the adapter and
	 * layout set them.
	 */
	private String column;//跳转的tab

	// 底部标题以及按钮
	private ImageView footerIcon1,footerIcon2,footerIcon3,footerIcon4,footerIcon5;
	/**
	 * zhibo is the header bar holding the guanzhu and quanbu buttons. It is made visible only for
	 * page 1, where the title text is hidden instead.
	 */
	private LinearLayout footerTab1,footerTab2,footerTab3,footerTab4,footerTab5,zhibo;
	TextView footerLabel1,footerLabel2,footerLabel3,footerLabel4,footerLabel5;
	
	private Boolean readying = false;
	//用于读取登陆信息
	private GetBaseData BaseData;
	private Boolean Yon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences file is written by onResume, onStop and the logout dialog, and read
		// through GetBaseData. "first" is set to "1" on every creation, and commit writes it
		// synchronously before the layout is inflated.
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("first", "1");	
		editor.commit();
		setContentView(R.layout.activity_main2);	
		mContext = MainActivity2.this;
		tIsRunning = true;
		//获取设备唯一识别码
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// 读取配置 获取每个应用的appId,appSecret
		String packageName = getApplicationContext().getPackageName();
		ApplicationInfo appInfo;
		try {
			// GET_META_DATA is needed for appInfo.metaData to be filled in. Without the flag
			// metaData comes back null and the three push fields keep their "" defaults.
			appInfo = getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// PUSH_APPKEY is read with get() and toString() rather than getString(). Android
				// stores a numeric meta-data value as an Integer, which getString() would not
				// return, so a value of 123 still becomes "123" here.
				appkey = (appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData
						.get("PUSH_APPKEY").toString() : null);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 注册推送
		Log.d("GetuiSdkDemo", "initializing sdk...");
		// The SDK is initialized with the application context before turnOnPush, so push handling
		// is not tied to this activity instance.
		PushManager.getInstance().initialize(this.getApplicationContext());
		PushManager.getInstance().turnOnPush(this);//打开推送服务    
		// InitData must run before InitView, because InitView branches on column to choose the
		// first page.
		InitData();//获取Intent传入的栏目
		InitView();
		InitOnClickLitener();
		// Any exception from registration is swallowed, so onCreate still completes. onDestroy
		// unregisters this instance.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		 
	}
	

	/**
	 * 接收EventBus发来的MainActivityEvent消息
	 * @param event
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType()+"");
		switch (event.getType()) {
		default:
			break;
		}
	}
	/**
	 * Reads the "showpush" preference. "0" sets the exit label to the enable-notifications text
	 * and turns push off. Any other value, including a missing key (null), sets the disable text
	 * and turns push on. It uses exit, so it can only run after InitView.
	 */
	private void InitTurnOffThePush() {
		// 判断个推是否打开
		GetBaseData baseData=new GetBaseData(this);
		String showpush=baseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "showpush");
		if (showpush!=null&&showpush.equals("0")) {
			exit.setText("开启通知");
			PushManager.getInstance().turnOffPush(mContext);
		} else {
			exit.setText("关闭通知");
			PushManager.getInstance().turnOnPush(mContext);
		}
	}
	//获取Intent传入的栏目
	private void InitData() {
		Intent intent=getIntent();
		// The extra is read from the launching intent's extras bundle under the key "column".
		column=intent.getExtras().getString("column");
	}
	//初始化组件
	private void InitView() {
		viewPager = (NoScrollViewPager) findViewById(R.id.container_viewpager);	
		back = (ImageView) findViewById(R.id.button_back);
		title = (TextView) findViewById(R.id.text_title);
		exit = (TextView) findViewById(R.id.button_exit);
		zhibo=(LinearLayout) findViewById(R.id.main_zhibo);
		guanzhu=(ImageView) findViewById(R.id.main_zhibo_guanzhu);
		quanbu=(ImageView) findViewById(R.id.main_zhibo_quanbu);
		
		//主页底部图片
		footerIcon1=(ImageView) findViewById(R.id.map_footer_btn1);
		footerIcon2=(ImageView) findViewById(R.id.map_footer_btn2);
		footerIcon3=(ImageView) findViewById(R.id.map_footer_btn3);
		footerIcon4=(ImageView) findViewById(R.id.map_footer_btn4);
		footerIcon5=(ImageView) findViewById(R.id.map_footer_btn5);
		
		//主页底部按钮
		footerTab1=(LinearLayout) findViewById(R.id.map_footer_l1);
		footerTab2=(LinearLayout) findViewById(R.id.map_footer_l2);
		footerTab3=(LinearLayout) findViewById(R.id.map_footer_l3);
		footerTab4=(LinearLayout) findViewById(R.id.map_footer_l4);
		footerTab5=(LinearLayout) findViewById(R.id.map_footer_l5);
		
		//主页底部文字
		footerLabel1=(TextView) findViewById(R.id.map_footer_t1);
		footerLabel2=(TextView) findViewById(R.id.map_footer_t2);
		footerLabel3=(TextView) findViewById(R.id.map_footer_t3);
		footerLabel4=(TextView) findViewById(R.id.map_footer_t4);
		footerLabel5=(TextView) findViewById(R.id.map_footer_t5);
		// List order defines the page indices, so reordering these adds must be matched in
		// onPageSelected, the column branches and the footer tab handlers.
		List<Fragment> fragmentLists = new ArrayList<Fragment>();
		fragmentLists.add(new TuiJianWebFragment());
		fragmentLists.add(new ZhiBoJianFragment());
		fragmentLists.add(new ZaiXianKeTangFragment());
		fragmentLists.add(new QingBaoIndexFragment());
		fragmentLists.add(new WoDeZhangHuFragment());

		// The adapter gets the support FragmentManager, so these fragments are managed by this
		// FragmentActivity.
		viewPagerAapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentLists);
		viewPager.setAdapter(viewPagerAapter);

		// Fires when the pager settles on a new page, including pages chosen through
		// setCurrentItem from the footer taps or the column branches.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The selected index gets its pressed drawable and label color #e60003; the other
				// four get normal drawables and #555555. For example, position 2 presses
				// footerIcon3 and colors footerLabel3, with every other tab reset.
				switch (position) {
				case 0:
					zhibo.setVisibility(View.GONE);
					title.setText("专家分析");
					title.setVisibility(View.VISIBLE);
					
					footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_pressed);
					footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
					footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
					footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
					footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
					
					footerLabel1.setTextColor(Color.parseColor("#e60003"));
					footerLabel2.setTextColor(Color.parseColor("#555555"));
					footerLabel3.setTextColor(Color.parseColor("#555555"));
					footerLabel4.setTextColor(Color.parseColor("#555555"));
					footerLabel5.setTextColor(Color.parseColor("#555555"));
					
					break;
				case 1:
					// Page 1 shows the zhibo button bar and hides the title. Its title text is
					// still set, so switching away only has to make the title visible again.
					zhibo.setVisibility(View.VISIBLE);
					title.setText("关注");
					title.setVisibility(View.GONE);
					
					footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
					footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_pressed);
					footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
					footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
					footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
					
					footerLabel1.setTextColor(Color.parseColor("#555555"));
					footerLabel2.setTextColor(Color.parseColor("#e60003"));
					footerLabel3.setTextColor(Color.parseColor("#555555"));
					footerLabel4.setTextColor(Color.parseColor("#555555"));
					footerLabel5.setTextColor(Color.parseColor("#555555"));
					break;
				case 2:
					zhibo.setVisibility(View.GONE);
					title.setText("课程");
					title.setVisibility(View.VISIBLE);
					
					footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
					footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
					footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_pressed);
					footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
					footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
					
					footerLabel1.setTextColor(Color.parseColor("#555555"));
					footerLabel2.setTextColor(Color.parseColor("#555555"));
					footerLabel3.setTextColor(Color.parseColor("#e60003"));
					footerLabel4.setTextColor(Color.parseColor("#555555"));
					footerLabel5.setTextColor(Color.parseColor("#555555"));
					
					break;
				case 3:
					zhibo.setVisibility(View.GONE);
					title.setText("情报");
					title.setVisibility(View.VISIBLE);
					
					footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
					footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
					footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
					footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_pressed);
					footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
					
					footerLabel1.setTextColor(Color.parseColor("#555555"));
					footerLabel2.setTextColor(Color.parseColor("#555555"));
					footerLabel3.setTextColor(Color.parseColor("#555555"));
					footerLabel4.setTextColor(Color.parseColor("#e60003"));
					footerLabel5.setTextColor(Color.parseColor("#555555"));
					
					break;
				case 4:
					zhibo.setVisibility(View.GONE);
					title.setText("我的");
					title.setVisibility(View.VISIBLE);
					
					footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
					footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
					footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
					footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
					footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_pressed);
					
					footerLabel1.setTextColor(Color.parseColor("#555555"));
					footerLabel2.setTextColor(Color.parseColor("#555555"));
					footerLabel3.setTextColor(Color.parseColor("#555555"));
					footerLabel4.setTextColor(Color.parseColor("#555555"));
					footerLabel5.setTextColor(Color.parseColor("#e60003"));
					break;
				}
			}
		});
		// Repeats the onPageSelected styling explicitly. ViewPager does not dispatch
		// onPageSelected when the target index equals the current one, as with index 0 at startup.
		// Without this, the "pzjd" case would leave the footer and title unstyled.
		if (column.equals("pzjd")){
			viewPager.setCurrentItem(0, true);
			zhibo.setVisibility(View.GONE);
			title.setText("专家分析");
			title.setVisibility(View.VISIBLE);
			
			footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_pressed);
			footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
			footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
			footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
			footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
			
			footerLabel1.setTextColor(Color.parseColor("#e60003"));
			footerLabel2.setTextColor(Color.parseColor("#555555"));
			footerLabel3.setTextColor(Color.parseColor("#555555"));
			footerLabel4.setTextColor(Color.parseColor("#555555"));
			footerLabel5.setTextColor(Color.parseColor("#555555"));
		}
		else if (column.equals("jcwz")){
			// Moving to index 1 changes the page, so onPageSelected also runs and applies the same
			// styling a second time.
			viewPager.setCurrentItem(1, true);
			zhibo.setVisibility(View.VISIBLE);
			title.setText("关注");
			title.setVisibility(View.GONE);
			
			footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
			footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_pressed);
			footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
			footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
			footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
			
			footerLabel1.setTextColor(Color.parseColor("#555555"));
			footerLabel2.setTextColor(Color.parseColor("#e60003"));
			footerLabel3.setTextColor(Color.parseColor("#555555"));
			footerLabel4.setTextColor(Color.parseColor("#555555"));
			footerLabel5.setTextColor(Color.parseColor("#555555"));
		}
		else if (column.equals("adkt")){
			viewPager.setCurrentItem(2, true);
			zhibo.setVisibility(View.GONE);
			title.setText("课程");
			title.setVisibility(View.VISIBLE);
			
			footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
			footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
			footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_pressed);
			footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
			footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
			
			footerLabel1.setTextColor(Color.parseColor("#555555"));
			footerLabel2.setTextColor(Color.parseColor("#555555"));
			footerLabel3.setTextColor(Color.parseColor("#e60003"));
			footerLabel4.setTextColor(Color.parseColor("#555555"));
			footerLabel5.setTextColor(Color.parseColor("#555555"));
		}
		else if (column.equals("tbfx")){
			viewPager.setCurrentItem(3, true);
			zhibo.setVisibility(View.GONE);
			title.setText("情报");
			title.setVisibility(View.VISIBLE);
			
			footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
			footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
			footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
			footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_pressed);
			footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
			
			footerLabel1.setTextColor(Color.parseColor("#555555"));
			footerLabel2.setTextColor(Color.parseColor("#555555"));
			footerLabel3.setTextColor(Color.parseColor("#555555"));
			footerLabel4.setTextColor(Color.parseColor("#e60003"));
			footerLabel5.setTextColor(Color.parseColor("#555555"));
		}
		else if (column.equals("tzfx")){
			viewPager.setCurrentItem(4, true);
			zhibo.setVisibility(View.GONE);
			title.setText("我的");
			title.setVisibility(View.VISIBLE);
			
			footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
			footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
			footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
			footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
			footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_pressed);
			
			footerLabel1.setTextColor(Color.parseColor("#555555"));
			footerLabel2.setTextColor(Color.parseColor("#555555"));
			footerLabel3.setTextColor(Color.parseColor("#555555"));
			footerLabel4.setTextColor(Color.parseColor("#555555"));
			footerLabel5.setTextColor(Color.parseColor("#e60003"));
		}
		
		// Broadcasts ZhiBoActivityEvent(1) to whatever EventBus subscriber handles that type.
		// quanbu below sends 2, so the receiver tells the two buttons apart by this number.
		guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(
						new ZhiBoActivityEvent(1));		
			}
		});
		quanbu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(
						new ZhiBoActivityEvent(2));						
			}
		});
		// 左上角返回按钮(点击关闭当前界面)
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes only this activity; the process and the stored login data are left as
				// they are.
				finish();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the logout confirmation. Nothing changes unless the user accepts the
				// dialog.
				dailogUtils();
			}
		});

		// Each footer tab sets the title and styling directly, then moves the pager. When the page
		// actually changes, onPageSelected repeats the styling and also sets zhibo and title
		// visibility. Tapping the tab of the current page only restyles and does not touch
		// visibility.
		footerTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				title.setText("专家分析");
				
				footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_pressed);
				footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
				footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
				footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
				footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
				
				footerLabel1.setTextColor(Color.parseColor("#e60003"));
				footerLabel2.setTextColor(Color.parseColor("#555555"));
				footerLabel3.setTextColor(Color.parseColor("#555555"));
				footerLabel4.setTextColor(Color.parseColor("#555555"));
				footerLabel5.setTextColor(Color.parseColor("#555555"));
				
				viewPager.setCurrentItem(0, true);

			}
		});
		// Sets the "关注" title text, which onPageSelected then hides for page 1 when the page
		// changes.
		footerTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				title.setText("关注");
				
				footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
				footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_pressed);
				footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
				footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
				footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
				
				footerLabel1.setTextColor(Color.parseColor("#555555"));
				footerLabel2.setTextColor(Color.parseColor("#e60003"));
				footerLabel3.setTextColor(Color.parseColor("#555555"));
				footerLabel4.setTextColor(Color.parseColor("#555555"));
				footerLabel5.setTextColor(Color.parseColor("#555555"));
				
				viewPager.setCurrentItem(1, true);

			}
		});
		// Same pattern as footerTab1, for index 2.
		footerTab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				title.setText("课程");
				
				footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
				footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
				footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_pressed);
				footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
				footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
				
				footerLabel1.setTextColor(Color.parseColor("#555555"));
				footerLabel2.setTextColor(Color.parseColor("#555555"));
				footerLabel3.setTextColor(Color.parseColor("#e60003"));
				footerLabel4.setTextColor(Color.parseColor("#555555"));
				footerLabel5.setTextColor(Color.parseColor("#555555"));
				
				viewPager.setCurrentItem(2, true);

			}
		});
		// Same pattern as footerTab1, for index 3.
		footerTab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				title.setText("情报");
				
				footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
				footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
				footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
				footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_pressed);
				footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_normal);
				
				footerLabel1.setTextColor(Color.parseColor("#555555"));
				footerLabel2.setTextColor(Color.parseColor("#555555"));
				footerLabel3.setTextColor(Color.parseColor("#555555"));
				footerLabel4.setTextColor(Color.parseColor("#e60003"));
				footerLabel5.setTextColor(Color.parseColor("#555555"));
				
				viewPager.setCurrentItem(3, true);

			}
		});
		// Same pattern as footerTab1, for index 4, the last entry in fragmentLists.
		footerTab5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				title.setText("我的");
				
				footerIcon1.setBackgroundResource(R.drawable.activity_footer_image1_normal);
				footerIcon2.setBackgroundResource(R.drawable.activity_footer_image2_normal);
				footerIcon3.setBackgroundResource(R.drawable.activity_footer_image3_normal);
				footerIcon4.setBackgroundResource(R.drawable.activity_footer_image4_normal);
				footerIcon5.setBackgroundResource(R.drawable.activity_footer_image5_pressed);
				
				footerLabel1.setTextColor(Color.parseColor("#555555"));
				footerLabel2.setTextColor(Color.parseColor("#555555"));
				footerLabel3.setTextColor(Color.parseColor("#555555"));
				footerLabel4.setTextColor(Color.parseColor("#555555"));
				footerLabel5.setTextColor(Color.parseColor("#e60003"));
				
				viewPager.setCurrentItem(4, true);

			}
		});
		
	}
	/**
	 * Has an empty body; every click listener is attached inside InitView.
	 */
	private void InitOnClickLitener() {
	}
	/**
	 * 当Activity被销毁时执行
	 */
	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// Pairs with the register call in onCreate, so EventBus stops delivering MainActivityEvent
		// to this destroyed instance.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 当Activity显示在用户面前时调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// "ao" is "0" from onResume until onStop writes "1". Together the two values mark whether
		// this screen is between resume and stop, and anything reading the same preferences file
		// can check it.
		editor.putString("ao", "0");	
		editor.commit();
	}
	/**
	 * 当Activity(显示在用户的面前)不可见时执行
	 */
	@Override
	public void onStop() {
		Log.d("GetuiSdkDemo", "onStop()");
		super.onStop();
		SharedPreferences sharePreferences = getSharedPreferences(
				"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Committed synchronously in onStop, so the "1" is on disk once the screen is no longer
		// visible.
		editor.putString("ao", "1");	
		editor.commit();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as unhandled, so a Handler using this callback would
		// fall through to its own handleMessage.
		return false;
	}
	/**
	 * Shows a confirmation through DialogUtils.show with a positive listener and null as the last
	 * argument. All logout work happens only in the listener, after the user confirms.
	 */
	private void dailogUtils() {
		DialogUtils.show(MainActivity2.this, "您确定要退出账号吗？",
				new DialogInterface.OnClickListener() {

					@SuppressLint({ "UseValueOf", "CommitPrefEdits" })
					@Override
					public void onClick(DialogInterface dialog, int which) {
								SharedPreferences sharePreferences = getSharedPreferences(
										"TOPSHENGLANGMESSAGE_LOGIN_DATA", MODE_PRIVATE);
								SharedPreferences.Editor editor = sharePreferences.edit();
								// Blanks the stored username, password and the YON flag rather
								// than removing the keys, so later reads get "" instead of null.
								editor.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", "");
								editor.putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD", "");
								editor.putString("TOPSHENGLANGMESSAGE_LOGIN_YON", "");
								
								// A synchronous commit before the exit below guarantees the
								// cleared credentials reach disk before System.exit ends the
								// process.
								editor.commit();											
								int currentVersion = Build.VERSION.SDK_INT;
								// Push is turned off and the event posted before leaving. The
								// MainActivityEvent(7) also reaches this activity's own
								// subscriber, which only logs it.
								PushManager.getInstance().turnOffPush(MainActivity2.this);
								EventBus.getDefault().post(
										new MainActivityEvent(7));								
								// ECLAIR_MR1 is API level 7. On newer systems the home screen is
								// brought forward and then System.exit(0) ends the process. On API
								// 7 and below the package is restarted through ActivityManager
								// instead.
								if (currentVersion > Build.VERSION_CODES.ECLAIR_MR1) {
									Intent startMain = new Intent(
											Intent.ACTION_MAIN);
									startMain
											.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);
									System.exit(0);
								} else {// android2.1
									ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
									am.restartPackage(getPackageName());
								}

					}
				}, null);
		}
	/**
	 * Reads the stored username and password through BaseData, then builds ShengLangLoginGetData
	 * with "login" and calls authenticate on a background thread. doInBackground returns null on
	 * success or the exception message on failure, and onPostExecute leaves that result unused.
	 */
	private final class LoginTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Both reads use the same preferences file and the keys that the logout dialog
				// blanks. After a logout they therefore yield "".
				String userName = BaseData
						.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
								"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String passWord = BaseData
						.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
								"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				System.out.println("我登录了" + userName);
				ShengLangLoginGetData verifyGetData = new ShengLangLoginGetData(
						"login", userName, passWord);
				verifyGetData.authenticate();
				return null;
			} catch (Exception e) {
				// Catching every exception and returning its message keeps failures from
				// propagating off the worker thread; the message, possibly null, becomes the task
				// result.
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
}

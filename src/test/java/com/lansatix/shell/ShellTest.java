package com.lansatix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lansatix.AppHost;
import com.lansatix.message.MainActivity;
import com.lansatix.message.MainActivity2;
import com.lansatix.message.R;
import com.lansatix.message.SplashActivity;
import com.lansatix.message.ADingNavActivity;
import com.lansatix.message.fragment.GuanZhuFragment;
import com.lansatix.message.fragment.QingBaoIndexFragment;
import com.lansatix.message.fragment.QuanBuFragment;
import com.lansatix.message.fragment.TuiJianWebFragment;
import com.lansatix.message.fragment.WoDeZhangHuFragment;
import com.lansatix.message.fragment.ZaiXianKeTangFragment;
import com.lansatix.message.fragment.ZhiBoJianFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's tabs and 直播 sub-bar; ADingNavActivity's entries into MainActivity2 and its 直播 sub-bar. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE).edit()
				.putString("first", "1").putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", "demo").commit();
	}

	/** The fragment now in the container, with its page (if any) checked against the server address. */
	private static Fragment shown(FragmentActivity screen, int container, Class<?> type, String page)
	{
		AppHost.waitUntil(() -> type.isInstance(screen.getSupportFragmentManager().findFragmentById(container)));
		Fragment f = screen.getSupportFragmentManager().findFragmentById(container);
		if(page != null)
		{
			WebView web = AppHost.views(f.getView(), WebView.class).get(0);
			assertEquals(AppHost.server() + page, shadowOf(web).getLastLoadedUrl());
		}
		return f;
	}

	@Test
	public void mainActivityTabsAndLiveSubBar()
	{
		Context app = RuntimeEnvironment.getApplication();
		MainActivity main = AppHost.open(AppHost.nextStarted(AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
		View zhibo = main.findViewById(R.id.main_zhibo);
		shown(main, R.id.container, TuiJianWebFragment.class, "/Web2_2/ZJFX/ZjList.html?indexpage=1&n=demo");

		main.findViewById(R.id.map_footer_l2).performClick();
		shown(main, R.id.container, GuanZhuFragment.class, "/Web2_2/MyRoomList.aspx?n=demo");
		assertEquals(View.VISIBLE, zhibo.getVisibility());
		main.findViewById(R.id.main_zhibo_quanbu).performClick();
		shown(main, R.id.container, QuanBuFragment.class, "/Web2_2/RoomList.aspx?n=demo");
		main.findViewById(R.id.main_zhibo_guanzhu).performClick();
		shown(main, R.id.container, GuanZhuFragment.class, "/Web2_2/MyRoomList.aspx?n=demo");

		main.findViewById(R.id.map_footer_l3).performClick();
		shown(main, R.id.container, ZaiXianKeTangFragment.class, "/Web2_2/KeTang/KtList.html?n=demo");
		assertEquals(View.GONE, zhibo.getVisibility());
		main.findViewById(R.id.map_footer_l4).performClick();
		shown(main, R.id.container, QingBaoIndexFragment.class, null);
		main.findViewById(R.id.map_footer_l5).performClick();
		shown(main, R.id.container, WoDeZhangHuFragment.class, "/Web2_2/MyInfo.aspx?n=demo");
		main.findViewById(R.id.map_footer_l1).performClick();
		shown(main, R.id.container, TuiJianWebFragment.class, "/Web2_2/ZJFX/ZjList.html?indexpage=1&n=demo");
	}

	@Test
	public void navEntriesOpenTheirPagesInMainActivity2AndLiveSubBarSwitches()
	{
		// the nav screen is the app's second launcher entry
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<String> entries = new ArrayList<String>();
		for(ResolveInfo r : app.getPackageManager().queryIntentActivities(launcher, 0))
		{
			entries.add(r.activityInfo.name);
		}
		assertEquals(Arrays.asList(SplashActivity.class.getName(), ADingNavActivity.class.getName()), entries);
		ActivityController<ADingNavActivity> navController = Robolectric.buildActivity(ADingNavActivity.class,
				launcher.setClassName(app, entries.get(1))).setup();
		Activity nav = navController.get();
		int[] buttons = { R.id.activity_nav_gaoshouzhibo, R.id.activity_nav_baijiazhengming, R.id.activity_nav_caijingrili,
				R.id.activity_nav_aguqingbao };
		Class<?>[] pages = { TuiJianWebFragment.class, ZhiBoJianFragment.class, ZaiXianKeTangFragment.class, QingBaoIndexFragment.class };
		for(int i = 0; i < buttons.length; i++)
		{
			nav.findViewById(buttons[i]).performClick();
			ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class, AppHost.nextStarted(nav)).setup();
			MainActivity2 screen = controller.get();
			ViewPager pager = (ViewPager) screen.findViewById(R.id.container_viewpager);
			FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
			assertEquals(i, pager.getCurrentItem());
			assertTrue(pages[i].isInstance(adapter.getItem(i)));
			AppHost.waitUntil(() -> adapter.getItem(pager.getCurrentItem()).getView() != null);
			if(i == 0)
			{
				// its own footer: 我的 shows page 4 with its page
				screen.findViewById(R.id.map_footer_l5).performClick();
				assertEquals(4, pager.getCurrentItem());
				AppHost.waitUntil(() -> adapter.getItem(4).getView() != null);
				WebView my = AppHost.views(adapter.getItem(4).getView(), WebView.class).get(0);
				assertEquals(AppHost.server() + "/Web2_2/MyInfo.aspx?n=demo", shadowOf(my).getLastLoadedUrl());
			}
			if(i == 1)
			{
				assertEquals(View.VISIBLE, screen.findViewById(R.id.main_zhibo).getVisibility());
				shown(screen, R.id.zhuliqingbao_container, GuanZhuFragment.class, "/Web2_2/MyRoomList.aspx?n=demo");
				screen.findViewById(R.id.main_zhibo_quanbu).performClick();
				shown(screen, R.id.zhuliqingbao_container, QuanBuFragment.class, "/Web2_2/RoomList.aspx?n=demo");
				screen.findViewById(R.id.main_zhibo_guanzhu).performClick();
				shown(screen, R.id.zhuliqingbao_container, GuanZhuFragment.class, "/Web2_2/MyRoomList.aspx?n=demo");
				// back from the screen: its 直播 page no longer takes the sub-bar's events
				Fragment zhiBo = adapter.getItem(1);
				controller.pause().stop().destroy();
				assertFalse(EventBus.getDefault().isRegistered(zhiBo));
			}
		}
		nav.findViewById(R.id.activity_nav_zhuliqingbao).performClick();
		Intent tzfx = AppHost.nextStarted(nav);
		assertEquals(MainActivity.class.getName(), tzfx.getComponent().getClassName());
		assertEquals("tzfx", tzfx.getStringExtra("column"));
		// the closed nav screen no longer takes the logout's event
		navController.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(nav));
	}
}

package com.lansatix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lansatix.AppHost;
import com.lansatix.event.WoDeRefreshEvent;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;
import com.lansatix.message.WoDeJiBenXinXiActivity;
import com.lansatix.message.fragment.GuanZhuFragment;
import com.lansatix.message.fragment.QuanBuFragment;
import com.lansatix.message.fragment.TuiJianWebFragment;
import com.lansatix.message.fragment.WoDeZhangHuFragment;
import com.lansatix.message.fragment.ZaiXianKeTangFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 我的, 基本信息, 专家分析, 关注, 全部, 课程: load, pull to refresh, the error view, reload after a login. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest
{
	private ActivityController<MainActivity> main;

	/** Launches as a returning user who is logged out (U ""), through SplashActivity into MainActivity. */
	@Before
	public void setUp()
	{
		AppHost.install();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE).edit().putString("first", "1")
				.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", "").commit();
		Intent intent = AppHost.nextStarted(AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private WebView tab(int footer, Class<?> type)
	{
		main.get().findViewById(footer).performClick();
		AppHost.waitUntil(() -> type.isInstance(main.get().getSupportFragmentManager().findFragmentById(R.id.container)));
		Fragment f = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
		return AppHost.views(f.getView(), WebView.class).get(0);
	}

	/** Calls a bridge method on the page's myObj as the page's script would. */
	private static Object js(WebView web, String name, String... args) throws Exception
	{
		Object obj = shadowOf(web).getJavascriptInterface("myObj");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = obj.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(obj, (Object[]) args);
	}

	/** The user follows a link inside the page, then pulls the page down past the header and lets go. */
	private static void linkThenPull(WebView web)
	{
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppHost.server() + "/Web2_2/About.aspx?n=");
		assertEquals(AppHost.server() + "/Web2_2/About.aspx?n=", shadowOf(web).getLastLoadedUrl());
		View pull = (View) web.getParent();
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 200, 900, 900 };
		for(int i = 0; i < actions.length; i++)
		{
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The load fails, the error view shows; tapping it shows the page again and reloads it. */
	public static void errorViewReloads(WebView web, View root)
	{
		View error = root.findViewById(R.id.erroinfo);
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(error.isShown());
		assertFalse(web.isShown());
		error.performClick();
		assertFalse(error.isShown());
		assertTrue(web.isShown());
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	/** The page's 登录 opens LoginActivity; the user logs in as demo there; back on the page. */
	private void login(WebView web) throws Exception
	{
		js(web, "showLogin");
		Activity login = AppHost.open(shadowOf(main.get()).getNextStartedActivity());
		main.pause();
		((EditText) login.findViewById(R.id.activity_logain_edittext_username)).setText("demo");
		((EditText) login.findViewById(R.id.activity_logain_edittext_password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		AppHost.waitUntil(login::isFinishing);
		main.resume();
		AppHost.waitUntil(() -> true);
	}

	/** What 专家分析, 关注, 全部 and 课程 share: the page of the tab with the stored user, pull, the error view, a login. */
	private WebView tabPage(int footer, Class<?> type, String page) throws Exception
	{
		WebView web = tab(footer, type);
		String url = AppHost.server() + page;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		linkThenPull(web);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		errorViewReloads(web, main.get().findViewById(R.id.container));
		login(web);
		assertEquals(url + "demo", shadowOf(web).getLastLoadedUrl());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE)
				.getString("gorefreshwode", null));
		return web;
	}

	@Test
	public void followedRooms() throws Exception
	{
		tabPage(R.id.map_footer_l2, GuanZhuFragment.class, "/Web2_2/MyRoomList.aspx?n=");
	}

	@Test
	public void allRooms() throws Exception
	{
		main.get().findViewById(R.id.map_footer_l2).performClick();
		AppHost.linkToAnotherSiteLeavesTheApp(main.get(), tabPage(R.id.main_zhibo_quanbu, QuanBuFragment.class, "/Web2_2/RoomList.aspx?n="));
	}

	@Test
	public void courses() throws Exception
	{
		AppHost.linkToAnotherSiteLeavesTheApp(main.get(), tabPage(R.id.map_footer_l3, ZaiXianKeTangFragment.class, "/Web2_2/KeTang/KtList.html?n="));
	}

	@Test
	public void myAccount() throws Exception
	{
		WebView web = tab(R.id.map_footer_l5, WoDeZhangHuFragment.class);
		String url = AppHost.server() + "/Web2_2/MyInfo.aspx?n=";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		errorViewReloads(web, main.get().findViewById(R.id.container));
		login(web);
		assertEquals(url + "demo", shadowOf(web).getLastLoadedUrl());
		// a refresh on the bus reloads the page for the stored user; leaving the tab keeps the screen's own events
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE).edit()
				.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", "test").commit();
		EventBus.getDefault().post(new WoDeRefreshEvent(1));
		assertEquals(url + "test", shadowOf(web).getLastLoadedUrl());
		AppHost.linkToAnotherSiteLeavesTheApp(main.get(), web);
		tab(R.id.map_footer_l1, TuiJianWebFragment.class);
		assertTrue(EventBus.getDefault().isRegistered(main.get()));
	}

	@Test
	public void expertAnalysis() throws Exception
	{
		AppHost.linkToAnotherSiteLeavesTheApp(main.get(), tabPage(R.id.map_footer_l1, TuiJianWebFragment.class, "/Web2_2/ZJFX/ZjList.html?indexpage=1&n="));
	}

	@Test
	public void basicInfoFromMyPageReloadsAfterLogin() throws Exception
	{
		WebView my = tab(R.id.map_footer_l5, WoDeZhangHuFragment.class);
		String url = AppHost.server() + "/Web2_2/JiBenXinXi.aspx?n=";
		js(my, "woDeJiBenXinXi", url, "基本信息");
		Activity info = AppHost.open(shadowOf(main.get()).getNextStartedActivity());
		assertTrue(info instanceof WoDeJiBenXinXiActivity);
		assertEquals("基本信息", ((TextView) info.findViewById(R.id.text_title)).getText().toString());
		WebView web = AppHost.views(info.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		errorViewReloads(web, info.getWindow().getDecorView());

		// 登录 on the page: after the login the page reloads with the user
		js(web, "showLogin");
		Activity login = AppHost.open(shadowOf(info).getNextStartedActivity());
		((EditText) login.findViewById(R.id.activity_logain_edittext_username)).setText("demo");
		((EditText) login.findViewById(R.id.activity_logain_edittext_password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		AppHost.waitUntil(login::isFinishing);
		assertEquals(url + "demo", shadowOf(web).getLastLoadedUrl());
	}
}

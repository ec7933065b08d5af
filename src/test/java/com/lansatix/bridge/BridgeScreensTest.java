/*
 * Calls the bridge methods that start another screen and checks both the intent and the opened
 * screen: article detail and list, teacher home, live room, full-screen image and the version
 * page. Screens are given URLs ending in n= or v=, and the tests check that the signed-in user or
 * the version is appended before loading. Shared checks from AppHost and PagesTest confirm that
 * outside links leave for the browser and that the error view reloads. activityBack and the list's
 * EventBus registration are followed through the activity lifecycle.
 */
package com.lansatix.bridge;

import static com.lansatix.bridge.Pages.BASE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lansatix.AppHost;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.message.MainActivity;
import com.lansatix.message.PayGold;
import com.lansatix.message.PayIndex;
import com.lansatix.message.R;
import com.lansatix.message.TeacherLiveActivity;
import com.lansatix.message.UpdateDetail;
import com.lansatix.message.WoDeJiBenXinXiActivity;
import com.lansatix.message.ZhiBoJianActivity;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.message.ZhuanJiaQingBaoList;
import com.lansatix.shell.PagesTest;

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

/** The page links that open a screen, and activityBack; the teacher pages' error view and outside links. */
@RunWith(RobolectricTestRunner.class)
public class BridgeScreensTest
{
	/**
	 * Article URL with an empty n; detail screens append the signed-in user to it.
	 */
	private static final String DETAIL = BASE + "/Web2_2/ZJFX/ZjDetail.aspx?id=1&n=";

	@Before
	public void setUp()
	{
		AppHost.install();
	}

	@Test
	public void articleDetailFromTheHomeTab() throws Exception
	{
		String user = Pages.user();
		MainActivity main = Pages.main();
		Pages.call(main, "zhuanJiaQingBaoDetail", DETAIL, "陈明远");
		ZhuanJiaQingBaoDetail detail = AppHost.open(AppHost.nextStarted(main));
		// The loaded URL is DETAIL with the user name appended, and the teacher name argument is
		// among the screen's texts.
		assertEquals(DETAIL + user, Pages.url(detail));
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("陈明远"));
		assertTrue(Pages.get(Pages.url(detail)).contains("大盘缩量整理"));
	}

	@Test
	public void articleListFromTheHomeTabAndItsBackLink() throws Exception
	{
		String user = Pages.user();
		MainActivity main = Pages.main();
		String list = BASE + "/Web2_2/ZJFX/ZjMore.aspx?tid=2";
		Pages.call(main, "zhuanJiaQingBaoList", list);
		// Built through a controller instead of AppHost.open so the test can drive destroy itself.
		ActivityController<ZhuanJiaQingBaoList> controller = Robolectric.buildActivity(ZhuanJiaQingBaoList.class, AppHost.nextStarted(main)).setup();
		ZhuanJiaQingBaoList screen = controller.get();
		// The list URL already has a query, so the user is added as &n= plus the name.
		assertEquals(list + "&n=" + user, Pages.url(screen));
		assertTrue(Pages.get(Pages.url(screen)).contains("林思涵的文章"));
		Pages.call(screen, "activityBack");
		assertTrue(screen.isFinishing());
		// the closed list no longer takes the login's refresh
		controller.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(screen));
	}

	@Test
	public void outsideLinksOpenInTheBrowserAndTheServersOwnStayInThePage() throws Exception
	{
		Pages.user();
		// Four screen types that host the server's pages each get the same link check.
		Activity[] screens = { Pages.open(ZhuanJiaQingBaoDetail.class, "url", DETAIL, "teachername", "陈明远"),
				Pages.open(UpdateDetail.class, "url", BASE + "/Web2_2/update.aspx?v="),
				Pages.open(PayGold.class, "url", BASE + "/Web2_2/PayGold.aspx?n=", "teachername", "金币充值"),
				Pages.open(WoDeJiBenXinXiActivity.class, "url", BASE + "/Web2_2/JiBenXinXi.aspx?n=", "teachername", "基本信息") };
		for(Activity screen : screens)
		{
			AppHost.linkToAnotherSiteLeavesTheApp(screen, Pages.web(screen));
		}
	}

	@Test
	public void teacherHomeWithItsLiveAndArticleTabs() throws Exception
	{
		String user = Pages.user();
		ZhuanJiaQingBaoDetail detail = Pages.open(ZhuanJiaQingBaoDetail.class, "url", DETAIL, "teachername", "陈明远");
		String zhibo = BASE + "/Web2_2/LaoShi/ZhiBo.aspx?tid=1&n=", wenzhang = BASE + "/Web2_2/LaoShi/WenZhang.aspx?tid=1&n=";
		Pages.call(detail, "TeacherLive", zhibo, wenzhang, "陈明远");
		TeacherLiveActivity teacher = AppHost.open(AppHost.nextStarted(detail));
		// Waits until the screen has a WebView before reading its URL.
		AppHost.waitUntil(() -> !Pages.webs(teacher).isEmpty());
		assertTrue(AppHost.texts(teacher.getWindow().getDecorView()).contains("陈明远"));
		assertEquals(zhibo + user, Pages.url(teacher));
		// Both tabs get the same error-view and outside-link checks.
		PagesTest.errorViewReloads(Pages.web(teacher), teacher.getWindow().getDecorView());
		AppHost.linkToAnotherSiteLeavesTheApp(teacher, Pages.web(teacher));
		// The l2 tab switches the page to the articles URL with the user appended.
		teacher.findViewById(R.id.l2).performClick();
		AppHost.waitUntil(() -> Pages.url(teacher).equals(wenzhang + user));
		assertTrue(Pages.get(Pages.url(teacher)).contains("陈明远的文章"));
		PagesTest.errorViewReloads(Pages.web(teacher), teacher.getWindow().getDecorView());
		AppHost.linkToAnotherSiteLeavesTheApp(teacher, Pages.web(teacher));
	}

	@Test
	public void liveRoomWithThreeTabsAndThePaywallToPayIndex() throws Exception
	{
		String user = Pages.user();
		MainActivity main = Pages.main();
		Pages.call(main, "showLive", "陈明远", "1");
		ZhiBoJianActivity room = AppHost.open(AppHost.nextStarted(main));
		// Selecting the l3 tab brings the room to three WebViews, which the wait below depends on.
		room.findViewById(R.id.l3).performClick();
		List<String> urls = new ArrayList<String>();
		AppHost.waitUntil(() -> Pages.webs(room).size() == 3);
		WebView szgd = null;
		for(WebView web : Pages.webs(room))
		{
			urls.add(Pages.url(web));
			// Keeps the WebView whose URL contains szgd; only that page's URL carries the user
			// name.
			szgd = Pages.url(web).contains("szgd") ? web : szgd;
		}
		assertTrue(urls.contains(BASE + "/ZBJ/zbgd.aspx?tid=1"));
		assertTrue(urls.contains(BASE + "/ZBJ/szgd.aspx?tid=1&n=" + user));
		assertTrue(urls.contains(BASE + "/ZBJ/jcfx.aspx?tid=1"));
		// After confirming, the showdialog arguments go into the PayIndex intent as url, pid and
		// tid.
		Pages.call(szgd, "showdialog", BASE + "/Web2_2/ashx/dy.ashx", "p1", "1");
		assertTrue(Pages.dialogText().startsWith("查看最新实战观点，请先订阅老师"));
		Pages.confirm();
		Intent pay = AppHost.nextStarted(room);
		assertEquals(PayIndex.class.getName(), pay.getComponent().getClassName());
		assertEquals(BASE + "/Web2_2/ashx/dy.ashx", pay.getStringExtra("url"));
		assertEquals("p1", pay.getStringExtra("pid"));
		assertEquals("1", pay.getStringExtra("tid"));
	}

	/**
	 * Recreated (turned, or restored after its process was let go), the live room shows its three pages on the same teacher;
	 * a link on them to another site opens in the browser, one on the server's own host loads in place.
	 */
	@Test
	public void liveRoomRecreatedAndItsLinks() throws Exception
	{
		String user = Pages.user();
		ActivityController<ZhiBoJianActivity> controller = Robolectric.buildActivity(ZhiBoJianActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZhiBoJianActivity.class).putExtra("tid", "1").putExtra("teachername", "陈明远")).setup();
		controller.get().findViewById(R.id.l3).performClick();
		AppHost.waitUntil(() -> Pages.webs(controller.get()).size() == 3);
		// recreate keeps the tid and teachername extras, so the new room loads the same teacher's
		// pages.
		ZhiBoJianActivity room = controller.recreate().get();
		room.findViewById(R.id.l3).performClick();
		AppHost.waitUntil(() -> Pages.webs(room).size() == 3);
		List<String> urls = new ArrayList<String>();
		for(WebView web : Pages.webs(room))
		{
			urls.add(Pages.url(web));
			AppHost.linkToAnotherSiteLeavesTheApp(room, web);
		}
		// Here the order is checked, not just membership as in the previous test, and only the
		// second URL carries the user.
		assertEquals(Arrays.asList(BASE + "/ZBJ/zbgd.aspx?tid=1", BASE + "/ZBJ/szgd.aspx?tid=1&n=" + user, BASE + "/ZBJ/jcfx.aspx?tid=1"), urls);
	}

	@Test
	public void fullScreenImageClosesOnATap() throws Exception
	{
		ZhuanJiaQingBaoDetail detail = Pages.open(ZhuanJiaQingBaoDetail.class, "url", DETAIL, "teachername", "陈明远");
		Pages.call(detail, "showImage", BASE + "/img/t1.png");
		Intent intent = AppHost.nextStarted(detail);
		// The image URL is passed as a one-element string array under mimg.
		assertArrayEquals(new String[] { BASE + "/img/t1.png" }, intent.getStringArrayExtra("mimg"));
		ImageDetailActivity image = AppHost.open(intent);
		image.findViewById(R.id.image_detail_img).performClick();
		// A single tap on the image finishes the screen.
		assertTrue(image.isFinishing());
	}

	@Test
	public void versionPageFromTheAboutPage() throws Exception
	{
		ZhuanJiaQingBaoDetail about = Pages.open(ZhuanJiaQingBaoDetail.class, "url", BASE + "/Web2_2/About.aspx?n=", "teachername", "关于我们");
		Pages.call(about, "showUpDate", BASE + "/Web2_2/update.aspx?v=");
		UpdateDetail update = AppHost.open(AppHost.nextStarted(about));
		// The screen appends the app version to the v= URL, and the page then shows that version.
		assertEquals(BASE + "/Web2_2/update.aspx?v=1.0", Pages.url(update));
		assertTrue(AppHost.texts(update.getWindow().getDecorView()).contains("版本更新"));
		assertTrue(Pages.get(Pages.url(update)).contains("当前版本：1.0"));
	}
}

/*
 * Calls the page bridge methods directly through Pages.call on real screens and checks the actions
 * that do not open another page: follow and unfollow, the comment, message and feedback forms,
 * call and link intents, share, refresh, the home tab's reload on return, and cache clearing.
 * Server effects are read back by fetching the server's own pages with Pages.get. Replies that
 * arrive later are awaited with AppHost.waitUntil or a toast. One test holds the AsyncTask serial
 * executor with a latch so a follow request is still queued while the activity is recreated.
 */
package com.lansatix.bridge;

import static com.lansatix.bridge.Pages.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.lansatix.AppHost;
import com.lansatix.message.FanKuiActivity;
import com.lansatix.message.LiuYanActivity;
import com.lansatix.message.MainActivity;
import com.lansatix.message.PingLunActivity;
import com.lansatix.message.R;
import com.lansatix.message.UpdateDetail;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.message.fragment.GuanZhuFragment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The page actions that stay on the screen or use a form, refresh, interestOnClick and clearCache. */
@RunWith(RobolectricTestRunner.class)
public class BridgeActionsTest
{
	/**
	 * Ends in n= so a screen opened on it can append the user name.
	 */
	private static final String DETAIL = BASE + "/Web2_2/ZJFX/ZjDetail.aspx?id=1&n=";
	/**
	 * Follow endpoint passed to PopularDialog; in these tests gz follows and qx unfollows.
	 */
	private static final String FOLLOW = BASE + "/Web2_2/ashx/guanzhu.ashx";

	@Before
	public void setUp()
	{
		AppHost.install();
	}

	/**
	 * Types into the form's text box and presses upload; an empty string exercises the form's
	 * empty check.
	 */
	private static void send(Activity form, String text)
	{
		((EditText) form.findViewById(R.id.message_text)).setText(text);
		form.findViewById(R.id.upload_button).performClick();
	}

	/**
	 * Toasts from server replies arrive later, so this polls until the latest toast matches
	 * instead of reading it once.
	 */
	private static void waitForToast(String text)
	{
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followAndUnfollowAreKeptPerUserOnTheServer() throws Exception
	{
		String user = Pages.user();
		MainActivity main = Pages.main();
		// Counted before the call so the assert measures only the reload caused by the successful
		// follow.
		int reloads = shadowOf(Pages.web(main)).getReloadInvocations();
		Pages.call(main, "PopularDialog", "2", FOLLOW, "gz", "确定关注林思涵老师吗？");
		assertEquals("确定关注林思涵老师吗？", Pages.dialogText());
		Pages.confirm();
		waitForToast("关注成功");
		assertEquals(reloads + 1, shadowOf(Pages.web(main)).getReloadInvocations());
		// The user's room list on the server is the evidence that the follow was stored under that
		// user.
		assertTrue(Pages.get("/Web2_2/MyRoomList.aspx?n=" + user).contains("林思涵"));
		Pages.call(main, "PopularDialog", "2", FOLLOW, "qx", "确定取消关注林思涵老师吗？");
		Pages.confirm();
		waitForToast("已取消关注");
		assertFalse(Pages.get("/Web2_2/MyRoomList.aspx?n=" + user).contains("林思涵"));
	}

	/** The 关注 page's follow runs while the screen is recreated (the phone turned): the request still counts and the new screen stays. */
	@Test
	public void followWhileTheScreenIsRecreated() throws Exception
	{
		String user = Pages.user();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		app.get().findViewById(R.id.map_footer_l2).performClick();
		// Opens the second footer tab and waits until the container holds GuanZhuFragment, so the
		// call goes to that page's bridge.
		AppHost.waitUntil(() -> app.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof GuanZhuFragment);
		// the request waits in the task queue until the screen is recreated
		CountDownLatch recreated = new CountDownLatch(1);
		// The executor is serial, so nothing else queued on it runs until this task returns.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try
			{
				recreated.await();
			}
			catch(InterruptedException e)
			{
			}
		});
		try
		{
			Pages.call(app.get(), "PopularDialog", "2", FOLLOW, "gz", "确定关注林思涵老师吗？");
			Pages.confirm();
			app.recreate();
		}
		finally
		{
			// In finally so a failure in the block cannot leave the executor blocked for later
			// tests.
			recreated.countDown();
		}
		// A task queued after the follow runs only once the follow's task has run, so awaiting it
		// shows the request finished; waitUntil then runs once more before the checks.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		AppHost.waitUntil(() -> true);
		assertTrue(Pages.get("/Web2_2/MyRoomList.aspx?n=" + user).contains("林思涵"));
		// The reply arriving after the recreation must not close the new screen.
		assertFalse(app.get().isFinishing());
	}

	@Test
	public void commentFormRefusesEmptyTextAndAnAnonymousUser() throws Exception
	{
		MainActivity main = Pages.main();
		// The last argument is the article id, as the posting test shows by reading that article's
		// page.
		Pages.call(main, "addcomment", BASE + "/Web2_2/ashx/pinglun.ashx", "1");
		PingLunActivity form = AppHost.open(AppHost.nextStarted(main));
		send(form, "");
		assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
		send(form, "好文章");
		// No user is signed in here, so the post is answered with a login-prompt dialog and the
		// form stays open.
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请先登录", Pages.dialogText());
		assertFalse(form.isFinishing());
	}

	@Test
	public void refusedActionAndMissingQqAreShown() throws Exception
	{
		MainActivity main = Pages.main();
		Pages.call(main, "PopularDialog", "1", FOLLOW, "gz", "确定关注陈明远老师吗？");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Pages.confirm();
		// Waits past both the confirm dialog and the progress dialog, so the dialog read next is
		// the one built from the reply.
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("请先登录", Pages.dialogText());
		// Turns on activity checking, so starting an intent that no installed activity handles
		// fails and the app shows its not-installed toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Pages.call(main, "addQQGroup", "mqqapi://card/show_pslcard?uin=", "100000000");
		assertEquals("未安装QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensTheSystemShareSheet() throws Exception
	{
		MainActivity main = Pages.main();
		// The send intent takes the third argument as subject and the fourth, a newline and the
		// last argument as text.
		Pages.call(main, "share", DETAIL, "1", "大盘缩量整理", "指数连续三日缩量", "2016/5/3 9:30:00", BASE + "/img/t1.png", DETAIL);
		Intent chooser = AppHost.nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("大盘缩量整理", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("指数连续三日缩量\n" + DETAIL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commentIsPostedAndShownUnderTheArticle() throws Exception
	{
		// Called only for its effect; the form test without it shows an anonymous user gets a
		// login prompt.
		Pages.user();
		MainActivity main = Pages.main();
		Pages.call(main, "addcomment", BASE + "/Web2_2/ashx/pinglun.ashx", "3");
		PingLunActivity form = AppHost.open(AppHost.nextStarted(main));
		String text = "评论" + System.nanoTime();
		send(form, text);
		waitForToast("评论成功");
		assertTrue(form.isFinishing());
		// The comment shows up on article 3's page, the id passed to addcomment; nanoTime makes
		// the text unique so an earlier run cannot match.
		assertTrue(Pages.get("/Web2_2/ZJFX/ZjDetail.aspx?id=3&n=").contains(text));
	}

	@Test
	public void messageToATeacherIsStored() throws Exception
	{
		String user = Pages.user();
		ZhuanJiaQingBaoDetail detail = Pages.open(ZhuanJiaQingBaoDetail.class, "url", DETAIL, "teachername", "陈明远");
		Pages.call(detail, "luYuan", "1");
		LiuYanActivity form = AppHost.open(AppHost.nextStarted(detail));
		String text = "留言" + System.nanoTime();
		send(form, text);
		waitForToast("留言成功");
		assertTrue(form.isFinishing());
		// Messages are read back from the teacher's live page for teacher id 1 under this user.
		assertTrue(Pages.get("/Web2_2/LaoShi/ZhiBo.aspx?tid=1&n=" + user).contains(text));
	}

	@Test
	public void feedbackFromTheMinePage() throws Exception
	{
		Pages.user();
		MainActivity main = Pages.main();
		main.findViewById(R.id.map_footer_l5).performClick();
		// The fifth footer tab loads the MyInfo page; waiting for it makes the bridge call run on
		// that page.
		AppHost.waitUntil(() -> Pages.url(main).contains("MyInfo.aspx"));
		Pages.call(main, "fanKuiYuan");
		FanKuiActivity form = AppHost.open(AppHost.nextStarted(main));
		send(form, "希望增加自选股功能");
		waitForToast("反馈成功");
		assertTrue(form.isFinishing());
	}

	@Test
	public void callQqGroupAndUpdateLinkLeaveTheApp() throws Exception
	{
		MainActivity main = Pages.main();
		Pages.call(main, "callphone", "4000000000");
		assertEquals("您确定要拨打电话吗？", Pages.dialogText());
		// Only after confirming does the app start ACTION_CALL with a tel: URI of the given
		// number.
		Pages.confirm();
		Intent call = AppHost.nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());
		// addQQGroup joins its two arguments into one URI.
		Pages.call(main, "addQQGroup", "http://qm.qq.example/join?k=", "abc");
		assertEquals(Uri.parse("http://qm.qq.example/join?k=abc"), AppHost.nextStarted(main).getData());
		UpdateDetail update = Pages.open(UpdateDetail.class, "url", BASE + "/Web2_2/update.aspx?v=");
		Pages.call(update, "UpdateDailog", "发现新版本1.1，是否下载？", BASE + "/APPFile/CaiYuanGunGun.apk");
		assertEquals("发现新版本1.1，是否下载？", Pages.dialogText());
		Pages.confirm();
		Intent view = AppHost.nextStarted(update);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(BASE + "/APPFile/CaiYuanGunGun.apk"), view.getData());
	}

	@Test
	public void refreshReloadsThePageAndEveryOpenArticle() throws Exception
	{
		MainActivity main = Pages.main();
		Pages.call(main, "refresh");
		// The main screen reloads once; the articles opened next show that refresh from one
		// article also reloads the other open one.
		assertEquals(1, shadowOf(Pages.web(main)).getReloadInvocations());
		WebView first = Pages.web(Pages.open(ZhuanJiaQingBaoDetail.class, "url", DETAIL, "teachername", "陈明远"));
		ZhuanJiaQingBaoDetail second = Pages.open(ZhuanJiaQingBaoDetail.class, "url", BASE + "/Web2_2/ZJFX/ZjDetail.aspx?id=3&n=", "teachername", "林思涵");
		Pages.call(second, "refresh");
		assertEquals(1, shadowOf(first).getReloadInvocations());
		assertEquals(1, shadowOf(Pages.web(second)).getReloadInvocations());
	}

	@Test
	public void interestMakesTheHomeTabReloadForTheUserOnReturn() throws Exception
	{
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		String user = Pages.user();
		ZhuanJiaQingBaoDetail detail = Pages.open(ZhuanJiaQingBaoDetail.class, "url", DETAIL, "teachername", "陈明远");
		Pages.call(detail, "interestOnClick");
		// Takes the main screen through pause, stop, restart and resume, as when returning to it,
		// so the flag left by interestOnClick is acted on.
		app.pause().stop().restart().start().resume();
		AppHost.waitUntil(() -> true);
		assertEquals(BASE + "/Web2_2/ZJFX/ZjList.html?indexpage=1&n=" + user, Pages.url(app.get()));
		// The flag is left empty after the reload, so a later return does not reload again.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE)
				.getString("gorefreshwode", null));
	}

	@Test
	public void clearCacheEmptiesTheClipFolder() throws Exception
	{
		// A file placed under amosdownload must be gone after clearCache.
		File clip = new File(Environment.getExternalStorageDirectory() + "/amosdownload/1.wav");
		clip.getParentFile().mkdirs();
		assertTrue(clip.createNewFile());
		MainActivity main = Pages.main();
		main.findViewById(R.id.map_footer_l5).performClick();
		AppHost.waitUntil(() -> Pages.url(main).contains("MyInfo.aspx"));
		Pages.call(main, "clearCache");
		assertFalse(clip.exists());
		assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Drives sign-out on a signed-in account under Robolectric: each test opens the main screen,
 * triggers an exit, confirms the dialog, then reads the stored login keys. The exit button ends in
 * System.exit, so NoExit is installed only around confirm() and the previous manager is put back
 * in finally, which keeps the JVM alive for later tests. The page exit instead checks that the
 * WeChat platform is no longer valid and that the anonymous info page is loaded.
 */
package com.lansatix.account;

import static com.lansatix.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lansatix.AppHost;
import com.lansatix.message.R;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Logout: the main screen's 退出 button and the 我的 page's exit. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest
{
	/** Refuses System.exit so the test JVM lives on, and records the status asked for. */
	static class NoExit extends SecurityManager
	{
		/**
		 * Stays null until checkExit runs, so a null after confirm() means no exit was requested.
		 */
		Integer status;

		/**
		 * Left empty so every other permission is allowed and installing this manager affects only
		 * exit.
		 */
		@Override
		public void checkPermission(Permission perm)
		{
		}

		@Override
		public void checkExit(int status)
		{
			this.status = status;
			// Throwing is what stops the JVM from exiting; the exception reaches the test's
			// confirm() call, which swallows it.
			throw new SecurityException("exit");
		}
	}

	@Before
	public void setUp() throws Exception
	{
		AppHost.install();
		// Each test starts from a new account whose password is the same text, which PR is later
		// expected to keep after logout.
		signIn(newAccount("bye1234"), "bye1234");
	}

	@Test
	public void exitButtonLogsOutAndEndsTheApp()
	{
		Activity main = woDe().get();
		click(main, R.id.button_exit);
		assertEquals("您确定要退出账号吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		NoExit noExit = new NoExit();
		SecurityManager old = System.getSecurityManager();
		// Swapped in only for confirm(); the finally restores the old manager even if confirm
		// throws something else.
		System.setSecurityManager(noExit);
		try
		{
			confirm();
		}
		catch(SecurityException e)
		{
		}
		finally
		{
			System.setSecurityManager(old);
		}
		// Status 0 shows confirm reached System.exit(0); U, P and YON are emptied while PR
		// survives, and a HOME intent was started.
		assertEquals(Integer.valueOf(0), noExit.status);
		assertEquals("", stored(U));
		assertEquals("", stored(P));
		assertEquals("", stored(YON));
		assertEquals("bye1234", stored(PR));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void myPageExitLogsOutAndShowsTheAnonymousPage()
	{
		Activity main = woDe().get();
		// The WeChat platform is touched through showUser before logging out, so the later isValid
		// check measures what the exit does to it.
		ShareSDK.getPlatform(main, Wechat.NAME).showUser(null);
		js(main, "exit");
		confirm();
		assertEquals("", stored(U));
		assertEquals("", stored(YON));
		assertFalse(ShareSDK.getPlatform(main, Wechat.NAME).isValid());
		// The reloaded info page ends in n= with nothing after it, unlike the signed-in pages that
		// carry the user name there.
		assertTrue(shadowOf(page(main)).getLastLoadedUrl().endsWith("/Web2_2/MyInfo.aspx?n="));
	}
}

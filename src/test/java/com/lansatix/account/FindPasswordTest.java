/*
 * Tests of password recovery in two screens. The first takes a user name, and the second shows
 * that user's security question and checks the answer. Both start from the login screen opened on
 * the 我的 page. Accounts come from newAccount, which sets the answer "123456".
 */
package com.lansatix.account;

import static com.lansatix.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lansatix.AppHost;
import com.lansatix.message.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Password recovery, from the login screen's 找回密码. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
	}

	private static Activity stepOne()
	{
		// No user is signed in, so the login screen stays open.
		Activity login = showLogin(woDe().get(), "wode");
		click(login, R.id.activity_logain_findpassword);
		// Opens the screen that 找回密码 starts.
		return AppHost.open(AppHost.nextStarted(login));
	}

	@Test
	public void theRightAnswerShowsThePassword() throws Exception
	{
		String name = newAccount("lost123");
		Activity one = stepOne();
		type(one, R.id.activity_findpassword_edittext_username, name);
		click(one, R.id.button_next);
		Intent next = AppHost.nextStarted(one);
		// The name typed on step one is passed on to step two.
		assertEquals(name, next.getStringExtra("username"));
		Activity two = AppHost.open(next);
		// The question text the app shows for an account made by newAccount.
		assertEquals("你的小学班主任？", ((TextView) two.findViewById(R.id.activity_newuser_textview_question)).getText().toString());
		type(two, R.id.activity_newuser_edittext_passwordanswer, "123456");
		click(two, R.id.button_submmit);
		// Waits for this particular dialog, since a progress dialog may be the latest one before
		// it.
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您的密码为"));
		assertEquals("您的密码为：lost123", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anUnknownNameOrAWrongAnswerGetsTheServersMessage() throws Exception
	{
		String name = newAccount("lost456");
		Activity one = stepOne();
		// Timestamped names make the name with "x" added an account that does not exist.
		type(one, R.id.activity_findpassword_edittext_username, name + "x");
		refused(one, R.id.button_next, "该用户不存在");
		// A refused name starts no second screen.
		assertTrue(shadowOf(one).getNextStartedActivity() == null);
		type(one, R.id.activity_findpassword_edittext_username, name);
		click(one, R.id.button_next);
		Activity two = AppHost.open(AppHost.nextStarted(one));
		type(two, R.id.activity_newuser_edittext_passwordanswer, "654321");
		refused(two, R.id.button_submmit, "密保答案错误");
	}
}

/*
 * Checks the basic-info page's bridge methods for changing the password and the user name. Each
 * test creates and signs in an account, calls a bridge method through js, opens the screen that
 * call started, types into its fields and submits. Success is read from the toast, the stored
 * login values and canLogin against the server. Refusals go through refused with the expected
 * message, after which the old credentials must still log in.
 */
package com.lansatix.account;

import static com.lansatix.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lansatix.AppHost;
import com.lansatix.message.ActivityPasswordThirdActivity;
import com.lansatix.message.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password change and username change, from the basic-info page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
	}

	/**
	 * Relies on the bridge call starting an activity: the intent it started is taken from the page
	 * and opened through AppHost.
	 */
	private static Activity open(Activity page, String method, String... args)
	{
		js(page, method, args);
		return AppHost.open(AppHost.nextStarted(page));
	}

	/**
	 * Fills both new-password fields, so each case can make them equal or different.
	 */
	private static void newPassword(Activity screen, String pwd, String pwd2)
	{
		type(screen, R.id.activity_password_revise_edittext_password_new, pwd);
		type(screen, R.id.activity_password_revise_edittext_password_newrepeat, pwd2);
	}

	@Test
	public void changePasswordWithTheOldOne() throws Exception
	{
		String name = newAccount("oldpass1");
		signIn(name, "oldpass1");
		// Argument 0 gives the form that asks for the old password; the test passing 1 shows that
		// value starts ActivityPasswordThirdActivity instead.
		Activity revise = open(jiBenXinXi(), "UpdatePwd", "0");
		type(revise, R.id.activity_password_revise_edittext_password_old, "oldpass1");
		newPassword(revise, "newpass1", "newpass1");
		submit(revise, R.id.button_up);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", stored(P));
		// Both P and PR follow the new password, and the server accepts only the new one.
		assertEquals("newpass1", stored(PR));
		assertTrue(canLogin(name, "newpass1"));
		assertFalse(canLogin(name, "oldpass1"));
	}

	@Test
	public void changePasswordRefusesBadPasswordsAndAWrongOldOne() throws Exception
	{
		String name = newAccount("oldpass2");
		signIn(name, "oldpass2");
		Activity revise = open(jiBenXinXi(), "UpdatePwd", "0");
		type(revise, R.id.activity_password_revise_edittext_password_old, "oldpass2");
		// Runs on one screen in order: 5 characters is too short, 21 too long, then a mismatched
		// pair, then a valid pair with a wrong old password; each step fixes the earlier fault so
		// only one rule fails at a time.
		newPassword(revise, "abcde", "abcde");
		refused(revise, R.id.button_up, "密码不能少于6位");
		newPassword(revise, "abcdefghij0123456789x", "abcdefghij0123456789x");
		refused(revise, R.id.button_up, "密码不能大于20位");
		newPassword(revise, "abcdef", "abcdeg");
		refused(revise, R.id.button_up, "输入的两次密码不一致");
		type(revise, R.id.activity_password_revise_edittext_password_old, "wrong22");
		newPassword(revise, "abcdef", "abcdef");
		refused(revise, R.id.button_up, "原密码错误");
		// After all four refusals the original password still logs in.
		assertTrue(canLogin(name, "oldpass2"));
	}

	@Test
	public void setPasswordWithoutTheOldOne() throws Exception
	{
		String name = newAccount("given123");
		signIn(name, "given123");
		Activity page = jiBenXinXi();
		js(page, "UpdatePwd", "1");
		// With 1 the page starts the screen that needs no old password; the ThirdRevisePwd call
		// below is the one whose screen is opened and filled.
		assertEquals(ActivityPasswordThirdActivity.class.getName(), AppHost.nextStarted(page).getComponent().getClassName());
		Activity third = open(page, "ThirdRevisePwd");
		newPassword(third, "mypass99", "mypass99");
		submit(third, R.id.button_up);
		assertEquals("mypass99", stored(PR));
		assertTrue(canLogin(name, "mypass99"));
	}

	@Test
	public void changeUsername() throws Exception
	{
		String name = newAccount("rename1");
		signIn(name, "rename1");
		Activity page = jiBenXinXi();
		Activity revise = open(page, "UpdateName");
		// The field starts with the current name, so appending n gives a new, unused name.
		assertEquals(name, ((EditText) revise.findViewById(R.id.activity_username_revise_edittext_password_old)).getText().toString());
		type(revise, R.id.activity_username_revise_edittext_password_old, name + "n");
		submit(revise, R.id.button_up);
		assertEquals(name + "n", stored(U));
		assertEquals(name + "n", stored(UR));
		// gorefreshwode set to 1 and the page reloaded with the new name in n show the rename
		// reached the rest of the app, and the server moved the login to the new name.
		assertEquals("1", stored("gorefreshwode"));
		assertEquals(AppHost.server() + "/Web2_2/JiBenXinXi.aspx?n=" + name + "n", shadowOf(page(page)).getLastLoadedUrl());
		assertTrue(canLogin(name + "n", "rename1"));
		assertFalse(canLogin(name, "rename1"));
	}

	@Test
	public void changeUsernameRefusesAnEmptyOrTakenName() throws Exception
	{
		String taken = newAccount("rename2");
		// A second account is signed in, so the first account's name is one the server already
		// holds.
		signIn(newAccount("rename2"), "rename2");
		Activity revise = open(jiBenXinXi(), "UpdateName");
		// A name of a single space gets the same refusal as an empty one.
		type(revise, R.id.activity_username_revise_edittext_password_old, " ");
		refused(revise, R.id.button_up, "请填写新的用户名");
		type(revise, R.id.activity_username_revise_edittext_password_old, taken);
		refused(revise, R.id.button_up, "该用户名已被使用");
	}
}

/*
 * Registers new accounts through the new-user screen, reached from the login screen's register
 * link or from the 我的 page's regist bridge call, and checks both the stored values and the server.
 * Names are built from System.nanoTime so each run uses a name not yet registered. fill types all
 * four fields, including a fixed security answer, which the first test then uses to recover the
 * password through the question and find-password requests.
 */
package com.lansatix.account;

import static com.lansatix.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lansatix.AppHost;
import com.lansatix.data.web.ADingQuestionGetData;
import com.lansatix.data.web.ADingQuestionPasswordGetData;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, from the login screen and from the 我的 page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
	}

	/**
	 * Sets every field on each call, so the refusal cases can reuse one screen and change just the
	 * value under test; returns the screen for chaining into submit or refused.
	 */
	private static Activity fill(Activity newUser, String name, String pwd, String pwd2)
	{
		type(newUser, R.id.activity_newuser_edittext_username, name);
		type(newUser, R.id.activity_newuser_edittext_password, pwd);
		type(newUser, R.id.activity_newuser_edittext_password2, pwd2);
		type(newUser, R.id.activity_newuser_edittext_passwordanswer, "王老师");
		return newUser;
	}

	@Test
	public void registerFromLoginCreatesTheAccountStoresItAndClosesLogin() throws Exception
	{
		String name = "reg" + System.nanoTime();
		Activity login = showLogin(woDe().get(), "wode");
		click(login, R.id.activity_logain_register);
		Intent intent = AppHost.nextStarted(login);
		// The whichpage extra records where registration started, login here and wode from the
		// page.
		assertEquals("login", intent.getStringExtra("whichpage"));
		submit(fill(AppHost.open(intent), name, "newpass1", "newpass1"), R.id.button_submmit);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// Registering from login signs the user in: U and P hold the new name and password and
		// gorefreshwode is 1.
		assertEquals(name, stored(U));
		assertEquals("newpass1", stored(P));
		assertEquals("1", stored("gorefreshwode"));
		assertTrue(canLogin(name, "newpass1"));
		// the typed answer is the one that recovers the password
		String question = new ADingQuestionGetData("getquestion", name).authenticate();
		// The question fetched for the name plus the answer typed at registration returns the
		// password, so the answer was sent with the new account.
		assertEquals("newpass1", new ADingQuestionPasswordGetData("findpwd", name, question, "王老师").authenticate());
	}

	@Test
	public void registerFromMyPageStoresTheUser() throws Exception
	{
		String name = "reg" + System.nanoTime();
		MainActivity main = woDe().get();
		js(main, "regist");
		Intent intent = AppHost.nextStarted(main);
		assertEquals("wode", intent.getStringExtra("whichpage"));
		submit(fill(AppHost.open(intent), name, "newpass2", "newpass2"), R.id.button_submmit);
		// From the 我的 page the new name lands in UR.
		assertEquals(name, stored(UR));
		assertEquals("1", stored("gorefreshwode"));
		assertTrue(canLogin(name, "newpass2"));
	}

	@Test
	public void registerRefusesEmptyNameBadPasswordsNoAnswerAndATakenName() throws Exception
	{
		String taken = newAccount("taken1");
		MainActivity main = woDe().get();
		js(main, "regist");
		Activity newUser = AppHost.open(AppHost.nextStarted(main));
		// Refusals run in order on one screen, each case breaking one rule: empty name, 5
		// characters, 21 characters, a mismatched pair, an empty answer, and last a name the
		// server already has.
		refused(fill(newUser, "", "abcdef", "abcdef"), R.id.button_submmit, "请填写用户名");
		refused(fill(newUser, taken + "x", "abcde", "abcde"), R.id.button_submmit, "密码不能少于6位");
		refused(fill(newUser, taken + "x", "abcdefghij0123456789x", "abcdefghij0123456789x"), R.id.button_submmit, "密码不能大于20位");
		refused(fill(newUser, taken + "x", "abcdef", "abcdeg"), R.id.button_submmit, "输入的两次密码不一致");
		// fill always sets the answer, so it is emptied afterwards to leave it as the only fault.
		type(fill(newUser, taken + "x", "abcdef", "abcdef"), R.id.activity_newuser_edittext_passwordanswer, "");
		refused(newUser, R.id.button_submmit, "请填密保答案");
		refused(fill(newUser, taken, "abcdef", "abcdef"), R.id.button_submmit, "该用户名已被注册");
		// The screen stays open through every refusal, and the name with x appended was never
		// created.
		assertFalse(newUser.isFinishing());
		assertFalse(canLogin(taken + "x", "abcdef"));
	}
}

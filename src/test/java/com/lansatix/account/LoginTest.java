/*
 * Tests of login from pages that call showLogin. They check what is written to the login
 * preferences, that the asking page reloads with the user name added to its address, that the
 * screen leaves the event bus and how input is refused. For the weixin and qq buttons, they check
 * that each produces a different server account that can log in.
 */
package com.lansatix.account;

import static com.lansatix.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lansatix.AppHost;
import com.lansatix.message.LoginActivity;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.message.ZhuanJiaQingBaoList;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Login and WeChat / QQ login, from the pages' showLogin. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
	}

	@Test
	public void loginFromMyPageStoresTheUserRemembersAndRefreshesIt() throws Exception
	{
		String name = newAccount("secret1");
		ActivityController<MainActivity> main = woDe();
		Activity login = showLogin(main.get(), "wode");
		type(login, R.id.activity_logain_edittext_username, name);
		type(login, R.id.activity_logain_edittext_password, "secret1");
		// Tapping the remember text turns on remembering; PR is expected to hold the password
		// afterwards.
		click(login, R.id.activity_logain_remembertext);
		submit(login, R.id.button_login);
		assertEquals(name, stored(U));
		assertEquals("secret1", stored(P));
		assertEquals("secret1", stored(PR));
		assertEquals("1", stored(YON));
		// Pausing and resuming makes the main screen reload, now with the stored name.
		main.pause().resume();
		AppHost.waitUntil(() -> true);
		assertTrue(shadowOf(page(main.get())).getLastLoadedUrl().endsWith("/Web2_2/MyInfo.aspx?n=" + name));

		// Signing out keeps the remembered pair, so the login screen opens prefilled.
		prefs().edit().putString(YON, "").commit();
		Activity again = showLogin(main.get(), "wode");
		assertEquals(name, ((EditText) again.findViewById(R.id.activity_logain_edittext_username)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.activity_logain_edittext_password)).getText().toString());
	}

	@Test
	public void loginReloadsTheDetailAndListPagesThatAsked() throws Exception
	{
		String name = newAccount("secret2");
		String server = AppHost.server();
		Activity detail = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ZhuanJiaQingBaoDetail.class)
				.putExtra("url", server + "/Web2_2/ZJFX/ZjDetail.aspx?id=6&n=").putExtra("teachername", "周立诚"));
		Activity login = showLogin(detail, "ZhuanJiaQingBaoDetail");
		type(login, R.id.activity_logain_edittext_username, name);
		type(login, R.id.activity_logain_edittext_password, "secret2");
		submit(login, R.id.button_login);
		// The detail page's address, which ended in "n=", reloads with the name filled in.
		assertEquals(server + "/Web2_2/ZJFX/ZjDetail.aspx?id=6&n=" + name, shadowOf(page(detail)).getLastLoadedUrl());

		prefs().edit().putString(YON, "").commit();
		Activity list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ZhuanJiaQingBaoList.class)
				.putExtra("url", server + "/Web2_2/ZJFX/ZjMore.aspx?tid=1"));
		login = showLogin(list, "ZhuanJiaQingBaoList");
		// Only the password is typed; the name must come from what the screen filled in after the
		// earlier login.
		type(login, R.id.activity_logain_edittext_password, "secret2");
		submit(login, R.id.button_login);
		// The list address had no n parameter, so "&n=" and the name are appended.
		assertEquals(server + "/Web2_2/ZJFX/ZjMore.aspx?tid=1&n=" + name, shadowOf(page(list)).getLastLoadedUrl());
	}

	@Test
	public void aLoggedInUserIsLetThrough() throws Exception
	{
		signIn(newAccount("secret3"), "secret3");
		// For a signed-in user the login screen finishes at once.
		assertTrue(showLogin(woDe().get(), "wode").isFinishing());
	}

	@Test
	public void aClosedLoginScreenLeavesTheEventBus() throws Exception
	{
		MainActivity main = woDe().get();
		js(main, "showLogin");
		// Built through a controller so the test can drive its lifecycle through to destroy.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, AppHost.nextStarted(main)).setup();
		click(login.get(), R.id.button_back);
		login.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(login.get()));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception
	{
		String name = newAccount("secret4");
		Activity login = showLogin(woDe().get(), "wode");
		// Checks come in order: an empty name first, then an empty password, then the server's
		// refusal.
		refused(login, R.id.button_login, "请填写用户名");
		type(login, R.id.activity_logain_edittext_username, name);
		refused(login, R.id.button_login, "请填写密码");
		type(login, R.id.activity_logain_edittext_password, "wrong1");
		refused(login, R.id.button_login, "用户名或密码错误");
		assertFalse(login.isFinishing());
		// Preferences start empty in each test, and a refused login never writes YON.
		assertNull(stored(YON));
	}

	@Test
	public void previousAndQqLoginStoreTheServersAccount() throws Exception
	{
		String previous = null;
		for(int button : new int[] { R.id.activity_logain_weixin, R.id.activity_logain_qq })
		{
			// Signs out first so the login screen stays open for the button.
			prefs().edit().putString(YON, "").commit();
			submit(showLogin(woDe().get(), "wode"), button);
			assertEquals("1", stored(YON));
			assertEquals(stored(U), stored(UR));
			// The stored password really logs in on the server.
			assertTrue(canLogin(stored(U), stored(P)));
			assertEquals("1", stored("gorefreshwode"));
			// Each button gives a new account; previous starts as null, so the first comparison
			// always passes.
			assertNotEquals(previous, stored(U));
			previous = stored(U);
		}
	}
}

/*
 * Helpers for the account tests. Accounts are made and checked on the test server through the
 * app's own request classes. The signed-in user is written straight into the app's login
 * preferences. Screens are opened the way the app opens them, and the web pages' script bridge is
 * called by reflection. Each action ends by draining the main looper, so its effects are visible
 * to the next assertion.
 */
package com.lansatix.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.lansatix.AppHost;
import com.lansatix.data.web.ADingNewuserGetData;
import com.lansatix.data.web.ShengLangLoginGetData;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;
import com.lansatix.myexception.OperationFailException;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the account tests share: the app's entries, its stored user, and the server's view of an account. */
final class Account
{
	/**
	 * U and P hold the current user, UR and PR the remembered pair that prefills the login screen;
	 * the tests treat YON "1" as signed in and "" as signed out.
	 */
	static final String U = "TOPSHENGLANGMESSAGE_LOGIN_USERNAME", P = "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD",
			UR = "TOPSHENGLANGMESSAGE_LOGIN_USERNAME_REMEMBER", PR = "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD_REMEMBER",
			YON = "TOPSHENGLANGMESSAGE_LOGIN_YON";

	private Account()
	{
	}

	static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE);
	}

	static String stored(String key)
	{
		return prefs().getString(key, null);
	}

	/** A fresh account on the server (question 1, answer 123456), made by the app's own register call. */
	static String newAccount(String pwd) throws Exception
	{
		// nanoTime keeps names distinct across tests that share one server in the JVM.
		String name = "acc" + System.nanoTime();
		// The password answer "123456" is what FindPasswordTest later types as the right answer.
		new ADingNewuserGetData("regedit", name, pwd, "123456", "", "", "android", "", "0023", "1").authenticate();
		return name;
	}

	/** Leaves the user signed in as LoginActivity does. */
	static void signIn(String name, String pwd)
	{
		// commit is synchronous, so the next screen opened reads these values.
		prefs().edit().putString(U, name).putString(P, pwd).putString(UR, name).putString(PR, pwd).putString(YON, "1").commit();
	}

	/** Whether the server takes this name and password, asked through the app's own login call. */
	static boolean canLogin(String name, String pwd) throws Exception
	{
		try
		{
			// A refusal surfaces as OperationFailException; any other exception still reaches the
			// caller.
			new ShengLangLoginGetData("login", name, pwd).authenticate();
			return true;
		}
		catch(OperationFailException e)
		{
			return false;
		}
	}

	/** The main screen, on its 我的 tab. */
	static ActivityController<MainActivity> woDe()
	{
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		// Clicks the footer view that switches the main screen to that tab.
		main.get().findViewById(R.id.map_footer_l5).performClick();
		AppHost.waitUntil(() -> true);
		return main;
	}

	/** The basic-info page, opened from the 我的 page as its link does. */
	static Activity jiBenXinXi()
	{
		MainActivity main = woDe().get();
		// Calls the bridge method with the page address and title; the address ends in "n=", the
		// same ending that login reloads fill with the user name.
		js(main, "woDeJiBenXinXi", AppHost.server() + "/Web2_2/JiBenXinXi.aspx?n=", "基本信息");
		return AppHost.open(AppHost.nextStarted(main));
	}

	/** The login screen a page opens with its showLogin, checked for the page's whichpage. */
	static Activity showLogin(Activity page, String whichpage)
	{
		js(page, "showLogin");
		Intent intent = AppHost.nextStarted(page);
		// Checks that the login screen was told which page it came from.
		assertEquals(whichpage, intent.getStringExtra("whichpage"));
		return AppHost.open(intent);
	}

	static WebView page(Activity screen)
	{
		// The first shown WebView on the screen.
		return AppHost.views(screen.getWindow().getDecorView(), WebView.class).get(0);
	}

	/** Calls the page's bridge method as the page's script would. */
	static void js(Activity screen, String method, String... args)
	{
		// "myObj" is the name the bridge is registered under; methods are looked up by name, with
		// one String parameter per argument given.
		Object bridge = shadowOf(page(screen)).getJavascriptInterface("myObj");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		try
		{
			Method m = bridge.getClass().getDeclaredMethod(method, types);
			// setAccessible lets the call reach a method whose class is not public.
			m.setAccessible(true);
			// The call runs on the test thread, not a script thread.
			m.invoke(bridge, (Object[]) args);
		}
		catch(ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		AppHost.waitUntil(() -> true);
	}

	static void type(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id)
	{
		screen.findViewById(id).performClick();
	}

	/** Clicks and waits for the screen to close. */
	static void submit(Activity screen, int id)
	{
		click(screen, id);
		// A screen that never finishes fails here after the 20-second timeout.
		AppHost.waitUntil(screen::isFinishing);
	}

	/** Clicks and waits for a dialog, then checks its text. */
	static void refused(Activity screen, int id, String message)
	{
		// The earlier dialog is remembered so an old one with the same text cannot pass; a
		// ProgressDialog is an AlertDialog, so it is excluded while a request runs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(screen, id);
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Confirms the dialog on screen. */
	static void confirm()
	{
		// Presses the positive button of the most recent dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil(() -> true);
	}
}

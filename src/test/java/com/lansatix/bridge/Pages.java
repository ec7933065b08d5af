/*
 * Helpers shared by the bridge tests: they register and sign in a user through the server's
 * registration call and the login preferences, open app screens through AppHost, find the WebViews
 * in a screen's view tree, and drive each page's "myObj" interface by reflection. What a page was
 * last told is read back from the shadow's last loaded URL. That URL also records the javascript:
 * URLs the app loads, so tests see the app's replies to the page there. The dialog helpers always
 * act on the most recently shown AlertDialog.
 */
package com.lansatix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lansatix.AppHost;
import com.lansatix.message.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the bridge tests share: a signed-in user, the app's screens, their pages' myObj and the server. */
final class Pages
{
	private Pages()
	{
	}

	static final String BASE = AppHost.server();

	/** Registers a new account on the server and stores it as the signed-in user, as LoginActivity does. */
	static String user() throws Exception
	{
		// nanoTime keeps each registered name distinct across calls and runs.
		String name = "b" + System.nanoTime();
		get("/m/interface/DataService.aspx?m=regedit&p=123456&p2=123456&q=1&n=" + name);
		// commit writes synchronously, so the credentials are in place before any screen opens and
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE).edit()
				.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", name).putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD", "123456").commit();
		return name;
	}

	/** A page or call on the replacement server. */
	static String get(String path) throws Exception
	{
		// Paths starting with "http" are used whole; others are appended to BASE, e.g.
		// "/voice/1.wav" becomes BASE + "/voice/1.wav".
		try(InputStream in = new URL(path.startsWith("http") ? path : BASE + path).openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}

	static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The app as launched past the splash: MainActivity with its first tab (TuiJianWebFragment). */
	static MainActivity main()
	{
		MainActivity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AppHost.waitUntil(() -> true);
		return main;
	}

	static <T extends Activity> T open(Class<T> type, String... extras)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras are read as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for(int i = 0; i < extras.length; i += 2)
		{
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return AppHost.open(intent);
	}

	static List<WebView> webs(Activity screen)
	{
		return AppHost.views(screen.getWindow().getDecorView(), WebView.class);
	}

	static WebView web(Activity screen)
	{
		// Throws IndexOutOfBoundsException when the screen has no WebView yet.
		return webs(screen).get(0);
	}

	static String url(WebView web)
	{
		return shadowOf(web).getLastLoadedUrl();
	}

	static String url(Activity screen)
	{
		return url(web(screen));
	}

	/** Calls a myObj method as the page does: all arguments strings, on the main thread. */
	static void call(WebView web, String name, String... args) throws Exception
	{
		Object obj = shadowOf(web).getJavascriptInterface("myObj");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// Only a method declared on the interface's own class with exactly args.length String
		// parameters matches; setAccessible lets non-public ones be called.
		Method method = obj.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(obj, (Object[]) args);
	}

	static void call(Activity screen, String name, String... args) throws Exception
	{
		call(web(screen), name, args);
	}

	static String dialogText()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil(() -> true);
	}
}

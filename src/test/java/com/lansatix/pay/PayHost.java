/*
 * Helpers the payment tests share. newUser also runs AppHost.install, and the payment tests call
 * it before anything else. js, page, alert, message and press drive a screen's page bridge and the
 * dialogs that follow. coins and buyCoins read and change the account's balance through the app's
 * own classes and AliPayActivity.
 */
package com.lansatix.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.lansatix.AppHost;
import com.lansatix.alipay.AliPayActivity;
import com.lansatix.data.web.AlipayGetId2;
import com.lansatix.message.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Small helpers for the payment tests: a fresh account, the page bridge, the dialogs, the server's view of the account. */
final class PayHost
{
	static final String DY = "/Web2_2/ashx/dy.ashx";

	private PayHost()
	{
	}

	static String url(String path)
	{
		// No separator is added, so paths start with "/".
		return AppHost.server() + path;
	}

	/** Registers a fresh account (0 coins) on the server and stores it as the signed-in user, as LoginActivity does. */
	static String newUser() throws Exception
	{
		AppHost.install();
		String name = "pay" + System.nanoTime();
		try(InputStream in = new URL(url("/m/interface/DataService.aspx?m=regedit&p2=a&q=1&p=pw&n=" + name)).openStream())
		{
			// The body is read fully and dropped; only the registration matters.
			in.readAllBytes();
		}
		// Mode 0 is MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", 0).edit()
				.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", name).putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD", "pw").commit();
		return name;
	}

	/** The coins the server holds for the user, as the app's own subscription-info call reports them. */
	static String coins(String user) throws Exception
	{
		// Asks the subscription-info endpoint about p3 and returns its coin text, e.g. "450金币".
		return new AlipayGetId2(url(DY), "dy", user, "p3", "3").authenticate().getDCoin();
	}

	/** The page's bridge method, called as the page's script would call it. */
	static void js(WebView page, String name, String... args)
	{
		Object bridge = shadowOf(page).getJavascriptInterface("myObj");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		try
		{
			// The overload is chosen by argument count, every parameter a String. Errors thrown
			// inside the method are wrapped too, since InvocationTargetException is a
			// ReflectiveOperationException.
			Method m = bridge.getClass().getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(bridge, (Object[]) args);
		}
		catch(ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The screen's WebView that loaded an address containing the path. */
	static WebView page(Activity screen, String path)
	{
		for(WebView page : AppHost.views(screen.getWindow().getDecorView(), WebView.class))
		{
			String loaded = shadowOf(page).getLastLoadedUrl();
			// Case-insensitive substring match; pages that loaded nothing are skipped and the
			// first match in view order wins.
			if(loaded != null && loaded.toLowerCase().contains(path.toLowerCase()))
			{
				return page;
			}
		}
		throw new AssertionError("no page " + path);
	}

	/** Runs the action and waits for the message dialog it ends in (progress dialogs aside). */
	static AlertDialog alert(Runnable action)
	{
		// Clears earlier dialogs so an old one cannot satisfy the wait.
		ShadowAlertDialog.reset();
		action.run();
		AppHost.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so it is excluded explicitly.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog)
	{
		return shadowOf(dialog).getMessage().toString();
	}

	static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		AppHost.waitUntil(() -> true);
	}

	/** Buys a coin pack through AliPayActivity as the 我的 pages' alipay(pid,money) starts it, the billing set paid by this call only. */
	static void buyCoins(String pack, String money)
	{
		Intent order = new Intent(RuntimeEnvironment.getApplication(), AliPayActivity.class).putExtra("pruductId", pack).putExtra("money", money);
		AliPayActivity pay = AppHost.open(order);
		PayTask.setPaid(true);
		try
		{
			pay.findViewById(R.id.alipay_pay).performClick();
			AppHost.waitUntil(pay::isFinishing);
		}
		finally
		{
			// Reset in finally so a timed-out wait cannot leave later tests paid.
			PayTask.setPaid(false);
		}
	}
}

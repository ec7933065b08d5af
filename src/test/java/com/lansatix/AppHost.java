/*
 * Test-side host for the app. server() starts a StubServer lazily and publishes its address in the
 * lansatix.server property, which HostSetting.of reads when the app builds request addresses.
 * install() grants the permissions and makes sure the server is up. waitUntil drives the main
 * looper while background work runs. Static `running` and the system property are shared by every
 * test in the JVM. The view walkers read what is on screen.
 */
package com.lansatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansatix.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the host does for the app in tests and in the start command: the server, the install-time permissions, the looper. */
public final class AppHost
{
	/**
	 * Set only when server() started the server itself; offline() swaps in the restarted one.
	 */
	private static StubServer running;

	private AppHost()
	{
	}

	/** Starts the replacement server once per JVM and points the app's server setting at it. */
	public static synchronized String server()
	{
		// An already-set property means a server is already chosen, so only the first call in a
		// JVM starts one; synchronized stops two concurrent first calls from starting two.
		String address = System.getProperty("lansatix.server");
		if(address == null)
		{
			running = StubServer.start(0);
			address = "http://127.0.0.1:" + running.port();
			System.setProperty("lansatix.server", address);
		}
		return address;
	}

	/** Runs the body while the server is down, so the app's requests are refused; then starts it again on its port, fresh from its seed. */
	public static void offline(Runnable body)
	{
		// Makes sure running is set before its port is read.
		server();
		// The port is captured before stopping, so the restart reuses the address already stored
		// in the property.
		int port = running.port();
		running.stop();
		try
		{
			body.run();
		}
		finally
		{
			// The restart is in finally, so later tests still have a server even when the body
			// fails.
			running = StubServer.start(port);
		}
	}

	/** Grants what an installer grants an app with this target SDK: every permission the manifest asks for. */
	public static void install()
	{
		// The server comes first so the property is set before any app code builds an address.
		server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.VIBRATE);
	}

	/** Runs the main looper until the condition holds (background tasks talk to the real server). */
	public static void waitUntil(BooleanSupplier condition)
	{
		// A 20-second deadline.
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			// Runs tasks that background work has posted to the main thread; the sleep gives those
			// threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		// A final drain runs tasks posted just as the condition became true, so waitUntil(() ->
		// true) serves as a single looper drain.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity)
	{
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the first non-null one is kept in a
		// one-element array that the lambda can write to.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A link on the page to another site opens in the system browser, not in the page's view; a link on its own site loads in it. */
	public static void linkToAnotherSiteLeavesTheApp(Activity screen, WebView web)
	{
		String page = shadowOf(web).getLastLoadedUrl();
		// A link to an outside site is expected to produce a VIEW intent and to leave the loaded
		// page unchanged.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/x");
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/x"), view.getData());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// A link on the test server's own site is expected to load in the same view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server() + "/Web2_2/About.aspx?n=");
		assertEquals(server() + "/Web2_2/About.aspx?n=", shadowOf(web).getLastLoadedUrl());
	}

	/** Creates, starts and shows the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent)
	{
		try
		{
			// The intent must name an explicit component, because its class name is what gets
			// loaded here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start and resume, and makes it visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch(ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The shown views of a type under the root. */
	public static <T extends View> List<T> views(View view, Class<T> type)
	{
		List<T> out = new ArrayList<T>();
		find(view, type, out);
		return out;
	}

	private static <T extends View> void find(View view, Class<T> type, List<T> out)
	{
		// isShown is false if this view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if(!view.isShown())
		{
			return;
		}
		// A matching ViewGroup is still searched, so nested matches are included too, in
		// depth-first order.
		if(type.isInstance(view))
		{
			out.add(type.cast(view));
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				find(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}

	/** The texts a person sees on the screen. */
	public static List<String> texts(View view)
	{
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out)
	{
		if(!view.isShown())
		{
			return;
		}
		// EditText is a TextView, so typed field contents are included; empty texts are left out.
		if(view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.add(((TextView) view).getText().toString());
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

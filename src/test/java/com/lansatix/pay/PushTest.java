/*
 * Sends the push service's broadcast with a JSON payload and checks both of its outcomes. One is
 * the notification PushDemoReceiver posts, read from the notification manager's shadow. The other
 * is the MainActivityEvent types collected by a Lists subscriber, registered on the default
 * EventBus around each test. The "ao" login preference chooses which categories notify, while the
 * event is posted for every well-formed payload whatever ao holds.
 */
package com.lansatix.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lansatix.AppHost;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.message.MainActivity;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The push service's broadcast reaches PushDemoReceiver, which notifies by category and the ao flag and posts the list refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	/** Stands where a list screen listens for the refresh. */
	public static class Lists
	{
		final List<Integer> types = new ArrayList<Integer>();

		/**
		 * The default EventBus finds this by its onEvent name, so it must stay public with that
		 * signature.
		 */
		public void onEvent(MainActivityEvent event)
		{
			types.add(event.getType());
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final Lists lists = new Lists();
	private ShadowNotificationManager shown;

	@Before
	public void listen()
	{
		AppHost.install();
		EventBus.getDefault().register(lists);
		shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void stop()
	{
		EventBus.getDefault().unregister(lists);
	}

	/** The Getui service's broadcast of a transparent message, sent through the app's context. */
	private Notification push(String title, String category)
	{
		return push("{\"title\":\"" + title + "\",\"id\":\"6\",\"categoryID\":\"" + category + "\"}");
	}

	private Notification push(String payload)
	{
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		app.sendBroadcast(new Intent("com.igexin.sdk.action.pushappid0000").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t1").putExtra("messageid", "m1"));
		AppHost.waitUntil(() -> true);
		// Null means this push notified nothing.
		return shown.size() == 0 ? null : shown.getAllNotifications().get(0);
	}

	private void ao(String value)
	{
		// Putting null removes the key, leaving ao unset.
		app.getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", 0).edit().putString("ao", value).commit();
	}

	@Test
	public void pushShowsTheNotificationRefreshesTheListAndATapOpensTheHome() throws Exception
	{
		ao(null);
		Notification note = push("今日盘前要点", "1");
		assertEquals("小周解盘", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("今日盘前要点", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Category "1" posts event type 2.
		assertEquals("[2]", lists.types.toString());
		note.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		AppHost.open(tap);
	}

	@Test
	public void theAoFlagPicksTheCategoriesShownAndLongTitlesAreCut() throws Exception
	{
		ao(null);
		// With ao unset, category "2" does not notify; with ao "0", category "1" does not and "5"
		// does.
		assertEquals(null, push("精彩文章一篇", "2"));
		ao("0");
		assertEquals(null, push("小周解盘一篇", "1"));
		String longTitle = "一二三四五六七八九十".repeat(6);
		Notification note = push(longTitle, "5");
		assertEquals("财源滚滚", note.extras.getString(Notification.EXTRA_TITLE));
		// The 60-character title is cut to its first 47 characters plus "...", 50 in all.
		assertEquals(longTitle.substring(0, 47) + "...", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Each push posted its event even without a notification: categories 2, 1 and 5 gave types
		// 3, 2 and 6.
		assertEquals("[3, 2, 6]", lists.types.toString());
		note.contentIntent.send();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPayloadWithoutItsCategoryOrNotJsonIsDropped() throws Exception
	{
		ao("0");
		assertEquals(null, push("{\"title\":\"今日盘前要点\",\"id\":\"6\"}"));
		assertEquals(null, push("今日盘前要点"));
		// Without categoryID or valid JSON, neither a notification nor an event follows.
		assertEquals("[]", lists.types.toString());
	}
}

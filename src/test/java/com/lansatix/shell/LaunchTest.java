/*
 * The app starts from its launcher intent, and these tests follow where SplashActivity sends it:
 * through FirstLoginActivity on the first run, and straight to MainActivity after that or when no
 * update is offered. The update check is driven by a JSON file that the stub server serves from
 * the "stubserver.update" property, which is cleared after each test. Every test sets its own
 * device id, so the start counts the server records for it begin at zero.
 */
package com.lansatix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.lansatix.AppHost;
import com.lansatix.message.FirstLoginActivity;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SplashActivity from its launcher intent, the update check and the start count. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/**
	 * nanoTime makes the id differ between test instances, so start counts from earlier tests
	 * cannot add to this test's count.
	 */
	private final String device = "imei-" + System.nanoTime();

	@Before
	public void setUp()
	{
		AppHost.install();
		// The telephony shadow returns this id as the device id the app sends with its start call.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
	}

	@After
	public void tearDown()
	{
		System.clearProperty("stubserver.update");
	}

	private static Activity launch()
	{
		Context app = RuntimeEnvironment.getApplication();
		return AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Serves the update file with this returncode and versionCode (the app is versionCode 1). */
	private static void updateFile(String returncode, int versionCode) throws Exception
	{
		File f = File.createTempFile("update", ".txt");
		f.deleteOnExit();
		// The app is versionCode 1, so versionCode 2 offers an update; the download link is
		// expected to come back as the server's address plus the path, so {base} stands in the
		// file for the server's base.
		Files.write(f.toPath(), ("{\"returncode\":\"" + returncode + "\",\"versionCode\":" + versionCode
				+ ",\"versionName\":\"2.0\",\"vlink\":\"{base}/APPFile/CaiYuanGunGun.apk\",\"versionMessage\":\"修复若干问题\"}")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubserver.update", f.getPath());
	}

	private static Dialog updateDialog(Activity splash)
	{
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("更新提示【2.0】，要更新吗？", ((TextView) dialog.findViewById(R.id.updateTip)).getText().toString());
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.updateContent)).getText().toString());
		return dialog;
	}

	@Test
	public void firstLaunchGoesThroughFirstLoginToMainAndIsCounted() throws Exception
	{
		Activity splash = launch();
		Activity first = AppHost.open(AppHost.nextStarted(splash));
		assertTrue(first instanceof FirstLoginActivity);
		// The first button on the first-login screen leads on to MainActivity, and both earlier
		// screens must finish.
		AppHost.views(first.getWindow().getDecorView(), Button.class).get(0).performClick();
		Intent main = AppHost.nextStarted(first);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing() && first.isFinishing());
		AppHost.open(main);
		// The second launch skips the first-login screen.
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(launch()).getComponent().getClassName());

		// once the app's background calls are done, the server has recorded both starts: one more start call counts 3
		CountDownLatch idle = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so the latch
		// counts down only after the app's earlier start calls on that executor have run.
		AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
		AppHost.waitUntil(() -> idle.getCount() == 0);
		// The two launches were recorded, so this third start call for the same device answers a
		// count of 3.
		try(InputStream in = new URL(AppHost.server() + "/m/interface/DataService.aspx?m=startcount&d=" + device + "&a=android&qd=0023").openStream())
		{
			assertEquals(3, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("count"));
		}
	}

	@Test
	public void upToDateAppOrNoUpdateInfoGoesStraightToMain()
	{
		// The "first" flag marks the first login as done, so the splash goes straight to
		// MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE)
				.edit().putString("first", "1").commit();
		Intent main = AppHost.nextStarted(launch());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("pzjd", main.getStringExtra("column"));

		// no update file on the server: it answers 10002 暂无升级信息 and the app goes on
		System.setProperty("stubserver.update", new File("no-such-update.txt").getAbsolutePath());
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(launch()).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void optionalUpdateCancelGoesOnAndForcedUpdateCancelQuits() throws Exception
	{
		// Return code 10000 is the optional update, so cancelling goes on with the normal start,
		// which here is the first-login screen.
		updateFile("10000", 2);
		Activity splash = launch();
		updateDialog(splash).findViewById(R.id.cancel).performClick();
		assertEquals(FirstLoginActivity.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());

		updateFile("10001", 2);
		// Clears the earlier dialog so that updateDialog waits for the one this second launch
		// shows.
		ShadowDialog.reset();
		splash = launch();
		updateDialog(splash).findViewById(R.id.cancel).performClick();
		// Return code 10001 is the forced update: cancelling finishes the splash and starts
		// nothing.
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void updateEnsureOpensTheDownloadLink() throws Exception
	{
		updateFile("10001", 2);
		Activity splash = launch();
		updateDialog(splash).findViewById(R.id.ensure).performClick();
		// Confirming opens the download link with ACTION_VIEW and finishes the splash.
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(AppHost.server() + "/APPFile/CaiYuanGunGun.apk", view.getDataString());
		assertTrue(splash.isFinishing());
	}
}

/*
 * Runs the app as a device would: permissions, server, then the launcher activity and the activity
 * it starts. It steps past FirstLoginActivity by clicking its first button. Each screen it reaches
 * is reported as visible texts, loaded page addresses and a PNG screenshot.
 */
package com.lansatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lansatix.message.FirstLoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the replacement server, then the app from its launcher intent, as a device would start it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		AppHost.install();
		System.out.println("服务器: " + AppHost.server());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is opened, and then the activity it starts, so the launcher is
		// treated as a screen that forwards.
		Activity screen = AppHost.open(AppHost.nextStarted(AppHost.open(launch)));
		if(screen instanceof FirstLoginActivity)
		{
			show(screen);
			// Clicks the first shown Button in tree order.
			AppHost.views(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
			screen = AppHost.open(AppHost.nextStarted(screen));
		}
		// Drains the looper so content loaded in the background is on screen before the capture.
		AppHost.waitUntil(() -> true);
		show(screen);
	}

	private static void show(Activity screen) throws Exception
	{
		View root = screen.getWindow().getDecorView();
		System.out.println("屏幕: " + screen.getClass().getName());
		for(String text : AppHost.texts(root))
		{
			System.out.println("  " + text);
		}
		for(WebView page : AppHost.views(root, WebView.class))
		{
			System.out.println("  页面: " + shadowOf(page).getLastLoadedUrl());
		}
		// createBitmap rejects a zero size, which a root that was never laid out can have, so each
		// side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The directory comes from start.png.dir and defaults to "target"; the file is named after
		// the activity class, so two screens of one class overwrite each other.
		File png = new File(System.getProperty("start.png.dir", "target"), screen.getClass().getSimpleName() + ".png");
		try(FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: " + png.getAbsolutePath());
	}
}

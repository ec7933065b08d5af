/*
 * Tests of avatar uploads. Gallery is registered under the "media" authority, so MediaStore
 * addresses the app opens resolve to the one PNG that setUp writes. pickFromGallery drives the
 * picture dialog and returns that picture as a gallery would. avatarType asks the server what it
 * now holds for the user. Since the file is a PNG, an "image/jpeg" answer shows that the app
 * re-encoded it before sending.
 */
package com.lansatix.account;

import static com.lansatix.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lansatix.AppHost;
import com.lansatix.message.R;
import com.lansatix.message.WoDeJiBenXinXiActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Avatar upload from a gallery picture, on the 我的 page and on the basic-info page; the camera's result. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest
{
	/** The gallery's media rows: every picture id answers with the one file the test wrote. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static because Robolectric creates the provider itself; setUp sets the path before
		 * registering it.
		 */
		static String path;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			// One row with the file's path for any query, so the picture id in the returned
			// address does not matter.
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			rows.addRow(new Object[] { path });
			return rows;
		}

		@Override
		public String getType(Uri uri)
		{
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}

		/** The media scan the platform asks for a camera's output file: the file is its own address. */
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			// Returns the file's own URI for the path given as arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	@Before
	public void setUp() throws Exception
	{
		AppHost.install();
		// A 64x64 red PNG, stored in the app's private files directory.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try(FileOutputStream out = new FileOutputStream(picture))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getPath();
		// "media" is the MediaStore authority, so queries to MediaStore addresses reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Taps a choice (0 拍照, 1 本地上传) in the picture dialog. */
	private static void choose(int position)
	{
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose);
		// The item view comes from the adapter so the dialog's click listener fires as it would
		// for a real tap.
		choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
	}

	/** Taps 本地上传 in the picture dialog and returns the picked picture as the gallery would. */
	private static void pickFromGallery(Activity screen)
	{
		choose(1);
		// Takes the pick request, with its request code, which receiveResult then answers.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		// The upload finishes in the background; success shows as this toast.
		AppHost.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String avatarType(String name) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server() + "/Web2_2/avatar.aspx?n=" + name).openConnection();
		// Reading the body sends the request and makes the response headers available; an error
		// status throws IOException.
		c.getInputStream().close();
		return c.getContentType();
	}

	@Test
	public void uploadFromMyPage() throws Exception
	{
		String name = newAccount("avatar1");
		signIn(name, "avatar1");
		Activity main = woDe().get();
		js(main, "lodPic");
		pickFromGallery(main);
		assertEquals("image/jpeg", avatarType(name));
		// The 我的 page reloads the user's info page after the upload.
		assertTrue(shadowOf(page(main)).getLastLoadedUrl().endsWith("/Web2_2/MyInfo.aspx?n=" + name));
	}

	/** The camera's folder can't be made (a link to nowhere holds its name): the camera's result shows the failure. */
	@Test
	public void cameraWithoutAPictureFolder() throws Exception
	{
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Maili");
		// File.exists follows the link and reports false, yet a directory cannot be made there
		// because the name is taken.
		Files.createSymbolicLink(folder.toPath(), new File(folder.getParentFile(), "gone").toPath());
		Activity main = woDe().get();
		js(main, "lodPic");
		choose(0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera returns no data, so the app has only its own output file to go on.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("获取照片失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void uploadFromBasicInfoPage() throws Exception
	{
		String name = newAccount("avatar2");
		signIn(name, "avatar2");
		Activity page = jiBenXinXi();
		js(page, "lodPic");
		pickFromGallery(page);
		assertEquals("image/jpeg", avatarType(name));
		// The flag the tests read as asking the 我的 page to refresh.
		assertEquals("1", stored("gorefreshwode"));
		// The page reloads with the user name filled in after "n=".
		assertEquals(AppHost.server() + "/Web2_2/JiBenXinXi.aspx?n=" + name, shadowOf(page(page)).getLastLoadedUrl());
	}

	@Test
	public void aPhotoTakenWhileTheBasicInfoPageWasRecreatedIsUploaded() throws Exception
	{
		String name = newAccount("avatar3");
		signIn(name, "avatar3");
		// Opens the page directly with the same extras the bridge call would pass, keeping the
		// controller so the page can be recreated.
		ActivityController<WoDeJiBenXinXiActivity> page = Robolectric.buildActivity(WoDeJiBenXinXiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WoDeJiBenXinXiActivity.class)
						.putExtra("url", AppHost.server() + "/Web2_2/JiBenXinXi.aspx?n=").putExtra("teachername", "基本信息")).setup();
		js(page.get(), "lodPic");
		choose(0);
		Intent camera = shadowOf(page.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes the photo where it was asked to; meanwhile the system recreates the page
		Files.copy(new File(Gallery.path).toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// page.get() now returns a new instance, which gets the result below, so that instance
		// must know the output path without the old one.
		page.recreate();
		// A camera given EXTRA_OUTPUT returns no data, so null is passed here.
		shadowOf(page.get()).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("image/jpeg", avatarType(name));
	}
}

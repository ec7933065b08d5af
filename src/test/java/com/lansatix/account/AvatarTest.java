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
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lansatix.AppHost;
import com.lansatix.message.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11 avatar upload from a gallery picture, on the 我的 page and on the basic-info page; the camera's result. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest
{
	/** The gallery's media rows: every picture id answers with the one file the test wrote. */
	public static class Gallery extends ContentProvider
	{
		static String path;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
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
	}

	@Before
	public void setUp() throws Exception
	{
		AppHost.install();
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try(FileOutputStream out = new FileOutputStream(picture))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Taps 本地上传 in the picture dialog and returns the picked picture as the gallery would. */
	private static void pickFromGallery(Activity screen)
	{
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		AppHost.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String avatarType(String name) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server() + "/Web2_2/avatar.aspx?n=" + name).openConnection();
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
		assertTrue(shadowOf(page(main)).getLastLoadedUrl().endsWith("/Web2_2/MyInfo.aspx?n=" + name));
	}

	/** The camera's folder can't be made (a link to nowhere holds its name): the camera's result shows the failure. */
	@Test
	public void cameraWithoutAPictureFolder() throws Exception
	{
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Maili");
		Files.createSymbolicLink(folder.toPath(), new File(folder.getParentFile(), "gone").toPath());
		Activity main = woDe().get();
		js(main, "lodPic");
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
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
		assertEquals("1", stored("gorefreshwode"));
		assertEquals(AppHost.server() + "/Web2_2/JiBenXinXi.aspx?n=" + name, shadowOf(page(page)).getLastLoadedUrl());
	}
}

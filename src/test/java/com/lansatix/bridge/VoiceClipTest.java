/*
 * Drives PlayAudio on a page's myObj and follows the clip through three effects the test can
 * observe. These are the javascript: URLs the app loads back into the page (LoadSound, timer,
 * CloseSound), the downloaded and decoded files under external storage, and the PCM bytes written
 * to audio tracks. setUp registers a ShadowAudioTrack listener that fills the played and format
 * fields, which the tests read after waiting. tapAgainAndFail bundles the cancel, failure and
 * retry checks so that one test can repeat them on each screen that hosts a player page.
 */
package com.lansatix.bridge;

import static com.lansatix.bridge.Pages.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Environment;
import android.webkit.WebView;

import com.lansatix.AppHost;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;
import com.lansatix.message.TeacherLiveActivity;
import com.lansatix.message.UpdateDetail;
import com.lansatix.message.ZhuanJiaQingBaoDetail;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** A voice clip is downloaded from the server, decoded by libAudioPlayerDemo and played through AudioPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VoiceClipTest
{
	private static final String VOICE = BASE + "/voice/";
	/**
	 * The last URL once playback starts; its arguments repeat the tapped clip's first three.
	 */
	private static final String TIMER = "javascript:timer('1','0','8')";

	/**
	 * Atomic so counts added by the listener stay consistent if it runs off the test thread.
	 */
	private final AtomicInteger played = new AtomicInteger();
	private final AudioFormat[] format = new AudioFormat[1];

	@Before
	public void setUp()
	{
		AppHost.install();
		ShadowAudioTrack.addAudioDataListener((track, data, f) -> {
			format[0] = f;
			played.addAndGet(data.length);
		});
	}

	private static File clip(String name)
	{
		// Downloads land here; the decoded samples sit beside them with ".pcm" appended.
		return new File(Environment.getExternalStorageDirectory() + "/amosdownload/" + name);
	}

	/** The page's play link of post 1's clip. */
	private static void tap(WebView page)
	{
		try
		{
			Pages.call(page, "PlayAudio", "1", "0", "8", VOICE, "1.wav");
		}
		catch(Exception e)
		{
			// Checked exceptions become AssertionError so tap can run inside the lambda given to
			// AppHost.offline.
			throw new AssertionError(e);
		}
	}

	@Test
	public void clipIsDownloadedDecodedAndPlayed() throws Exception
	{
		MainActivity main = Pages.main();
		// The duration carries a trailing space, yet the reply checked next is the same
		// timer('1','0','8') as for "8".
		Pages.call(main, "PlayAudio", "1", "0", "8 ", VOICE, "1.wav");
		assertEquals("javascript:LoadSound('1','0')", Pages.url(main));
		AppHost.waitUntil(() -> Pages.url(main).equals(TIMER));
		// 256044 bytes: a 44-byte header plus 4 × 8000 × 8 = 256000 data bytes; the .pcm file
		// holds only the data.
		assertEquals(44 + 4 * 8000 * 8, clip("1.wav").length());
		assertEquals(4 * 8000 * 8, clip("1.wav.pcm").length());
		// 8 s at the rate, channels and 16-bit samples the track plays
		AppHost.waitUntil(() -> played.get() >= 4 * 8000 * 8);
		assertEquals(8 * format[0].getSampleRate() * format[0].getChannelCount() * 2, played.get());
	}

	@Test
	public void theSameClipTogglesAndOtherClipsAreRefused() throws Exception
	{
		MainActivity main = Pages.main();
		Pages.call(main, "PlayAudio", "1", "0", "8", VOICE, "1.wav");
		AppHost.waitUntil(() -> Pages.url(main).equals(TIMER));
		// A second tap on the playing clip closes it and a third starts it again; a tap on clip
		// "2" during playback is answered with CloseSound for clip 1.
		Pages.call(main, "PlayAudio", "1", "0", "8", VOICE, "1.wav");
		assertEquals("javascript:CloseSound('1','0')", Pages.url(main));
		Pages.call(main, "PlayAudio", "1", "0", "8", VOICE, "1.wav");
		assertEquals(TIMER, Pages.url(main));
		Pages.call(main, "PlayAudio", "2", "0", "5", "undefined", "3.wav");
		assertEquals("javascript:CloseSound('1','0')", Pages.url(main));

		ZhuanJiaQingBaoDetail detail = Pages.open(ZhuanJiaQingBaoDetail.class, "url", BASE + "/Web2_2/ZJFX/ZjDetail.aspx?id=3&n=",
				"teachername", "林思涵");
		// The "../" in the name leaves no file written at the storage root, and the page is told
		// CloseSound with empty arguments.
		Pages.call(detail, "PlayAudio", "3", "0", "5", VOICE, "../3.wav");
		AppHost.waitUntil(() -> true);
		assertEquals("javascript:CloseSound('','')", Pages.url(detail));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "3.wav").exists());
	}

	/**
	 * The same clip tapped again while it downloads stops the download and plays nothing; a download that fails tells the
	 * user; the next tap downloads and plays it.
	 */
	private void tapAgainAndFail(WebView page) throws Exception
	{
		tap(page);
		tap(page);
		assertEquals("javascript:CloseSound('1','0')", Pages.url(page));
		// Cleared so the wait below sees only the toast from the failed download.
		ShadowToast.reset();
		AppHost.offline(() -> {
			tap(page);
			AppHost.waitUntil(() -> "网络不给力，请重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals("javascript:CloseSound('1','0')", Pages.url(page));
		// Zeroed so the wait measures only the retried playback.
		played.set(0);
		tap(page);
		AppHost.waitUntil(() -> played.get() > 0);
	}

	@Test
	public void aTapWhileTheClipLoadsCancelsItAndAFailedLoadIsReportedOnEachPage() throws Exception
	{
		tapAgainAndFail(Pages.web(Pages.main()));
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", Context.MODE_PRIVATE).edit()
				.putString("zhibourl", BASE + "/Web2_2/LaoShi/ZhiBo.aspx?tid=1&n=")
				.putString("wenzhangurl", BASE + "/Web2_2/LaoShi/WenZhang.aspx?tid=1&n=").commit();
		TeacherLiveActivity teacher = Pages.open(TeacherLiveActivity.class, "teachername", "陈明远");
		AppHost.waitUntil(() -> !Pages.webs(teacher).isEmpty());
		tapAgainAndFail(Pages.web(teacher));
		// l2 switches the screen to the WenZhang page, which is then checked the same way.
		teacher.findViewById(R.id.l2).performClick();
		AppHost.waitUntil(() -> Pages.url(teacher).contains("WenZhang"));
		tapAgainAndFail(Pages.web(teacher));
		tapAgainAndFail(Pages.web(Pages.open(ZhuanJiaQingBaoDetail.class, "url", BASE + "/Web2_2/ZJFX/ZjDetail.aspx?id=1&n=", "teachername", "陈明远")));
		tapAgainAndFail(Pages.web(Pages.open(UpdateDetail.class, "url", BASE + "/Web2_2/update.aspx?v=")));
	}
}

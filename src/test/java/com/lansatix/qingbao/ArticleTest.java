/*
 * Checks the native article screen, opened either from the second row of the 部委快讯 list or directly
 * with id and title extras. The tests wait for the title text to fill before reading the screen's
 * views. They cover the text and picture parts of a full article, an article with a single text
 * part and no pictures, and a missing article. A missing article shows the server's message and
 * leaves the title empty.
 */
package com.lansatix.qingbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lansatix.AppHost;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.message.ADingDetail;
import com.lansatix.message.R;
import com.lansatix.message.qingbao.ActivityBuWeiKuaiXun;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native article screen ADingDetail, opened from a 部委快讯 row. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
	}

	@Test
	public void articleShowsItsPartsAndAPictureOpensFullScreen()
	{
		ActivityBuWeiKuaiXun list = QingBaoTabTest.open(ActivityBuWeiKuaiXun.class);
		// Index 1 is the second row; its tap starts the article screen.
		Lists.tap(Lists.loaded(QingBaoTabTest.root(list)), 1);
		ADingDetail article = loaded(AppHost.open(AppHost.nextStarted(list)));
		// Texts 1 to 8 of the screen in view order: the list title, headline, time, source, author
		// and three paragraphs.
		assertEquals(Arrays.asList("部委快讯", "部委发文支持新能源汽车充电设施建设", "2016/5/3 7:50:00", "来源：部委快讯", "作者：周立诚",
				"文件提出加快充电设施建设。", "重点城市公共充电网络将率先完善。", "相关设备制造企业有望受益。"),
				AppHost.texts(QingBaoTabTest.root(article)).subList(1, 9));
		article.findViewById(R.id.detail_img2).performClick();
		Intent image = AppHost.nextStarted(article);
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		// The picture opens full screen with its address as a one-element mimg array.
		assertArrayEquals(new String[] { AppHost.server() + "/img/w103b.png" }, image.getStringArrayExtra("mimg"));
		AppHost.open(image);
	}

	/** [[IMG]] split: an article without the marker fills only the first part; an empty picture list leaves the first picture untappable. */
	@Test
	public void oneTextPartAndNoPicture()
	{
		ADingDetail article = loaded(AppHost.open(article("104")));
		assertEquals("央行今日开展逆回购操作，实现净投放。", text(article, R.id.detail_content1));
		assertEquals("", text(article, R.id.detail_content2));
		// With no pictures, the first image gets no click listener.
		assertFalse(article.findViewById(R.id.detail_img1).hasOnClickListeners());
	}

	@Test
	public void missingArticleShowsTheServersMessage()
	{
		ADingDetail article = AppHost.open(article("0"));
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该文章不存在", shadowOf(dialog).getMessage().toString());
		assertEquals("", text(article, R.id.detail_title));
	}

	private static Intent article(String id)
	{
		return new Intent(RuntimeEnvironment.getApplication(), ADingDetail.class).putExtra("id", id).putExtra("title", "部委快讯");
	}

	private static ADingDetail loaded(ADingDetail article)
	{
		// A non-empty title marks the article as loaded.
		AppHost.waitUntil(() -> text(article, R.id.detail_title).length() > 0);
		return article;
	}

	private static String text(ADingDetail article, int id)
	{
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) article.findViewById(id)).getText().toString();
	}
}

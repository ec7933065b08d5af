/*
 * Each list fragment is placed into MainActivity's container on its own, the way a host screen
 * would, and the test then checks the rows it loads, the screens its taps start, how it recycles
 * row views and how it pages. host() opens MainActivity, swaps the fragment in and waits for its
 * view. tab() taps a footer button and returns the list once its first page is in. Lists and
 * QingBaoTabTest supply the list and screen helpers. AppHost.install runs before each test, so
 * every test starts from a fresh app host and stub server state.
 */
package com.lansatix.qingbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatix.AppHost;
import com.lansatix.adapter.ActivityZhangTingJiYinAdapter;
import com.lansatix.adapter.FragmentAGuQingBaoZhangTingZaoZhiDaoAdapter;
import com.lansatix.alipay.AliPayActivity;
import com.lansatix.data.model.ADingListData;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;
import com.lansatix.message.fragment.AGuQingBaoBuWeiKuaiXunFragment;
import com.lansatix.message.fragment.AGuQingBaoFragment;
import com.lansatix.message.fragment.AGuQingBaoTiCaiWaJueJiFragment;
import com.lansatix.message.fragment.AGuQingBaoZhangTingZaoZhiDaoFragment;
import com.lansatix.message.fragment.GaoShouZhiBoFragment;
import com.lansatix.message.fragment.GuDongJiaoYiQingBaoFragment;
import com.lansatix.message.fragment.WoDeFragment;
import com.lansatix.message.fragment.XinGuShenGouCalenderFragment;
import com.lansatix.message.fragment.ZhongDaLiShiShiJianCalendarFragment;
import com.lansatix.message.fragment.ZhuLiQingBaoFragment;
import com.lansatix.message.fragment.ZhuliJiaoYiQingBaoFragment;
import com.lansatix.message.qingbao.ActivityZhangTingJiYin;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The list fragments no screen shows, each hosted in MainActivity's container as a host would. */
@RunWith(RobolectricTestRunner.class)
public class HostedFragmentsTest
{
	@Before
	public void setUp()
	{
		// Must run before any AppHost.open, nextStarted or server call that the tests and helpers
		// make.
		AppHost.install();
	}

	@Test
	public void aGuQingBaoTabsListsAndRows()
	{
		MainActivity main = host(new AGuQingBaoFragment());
		// Id 0 means the tab shown first, so no footer button is clicked.
		PullToRefreshListView zhangTing = tab(main, 0);
		assertShows(zhangTing, "锂电池材料价格上涨，产业链有望受益");
		assertShows(zhangTing, "东江锂业");
		PullToRefreshListView buWei = tab(main, R.id.aguqingbao_footer_btn2);
		assertShows(buWei, "部委发文支持新能源汽车充电设施建设");
		// Position 0 is the pull-to-refresh header, so position 1 is the first data row of the
		// 部委快讯 list, which carries article id 103.
		Lists.tap(buWei, 1);
		QingBaoTabTest.assertArticle(AppHost.nextStarted(main), "103", "部委快讯");
		PullToRefreshListView tiCai = tab(main, R.id.aguqingbao_footer_btn3);
		assertShows(tiCai, "题材挖掘：工业机器人国产化提速");
		Lists.tap(tiCai, 2);
		QingBaoTabTest.assertArticle(AppHost.nextStarted(main), "106", "题材挖掘机");
	}

	@Test
	public void zhuLiQingBaoTabsListsAndGuDongRow()
	{
		MainActivity main = host(new ZhuLiQingBaoFragment());
		assertShows(tab(main, 0), "1.25亿");
		PullToRefreshListView guDong = tab(main, R.id.zhuliqingbao_footer_btn2);
		assertShows(guDong, "张某某");
		// touch sends real motion events instead of performItemClick, so the ListView decides
		// whether the row at each position accepts the tap; only the article with id 1 is
		// asserted.
		touch(guDong, 1);
		touch(guDong, 2);
		QingBaoTabTest.assertArticle(AppHost.nextStarted(main), "1", "投资分享");
		assertShows(tab(main, R.id.zhuliqingbao_footer_btn3), "华信材料(领涨)");
	}

	@Test
	public void woDeTabsLoadTheUsersPagesAndARowOpensPayment() throws Exception
	{
		// Saved login credentials make the WoDe pages load for user "demo", which is why every
		// expected URL ends in n=demo.
		RuntimeEnvironment.getApplication().getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA", 0).edit()
				.putString("TOPSHENGLANGMESSAGE_LOGIN_USERNAME", "demo").putString("TOPSHENGLANGMESSAGE_LOGIN_PASSWORD", "123456").commit();
		MainActivity main = host(new WoDeFragment());
		WebView page = AppHost.views(QingBaoTabTest.root(main), WebView.class).get(0);
		assertEquals(AppHost.server() + "/web2/wdqb.aspx?n=demo", shadowOf(page).getLastLoadedUrl());
		// The page's JavaScript bridge is fetched by its interface name; its alipay method is
		// called through reflection, as page script would call it, and setAccessible covers a
		// method that is not public.
		Object bridge = shadowOf(page).getJavascriptInterface("myObj");
		Method alipay = bridge.getClass().getDeclaredMethod("alipay", String.class, String.class);
		alipay.setAccessible(true);
		alipay.invoke(bridge, "p1", "30.00");
		Intent pay = AppHost.nextStarted(main);
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("p1", pay.getStringExtra("pruductId"));
		assertEquals("30.00", pay.getStringExtra("money"));
		// pageAfter clicks the footer tab and reads the URL last loaded into the first WebView
		// under the screen.
		assertEquals(AppHost.server() + "/Web2_2/MyInfo.aspx?n=demo", pageAfter(main, R.id.wode_footer_btn2));
		assertEquals(AppHost.server() + "/web2/dywz.aspx?n=demo", pageAfter(main, R.id.wode_footer_btn3));
		AppHost.linkToAnotherSiteLeavesTheApp(main, AppHost.views(QingBaoTabTest.root(main), WebView.class).get(0));
		// the tabs' pages come and go without taking the screen's own events with them
		assertTrue(EventBus.getDefault().isRegistered(main));
	}

	/** Header rows: the pull-to-refresh header and the calendar's own header (which takes no tap) come before the first day. */
	@Test
	public void xinGuShenGouRowOpensTheRowTapped()
	{
		// Header rows come before the first day, so the tap on position 1 is expected to start
		// nothing and the article with id 2 comes from position 3.
		MainActivity main = host(new XinGuShenGouCalenderFragment());
		PullToRefreshListView list = Lists.loaded(QingBaoTabTest.root(main));
		assertShows(list, "瑞丰新材");
		touch(list, 1);
		touch(list, 3);
		QingBaoTabTest.assertArticle(AppHost.nextStarted(main), "2", "投资分享");
	}

	@Test
	public void zhongDaShiJianRowOpensArticle()
	{
		MainActivity main = host(new ZhongDaLiShiShiJianCalendarFragment());
		PullToRefreshListView list = Lists.loaded(QingBaoTabTest.root(main));
		assertShows(list, "全国新能源汽车产业大会召开");
		Lists.tap(list, 1);
		QingBaoTabTest.assertArticle(AppHost.nextStarted(main), "1", "投资分享");
	}

	@Test
	public void gaoShouZhiBoRowOpensArticleAndItsPictureFullScreen()
	{
		MainActivity main = host(new GaoShouZhiBoFragment());
		PullToRefreshListView list = Lists.loaded(QingBaoTabTest.root(main));
		assertShows(list, "早盘指数小幅高开，券商板块领涨。");
		Lists.tap(list, 1);
		QingBaoTabTest.assertArticle(AppHost.nextStarted(main), "1", "高手直播");
		// The picture inside the row has its own click, separate from the row tap, and it opens
		// the full-screen image screen with a one-element URL array.
		Lists.rowView(list, 1).findViewById(R.id.activity_main_list_gaoshouzhibo_item_img).performClick();
		Intent image = AppHost.nextStarted(main);
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertArrayEquals(new String[] { AppHost.server() + "/img/g1.png" }, image.getStringArrayExtra("mimg"));
	}

	/** A row view that showed an odd row and is reused for an even one, or that showed two stocks and is reused for one. */
	@Test
	public void recycledRowsTakeTheirOwnBackgroundAndStocks()
	{
		MainActivity main = host(new AGuQingBaoFragment());
		FragmentAGuQingBaoZhangTingZaoZhiDaoAdapter zhangTing = (FragmentAGuQingBaoZhangTingZaoZhiDaoAdapter) Lists.adapter(tab(main, 0));
		// A fresh view for data row 0 shows two stocks, the second being 东江锂业; that view is then
		// reused for the appended one-stock row, and its second-stock text must come out empty
		// instead of keeping the old name.
		View two = secondStock(zhangTing, "东江锂业");
		zhangTing.append(oneStock());
		zhangTing.getView(zhangTing.getCount() - 1, two, null);
		secondStock(two, "");
		// The three tabs of AGuQingBaoFragment are paired by index with the layout that carries
		// each row's background colour.
		int[] tabs = { 0, R.id.aguqingbao_footer_btn2, R.id.aguqingbao_footer_btn3 };
		int[] rows = { R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_Linearlayout,
				R.id.fragment_aguqingbao_buweikuaixun_relativelayout, R.id.fragment_aguqingbao_ticaiwajueji_relativelayout };
		for(int i = 0; i < tabs.length; i++)
		{
			BaseAdapter adapter = Lists.adapter(tab(main, tabs[i]));
			// Data row 1 is drawn white; that same view is handed back for row 0 and must not keep
			// the white.
			View odd = adapter.getView(1, null, null);
			assertEquals(Color.WHITE, ((ColorDrawable) odd.findViewById(rows[i]).getBackground()).getColor());
			View even = adapter.getView(0, odd, null);
			assertTrue(Color.WHITE != ((ColorDrawable) even.findViewById(rows[i]).getBackground()).getColor());
		}
		// The same stale-stock check is run on the standalone 涨停基因 screen's adapter.
		ActivityZhangTingJiYinAdapter jiYin = (ActivityZhangTingJiYinAdapter) Lists.adapter(
				Lists.loaded(QingBaoTabTest.root(QingBaoTabTest.open(ActivityZhangTingJiYin.class))));
		two = secondStock(jiYin, "东江锂业");
		jiYin.append(oneStock());
		jiYin.getView(jiYin.getCount() - 1, two, null);
		secondStock(two, "");
	}

	/** A row shows its date only when it differs from the row above, whatever order the list draws rows in. */
	@Test
	public void dateShownByTheRowAboveNotByDrawOrder()
	{
		// Row 2 is drawn first, so an adapter that compared dates with the last row it drew would
		// decide rows 0 and 1 wrongly; row 0 always shows its date and row 1, with the same date
		// as row 0, hides it.
		BaseAdapter gaoShou = Lists.adapter(Lists.loaded(QingBaoTabTest.root(host(new GaoShouZhiBoFragment()))));
		gaoShou.getView(2, null, null);
		assertEquals(View.VISIBLE, gaoShou.getView(0, null, null).findViewById(R.id.activity_main_list_gaoshouzhibo_item_date).getVisibility());
		assertEquals(View.GONE, gaoShou.getView(1, null, null).findViewById(R.id.activity_main_list_gaoshouzhibo_item_date).getVisibility());
		BaseAdapter zhongDa = Lists.adapter(Lists.loaded(QingBaoTabTest.root(host(new ZhongDaLiShiShiJianCalendarFragment()))));
		// Drawing row 1 twice must give the same visible date both times, so a row's own earlier
		// draw does not count as the row above it.
		zhongDa.getView(1, null, null);
		assertEquals(View.VISIBLE, zhongDa.getView(1, null, null).findViewById(R.id.fragment_zhongdashijiancalender_list_item_date).getVisibility());
	}

	/**
	 * Draws data row 0 into a new view and checks its second-stock text.
	 */
	private static View secondStock(BaseAdapter adapter, String text)
	{
		return secondStock(adapter.getView(0, null, null), text);
	}

	private static View secondStock(View row, String text)
	{
		assertEquals(text, ((TextView) row.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiangguangainiangu2)).getText().toString());
		return row;
	}

	private static ArrayList<ADingListData> oneStock()
	{
		// A single row whose one stock is 华信材料, so nothing should fill the second-stock slot.
		return new ArrayList<ADingListData>(Arrays.asList(new ADingListData("9", "储能政策落地", "", "", "2016/5/4 8:30:00", "2", "华信材料")));
	}

	/**
	 * Each list with a second page on the server: a pull (down or up) that fails or is cancelled ends and keeps the
	 * page, so the next pull-up loads page 2; then the list's reload event replaces both pages with page 1.
	 */
	@Test
	public void failedOrCancelledPullsEndAndReloadEventsStartFromPageOne() throws Exception
	{
		Fragment[] fragments = { new AGuQingBaoBuWeiKuaiXunFragment(), new AGuQingBaoTiCaiWaJueJiFragment(), new GaoShouZhiBoFragment(),
				new GuDongJiaoYiQingBaoFragment(), new XinGuShenGouCalenderFragment(), new ZhongDaLiShiShiJianCalendarFragment(),
				new AGuQingBaoZhangTingZaoZhiDaoFragment(), new ZhuliJiaoYiQingBaoFragment() };
		// Paired by index with the fragments: the MainActivityEvent type each list reloads on,
		// with 0 where no reload is checked.
		int[] reloads = { 3, 3, 2, 6, 6, 6, 0, 0 }; // the last two have no reload event
		Lists.twoPages(() -> {
			for(int i = 0; i < fragments.length; i++)
			{
				MainActivity main = host(fragments[i]);
				PullToRefreshListView list = Lists.loaded(QingBaoTabTest.root(main));
				// With the server down, a pull down and then a pull up both fail and must each end
				// the refresh.
				AppHost.offline(() -> pulls(list, true, false));
				// the request waits while the person cancels the progress dialog
				ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(
						() -> ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProgressDialog")).getDialog().cancel()));
				pulls(list, false);
				ShadowPausedAsyncTask.overrideExecutor(null);
				// After two failed pulls and one cancelled pull the list still holds exactly the
				// first page of 20 rows.
				assertEquals(20, Lists.rows(list));
				// Page 2 now arrives, which shows the failed and cancelled pull-ups did not move
				// the page counter.
				Lists.pull(list, false);
				int rows = Lists.rows(list);
				assertTrue(rows > 20);
				if(reloads[i] == 0)
				{
					continue;
				}
				// rows is captured before the post, so the wait ends as soon as the reload has
				// replaced both pages; 20 means it started again from page 1.
				EventBus.getDefault().post(new MainActivityEvent(reloads[i]));
				AppHost.waitUntil(() -> Lists.rows(list) != rows);
				assertEquals(20, Lists.rows(list));
			}
		});
	}

	/**
	 * Each pull waits for the list to stop refreshing before the next one starts.
	 */
	private static void pulls(PullToRefreshListView list, boolean... downs)
	{
		for(boolean down : downs)
		{
			Lists.pull(list, down);
		}
	}

	/** A finger's tap on the row at position: the list itself decides whether the row takes it, as on a device. */
	private static void touch(PullToRefreshListView list, int position)
	{
		View row = Lists.rowView(list, position);
		// getLeft and getTop are relative to the ListView, so this is the row's centre in the
		// coordinates the ListView's dispatchTouchEvent expects.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at the same point, well short of the long-press timeout, which
		// the list treats as a click.
		list.getRefreshableView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.getRefreshableView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the main looper's clock by a second runs the list's delayed press and click
		// callbacks before the caller checks what was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static MainActivity host(Fragment fragment)
	{
		MainActivity main = QingBaoTabTest.open(MainActivity.class);
		// The commit is asynchronous, so the wait that follows lasts until the fragment has
		// created its view.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		AppHost.waitUntil(() -> fragment.getView() != null);
		return main;
	}

	/** Taps a footer tab (0: none, the one shown first) and returns its list once loaded. */
	private static PullToRefreshListView tab(MainActivity main, int id)
	{
		if(id != 0)
		{
			main.findViewById(id).performClick();
		}
		AppHost.waitUntil(() -> true);
		return Lists.loaded(QingBaoTabTest.root(main));
	}

	private static String pageAfter(MainActivity main, int tab)
	{
		main.findViewById(tab).performClick();
		AppHost.waitUntil(() -> true);
		return shadowOf(AppHost.views(QingBaoTabTest.root(main), WebView.class).get(0)).getLastLoadedUrl();
	}

	private static void assertShows(View list, String text)
	{
		// Passes when any text shown under the view equals the given string exactly.
		assertTrue(AppHost.texts(list).contains(text));
	}
}

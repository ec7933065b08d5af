/*
 * The 情报 tab of MainActivity opens six screens, and these tests check what each one loads from the
 * stub server and how its list behaves under pulls that succeed, fail or are cancelled, under push
 * reloads, and in a two-page ViewPager. paged() is the shared check: it records the first page's
 * texts, then shows that a pull up appends an empty page 2 and a pull down replaces the rows.
 * open, root and assertArticle are package-visible so HostedFragmentsTest uses them as well.
 */
package com.lansatix.qingbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatix.AppHost;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.message.ADingDetail;
import com.lansatix.message.MainActivity;
import com.lansatix.message.R;
import com.lansatix.message.qingbao.ActivityBuWeiKuaiXun;
import com.lansatix.message.qingbao.ActivityGuDongJiaoYiQingBao;
import com.lansatix.message.qingbao.ActivityTiCaiWaJue;
import com.lansatix.message.qingbao.ActivityZhangTingJiYin;
import com.lansatix.message.qingbao.ActivityZhuLiJiaoYiQingBao;
import com.lansatix.message.qingbao.ActivityZhuLiZiJinDongXiang;
import com.lansatix.util.ProgressDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 情报 tab of MainActivity, its six tiles and the list screens they open. */
@RunWith(RobolectricTestRunner.class)
public class QingBaoTabTest
{
	@Before
	public void setUp()
	{
		AppHost.install();
	}

	@Test
	public void sixTilesOpenTheirScreens()
	{
		MainActivity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The fourth footer button switches to the 情报 tab, and the wait lasts until its tile
		// layout is inflated.
		main.findViewById(R.id.map_footer_l4).performClick();
		AppHost.waitUntil(() -> main.findViewById(R.id.activity_qingbao_index_zijin) != null);
		int[] tiles = { R.id.activity_qingbao_index_zhangting, R.id.activity_qingbao_index_buwei, R.id.activity_qingbao_index_ticai,
				R.id.activity_qingbao_index_zhuli, R.id.activity_qingbao_index_gudong, R.id.activity_qingbao_index_zijin };
		Class<?>[] screens = { ActivityZhangTingJiYin.class, ActivityBuWeiKuaiXun.class, ActivityTiCaiWaJue.class,
				ActivityZhuLiJiaoYiQingBao.class, ActivityGuDongJiaoYiQingBao.class, ActivityZhuLiZiJinDongXiang.class };
		for(int i = 0; i < tiles.length; i++)
		{
			main.findViewById(tiles[i]).performClick();
			// Each tile click must start exactly its own screen, taken from the same index of
			// screens.
			assertEquals(screens[i].getName(), AppHost.nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void zhangTingJiYinShowsTitleTwoStocksAndPages() throws Exception
	{
		Activity screen = open(ActivityZhangTingJiYin.class);
		List<String> texts = paged(screen);
		assertTrue(texts.containsAll(Arrays.asList("锂电池材料价格上涨，产业链有望受益", "华信材料", "东江锂业", "5G试验网加速建设")));
		// A stock name that must not appear anywhere among the shown texts.
		assertFalse(texts.contains("南方电池"));
	}

	@Test
	public void buWeiKuaiXunPagesAndRowOpensArticle() throws Exception
	{
		Activity screen = open(ActivityBuWeiKuaiXun.class);
		assertTrue(paged(screen).containsAll(Arrays.asList("部委发文支持新能源汽车充电设施建设", "2016/5/3 7:50:00", "到2020年新增集中式充换电站超过1.2万座。")));
		// Position 2 is the second data row, after the pull-to-refresh header, and it carries
		// article id 104.
		Lists.tap(Lists.loaded(root(screen)), 2);
		assertArticle(AppHost.nextStarted(screen), "104", "部委快讯");
	}

	@Test
	public void tiCaiWaJuePagesAndRowOpensArticle() throws Exception
	{
		Activity screen = open(ActivityTiCaiWaJue.class);
		assertTrue(paged(screen).containsAll(Arrays.asList("题材挖掘：虚拟现实设备出货量高增长", "2016/5/3 10:00:00")));
		Lists.tap(Lists.loaded(root(screen)), 1);
		assertArticle(AppHost.nextStarted(screen), "105", "题材挖掘机");
	}

	@Test
	public void zhuLiJiaoYiShowsHeaderAndBuyInYi() throws Exception
	{
		List<String> texts = paged(open(ActivityZhuLiJiaoYiQingBao.class));
		// Two texts before the four column headers are skipped; the first data row follows, with
		// its buy-in amount shown in 亿.
		assertEquals(Arrays.asList("股票代码", "股票名称", "机构买入", "日期", "600101", "华信材料", "1.25亿", "2016/5/3"), texts.subList(2, 10));
		// A smaller buy-in amount is expected to be shown in 万 with two decimals.
		assertTrue(texts.contains("8600.00万"));
	}

	@Test
	public void guDongJiaoYiShowsHeaderAndRows() throws Exception
	{
		List<String> texts = paged(open(ActivityGuDongJiaoYiQingBao.class));
		assertEquals(Arrays.asList("变动人", "变动股数", "成交均价", "日期", "600101", "华信材料", "张某某", "1200000股", "12.35", "2016/5/3"),
				texts.subList(4, 14));
	}

	/**
	 * With the server down a pull down or up fails: the list stops refreshing, says so and keeps its rows; the next pull up
	 * asks for page 2, not the page after the failed one.
	 */
	@Test
	public void failedPullsEndAndKeepTheRows() throws Exception
	{
		Class<?>[] screens = { ActivityZhangTingJiYin.class, ActivityBuWeiKuaiXun.class, ActivityTiCaiWaJue.class,
				ActivityZhuLiJiaoYiQingBao.class, ActivityGuDongJiaoYiQingBao.class };
		Lists.twoPages(() -> {
			for(Class<?> type : screens)
			{
				PullToRefreshListView list = Lists.loaded(root(open(type.asSubclass(Activity.class))));
				// The row object itself is kept, so assertSame later proves the failed pulls did
				// not rebind the list.
				Object first = Lists.row(list, 0);
				AppHost.offline(() -> {
					for(boolean down : new boolean[] { true, false })
					{
						Lists.pull(list, down);
						// Each failed pull must show this alert message before the next pull
						// starts.
						assertEquals("网络不给力，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
					}
				});
				assertSame(first, Lists.row(list, 0));
				assertEquals(20, Lists.rows(list));
				// More than 20 rows means page 2 was fetched, so the failed pull up did not move
				// the page counter to page 3.
				Lists.pull(list, false);
				assertTrue(Lists.rows(list) > 20);
			}
		});
	}

	/** A push of news for 题材挖掘机 (3) or 主力交易 (6) after a pull up reloads the list from page 1: fresh rows, as many. */
	@Test
	public void pushReloadsFromTheFirstPage()
	{
		Class<?>[] screens = { ActivityTiCaiWaJue.class, ActivityZhuLiJiaoYiQingBao.class };
		int[] types = { 3, 6 };
		for(int i = 0; i < screens.length; i++)
		{
			PullToRefreshListView list = Lists.loaded(root(open(screens[i].asSubclass(Activity.class))));
			int rows = Lists.rows(list);
			Object first = Lists.row(list, 0);
			Lists.pull(list, false);
			// The pull up leaves the page counter past page 1; the push must reset it, which shows
			// as a new first-row object and the original row count.
			EventBus.getDefault().post(new MainActivityEvent(types[i]));
			AppHost.waitUntil(() -> Lists.row(list, 0) != first);
			assertEquals(rows, Lists.rows(list));
		}
	}

	@Test
	public void zhuLiZiJinDongXiangTabsReloadOnEitherPull() throws Exception
	{
		ActivityZhuLiZiJinDongXiang screen = open(ActivityZhuLiZiJinDongXiang.class);
		// Both ViewPager pages are looked up as fragments, and each one's list is waited on
		// separately.
		View banKuai = page(screen, 0), geGu = page(screen, 1);
		PullToRefreshListView blocks = Lists.loaded(banKuai), stocks = Lists.loaded(geGu);
		assertTrue(AppHost.texts(banKuai).containsAll(Arrays.asList("锂电池", "3.25%", "28.6亿", "华信材料(领涨)", "银行", "0.65%")));
		// Tapping l2 moves the pager to the 个股 page at index 1.
		screen.findViewById(R.id.l2).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.container_viewpager)).getCurrentItem());
		assertEquals(Arrays.asList("600101", "华信材料", "3.2亿", "12.35"), AppHost.texts(geGu).subList(0, 4));
		for(PullToRefreshListView list : Arrays.asList(blocks, stocks))
		{
			for(boolean down : new boolean[] { true, false })
			{
				Object first = Lists.row(list, 0);
				Lists.pull(list, down);
				// On either tab both pull directions reload the same three rows as new objects.
				assertEquals(3, Lists.rows(list));
				assertNotSame(first, Lists.row(list, 0));
			}
		}
	}

	/** The user cancels the loading dialog of a pull on either tab: the pull ends and the rows stay. */
	@Test
	public void zhuLiZiJinDongXiangCancelledPullEnds()
	{
		ActivityZhuLiZiJinDongXiang screen = open(ActivityZhuLiZiJinDongXiang.class);
		for(int position = 0; position < 2; position++)
		{
			PullToRefreshListView list = Lists.loaded(page(screen, position));
			Object first = Lists.row(list, 0);
			// release does not wait, so the refresh is still running while the dialog is
			// cancelled.
			Lists.release(list, true);
			// The progress dialog is a fragment added by a transaction, so pending transactions
			// are run before it is looked up by tag.
			screen.getSupportFragmentManager().executePendingTransactions();
			ProgressDialogUtil loading = (ProgressDialogUtil) screen.getSupportFragmentManager().findFragmentByTag("ProgressDialog");
			// What the dialog tells its fragment on the back key, before the request's answer is handled.
			loading.onCancel(loading.getDialog());
			loading.dismiss();
			AppHost.waitUntil(() -> !list.isRefreshing());
			// The cancelled pull must end without touching the bound rows.
			assertSame(first, Lists.row(list, 0));
		}
	}

	/** The 涨跌 arrow: a leading "-" shows the down arrow and the unsigned value, anything else the up arrow. */
	@Test
	public void banKuaiRiseArrowFollowsTheSign()
	{
		ActivityZhuLiZiJinDongXiang screen = open(ActivityZhuLiZiJinDongXiang.class);
		View banKuai = page(screen, 0);
		Lists.loaded(banKuai);
		// "0.65%" is shown without its sign, and a down arrow shows that the value had a leading
		// "-".
		assertEquals(R.drawable.arrow_up, arrowOf(banKuai, "3.25%"));
		assertEquals(R.drawable.arrow_down, arrowOf(banKuai, "0.65%"));
	}

	static <T extends Activity> T open(Class<T> type)
	{
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static View root(Activity screen)
	{
		// The decor view holds the window's whole view tree, so searches from it find every view
		// the screen shows.
		return screen.getWindow().getDecorView();
	}

	static void assertArticle(Intent intent, String id, String title)
	{
		assertEquals(ADingDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
		assertEquals(title, intent.getStringExtra("title"));
	}

	/**
	 * The first page from the server; a pull up asks for page 2 (empty on the server) and appends it,
	 * so the rows stay as they were; a pull down asks for page 1 again and replaces them with fresh ones.
	 */
	private static List<String> paged(Activity screen) throws Exception
	{
		// The texts are taken before any pull, so they describe the first page.
		PullToRefreshListView list = Lists.loaded(root(screen));
		List<String> texts = AppHost.texts(root(screen));
		int rows = Lists.rows(list);
		Object first = Lists.row(list, 0);
		// Page 2 is empty on the default seed, so the pull up keeps both the count and the same
		// first-row object.
		Lists.pull(list, false);
		assertEquals(rows, Lists.rows(list));
		assertSame(first, Lists.row(list, 0));
		// A pull down reloads page 1, so the count stays the same while the first-row object
		// changes.
		Lists.pull(list, true);
		assertEquals(rows, Lists.rows(list));
		assertNotSame(first, Lists.row(list, 0));
		return texts;
	}

	private static View page(ActivityZhuLiZiJinDongXiang screen, int position)
	{
		// FragmentPagerAdapter tags each page as "android:switcher:" plus the pager's id and the
		// page position.
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container_viewpager + ":" + position);
		return page.getView();
	}

	private static int arrowOf(View root, String rise)
	{
		for(TextView text : AppHost.views(root, TextView.class))
		{
			if(rise.equals(text.getText().toString()))
			{
				// Index 0 of the compound drawables is the left drawable, and the shadow gives the
				// resource id it was inflated from.
				return shadowOf(text.getCompoundDrawables()[0]).getCreatedFromResId();
			}
		}
		// No text matched, so the failure names the value that was searched for.
		throw new AssertionError(rise);
	}
}

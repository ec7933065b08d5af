/*
 * Exercises the two subscription screens, PayIndex and PayIndexNew, reached from page bridge calls
 * or opened directly with url, pid and tid extras. loaded waits for the product name to appear as
 * a sign that the subscription info has arrived. pay fills the phone field, taps the pay button
 * and returns the dialog that follows. Balances are first raised with PayHost.buyCoins and read
 * back with PayHost.coins, so each deduction is checked against the server. The tests fix the
 * order of the gate's checks on each screen and what happens after confirm or cancel.
 */
package com.lansatix.pay;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.lansatix.pay.PayHost.alert;
import static com.lansatix.pay.PayHost.message;
import static com.lansatix.pay.PayHost.press;
import static com.lansatix.pay.PayHost.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lansatix.AppHost;
import com.lansatix.message.PayGold;
import com.lansatix.message.PayIndex;
import com.lansatix.message.PayIndexNew;
import com.lansatix.message.R;
import com.lansatix.message.ZaiXianKetangDetail;
import com.lansatix.message.ZhiBoJianActivity;
import com.lansatix.message.ZhuanJiaQingBaoDetail;
import com.lansatix.message.ZhuanJiaQingBaoList;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** PayIndex and PayIndexNew: the subscription info, the pay gate, dingyue.ashx. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest
{
	/**
	 * Extras are key/value pairs, as in Pages.open.
	 */
	private static <T extends Activity> T screen(Class<T> type, String... extras)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for(int i = 0; i < extras.length; i += 2)
		{
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return AppHost.open(intent);
	}

	private static <T extends Activity> T loaded(Intent intent, String productName)
	{
		T pay = AppHost.open(intent);
		AppHost.waitUntil(() -> AppHost.texts(pay.getWindow().getDecorView()).contains(productName));
		return pay;
	}

	private static AlertDialog pay(Activity screen, String phone)
	{
		((EditText) screen.findViewById(R.id.pay_index_phone_edittext)).setText(phone);
		return alert(() -> screen.findViewById(R.id.pay).performClick());
	}

	@Test
	public void liveRoomPaywallSubscribesAndTheServerRefusesARepeat() throws Exception
	{
		String user = PayHost.newUser();
		// Pack jb2 brings the new account to 550 coins, as asserted below.
		PayHost.buyCoins("jb2", "50.00");
		ZhiBoJianActivity room = screen(ZhiBoJianActivity.class, "tid", "3", "teachername", "周立诚");
		// The live room holds several pages; the one whose address contains this path is used.
		WebView szgd = PayHost.page(room, "/ZBJ/szgd.aspx?tid=3");
		AlertDialog wall = alert(() -> PayHost.js(szgd, "showdialog", url(PayHost.DY), "p3", "3"));
		assertEquals("查看最新实战观点，请先订阅老师，如已在官网购买请联系客服（0000-00000000）开通手机查看权限。", message(wall));
		// Accepting the paywall starts PayIndex.
		press(wall, BUTTON_POSITIVE);
		PayIndex pay = loaded(AppHost.nextStarted(room), "周立诚·价值周报");
		assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("550金币"));

		pay.findViewById(R.id.pay_see).performClick();
		Intent agreement = AppHost.nextStarted(pay);
		assertEquals(ZaiXianKetangDetail.class.getName(), agreement.getComponent().getClassName());
		assertEquals(url("/Web2/hetong.html"), agreement.getStringExtra("url"));

		// check_text ticks the agreement here, since the next tap reaches the confirm dialog.
		pay.findViewById(R.id.check_text).performClick();
		AlertDialog confirm = pay(pay, "13812345678");
		assertEquals("您确定要订阅周立诚老师吗？", message(confirm));
		// The deduction is p3's 100 coins: 550 − 100 leaves 450.
		assertEquals("订阅成功，已扣除100金币，剩余450金币", message(alert(() -> press(confirm, BUTTON_POSITIVE))));
		assertEquals("450金币", PayHost.coins(user));

		// A second subscription is refused by the server and costs nothing.
		AlertDialog again = pay(pay, "13812345678");
		assertEquals("您已订阅该产品，无需重复订阅", message(alert(() -> press(again, BUTTON_POSITIVE))));
		assertEquals("450金币", PayHost.coins(user));
	}

	@Test
	public void alipay1FromTheListAndTheCoinShopAsksTheServerForThePage() throws Exception
	{
		PayHost.newUser();
		// Both hosts' pages expose alipay1, and each must start a screen that loads p3's info.
		Activity[] hosts = { screen(ZhuanJiaQingBaoList.class, "url", url("/Web2_2/ZJFX/ZjMore.aspx?tid=3")),
				screen(PayGold.class, "url", url("/Web2_2/PayGold.aspx?n="), "teachername", "金币充值") };
		for(Activity host : hosts)
		{
			PayHost.js(AppHost.views(host.getWindow().getDecorView(), WebView.class).get(0), "alipay1", url(PayHost.DY), "p3", "3");
			loaded(AppHost.nextStarted(host), "周立诚·价值周报");
		}
	}

	@Test
	public void payGateChecksPhoneThenCoinsThenAgreementThenConfirm() throws Exception
	{
		String user = PayHost.newUser();
		// Pack jb1 gives 100 coins, too few for p1 but enough for p3.
		PayHost.buyCoins("jb1", "10.00");
		PayIndex dear = loaded(new Intent(RuntimeEnvironment.getApplication(), PayIndex.class).putExtra("url", url(PayHost.DY))
				.putExtra("pid", "p1").putExtra("tid", "1"), "陈明远·趋势内参");
		assertEquals("请预留您的手机号，方便为您服务", message(pay(dear, "")));
		// The agreement is still unticked, yet the coin shortage is reported: on PayIndex, coins
		// are checked before the agreement.
		assertEquals("金币不足,请到我的金币页面进行充值", message(pay(dear, "13812345678")));

		PayIndex cheap = loaded(new Intent(RuntimeEnvironment.getApplication(), PayIndex.class).putExtra("url", url(PayHost.DY))
				.putExtra("pid", "p3").putExtra("tid", "3"), "周立诚·价值周报");
		assertEquals("请同意购买协议", message(pay(cheap, "13812345678")));
		cheap.findViewById(R.id.pay_check).performClick();
		AlertDialog confirm = pay(cheap, "13812345678");
		assertEquals("您确定要订阅周立诚老师吗？", message(confirm));
		// Cancelling the confirm leaves the balance at 100.
		press(confirm, BUTTON_NEGATIVE);
		assertEquals("100金币", PayHost.coins(user));
	}

	@Test
	public void payAfterTheInfoFailedToLoadShowsTheFailure() throws Exception
	{
		PayHost.newUser();
		AppHost.offline(() -> {
			for(Class<? extends Activity> type : Arrays.asList(PayIndex.class, PayIndexNew.class))
			{
				Activity pay = screen(type, "url", url(PayHost.DY), "pid", "p3", "tid", "3");
				// Waits for the load failure's dialog, skipping progress dialogs, before tapping
				// pay.
				AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
				// With the info missing, pay repeats the network failure instead of checking
				// further.
				assertEquals("网络不给力，请重试", message(pay(pay, "13812345678")));
			}
		});
	}

	@Test
	public void dyteacherSubscribesAndClosesOnOk() throws Exception
	{
		String user = PayHost.newUser();
		PayHost.buyCoins("jb2", "50.00");
		ZhuanJiaQingBaoDetail detail = screen(ZhuanJiaQingBaoDetail.class, "url", url("/Web2_2/ZJFX/ZjDetail.aspx?id=3&n="), "teachername", "林思涵");
		PayHost.js(PayHost.page(detail, "ZjDetail.aspx"), "dyteacher", url(PayHost.DY), "p2", "2");
		// p2 costs 200, so 550 leaves 350 after confirming.
		PayIndexNew pay = loaded(AppHost.nextStarted(detail), "林思涵·短线精选");
		pay.findViewById(R.id.pay_check).performClick();
		AlertDialog confirm = pay(pay, "13812345678");
		assertEquals("您确定要订阅林思涵老师吗？", message(confirm));
		AlertDialog done = alert(() -> press(confirm, BUTTON_POSITIVE));
		assertEquals("订阅成功，已扣除200金币，剩余350金币", message(done));
		// OK on the success dialog closes the screen.
		press(done, BUTTON_POSITIVE);
		assertTrue(pay.isFinishing());
		assertEquals("350金币", PayHost.coins(user));
	}

	@Test
	public void payIndexNewShortOfCoinsAsksForTheAgreementThenOpensMyCoins() throws Exception
	{
		String user = PayHost.newUser();
		PayIndexNew pay = loaded(new Intent(RuntimeEnvironment.getApplication(), PayIndexNew.class).putExtra("url", url(PayHost.DY))
				.putExtra("pid", "p2").putExtra("tid", "2"), "林思涵·短线精选");
		// PayIndexNew checks the agreement before coins, the reverse of PayIndex.
		assertEquals("您还没有同意示例App服务协议", message(pay(pay, "13812345678")));
		pay.findViewById(R.id.pay_check).performClick();
		AlertDialog shortOf = pay(pay, "13812345678");
		assertEquals("金币不足,请到我的金币页面进行充值", message(shortOf));
		// Accepting the shortage opens the user's coin page in ZhuanJiaQingBaoDetail, its address
		// ending with the user's name.
		press(shortOf, BUTTON_POSITIVE);
		ZhuanJiaQingBaoDetail coins = AppHost.open(AppHost.nextStarted(pay));
		assertEquals("我的金币", coins.getIntent().getStringExtra("teachername"));
		assertEquals(url("/Web2_2/MyCoin.aspx?n=") + user, shadowOf(PayHost.page(coins, "MyCoin.aspx")).getLastLoadedUrl());
	}
}

/*
 * Walks payment orders from page bridge calls into AliPayActivity and checks their effect on the
 * server account. PayTask.setPaid decides whether a tap on the pay button succeeds. pay leaves it
 * unpaid and reads the resulting dialog, while paid sets it for one tap and waits for the order
 * screen to finish. Coins are read back with PayHost.coins and subscriptions with dingyue, so each
 * test sees what the server recorded rather than what the screen showed.
 */
package com.lansatix.pay;

import static com.lansatix.pay.PayHost.alert;
import static com.lansatix.pay.PayHost.message;
import static com.lansatix.pay.PayHost.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.lansatix.AppHost;
import com.lansatix.alipay.AliPayActivity;
import com.lansatix.data.web.PayGetData;
import com.lansatix.message.PayGold;
import com.lansatix.message.R;
import com.lansatix.message.WoDeJiBenXinXiActivity;
import com.lansatix.message.ZhuanJiaQingBaoDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coin order from PayGold, the article order and alipay(pid,money): AliPayActivity behind the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest
{
	@After
	public void unpaid()
	{
		// Reset after every test so one that fails while paid cannot leave later tests paying.
		PayTask.setPaid(false);
	}

	private static <T extends Activity> T screen(Class<T> type, String url, String title)
	{
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url).putExtra("teachername", title));
	}

	/** Taps 支付 on the order screen, the billing as it stands (unpaid), and returns the dialog it ends in. */
	private static String pay(AliPayActivity order)
	{
		return message(alert(() -> order.findViewById(R.id.alipay_pay).performClick()));
	}

	/** Taps 支付 with the billing set paid by this call (reset after each test). */
	private static void paid(AliPayActivity order)
	{
		PayTask.setPaid(true);
		order.findViewById(R.id.alipay_pay).performClick();
		AppHost.waitUntil(order::isFinishing);
		PayTask.setPaid(false);
	}

	/** What dingyue.ashx answers the user for the product, through the app's own PayGetData. */
	private static String dingyue(String user, String pid) throws Exception
	{
		try
		{
			// A refusal arrives as a RuntimeException whose message is the server's text, so
			// success and refusal both compare as strings.
			return new PayGetData("ok", pid, user, "13812345678").authenticate();
		}
		catch(RuntimeException refused)
		{
			return refused.getMessage();
		}
	}

	@Test
	public void coinOrderFromPayGoldCreditsOnlyWhenPaidThenTheSubscriptionGoesThrough() throws Exception
	{
		String user = PayHost.newUser();
		ZhuanJiaQingBaoDetail detail = screen(ZhuanJiaQingBaoDetail.class, url("/Web2_2/ZJFX/ZjDetail.aspx?id=1&n="), "陈明远");
		PayHost.js(PayHost.page(detail, "ZjDetail.aspx"), "PayGoldDetail", url("/Web2_2/PayGold.aspx?n="), "金币充值");
		PayGold shop = AppHost.open(AppHost.nextStarted(detail));
		// The shop page's address ends with the signed-in user's name, which is how it is found.
		PayHost.js(PayHost.page(shop, "/Web2_2/PayGold.aspx?n=" + user), "PayGold", url("/Web2_2/ashx/coinorder.ashx"), "jb1");
		Intent coinOrder = AppHost.nextStarted(shop);
		// Pack "jb1" reaches the order screen as 100 coins.
		assertEquals("100", coinOrder.getStringExtra("Coin"));
		AliPayActivity order = AppHost.open(coinOrder);
		assertTrue(AppHost.texts(order.getWindow().getDecorView()).toString().contains("商品：100金币"));

		assertEquals("支付未成功", pay(order));
		assertEquals("0金币", PayHost.coins(user));

		// Once paid, the order credits 100 coins and the shop screen is finishing too; subscribing
		// to p3 then spends all 100.
		paid(order);
		assertEquals("100金币", PayHost.coins(user));
		assertTrue(shop.isFinishing());
		assertEquals("订阅成功，已扣除100金币，剩余0金币", dingyue(user, "p3"));
	}

	@Test
	public void articleOrderSubscribesOnlyWhenPaidAndDirectOrderCreditsCoins() throws Exception
	{
		String user = PayHost.newUser();
		WoDeJiBenXinXiActivity info = screen(WoDeJiBenXinXiActivity.class, url("/Web2_2/JiBenXinXi.aspx?n="), "基本信息");
		PayHost.js(PayHost.page(info, "JiBenXinXi.aspx"), "alipay", url("/Web2_2/ashx/wzorder.ashx"), "p2", "20.00");
		Intent articleOrder = AppHost.nextStarted(info);
		assertEquals("20.00", articleOrder.getStringExtra("PayAmount"));
		AliPayActivity order = AppHost.open(articleOrder);

		assertEquals("支付未成功", pay(order));
		// The unpaid article order left p2 unsubscribed, and a balance of 0 cannot cover its 200
		// coins.
		assertEquals("金币不足，请先充值（需要200金币，您有0金币）", dingyue(user, "p2"));

		paid(order);
		assertEquals("您已订阅该产品，无需重复订阅", dingyue(user, "p2"));

		// With two arguments the reflective lookup picks the other alipay overload: pack "jb2" for
		// "50.00", which brings the balance from 0 to 550.
		PayHost.js(PayHost.page(info, "JiBenXinXi.aspx"), "alipay", "jb2", "50.00");
		paid(AppHost.open(AppHost.nextStarted(info)));
		assertEquals("550金币", PayHost.coins(user));
	}
}

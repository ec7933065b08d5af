/*
 * Shows an order summary built from the launching intent and, when pay is tapped, runs the Alipay
 * SDK payment off the UI thread. GetData fills orderNum, subject, price and info; onCreate shows
 * info, and AliPayTask sends the other three. After a successful payment the task reports it to
 * the server under the stored login user name, then posts a WebRefreshEvent and closes the screen.
 * Any failure message is shown in a dialog instead.
 */
package com.lansatix.alipay;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lansatix.data.web.FuKuanBackGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.HostSetting;
import com.lansatix.util.ProgressDialogUtil;

import de.greenrobot.event.EventBus;

public class AliPayActivity extends FragmentActivity {

	private ImageView back;
	private TextView order;
	private Button pay;
	private GetBaseData BaseData;
	/**
	 * Filled only by GetData and read later by both onCreate and AliPayTask.
	 */
	String orderNum = null, subject = null, price = null, info = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		BaseData = new GetBaseData(this);
		// Must run before order.setText(info) below, because info is set only here.
		GetData();
		back = (ImageView) findViewById(R.id.button_back);
		order = (TextView) findViewById(R.id.alipay_order);
		order.setText(info);
		pay = (Button) findViewById(R.id.alipay_pay);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AliPayActivity.this.finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AliPayTask task = new AliPayTask();
				task.execute();
			}
		});
	}

	/**
	 * 金币订单(PayGold)与文章订单(WoDeJiBenXinXiActivity)带OrderNum，我的页面只带pruductId和money
	 */
	private void GetData() {
		// The launching intent must carry extras. The branch is chosen by which keys are present.
		// For example, extras with OrderNum and Coin but no PayAmount take the middle branch, so
		// price comes from Coin. Extras with PayAmount take the last branch, which also shows
		// Teacher.
		Bundle bundle = getIntent().getExtras();
		orderNum = bundle.getString("OrderNum");
		if (orderNum == null) {
			orderNum = bundle.getString("pruductId");
			subject = orderNum;
			price = bundle.getString("money");
			info = "订单号：" + orderNum + "\n金额：" + price;
		} else if (bundle.getString("PayAmount") == null) {
			subject = bundle.getString("ProductName");
			price = bundle.getString("Coin");
			info = "订单号：" + orderNum + "\n商品：" + subject + "\n" + bundle.getString("Description") + "\n金币：" + price;
		} else {
			subject = bundle.getString("ProductName");
			price = bundle.getString("PayAmount");
			info = "订单号：" + orderNum + "\n商品：" + subject + "\n" + bundle.getString("Description")
					+ "\n老师：" + bundle.getString("Teacher") + "\n金额：" + price;
		}
	}

	/**
	 * Returns null when the payment succeeded and was reported, and an error text otherwise.
	 * onPostExecute acts on that.
	 */
	private final class AliPayTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在支付");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the progress dialog cancels the task, so onPostExecute does
					// not run for it.
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Builds quoted key/value pairs. For example, orderNum A1, subject Gold and price
				// 6 give out_trade_no="A1"&subject="Gold"&total_fee="6".
				String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
				// Blocks until the SDK's payment flow ends, which is why it runs in doInBackground
				// and not on the UI thread.
				String result = new PayTask(AliPayActivity.this).pay(orderInfo, true);
				// Only a result containing status 9000 counts as paid. Any other status returns a
				// message and skips the server report.
				if (!result.contains("resultStatus={9000}")) {
					return "支付未成功";
				}
				// The server report uses the stored login user name together with this order
				// number.
				String username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				FuKuanBackGetData data = new FuKuanBackGetData(username, orderNum,
						HostSetting.of("http://203.0.113.10:8001/m/Interface/fukuanback.ashx"), "1");
				data.authenticate();
			} catch (Exception e) {
				// Any exception from the SDK call or the report ends the task with its message.
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means paid and reported. Posting WebRefreshEvent(3) lets subscribers
			// refresh before this screen closes with the back animation.
			if (result == null) {
				EventBus.getDefault().post(new WebRefreshEvent(3));
				AliPayActivity.this.finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			} else {
				DialogUtils.showEnsure(AliPayActivity.this, result, null);
			}
			// The progress dialog is dismissed on both the success path and the error path.
			if (mDialog != null)
				mDialog.dismiss();
		}
	}
}

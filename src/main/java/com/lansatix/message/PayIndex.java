/*
 * Shows a subscription purchase screen and submits the purchase. onCreate sets up image options
 * and views, reads url, pid and tid from the launching intent, then starts getDataTask, which
 * loads the product into mdata off the main thread and fills the text views and teacher avatar.
 * The pay button checks the phone number, then mdata's status, then the agreement flag through
 * pay(). Only after the user confirms that dialog does payTask send the order and show the
 * returned message. Both tasks read the login username from GetBaseData under the same two keys.
 */
package com.lansatix.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatix.data.model.AlipayGetIdData2;
import com.lansatix.data.web.AlipayGetId2;
import com.lansatix.data.web.PayGetData;
import com.lansatix.util.CircleImageView;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.HostSetting;
import com.lansatix.util.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayIndex extends FragmentActivity {
	private TextView title, Description, ProductName, Amount, PayAmount,
			shengming, Teacher, DCoin, DAmount, mtitle,checktest;
	private CircleImageView header;
	private Button see, pay;
	/**
	 * url, pid and tid come from the intent extras. msg is written by payTask's background step
	 * and shown in its onPostExecute.
	 */
	private String url, pid, tid, msg;
	/**
	 * Null until getDataTask succeeds; the pay handler treats null as a failed or unfinished load.
	 */
	private AlipayGetIdData2 mdata;
	private ImageView back;
	// 用于存储数据
	private GetBaseData BaseData;
	/**
	 * Avatar options: a failed load shows activity_noimage, images are disc-cached, decoded as
	 * RGB_565 and faded in over 300 ms.
	 */
	DisplayImageOptions options;
	private CheckBox agree;
	/**
	 * Mirrors the checkbox state so that pay() can test agreement without reading the view.
	 */
	private Boolean magree=false;
	private EditText mobile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseData = new GetBaseData(this);
		setContentView(R.layout.pay_index);
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.activity_noimage)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		InitView();
		InitData();
		// InitData must run before this, because the task's background step reads url, pid and
		// tid.
		getDataTask task = new getDataTask();
		task.execute();
	}

	// 获取相关界面数据
	private void InitData() {
		Intent intent = getIntent();
		// The launching intent must carry extras; with none, getExtras returns null and the next
		// line throws.
		Bundle bundle = intent.getExtras();
		url = bundle.getString("url");
		pid = bundle.getString("pid");
		tid = bundle.getString("tid");
	}
	private void InitView() {
		back = (ImageView) findViewById(R.id.button_back);
		title = (TextView) findViewById(R.id.text_title);
		Description = (TextView) findViewById(R.id.product_content);
		ProductName = (TextView) findViewById(R.id.product_subject);
		Amount = (TextView) findViewById(R.id.product_price);
		PayAmount = (TextView) findViewById(R.id.product_xuzhifu);
		shengming = (TextView) findViewById(R.id.product_shengming);
		DAmount = (TextView) findViewById(R.id.product_jinbi2);
		DCoin = (TextView) findViewById(R.id.product_jinbi);
		header = (CircleImageView) findViewById(R.id.product_teacherheader);
		mtitle = (TextView) findViewById(R.id.product_page);
		agree = (CheckBox) findViewById(R.id.pay_check);
		see = (Button) findViewById(R.id.pay_see);
		pay = (Button) findViewById(R.id.pay);
		checktest=(TextView)findViewById(R.id.check_text);
		mobile=(EditText)findViewById(R.id.pay_index_phone_edittext);
		// Keeps magree equal to the checkbox state whenever it changes.
		agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					magree=true;
				}else{
					magree=false;
				}
			}
		});
		// Tapping the label flips magree and the checkbox together. setChecked also fires the
		// listener above, which writes the same value again.
		checktest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(magree){
					magree=false;
					agree.setChecked(false);
				}else{
					magree=true;
					agree.setChecked(true);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the exit uses the back animations.
				overridePendingTransition(R.anim.back_left_in,
						R.anim.back_right_out);
			}
		});
		// 相关详细说明
		see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PayIndex.this, ZaiXianKetangDetail.class);
				Bundle bundle = new Bundle();
				// The agreement page opens in ZaiXianKetangDetail, with its address passed through
				// HostSetting.of and its title under "teachername".
				bundle.putString("url",
						HostSetting.of("http://203.0.113.10:8084/Web2/hetong.html"));
				bundle.putString("teachername", "购买协议");
				intent.putExtras(bundle);
				PayIndex.this.startActivity(intent);
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An invalid number shows the leave-your-number prompt whatever the load state, so
				// the phone check always comes first.
				if(isPhone(mobile.getText().toString())){
					// Status "1" lets payment go ahead. Any other value shows the top-up prompt
					// instead. Without loaded data (still loading, or the load failed) the failure
					// message is shown.
					if (mdata == null) {
						DialogUtils.showEnsure(PayIndex.this, "网络不给力，请重试", null);
					} else if (mdata.getStatus().equals("1")) {
						pay();
					} else {
						DialogUtils.showEnsure(PayIndex.this, "金币不足,请到我的金币页面进行充值", null);
					}
				}else{
					DialogUtils.showEnsure(PayIndex.this, "请预留您的手机号，方便为您服务", null);
				}
			}
		});

	}
	/**
	 * 验证手机
	 * @param inputText
	 * @return
	 */
	private boolean isPhone(String inputText) {     
		// The whole input must match: an optional prefix 0, 86 or 17951, a two-digit block from
		// the listed ranges, then exactly eight digits. For example, "13" plus eight digits (11
		// characters) matches, while the same text with a space or a ninth trailing digit fails.
		String str = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(inputText);
			return m.matches();
	}
	// 确认订阅并发起支付
	private void pay() {
		// Reached only after mdata is known to be non-null, so the teacher name can be read.
		// Without agreement, no order is sent.
		if(magree){
		DialogUtils.show(this, "您确定要订阅" + mdata.getTeacher()
				+ "老师吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				payTask mtask = new payTask();
				mtask.execute();
			}
		}, null);
		}else{
			DialogUtils.showEnsure(this,"请同意购买协议", null);
		}
	}

	/**
	 * Loads the product data. The background step returns null on success or error text, and
	 * onPostExecute picks its branch from that.
	 */
	private final class getDataTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog cancels the task. AsyncTask then calls
					// onCancelled instead of onPostExecute, so the views stay unfilled.
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				AlipayGetId2 data = new AlipayGetId2(url, "dy", username, pid,
						tid);
				// Written on the background thread; it is read later on the main thread in
				// onPostExecute and the pay handler.
				mdata = data.authenticate();
			} catch (Exception e) {
				// A caught exception's message (or the generic failure text when it has none) is
				// returned so it can be shown to the user. A null result means the load succeeded.
				return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String errstr) {
			if (errstr == null) {
				Description.setText(mdata.getDescription());
				ProductName.setText(mdata.getProductName());
				Amount.setText(mdata.getAmount());
				PayAmount.setText(mdata.getPayAmount());
				shengming.setText(mdata.getShenMing());
				DAmount.setText(mdata.getDAmount());
				DCoin.setText(mdata.getDCoin());
				System.out.println(mdata.getProductType());
				// Both headings are fixed text here, not taken from mdata.
				title.setText("订阅文章");
				mtitle.setText("包括老师的订阅文章/实战观点/语音课程");
				ImageLoader.getInstance().displayImage(mdata.getTeacherUrl(),
						header, options);

			} else {
				DialogUtils.showEnsure(PayIndex.this, errstr, null);
			}
			// Runs after both branches, so the progress dialog closes on success and on error.
			if (mDialog != null)
				mDialog.dismiss();
		}
	}
	/**
	 * Sends the order. The server's reply goes to msg, and an exception's text takes its place on
	 * failure.
	 */
	private final class payTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				// Sends the literal "ok", pid, the username and the phone text as it is when the
				// task runs.
				PayGetData pdata = new PayGetData("ok", pid, username,mobile.getText().toString());
				// 获取数据方法
				msg = pdata.authenticate();
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String errstr) {
			if (errstr == null) {
				// The server's message is shown as-is and the screen stays open.
				DialogUtils.showEnsure(PayIndex.this, msg, null);
			} else {
				DialogUtils.showEnsure(PayIndex.this, errstr, null);
			}
			if (mDialog != null)
				mDialog.dismiss();
		}
	}
}

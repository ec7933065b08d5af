/*
 * Shows one article fetched by id. The launching intent supplies the id and a header title, the
 * views are then bound, and a background task requests the article with the stored login
 * credentials. On success, the body text is cut at image markers into up to six text views, and a
 * comma-separated image list is loaded into up to five image views; each nonblank image opens
 * ImageDetailActivity when tapped. On failure, the error text is shown in a dialog. The progress
 * dialog is shown before the request and dismissed after either outcome.
 */
package com.lansatix.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatix.data.model.ADingDetailData;
import com.lansatix.data.web.ADingDetailGetData;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ADingDetail extends FragmentActivity {

	private TextView headertitle, title, date, from, writer, content1, content2,
			content3, content4, content5, content6;
	private ImageView back, img1, img2, img3, img4, img5;
	/**
	 * Assigned on the background thread and read in onPostExecute only when doInBackground
	 * returned null. Only the first record is ever used.
	 */
	private ArrayList<ADingDetailData> mdata;
	/**
	 * Shared by every displayImage call in onPostExecute, so it must be built before the task
	 * starts.
	 */
	DisplayImageOptions options;
	private GetBaseData BaseData;
	/**
	 * Filled from the intent extras by GetData. The id selects the article and mtitle becomes the
	 * header text.
	 */
	private String id, mtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenglangmessage_detail);
		// Each target view is cleared before loading and results are cached on disk. RGB_565 uses
		// 2 bytes per pixel instead of the 4 of ARGB_8888, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Created before the task runs because doInBackground reads the saved credentials through
		// it.
		BaseData = new GetBaseData(ADingDetail.this);
		// The order matters: GetData must supply mtitle before InitView sets the header, InitView
		// must bind back before its listener is attached, and the task runs last because
		// onPostExecute writes into the bound views.
		GetData();
		InitView();
		InitOnClickLitener();
		DataTask dt = new DataTask();
		dt.execute();
	}

	public void GetData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The article id is passed unchanged to the request in doInBackground.
		id = bundle.getString("id");
		mtitle = bundle.getString("title");
	}

	public void InitView() {
		headertitle = (TextView) findViewById(R.id.text_title);
		// Depends on GetData having run first; otherwise mtitle is still null.
		headertitle.setText(mtitle);
		back = (ImageView) findViewById(R.id.button_back);
		title = (TextView) findViewById(R.id.detail_title);
		date = (TextView) findViewById(R.id.detail_date);
		from = (TextView) findViewById(R.id.detail_from);
		writer = (TextView) findViewById(R.id.detail_writer);
		content1 = (TextView) findViewById(R.id.detail_content1);
		content2 = (TextView) findViewById(R.id.detail_content2);
		content3 = (TextView) findViewById(R.id.detail_content3);
		content4 = (TextView) findViewById(R.id.detail_content4);
		content5 = (TextView) findViewById(R.id.detail_content5);
		content6 = (TextView) findViewById(R.id.detail_content6);
		img1 = (ImageView) findViewById(R.id.detail_img1);
		img2 = (ImageView) findViewById(R.id.detail_img2);
		img3 = (ImageView) findViewById(R.id.detail_img3);
		img4 = (ImageView) findViewById(R.id.detail_img4);
		img5 = (ImageView) findViewById(R.id.detail_img5);
	}

	public void InitOnClickLitener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ADingDetail.this.finish();
				// Called right after finish so that the closing screen uses the back animations
				// instead of the default transition.
				ADingDetail.this.overridePendingTransition(
						R.anim.back_left_in, R.anim.back_right_out);
			}
		});
	}

	/**
	 * Loads the article off the main thread. doInBackground returns null on success or the
	 * exception message (the generic failure text when it has none) on failure, and onPostExecute
	 * branches on that.
	 */
	private final class DataTask extends AsyncTask<Void, Void, String> {

		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {
			// Created on the main thread in onPreExecute so that it is visible before the network
			// call starts.
			mDialog = ProgressDialogUtil.makeDialog("正在登录");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog interrupts the task. A cancelled AsyncTask does not
					// get onPostExecute, so neither the article views nor the error dialog are
					// updated.
					DataTask.this.cancel(true);
				}
			});

			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Credentials are read from the same stored group on each request rather than held
				// in fields.
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				// The first argument is a fixed request code; the id comes from the launching
				// intent.
				ADingDetailGetData detailGetData = new ADingDetailGetData(
						"wzxx", username, password, id);
				mdata = detailGetData.authenticate();
			} catch (Exception e) {
				// Returning a non-null string is the failure signal for onPostExecute, so a null
				// message is replaced with the fallback text to keep it from being read as
				// success.
				return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result == null) {
				// Only the first element of mdata fills the header fields.
				title.setText(mdata.get(0).getTitle());
				date.setText(mdata.get(0).getCreateTime());
				from.setText("来源：" + mdata.get(0).getCategory());
				writer.setText("作者：" + mdata.get(0).getTeacher());
				String mcontent[];
				// The regex matches the literal marker. For example, "a[[IMG]]b[[IMG]]c" gives
				// three pieces and fills content1 to content3. String.split drops trailing empty
				// pieces, so "a[[IMG]]" gives one piece, while an empty body gives one empty
				// piece.
				mcontent = mdata.get(0).getContent().split("\\[\\[IMG\\]\\]");
				// Each branch fills the first n text views for a split of n pieces, from one to
				// six. Views beyond n keep their layout text.
				if (mcontent.length > 0 && mcontent.length <= 1) {
					content1.setText(mcontent[0]);
				} else if (mcontent.length > 0 && mcontent.length <= 2) {
					content1.setText(mcontent[0]);
					content2.setText(mcontent[1]);
				} else if (mcontent.length > 0 && mcontent.length <= 3) {
					content1.setText(mcontent[0]);
					content2.setText(mcontent[1]);
					content3.setText(mcontent[2]);
				} else if (mcontent.length > 0 && mcontent.length <= 4) {
					content1.setText(mcontent[0]);
					content2.setText(mcontent[1]);
					content3.setText(mcontent[2]);
					content4.setText(mcontent[3]);
				} else if (mcontent.length > 0 && mcontent.length <= 5) {
					content1.setText(mcontent[0]);
					content2.setText(mcontent[1]);
					content3.setText(mcontent[2]);
					content4.setText(mcontent[3]);
					content5.setText(mcontent[4]);
				} else if (mcontent.length > 0 && mcontent.length <= 6) {
					content1.setText(mcontent[0]);
					content2.setText(mcontent[1]);
					content3.setText(mcontent[2]);
					content4.setText(mcontent[3]);
					content5.setText(mcontent[4]);
					content6.setText(mcontent[5]);
				}
				// For example, "u1,u2" gives two URLs shown in img1 and img2. An empty field gives
				// a single empty string, which still takes the one-image branch.
				final String mimg[] = mdata.get(0).getContentIMG().split(",");
				if (mimg.length > 0 && mimg.length <= 1) {
					ImageLoader.getInstance().displayImage(mimg[0], img1,
							options);
					// Skips the tap handler when the entry is empty, such as when the image field
					// itself was empty. That way a blank view does not open the viewer.
					if(mimg[0]!=null&&!mimg[0].equals("")){
					// The viewer receives a one-element array holding only the tapped image, not
					// the whole list.
					final String mimgs[] = { mimg[0] };
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
				} else if (mimg.length > 0 && mimg.length <= 2) {
					// This branch and the ones after it repeat the one-image pattern for two to
					// five URLs: each URL is loaded into its view, and a tap handler is attached
					// only to views whose URL is nonblank.
					ImageLoader.getInstance().displayImage(mimg[0], img1,
							options);
					ImageLoader.getInstance().displayImage(mimg[1], img2,
							options);
					if(mimg[0]!=null&&!mimg[0].equals("")){
					final String mimgs[] = { mimg[0] };
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[1]!=null&&!mimg[1].equals("")){
					final String mimgs[] = { mimg[1] };
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
				} else if (mimg.length > 0 && mimg.length <= 3) {
					ImageLoader.getInstance().displayImage(mimg[0], img1,
							options);
					ImageLoader.getInstance().displayImage(mimg[1], img2,
							options);
					ImageLoader.getInstance().displayImage(mimg[2], img3,
							options);
					if(mimg[0]!=null&&!mimg[0].equals("")){
					final String mimgs[] = { mimg[0] };
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[1]!=null&&!mimg[1].equals("")){
					final String mimgs[] = { mimg[1] };
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[2]!=null&&!mimg[2].equals("")){
					final String mimgs[] = { mimg[2] };
					img3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
				} else if (mimg.length > 0 && mimg.length <= 4) {
					ImageLoader.getInstance().displayImage(mimg[0], img1,
							options);
					ImageLoader.getInstance().displayImage(mimg[1], img2,
							options);
					ImageLoader.getInstance().displayImage(mimg[2], img3,
							options);
					ImageLoader.getInstance().displayImage(mimg[3], img4,
							options);
					if(mimg[0]!=null&&!mimg[0].equals("")){
					final String mimgs[] = { mimg[0] };
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[1]!=null&&!mimg[1].equals("")){
					final String mimgs[] = { mimg[1] };
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[2]!=null&&!mimg[2].equals("")){
					final String mimgs[] = { mimg[2] };
					img3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[3]!=null&&!mimg[3].equals("")){
					final String mimgs[] = { mimg[3] };
					img4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
				} else if (mimg.length > 0 && mimg.length <= 5) {
					ImageLoader.getInstance().displayImage(mimg[0], img1,
							options);
					ImageLoader.getInstance().displayImage(mimg[1], img2,
							options);
					ImageLoader.getInstance().displayImage(mimg[2], img3,
							options);
					ImageLoader.getInstance().displayImage(mimg[3], img4,
							options);
					ImageLoader.getInstance().displayImage(mimg[4], img5,
							options);
					if(mimg[0]!=null&&!mimg[0].equals("")){
					final String mimgs[] = { mimg[0] };
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[1]!=null&&!mimg[1].equals("")){
					final String mimgs[] = { mimg[1] };
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[2]!=null&&!mimg[2].equals("")){
					final String mimgs[] = { mimg[2] };
					img3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[3]!=null&&!mimg[3].equals("")){
					final String mimgs[] = { mimg[3] };
					img4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
					if(mimg[4]!=null&&!mimg[4].equals("")){
					final String mimgs[] = { mimg[4] };
					img5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ADingDetail.this,
									ImageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArray("mimg", mimgs);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					}
				}
			} else {
				// The dialog shows either the exception message or the fallback text produced in
				// doInBackground.
				DialogUtils.showEnsure(ADingDetail.this, result, null);
			}
			// Reached after both the success and the failure branches, so the progress dialog is
			// always dismissed once onPostExecute runs.
			if (mDialog != null)
				mDialog.dismiss();

		}
	}
}

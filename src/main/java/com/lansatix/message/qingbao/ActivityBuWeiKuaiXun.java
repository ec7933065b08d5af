/*
 * Shows a pull-to-refresh list of entries and opens ADingDetail when an entry is tapped. The
 * entries are fetched 20 at a time using the saved login username and password. onCreate and
 * pull-down load page 1, pull-up loads the next page, and each load runs a new DataTask. The task
 * fetches into mdata on a background thread, then on the main thread replaces or extends the
 * adapter's rows according to page, scrolls to the new rows and ends the refresh animation. If the
 * load fails it steps page back and shows the error text in a dialog.
 */
package com.lansatix.message.qingbao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansatix.adapter.ActivityBuWeiKuaiXunAdapter;
import com.lansatix.data.model.ADingListData;
import com.lansatix.data.web.ADingListGetData;
import com.lansatix.message.ADingDetail;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityBuWeiKuaiXun extends FragmentActivity implements
View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>  {
	private PullToRefreshListView listView;
	private ActivityBuWeiKuaiXunAdapter adapter;
	private ArrayList<ADingListData> mdata = new ArrayList<ADingListData>();
	private ImageView back;
	/**
	 * 1-based number of the last requested page; it is sent with each request and decides whether
	 * the results replace or extend the list.
	 */
	private int page = 1;// 页数
	private String pasgesize = "20";
	private GetBaseData BaseData;
	/**
	 * Only the first DataTask shows the progress dialog; later loads show only the pull-to-refresh
	 * indicator.
	 */
	private Boolean loadData = true;// 是否显示加载框
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingbao_buweikuaixun);
		BaseData = new GetBaseData(this);
		initView();
		DataTask dt = new DataTask();
		dt.execute();
	}

	// 初始化
	private void initView() {
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.list_one);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// The adapter is created here but is set on the list only after a load succeeds.
		adapter = new ActivityBuWeiKuaiXunAdapter(this, mdata);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		page = 1;
		DataTask dt = new DataTask();
		dt.execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉刷新
		page ++;
		// page is advanced before the request; onPostExecute gives it back if the request fails.
		DataTask dt = new DataTask();
		dt.execute();
	}
	/**
	 * The list position counts one leading header row, so position-1 is the adapter index; tapping
	 * position 2 opens adapter item 1. The entry id and a fixed title go to ADingDetail as Intent
	 * extras.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// 每个ITEM点击事件
		final ADingListData mData = (ADingListData) adapter
				.getItem(position-1);
		Intent intent = new Intent();
		intent.setClass(this, ADingDetail.class);
		final Bundle bundle = new Bundle();
		bundle.putString("id",  mData.getId());
		bundle.putString("title", "部委快讯" );
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			// Called right after finish so the closing screen uses the back-slide animation pair.
			this.overridePendingTransition(R.anim.back_left_in,
					R.anim.back_right_out);
			break;

		}
	}

	private final class DataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Set only when this task shows the loading dialog, so onPostExecute dismisses a dialog
		 * only in that case.
		 */
		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {
			if (loadData) {
				mDialog = ProgressDialogUtil.makeDialog("正在加载");
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels this task, so AsyncTask calls onCancelled
						// instead of onPostExecute and the list is not updated.
						cancel(true);
					}
				});
				mDialog.show(getSupportFragmentManager(), "ProgressDialog");
				loadData = false;
			}
		}

		@Override
		protected String doInBackground(Void... voids) {

			try {
				String username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				// Sends the current page as a string with a page size of 20; the rows it returns
				// replace the mdata field, and the visible list changes only in onPostExecute.
				ADingListGetData data = new ADingListGetData("wzlb", username, password,"1","3",page+"",pasgesize);
				mdata = data.authenticate();
				return null;
			} catch (Exception e) {
				// Any failure comes back as its message; onPostExecute treats a non-null result as
				// an error.
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String errMsg) {
			if (null == errMsg) {
				if(page == 1){
					adapter.setData(mdata);
				}else{
					adapter.append(mdata);
				}
				listView.setAdapter(adapter);
				// Scroll target is the first row of the new page at 20 rows per page: page 3 gives
				// (3-1)*20 = 40, and page 1 gives 0.
				int index = (page - 1) * 20;
				listView.getRefreshableView().setSelection(index);
				listView.onRefreshComplete();
			} else {
				// A failed next-page load undoes the increment from onPullUpToRefresh, so the next
				// pull-up asks for the same page again; page never drops below 1.
				if (page > 1) {
					page--;
				}
				listView.onRefreshComplete();
				DialogUtils.showEnsure(ActivityBuWeiKuaiXun.this, errMsg, null);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

	}

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		Log.d("GetuiSdkDemo", "onStop()");
		super.onStop();
	}

}

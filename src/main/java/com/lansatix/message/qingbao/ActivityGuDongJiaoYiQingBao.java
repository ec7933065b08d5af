/*
 * Shows a pull-to-refresh list of records fetched 20 at a time, with a fixed header row inflated
 * above them. onCreate and pull-down load page 1, pull-up loads the next page, and each load runs
 * a new DataTask that fetches into mdata on a background thread. On the main thread the task then
 * replaces or extends the adapter's rows, scrolls to where the new page begins and ends the
 * refresh animation. If the load fails it steps page back and shows the error message. The request
 * sends only a type string, the page and the page size.
 */
package com.lansatix.message.qingbao;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansatix.adapter.ActivityGuDongJiaoYiQingBaoAdapterNew;
import com.lansatix.data.model.GuDongJiaoYiQingBaoDataNew;
import com.lansatix.data.web.GuDongJiaoYiQingBaoGetDataNew;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityGuDongJiaoYiQingBao extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private ActivityGuDongJiaoYiQingBaoAdapterNew adapter;
	private ArrayList<GuDongJiaoYiQingBaoDataNew> mdata = new ArrayList<GuDongJiaoYiQingBaoDataNew>();
	private ImageView back;
	/**
	 * 1-based page last requested; page 1 replaces the rows and any higher page appends to them.
	 */
	private int page = 1;// 页数
	private String pasgesize = "20";
	private Boolean loadData = true;// 是否显示加载框
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingbao_gudongjiaoyiqingbao);
		initView();
		DataTask dt = new DataTask();
		dt.execute();
	}
	@SuppressLint("InflateParams")
	private View getheadView() {
		// Inflated with no parent view, which is what the suppressed lint warning is about.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_qingbao_gudongjiaoyiqingbao_item_header, null);
		return view;
	}
	
	// 初始化
	private void initView() {
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.list_one);
		// The header is added to the inner ListView before any adapter is set, so it sits above
		// every data row.
		listView.getRefreshableView().addHeaderView(getheadView());
		// 设置刷新模式，可上拉，可下拉
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// Not attached yet; onPostExecute sets it on the list after each successful load.
		adapter = new ActivityGuDongJiaoYiQingBaoAdapterNew(this, mdata);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			this.overridePendingTransition(R.anim.back_left_in,
					R.anim.back_right_out);
			break;

		}
	}

	private final class DataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Holds the dialog only for the task that showed it, so onPostExecute dismisses a dialog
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
						// Cancelling the dialog cancels this task, so AsyncTask skips
						// onPostExecute and leaves the list unchanged.
						cancel(true);
					}
				});
				mDialog.show(getSupportFragmentManager(), "ProgressDialog");
			}
			// Cleared after every task's pre-step, so only the very first load shows the dialog.
			loadData = false;
		}

		@Override
		protected String doInBackground(Void... voids) {

			try {
				// The page number is sent as a string, and pasgesize gives 20 rows per request.
				GuDongJiaoYiQingBaoGetDataNew data = new GuDongJiaoYiQingBaoGetDataNew("gdjy",page+"",pasgesize);
				mdata = data.authenticate();
				return null;
			} catch (Exception e) {
				// The exception message becomes the result, and a non-null result takes the error
				// branch in onPostExecute.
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
				// With 20 rows per page, loading page 2 scrolls to index (2-1)*20 = 20, the first
				// appended row; page 1 scrolls to 0.
				int index = (page - 1) * 20;
				listView.getRefreshableView().setSelection(index);
				listView.onRefreshComplete();
			} else {
				// Undoes the increment from onPullUpToRefresh when a later page fails, so the next
				// pull-up retries it; page 1 stays 1.
				if (page > 1) {
					page--;
				}
				listView.onRefreshComplete();
				DialogUtils.showEnsure(ActivityGuDongJiaoYiQingBao.this, errMsg, null);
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

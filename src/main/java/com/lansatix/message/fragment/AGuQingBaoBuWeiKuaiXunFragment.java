/*
 * Shows a pull-to-refresh list of items loaded one page at a time from a web request, and opens a
 * detail screen for a tapped row. Each load runs in a DataTask: its background step reads the
 * stored login name and password, requests the current page, and stores the rows in mdata. Its UI
 * step then replaces or appends the adapter's rows depending on page. Four triggers start a task,
 * all sharing the page counter: the first view creation, pull-down, pull-up and a type-3
 * MainActivityEvent. The fragment registers with EventBus when its view is built and unregisters
 * in onDestroy.
 */
package com.lansatix.message.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansatix.adapter.FragmentAGuQingBaoBuWeiKuaiXunAdapter;
import com.lansatix.data.model.ADingListData;
import com.lansatix.data.web.ADingListGetData;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.message.ADingDetail;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 栏目
 */

public class AGuQingBaoBuWeiKuaiXunFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
{
	private PullToRefreshListView listView;
	private FragmentAGuQingBaoBuWeiKuaiXunAdapter adapter;
	private View view;
	private ArrayList<ADingListData> mdata = new ArrayList<ADingListData>();
	/**
	 * Page number sent with each request. Pull-down resets it to 1 and pull-up raises it before
	 * loading; a failed or cancelled load takes it back. Page 1 replaces the list and any later page
	 * is appended.
	 */
	private int page=1;
	/**
	 * Page size sent as a string with each request; the scroll step in onPostExecute multiplies by
	 * a literal 20 that matches it.
	 */
	private String pasgesize="20";
	private GetBaseData BaseData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_list, null);
		BaseData=new GetBaseData(getActivity());
		initView();
		// Starts the first load at once, so page 1 is fetched before the user pulls.
		DataTask dt = new DataTask();
		dt.execute();
		// Any exception from registering is swallowed, so the view is still returned.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}

		return view;
	}
	

	/**
	 * Type 3 reloads from page 1, so the list is replaced.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", "" + event.getType());
		switch (event.getType()) {
		case 3:
			page = 1;
			DataTask dt = new DataTask();
			dt.execute();
			break;
		}
	}

	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// The adapter is built here but attached to the list only after a successful load in
		// onPostExecute.
		adapter = new FragmentAGuQingBaoBuWeiKuaiXunAdapter(getActivity(),mdata);	
	}

	@Override
	public void onClick(View v) {

	}

	 @Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			page = 1;
			DataTask dt = new DataTask();
			dt.execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = page + 1;
			DataTask dt = new DataTask();
			dt.execute();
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
		
		
	/**
	 * Runs one page load in three steps: a progress dialog on the UI thread, the network call in
	 * the background, then the list update. doInBackground returns null on success and the
	 * exception message on failure, and onPostExecute branches on that.
	 */
	private final class DataTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;

		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onCancelled runs instead of
					// onPostExecute.
					DataTask.this.cancel(true);
				}
			});
			mDialog.show(getActivity().getSupportFragmentManager(),
					"ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				  String userName=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				  String userPwd=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				  ADingListGetData data = new ADingListGetData("wzlb", userName, userPwd, "1", "3", page+"", pasgesize);
				  // mdata now holds only this page's rows; onPostExecute hands them to the
				  // adapter.
				  mdata = data.authenticate();
				  return null;

			} catch (Exception e) {
				return e.getMessage();
			}
		}

		protected void onPostExecute(String result) {
			if (result == null) {
				if (page == 1) {
					adapter.setData(mdata);
				} else {
					adapter.append(mdata);
				}
				// Setting the adapter on every success also covers the first load, when it has not
				// yet been attached.
				listView.setAdapter(adapter);

				// Scrolls to the first row of the page just loaded; for example page 3 gives index
				// 40, and page 1 gives 0, the top.
				int index = (page - 1) * 20;
				listView.getRefreshableView()
						.setSelection(index);
				listView.onRefreshComplete();

			} else {
				listView.onRefreshComplete();
				if (page > 1) {
					page--;
				}
				// The exception message is shown in a dialog after the list's refreshing state has
				// been ended.
				DialogUtils.showEnsure(getActivity(), result, null);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			listView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// position - 1 skips the header row that the pull-to-refresh list places above the data,
		// so clicked position 1 maps to item 0.
		ADingListData mData = (ADingListData)adapter.getItem(position - 1);	
		Intent intent = new Intent();
		intent.setClass(getActivity(),ADingDetail.class);
		Bundle bundle = new Bundle();
		// The detail screen gets the item's id and a fixed title for this column.
		bundle.putString("id", mData.getId());
		bundle.putString("title", "部委快讯");
		intent.putExtras(bundle);
	    startActivity(intent); 
	}
}

/*
 * Shows a paged list of records fetched with the "zdsjrl" request, using login values read through
 * GetBaseData, in a pull-to-refresh list that loads in both directions. onCreateView inflates the
 * layout, wires the list and adapter, starts the first DataTask and registers for
 * MainActivityEvent. Each load (first display, pull-down, pull-up or event type 6) runs a new
 * DataTask. The task fetches page `page` in the background, then replaces or appends the adapter
 * data on the UI thread. The shared page field decides both which page is requested and how the
 * results are merged.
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

import com.lansatix.adapter.FragmentZhongDaLiShiShiJianCalenderAdapter;
import com.lansatix.data.model.ZhongDaLiShiShiJianCalendarData;
import com.lansatix.data.web.ZhongDaLiShiShiJianCalendarGetData;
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

public class ZhongDaLiShiShiJianCalendarFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private GetBaseData BaseData;
	private View view;
	private PullToRefreshListView listView;

	// 定义Adapter对象
	private FragmentZhongDaLiShiShiJianCalenderAdapter adapter;
	// 定义一个data对象
	private ArrayList<ZhongDaLiShiShiJianCalendarData> mdata = new ArrayList<ZhongDaLiShiShiJianCalendarData>();
	/**
	 * 1-based page number sent with each request. Pulling down resets it to 1 and pulling up
	 * increments it, and a failed or cancelled load takes it back; onPostExecute reads it to choose
	 * between replacing and appending.
	 */
	private int page = 1;
	/**
	 * Sent as a string. The scroll calculation in onPostExecute repeats 20 as a number, so the two
	 * must change together.
	 */
	private String pasgesize = "20";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_list, null);
		BaseData = new GetBaseData(getActivity());
		initView();
		DataTask dt = new DataTask();
		dt.execute();
		
		// Any exception from registering is swallowed, so the view is still returned. onDestroy
		// unregisters.
		try {
			EventBus.getDefault().register(this); 
		} catch (Exception e) {
		}
		return view;
	}
	
	

	/**
	 * Only event type 6 triggers a reload, and it starts again from page 1.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 6: {
			page = 1;
			DataTask dt = new DataTask();
			dt.execute();
			break;
		}

		}
	}
	/**
	 * No header row of its own is added, so data rows follow only the pull-to-refresh header.
	 */
	private void initView() {
		this.listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		this.listView.setOnRefreshListener(this);
		adapter = new FragmentZhongDaLiShiShiJianCalenderAdapter(this.getActivity(),
				mdata);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		DataTask dt = new DataTask();
		dt.execute();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.page+=1;
		DataTask dt = new DataTask();
		dt.execute();
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Subtracts one for the pull-to-refresh header at position 0, so position 1 maps to
		// adapter item 0.
		ZhongDaLiShiShiJianCalendarData mData =(ZhongDaLiShiShiJianCalendarData) adapter.getItem(position-1);
    	Intent intent = new Intent();
        intent.setClass(this.getActivity(), ADingDetail.class);
        Bundle bundle = new Bundle();
    	bundle.putString("id", mData.getId());
    	bundle.putString("title","投资分享");
        intent.putExtras(bundle);
    	this.startActivity(intent);
	}
	/**
	 * One load: it shows a cancellable progress dialog, fetches the page in the background, then
	 * updates the list on the UI thread. Tasks are started without waiting for earlier ones.
	 */
	private final class DataTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;

		// Runs in the UI
		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so AsyncTask runs onCancelled
					// instead of onPostExecute.
					cancel(true);
				}
			});
			mDialog.show(getActivity().getSupportFragmentManager(),
					"ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				// 重大事件日历接口str
				ZhongDaLiShiShiJianCalendarGetData data = new ZhongDaLiShiShiJianCalendarGetData(
					"zdsjrl", username, password, page+""
							,pasgesize);
				// The field is reassigned to the returned list, which onPostExecute passes to the
				// adapter.
				mdata = data.authenticate();
			} catch (Exception e) {
				// A non-null result signals failure, and onPostExecute shows the message in an
				// error dialog.
				return e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				// 设置adapter数据
				if(page==1){
					adapter.setData(mdata);
				}else{
					adapter.append(mdata);
				}
				
				listView.setAdapter(adapter);

				// Scrolls to the first row of the page just loaded. Page 2 gives (2-1)*20 = 20,
				// and page 1 gives 0.
				int index=(page-1)*20;

		        listView.getRefreshableView().setSelection(index);
		        
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				// Stepping back only above 1 makes a retried pull-up request the same page and
				// keeps page at least 1.
				if (page > 1) {
					page--;
				}
				DialogUtils.showEnsure(getActivity(), result,null);
			}

			if (mDialog != null)
				mDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			// Mirrors the error path: it stops the refresh indicator and undoes a pull-up step,
			// without an error dialog.
			listView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// Pairs with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		Log.d("GetuiSdkDemo", "onStop()");
		super.onStop();
	}
}

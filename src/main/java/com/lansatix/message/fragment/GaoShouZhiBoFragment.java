/*
 * Shows a paged, pull-to-refresh list fetched from a web service using the username and password
 * stored by GetBaseData. Each DataTask fetches one page of 20 on a worker thread. Back on the main
 * thread it either replaces the adapter's rows (page 1) or appends to them, then scrolls to the
 * first row of the new page. Creating the view, pulling down or a type-2 MainActivityEvent loads
 * page 1, and pulling up loads the next page. The shared page counter is stepped back when a later
 * page fails or is cancelled. Tapping a row opens ADingDetail with that row's id.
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

import com.lansatix.adapter.FragmentGaoShouZhiBoAdapter;
import com.lansatix.data.model.GaoShouZhiBoData;
import com.lansatix.data.web.GaoShouZhiBoListGetData;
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

public class GaoShouZhiBoFragment extends Fragment implements
View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private View view;
	private PullToRefreshListView listView;
	private FragmentGaoShouZhiBoAdapter adapter;
	private GetBaseData BaseData;
	/**
	 * Each task replaces this with only the page it just fetched; the adapter keeps the
	 * accumulated rows.
	 */
	private ArrayList<GaoShouZhiBoData> mdata= new ArrayList<GaoShouZhiBoData>();
	/**
	 * 1-based page number sent to the server; written by the refresh callbacks and the event
	 * handler, read by DataTask on its worker thread.
	 */
	private int page=1;
	/**
	 * Sent as text; the scroll offset in onPostExecute assumes the same 20 rows per page.
	 */
	private String pasgesize = "20";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_gaosgouzhibo_list,null);
		BaseData = new GetBaseData(this.getActivity());
		initView();
		// Loads page 1 right away; the adapter is attached to the list only when the result
		// arrives.
		DataTask dt= new DataTask();
		dt.execute();
		try {
			// EventBus throws if this instance is already registered, which can happen when the
			// view is recreated before onDestroy; the error is ignored.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * EventBus calls this on the main thread, which is where AsyncTask.execute must be called.
	 * Type 2 reloads from page 1, so the list is replaced.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
			case 2:
					page=1;
					DataTask dt= new DataTask();
					dt.execute();
				break;
			default:
				break;
		}
	}
	private void initView(){
		listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		adapter = new FragmentGaoShouZhiBoAdapter(getActivity(),mdata);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		DataTask dt = new DataTask();
		dt.execute();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the load; DataTask lowers it again on failure or cancel so the next
		// pull-up retries the same page.
		page++;
		DataTask dt = new DataTask();
		dt.execute();
	}
	
	/**
	 * 获取数据
	 */
	private final class DataTask extends AsyncTask<Void, Void, String> {

		ProgressDialogUtil mDialog = null;

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Closing the progress dialog cancels the task, so onCancelled runs instead of
					// onPostExecute.
					DataTask.this.cancel(true);
				}
			});
			mDialog.show(getActivity().getSupportFragmentManager(),"ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {

			// Null signals success; otherwise the exception message is shown to the user in
			// onPostExecute.
			String errorMessage = null;
			try {
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				GaoShouZhiBoListGetData data = new GaoShouZhiBoListGetData("gszb",username,password,page+"",pasgesize);
				// Uses the page value set before execute() was called.
				mdata = data.authenticate();
			} catch (Exception e) {
				errorMessage = e.getMessage();
			}

			return errorMessage;
		}

		@Override
		protected void onPostExecute(String result) {
            if (result == null) {
            	if(page==1){
            		adapter.setData(mdata);
            	}else{
            		adapter.append(mdata);
            	}
        		// Setting the adapter again sends the list back to the top, and the setSelection
        		// below moves it to the new rows.
        		listView.setAdapter(adapter);
        		// For example, page 3 gives (3-1)*20 = 40, the first appended row; page 1 gives 0,
        		// the top.
        		int index=(page-1)*20;
        		listView.getRefreshableView().setSelection(index);
        		// Ends the pull indicator; a failed or cancelled load ends it too.
        		listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				// Undoes the pull-up increment. For example, a failed page 3 leaves page at 2, so
				// the next pull-up asks for 3 again; page 1 is left as is.
				if(page>1){
					page--;
				}
				DialogUtils.showEnsure(getActivity(),result,null);
			}

			if (mDialog != null) {
				mDialog.dismiss();
			}

		}

		@Override
		protected void onCancelled() {
			listView.onRefreshComplete();
			if(page>1){
				page--;
			}
		}

	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the pull-to-refresh header, so position-1 is the adapter index.
		GaoShouZhiBoData mData = (GaoShouZhiBoData) adapter.getItem(position-1);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ADingDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", mData.getId());
		bundle.putString("title", "高手直播");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// Matches the register call in onCreateView so bus events stop reaching this fragment.
		EventBus.getDefault().unregister(this); 
	}
}

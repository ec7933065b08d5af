/*
 * Shows a paged list of records fetched with the "xgsgrl" request, using login values read through
 * GetBaseData, in a pull-to-refresh list that loads in both directions. onCreateView inflates the
 * layout, builds the list with a fixed five-column header row and the adapter, starts the first
 * DataTask and registers for MainActivityEvent. Each load (first display, pull-down, pull-up or
 * event type 6) starts a new DataTask. The task fetches page `page` in the background and, on the
 * UI thread, replaces or appends the adapter data. Callers set the shared page field before
 * starting a task, and the task reads it again when results arrive.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatix.adapter.FragmentXinGuShenGouCalenderAdapter;
import com.lansatix.data.model.XinGuShenGouCalenderData;
import com.lansatix.data.web.XinGuShenGouCalendarGetData;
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

public class XinGuShenGouCalenderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private GetBaseData BaseData;
	private View view;
	private PullToRefreshListView listView;

	// 定义Adapter对象
	private FragmentXinGuShenGouCalenderAdapter adapter;
	// 定义一个data对象
	private ArrayList<XinGuShenGouCalenderData> mdata = new ArrayList<XinGuShenGouCalenderData>();
	/**
	 * 1-based page number sent with each request. Pulling down resets it to 1 and pulling up
	 * increments it, and a failed or cancelled load takes it back; onPostExecute reads it to choose
	 * between replacing and appending.
	 */
	private int page = 1;
	/**
	 * Page size is sent as a string. onPostExecute repeats 20 as a number for the scroll position,
	 * so the two must change together.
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
		// does the matching unregister.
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
	 * Builds the column header row. Each of the five cells gets a fifth of the display width by
	 * integer division, so a 1080 px screen gives 216 px per column.
	 */
	private View getheadView(){
		 WindowManager wm = this.getActivity().getWindowManager();   
         int width = wm.getDefaultDisplay().getWidth();  
         View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_xingushengourilicalnder_list_item_header, null);
         TextView t1=(TextView)view.findViewById(R.id.fragment_xingushenggouheader_list_item_gupiaodaima);
         TextView t2=(TextView)view.findViewById(R.id.fragment_xingushenggouheader_list_item_gupiaominghceng);
         TextView t3=(TextView)view.findViewById(R.id.fragment_xingushenggouheader_list_item_shengoudaima);
         TextView t4=(TextView)view.findViewById(R.id.fragment_xingushenggouheader_list_item_faxingjiage);
         TextView t5=(TextView)view.findViewById(R.id.fragment_xingushenggouheader_list_item_shengouriqi);
         t1.setWidth(width/5);
         t2.setWidth(width/5);
         t3.setWidth(width/5);
         t4.setWidth(width/5);
         t5.setWidth(width/5);
		return view;
	}
	private void initView() {
		this.listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		// The header view takes list position 1, after the pull-to-refresh header, so onItemClick
		// subtracts two; it takes no taps. It is added here, before the adapter is attached in
		// onPostExecute.
		listView.getRefreshableView().addHeaderView(getheadView(), null, false);
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		this.listView.setOnRefreshListener(this);
		adapter = new FragmentXinGuShenGouCalenderAdapter(this.getActivity(),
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
		// Shifted by two: the pull-to-refresh header and this list's own header come first.
		XinGuShenGouCalenderData mData =(XinGuShenGouCalenderData) adapter.getItem(position-2);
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
	 * updates the list on the UI thread. New tasks are started without waiting for earlier ones,
	 * and each reads the shared page and mdata fields.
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
					// Cancelling the dialog cancels the task, so AsyncTask calls onCancelled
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
				// 新股申购日历接口str
				XinGuShenGouCalendarGetData data = new XinGuShenGouCalendarGetData(
					"xgsgrl", username, password, page+""
							,pasgesize);
				// The field is reassigned to the returned list, which onPostExecute then hands to
				// the adapter.
				mdata = data.authenticate();
			} catch (Exception e) {
				// The exception message becomes the result, and onPostExecute shows any non-null
				// result in an error dialog.
				return e.getMessage();
			}

			// null marks success.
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

				// Scrolls to the first row of the page just loaded. Page 3 gives (3-1)*20 = 40,
				// and page 1 gives 0, the top.
				int index=(page-1)*20;

		        listView.getRefreshableView().setSelection(index);
		        
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				// Only pages above 1 are stepped back, so a retried pull-up asks for the same page
				// again and page stays at least 1.
				if (page > 1) {
					page--;
				}
				DialogUtils.showEnsure(getActivity(), result,null);
			}

			// Reached on both the success and the error path.
			if (mDialog != null)
				mDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			// Stops the refresh indicator and undoes a pull-up step like the error path, but shows
			// no error dialog.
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

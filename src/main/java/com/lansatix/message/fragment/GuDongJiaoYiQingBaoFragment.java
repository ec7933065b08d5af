/*
 * Lists records from the web service under a fixed, non-clickable header row and supports
 * pull-to-refresh paging. A DataTask sends the request ("gdjy") on a worker thread, with the
 * stored login, the current page and a page size of 20. On the main thread the result either
 * replaces the adapter's rows or is appended to them, and the list scrolls to the first new row.
 * Creating the view, pulling down or a type-6 MainActivityEvent reloads page 1. Pulling up
 * advances the shared page counter, which is rolled back if that load fails or is cancelled. Row
 * taps open ADingDetail with the row's id.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.lansatix.adapter.FragmentGuDongJiaoYiQingBaoAdapter;
import com.lansatix.data.model.GuDongJiaoYiQingBaoData;
import com.lansatix.data.web.GuDongJiaoYiQingBaoGetData;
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

public class GuDongJiaoYiQingBaoFragment extends Fragment implements
View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private View view;
	private PullToRefreshListView listView;
	private FragmentGuDongJiaoYiQingBaoAdapter adapter;
	private GetBaseData BaseData;
	/**
	 * Holds only the latest fetched page after each load; the adapter accumulates rows across
	 * pages.
	 */
	private ArrayList<GuDongJiaoYiQingBaoData> mdata= new ArrayList<GuDongJiaoYiQingBaoData>();
	/**
	 * Current 1-based page; shared between the main-thread callbacks and the task's background
	 * read.
	 */
	private int page=1;
	/**
	 * Page size as a string for the request; onPostExecute's offset math hardcodes the same 20.
	 */
	private String pasgesize = "20";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_list,null);
		BaseData = new GetBaseData(this.getActivity());
		initView();
		DataTask dt= new DataTask();
		// First load starts here; if it fails, the user sees an error dialog and the list stays
		// unset until a later load succeeds.
		dt.execute();
		try {
			// greenrobot EventBus throws on a second register of the same subscriber, for example
			// when the view is recreated; that error is swallowed.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		return view;
	}
	
	/**
	 * Delivered on the main thread, where AsyncTask.execute must be called. Type 6 reloads from
	 * page 1, so the list is replaced.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
			case 6:
					page=1;
					DataTask dt= new DataTask();
					dt.execute();
				break;
			default:
				break;
		}
	}
	
	private View getheadView(){
		WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);  
        final int width = wm.getDefaultDisplay().getWidth(); 
		  @SuppressLint("InflateParams")
		  View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_header,null);
		  TextView gupiaodamaView = (TextView) view.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_header_gupiaodama);
		  TextView biandongrenView = (TextView) view.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_header_biandongren);
		  TextView gushuView = (TextView) view.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_header_gushu);
		  TextView jiageView = (TextView) view.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_header_jiage);
		  TextView riqiView = (TextView) view.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_header_riqi);
		  return view;
	}
	private void initView(){
		listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		// Added here, before the first setAdapter call in onPostExecute, because older ListView
		// versions reject header views added after an adapter is set. It takes no taps.
		listView.getRefreshableView().addHeaderView(getheadView(), null, false);
		// Pull-down resets to page 1, and pull-up asks for page + 1.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		adapter = new FragmentGuDongJiaoYiQingBaoAdapter(getActivity(),mdata);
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
					// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled and
					// skips onPostExecute.
					DataTask.this.cancel(true);
				}
			});
			mDialog.show(getActivity().getSupportFragmentManager(),"ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {

			// Stays null on success; a caught exception's message becomes the result shown in the
			// error dialog.
			String errorMessage = null;
			try {
				String username = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData(
						"TOPSHENGLANGMESSAGE_LOGIN_DATA",
						"TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				GuDongJiaoYiQingBaoGetData data = new GuDongJiaoYiQingBaoGetData("gdjy",username,password,page+"",pasgesize);
				// Runs on the worker thread and replaces the field's reference with the new page's
				// list.
				mdata = data.authenticate();
			} catch (Exception e) {
				errorMessage = e.getMessage();
			}

			return errorMessage;
		}

		@Override
		protected void onPostExecute(String result) {
            if (result == null) {
            	// Page 1 replaces all rows, so a pull-down or a type-6 event does not leave stale
            	// rows; later pages append.
            	if(page==1){
            		adapter.setData(mdata);
            	}else{
            		adapter.append(mdata);
            	}
        		listView.setAdapter(adapter);
        		// Example: page 2 yields (2-1)*20 = 20, the adapter index of the first appended
        		// row; page 1 yields 0.
        		int index=(page-1)*20;
        		listView.getRefreshableView().setSelection(index);
        		// Ends the pull indicator; a failed or cancelled load ends it too.
        		listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				// Reverts the pull-up increment so a failed page 4 sets page back to 3; page 1
				// cannot go lower.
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
			// Handles the cancelled case like a failure, ending the pull indicator and rolling
			// back page, but shows no error dialog.
			listView.onRefreshComplete();
			if(page>1){
				page--;
			}
		}

	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		DataTask dt = new DataTask();
		dt.execute();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the task starts because doInBackground reads page to choose which
		// page to request.
		page++;
		DataTask dt = new DataTask();
		dt.execute();
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts header views. The -2 skips the pull-to-refresh header and the header
		// added in initView so the index matches the adapter.
		GuDongJiaoYiQingBaoData mData = (GuDongJiaoYiQingBaoData) adapter.getItem(position-2);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ADingDetail.class);
		Bundle bundle = new Bundle();
		// Only the id is passed; ADingDetail fetches or shows details based on it.
		bundle.putString("id", mData.getId());
		bundle.putString("title", "投资分享");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		super.onDestroy();
		// Balances the register in onCreateView so no further events reach this destroyed
		// fragment.
		EventBus.getDefault().unregister(this); 
	}
	@Override
	public void onStop() {
		Log.d("GetuiSdkDemo", "onStop()");
		super.onStop();
	}
}

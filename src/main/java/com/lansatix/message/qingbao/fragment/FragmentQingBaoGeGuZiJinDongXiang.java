/*
 * Loads two lists of data entries in a background task and shows the second list in a
 * pull-to-refresh list view. The task reads the saved login username and password, requests "zjdx"
 * data, and gets back a map whose "data1" and "data2" entries feed two adapters. A progress dialog
 * stays up while the request runs, and cancelling that dialog cancels the task. The first load
 * starts when the view is created, and every pull, up or down, runs the same request again.
 */
package com.lansatix.message.qingbao.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansatix.adapter.FragmentBanKuaiZiJinDongXiangAdapter;
import com.lansatix.adapter.FragmentGeGuZiJinDongXiangAdapter;
import com.lansatix.data.model.ZhuLiZiJinDongXiangData;
import com.lansatix.data.web.ZhuLiZiJinDongXiangGetData;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams") 
public class FragmentQingBaoGeGuZiJinDongXiang extends Fragment implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>{

	private View view;
	private PullToRefreshListView listView;
	private FragmentBanKuaiZiJinDongXiangAdapter adapter;
	private FragmentGeGuZiJinDongXiangAdapter adapter2;
	private GetBaseData BaseData;
	/**
	 * Set as a whole by the background task; only its "data1" and "data2" entries are read.
	 */
	private HashMap<String, ArrayList<ZhuLiZiJinDongXiangData>> mdata=new HashMap<>();
	/**
	 * Both lists are replaced, not filled, by the task, so the adapters built in initView keep
	 * these empty lists until onPostExecute passes them the new ones.
	 */
	private ArrayList<ZhuLiZiJinDongXiangData> mdata1=new ArrayList<>();
	private ArrayList<ZhuLiZiJinDongXiangData> mdata2=new ArrayList<>();
	private int page=1;
	private String pasgesize="20";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fagment_qingbao_zhulizijindongxiang_listview, null);
		BaseData=new GetBaseData(getActivity());
		initView();
		DataTask dt=new DataTask();
		dt.execute();
		return view;
	}

	private void initView() {
		listView=(PullToRefreshListView) view.findViewById(R.id.list_one);
		// BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// The adapters are built here but not attached; the list gets an adapter only after the
		// first successful load.
		adapter=new FragmentBanKuaiZiJinDongXiangAdapter(getActivity(),mdata1);
		adapter2=new FragmentGeGuZiJinDongXiangAdapter(getActivity(),mdata2);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		DataTask dt=new DataTask();
		dt.execute();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		DataTask dt=new DataTask();
		dt.execute();

	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Returns null on success or the exception message on failure, and onPostExecute chooses
	 * binding or an error dialog from that.
	 */
	private final class DataTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			mDialog=ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// After a cancel, onCancelled runs in place of onPostExecute, so only
							// the refresh indicator is reset.
							DataTask.this.cancel(true);
						}
					});
			mDialog.show(getActivity().getSupportFragmentManager(), "ProgressDialog");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String username=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				ZhuLiZiJinDongXiangGetData data=new ZhuLiZiJinDongXiangGetData("zjdx", username, password);
				mdata=data.authenticate();
				mdata1=mdata.get("data1");
				mdata2=mdata.get("data2");
				
				
			} catch (Exception e) {
				// Any failure in the credential read, the request or the map lookup ends up here,
				// and the message is shown to the user.
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null) {
				adapter.setData(mdata1);
				adapter2.setData(mdata2);
				// Only the second list is displayed here; adapter gets its data but is never
				// attached to this list.
				listView.setAdapter(adapter2);
			}else {
				DialogUtils.showEnsure(getActivity(), result, null);
			}
			if (mDialog!=null) {
				mDialog.dismiss();
			}
			// Runs on both success and failure, so the pull indicator never stays stuck.
			listView.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			listView.onRefreshComplete();
		}
	}

}

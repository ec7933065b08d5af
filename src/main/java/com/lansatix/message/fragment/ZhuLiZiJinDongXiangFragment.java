/*
 * Single-page list. On creation and on each pull, a DataTask shows a cancellable progress dialog,
 * fetches the zjdx data with the stored login name and password, and replaces the adapter's rows
 * with the data1 list from the result. There is no paging, so every refresh reloads the whole
 * list, and errors are shown in a dialog.
 */
package com.lansatix.message.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansatix.adapter.FragmentBanKuaiZiJinDongXiangAdapter;
import com.lansatix.data.model.ZhuLiZiJinDongXiangData;
import com.lansatix.data.web.ZhuLiZiJinDongXiangGetData;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ZhuLiZiJinDongXiangFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>
{
	private PullToRefreshListView listView;
	private FragmentBanKuaiZiJinDongXiangAdapter adapter;
	private View view;
	private ArrayList<ZhuLiZiJinDongXiangData> mdata = new ArrayList<ZhuLiZiJinDongXiangData>();
	private GetBaseData BaseData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_list, null);
		BaseData=new GetBaseData(getActivity());
		listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		// No mode is set here, so the list keeps its default, and every pull arrives at the single
		// onRefresh method.
		listView.setOnRefreshListener(this);
		// Starts on the empty mdata and is attached to the list only after a successful load.
		adapter = new FragmentBanKuaiZiJinDongXiangAdapter(getActivity(),mdata);
		DataTask dt = new DataTask();
		dt.execute();
		return view;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull starts a fresh task. No page state exists, so retrying just repeats the same
		// request.
		DataTask dt = new DataTask();
		dt.execute();
	}

	private final class DataTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;

		protected void onPreExecute() {
			mDialog = ProgressDialogUtil.makeDialog("正在加载");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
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
				ZhuLiZiJinDongXiangGetData data = new ZhuLiZiJinDongXiangGetData("zjdx", userName, userPwd);
				// Only the data1 entry of the result is used. Any other entries are ignored.
				mdata = data.authenticate().get("data1");
				return null;
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		protected void onPostExecute(String result) {
			if (result == null) {
				// The whole result replaces the adapter's rows, and the adapter is set on the list
				// again each time.
				adapter.setData(mdata);
				listView.setAdapter(adapter);
			} else {
				DialogUtils.showEnsure(getActivity(), result, null);
			}
			// The refresh spinner ends on both success and failure.
			listView.onRefreshComplete();
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			listView.onRefreshComplete();
		}
	}
}

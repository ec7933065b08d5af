/*
 * Paged list with a fixed header row. Pull-down reloads page 1 and pull-up asks for the next page,
 * each through a DataTask. The task shows a cancellable progress dialog, requests zljy data with
 * the stored login name and password plus page and page size, then replaces or appends adapter
 * rows. The page counter steps forward before a request and steps back on failure or cancel, so a
 * failed pull-up retries the same page.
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

import com.lansatix.adapter.ActivityZhuLiJiaoYiQingBaoAdapter;
import com.lansatix.data.model.ZhuLiJiaoYiQingBaoData;
import com.lansatix.data.web.ZhuLiJiaoYiQingBaoGetData;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ZhuliJiaoYiQingBaoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	private PullToRefreshListView listView;
	private ActivityZhuLiJiaoYiQingBaoAdapter adapter;
	private View view;
	private ArrayList<ZhuLiJiaoYiQingBaoData> mdata = new ArrayList<ZhuLiJiaoYiQingBaoData>();
	/**
	 * Last requested page, 1-based. The refresh callbacks and DataTask share it.
	 */
	private int page=1;
	/**
	 * Sent to the server as text. The scroll index in onPostExecute uses a literal 20 rows per
	 * page.
	 */
	private String pasgesize="20";
	private GetBaseData BaseData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_list, null);
		BaseData=new GetBaseData(getActivity());
		listView = (PullToRefreshListView) view.findViewById(R.id.list_one);
		// The header is added before any adapter is set, which older platform versions of ListView
		// require.
		listView.getRefreshableView().addHeaderView(inflater.inflate(R.layout.activity_qingbao_zhulijiaoyiqingbao_item_header, null));
		// BOTH turns on pull-down and pull-up, which reach the two OnRefreshListener2 methods
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new ActivityZhuLiJiaoYiQingBaoAdapter(getActivity(),mdata);
		DataTask dt = new DataTask();
		dt.execute();
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		DataTask dt = new DataTask();
		dt.execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stepped forward before the request. onPostExecute or onCancelled step it back if the
		// request does not succeed.
		page = page + 1;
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
				ZhuLiJiaoYiQingBaoGetData data = new ZhuLiJiaoYiQingBaoGetData("zljy", userName, userPwd, page+"", pasgesize);
				// mdata is replaced by this page only. The adapter does any appending.
				mdata = data.authenticate();
				return null;
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		protected void onPostExecute(String result) {
			if (result == null) {
				// Page 1 replaces the rows and later pages append. The selection then moves to
				// (page-1)*20, for example 20 for page 2.
				if (page == 1) {
					adapter.setData(mdata);
				} else {
					adapter.append(mdata);
				}
				listView.setAdapter(adapter);
				int index = (page - 1) * 20;
				listView.getRefreshableView()
						.setSelection(index);
				listView.onRefreshComplete();
			} else {
				// On failure the counter steps back, so the next pull-up retries the same page.
				// Page 1 is never decremented.
				listView.onRefreshComplete();
				if (page > 1) {
					page--;
				}
				DialogUtils.showEnsure(getActivity(), result, null);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so the spinner is ended and the page step
			// undone here.
			listView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}
	}
}

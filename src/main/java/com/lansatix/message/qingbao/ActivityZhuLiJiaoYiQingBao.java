/*
 * Lists ZhuLiJiaoYiQingBaoData rows under a fixed header, loaded page by page with the stored
 * credentials. The page loads come from three places: onCreate, the pull-down and pull-up
 * callbacks, and a type 6 MainActivityEvent received through EventBus. Each load sets the shared
 * page counter and then runs a DataTask. The task fetches one page into mdata in the background,
 * then on the main thread either replaces the adapter's rows (page 1) or appends to them. It then
 * scrolls to the new page, or reports the error and rolls the counter back. EventBus registration
 * made in onCreate is undone in onDestroy.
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

import com.lansatix.adapter.ActivityZhuLiJiaoYiQingBaoAdapter;
import com.lansatix.data.model.ZhuLiJiaoYiQingBaoData;
import com.lansatix.data.web.ZhuLiJiaoYiQingBaoGetData;
import com.lansatix.event.MainActivityEvent;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityZhuLiJiaoYiQingBao extends FragmentActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView listView;
	private ImageView back;
	private ActivityZhuLiJiaoYiQingBaoAdapter adapter;
	/**
	 * Each task replaces this with only the page it fetched. Earlier pages live in the adapter
	 * through append.
	 */
	private ArrayList<ZhuLiJiaoYiQingBaoData> mdata = new ArrayList<ZhuLiJiaoYiQingBaoData>();
	private int page = 1;
	private GetBaseData BaseData;
	private String pasgesize = "20";
	/**
	 * Cleared by the first task's onPreExecute, so only the initial load shows the dialog.
	 * Event-driven and pull reloads show none.
	 */
	private Boolean loadData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingbao_zhulijiaoyiqingbao);
		
		BaseData = new GetBaseData(this);
		
		initView();
		DataTask dt = new DataTask();
		dt.execute();
		// Any exception from register is swallowed, so the list still loads even if this screen
		// gets no events.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Delivered on the main thread. Type 6 reloads from page 1, so the rows are replaced.
	 */
	public void onEventMainThread(MainActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity",event.getType()+"");
		switch (event.getType()) {
		// The DataTask started here shows no dialog, because loadData is already false by the time
		// an event arrives.
		case 6:
			page = 1;
			DataTask dt = new DataTask();
			dt.execute();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private View getheadView(){
		// With a null parent, the inflated root gets no layout params from a parent. The lint
		// annotation on this method silences the warning about that.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_qingbao_zhulijiaoyiqingbao_item_header, null);
		return view;
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_one);
		
		// The header is added before any adapter is set, since the adapter is attached only later
		// in onPostExecute.
		listView.getRefreshableView().addHeaderView(getheadView());
		
		// BOTH turns on pull-down and pull-up, which arrive at the two refresh callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		
		adapter = new ActivityZhuLiJiaoYiQingBaoAdapter(this, mdata);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		DataTask dt = new DataTask();
		dt.execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = page +1;
		DataTask dt = new DataTask();
		dt.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			this.overridePendingTransition(R. anim.back_left_in, R. anim. back_right_out);
			break;

		default:
			break;
		}		
	}
	
	private final class DataTask extends AsyncTask<Void, Void, String> {
		ProgressDialogUtil mDialog = null;
		@Override
		protected void onPreExecute() {
			if(loadData){
				mDialog = ProgressDialogUtil.makeDialog("正在加载");
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog cancels the task. A cancelled AsyncTask runs
                        // onCancelled and skips onPostExecute.
                        DataTask.this.cancel(true);
                    }
                });
				mDialog.show(getSupportFragmentManager(), "ProgressDialog");
				loadData = false;
			}			
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
				String password = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "TOPSHENGLANGMESSAGE_LOGIN_PASSWORD");
				// The page number and page size are both sent as strings.
				ZhuLiJiaoYiQingBaoGetData req = new ZhuLiJiaoYiQingBaoGetData("zljy", username,password,
						page+"",pasgesize);
				mdata = req.authenticate();
			}
			catch (Exception e){
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				if(page ==1 ){
					adapter.setData(mdata);
				}
				else{
					adapter.append(mdata);
				}
				listView.setAdapter(adapter);
				// The 20 matches pasgesize. For example, page 2 gives (2-1)*20 = 20, the first
				// data row of the page just appended, and page 1 gives 0.
				int index = (page-1)*20;
				listView.getRefreshableView().setSelection(index);
				// Ends the pull indicator after a success. The failure branch does the same, so
				// the list can always be pulled again.
				listView.onRefreshComplete();
			} else {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (page > 1) {
					page--;
				}
				listView.onRefreshComplete();
				DialogUtils.showEnsure(ActivityZhuLiJiaoYiQingBao.this, result, null);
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

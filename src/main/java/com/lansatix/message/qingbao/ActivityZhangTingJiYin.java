/*
 * Shows a paged list of ADingListData rows fetched with the stored login credentials. Pulling down
 * reloads page 1 and pulling up asks for the next page. Each load runs in a DataTask. Its
 * onPreExecute shows a loading dialog on the first run only, doInBackground fetches the page into
 * mdata, and onPostExecute either replaces or appends the adapter's rows, depending on the shared
 * page counter. The refresh callbacks set that counter before starting a task. The back button
 * finishes the screen with a slide transition.
 */
package com.lansatix.message.qingbao;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansatix.adapter.ActivityZhangTingJiYinAdapter;
import com.lansatix.data.model.ADingListData;
import com.lansatix.data.web.ADingListGetData;
import com.lansatix.message.R;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityZhangTingJiYin extends FragmentActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView listView;
	private ImageView back;
	private ActivityZhangTingJiYinAdapter adapter;
	/**
	 * Each task overwrites this with the rows of the page it just fetched. Keeping earlier pages
	 * is left to the adapter's append.
	 */
	private ArrayList<ADingListData> mdata = new ArrayList<ADingListData>();
	/**
	 * The page number sent with each request. The refresh callbacks set it before a task starts,
	 * and onPostExecute moves it back after a failed pull-up.
	 */
	private int page = 1;
	private GetBaseData BaseData;
	private String pasgesize = "20";
	/**
	 * Starts true and is cleared by the first task's onPreExecute, so only the initial load shows
	 * the progress dialog.
	 */
	private Boolean loadData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingbao_zhangtingjiyin);
		
		BaseData = new GetBaseData(this);
		
		initView();
		DataTask dt = new DataTask();
		dt.execute();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_one);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		
		// The adapter is only built here. It is attached to the list in onPostExecute, once a page
		// has arrived.
		adapter = new ActivityZhangTingJiYinAdapter(this, mdata);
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
                        // Cancelling the dialog cancels the task, and a cancelled AsyncTask runs
                        // onCancelled instead of onPostExecute.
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
				ADingListGetData req = new ADingListGetData("wzlb", username,password,
						"1", "2", page+"",pasgesize);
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
				// Scrolls to the first row of the page just loaded, taking 20 rows per page as in
				// pasgesize: page 3 gives (3-1)*20 = 40, and page 1 gives 0.
				int index = (page-1)*20;
				listView.getRefreshableView().setSelection(index);
				listView.onRefreshComplete();
			} else {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (page > 1) {
					page--;
				}
				// Ends the pull indicator on failure too, so the list can be pulled again.
				listView.onRefreshComplete();
				DialogUtils.showEnsure(ActivityZhangTingJiYin.this, result, null);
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

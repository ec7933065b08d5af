package com.lansatix.message.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansatix.event.ZhiBoActivityEvent;
import com.lansatix.message.R;
import com.lansatix.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Container that puts a GuanZhuFragment into zhuliqingbao_container on creation, and a
 * GuanZhuFragment or QuanBuFragment on live-room events.
 */
public class ZhiBoJianFragment extends Fragment {
	private View view;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_zhuliqingbao_index, null);
		InitView();
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Event type 1 swaps in a new GuanZhuFragment and 2 a new QuanBuFragment; other types are ignored.
	 */
	public void onEventMainThread(ZhiBoActivityEvent event) {
		LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
		switch (event.getType()) {
		case 1: {
			getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.zhuliqingbao_container, new GuanZhuFragment())
			.commit();
			break;
		}
		case 2: {
			getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.zhuliqingbao_container, new QuanBuFragment())
			.commit();
			break;
		}
		}
	}

	/**
	 * 页面组件初始化
	 */
	private void InitView() {
		// commit() is asynchronous, so the replacement takes effect only after onCreateView has
		// returned.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.zhuliqingbao_container, new GuanZhuFragment()).commit();
	}
}

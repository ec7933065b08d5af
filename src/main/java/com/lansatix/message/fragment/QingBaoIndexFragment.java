/*
 * Shows a menu of six tappable rows and opens a separate activity for whichever row is tapped.
 * onCreateView inflates the layout, initView looks up the six rows by id, and initOnClickListener
 * then registers the fragment itself as their shared click listener. onClick receives every tap
 * and picks the target activity from the tapped view's id.
 */
package com.lansatix.message.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lansatix.message.R;
import com.lansatix.message.qingbao.ActivityBuWeiKuaiXun;
import com.lansatix.message.qingbao.ActivityGuDongJiaoYiQingBao;
import com.lansatix.message.qingbao.ActivityTiCaiWaJue;
import com.lansatix.message.qingbao.ActivityZhangTingJiYin;
import com.lansatix.message.qingbao.ActivityZhuLiJiaoYiQingBao;
import com.lansatix.message.qingbao.ActivityZhuLiZiJinDongXiang;

@SuppressLint("InflateParams")
public class QingBaoIndexFragment extends Fragment implements
		View.OnClickListener {
	private View view;

	/**
	 * The six rows that act as menu entries; they are filled by initView and stay null until
	 * onCreateView has run.
	 */
	private RelativeLayout zhangting, buwei, ticai, zhuli, gudong, zijin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied against the container; the class-level InflateParams suppression silences the
		// lint warning for this call.
		view = inflater.inflate(R.layout.fragment_qingbao_index, null);
		initView();
		// Must come after initView, because it dereferences the fields that initView assigns;
		// calling it first would throw a NullPointerException.
		initOnClickListener();
		return view;

	}

	private void initView() {
		this.zhangting = (RelativeLayout) view
				.findViewById(R.id.activity_qingbao_index_zhangting);
		this.buwei = (RelativeLayout) view
				.findViewById(R.id.activity_qingbao_index_buwei);
		this.ticai = (RelativeLayout) view
				.findViewById(R.id.activity_qingbao_index_ticai);
		this.zhuli = (RelativeLayout) view
				.findViewById(R.id.activity_qingbao_index_zhuli);
		this.gudong = (RelativeLayout) view
				.findViewById(R.id.activity_qingbao_index_gudong);
		this.zijin = (RelativeLayout) view
				.findViewById(R.id.activity_qingbao_index_zijin);
	}

	private void initOnClickListener() {
		this.zhangting.setOnClickListener(this);
		this.buwei.setOnClickListener(this);
		this.ticai.setOnClickListener(this);
		this.zhuli.setOnClickListener(this);
		this.gudong.setOnClickListener(this);
		this.zijin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case builds an explicit Intent for one row's activity, using getActivity() as the
		// Context, so a tap only works while the fragment is attached.
		switch (v.getId()) {
		case R.id.activity_qingbao_index_zhangting:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), ActivityZhangTingJiYin.class);
			startActivity(intent1);
			break;
		case R.id.activity_qingbao_index_buwei:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ActivityBuWeiKuaiXun.class);
			startActivity(intent2);
			break;
		case R.id.activity_qingbao_index_ticai:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), ActivityTiCaiWaJue.class);
			startActivity(intent3);
			break;
		case R.id.activity_qingbao_index_zhuli:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), ActivityZhuLiJiaoYiQingBao.class);
			startActivity(intent4);
			break;
		case R.id.activity_qingbao_index_gudong:
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), ActivityGuDongJiaoYiQingBao.class);
			startActivity(intent5);
			break;
		case R.id.activity_qingbao_index_zijin:
			Intent intent6 = new Intent();
			intent6.setClass(getActivity(), ActivityZhuLiZiJinDongXiang.class);
			startActivity(intent6);
			break;
		// Only the six rows register this listener, so no other id is expected here; any other
		// view is ignored.
		default:
			break;
		}
	}

}

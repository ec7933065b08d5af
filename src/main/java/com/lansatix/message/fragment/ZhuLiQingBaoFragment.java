/*
 * Hosts three footer tabs that switch the fragment shown in zhuliqingbao_container. onCreateView
 * inflates the layout, and InitView looks up the footer buttons and labels, attaches a click
 * handler to each and then selects the first tab. Each handler gives its own button the pressed
 * background and a white label and gives the other two the normal background with black labels. It
 * then replaces the container contents with a newly created fragment through the activity's
 * fragment manager, so a tab's fragment is rebuilt on every tap.
 */
package com.lansatix.message.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.message.R;

public class ZhuLiQingBaoFragment extends Fragment {
	private View view; // 页面
	private LinearLayout footerButton1; // 脚部组件1
	private LinearLayout footerButton2; // 脚部组件2
	private LinearLayout footerButton3; // 脚部组件3
	private ImageView footerImage1; // 脚部组件5
	private ImageView footerImage2; // 脚部组件6
	private ImageView footerImage3; // 脚部组件7
	private TextView footerLabel1; // 脚部组件8
	private TextView footerLabel2; // 脚部组件9
	private TextView footerLabel3; // 脚部组件10
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_zhuliqingbao_index, null);
		InitView();
		InitOnClickLitener();
		return view;
	}
	
	/**
	 * 页面组件初始化
	 */
	private void InitView() {
		// These lookups must come before the listeners and the initial styling below, which all
		// use these fields.
		footerButton1 = (LinearLayout) view.findViewById(R.id.zhuliqingbao_footer_btn1);
		footerButton2 = (LinearLayout) view.findViewById(R.id.zhuliqingbao_footer_btn2);
		footerButton3 = (LinearLayout) view.findViewById(R.id.zhuliqingbao_footer_btn3);
		footerLabel1 = (TextView) view.findViewById(R.id.zhuliqingbao_footer_t1);
		footerLabel2 = (TextView) view.findViewById(R.id.zhuliqingbao_footer_t2);
		footerLabel3 = (TextView) view.findViewById(R.id.zhuliqingbao_footer_t3);
		// Tab 1 shows ZhuliJiaoYiQingBaoFragment. Its styling must stay in step with the initial
		// state set at the end of this method.
		footerButton1.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_pressed);
				footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_normal);
				footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_normal);
				footerLabel1.setTextColor(Color.WHITE);
				footerLabel2.setTextColor(Color.BLACK);
				footerLabel3.setTextColor(Color.BLACK);
				getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.zhuliqingbao_container,
				new ZhuliJiaoYiQingBaoFragment()).commit();
			}
		});
		// Tab 2 follows the same pattern with GuDongJiaoYiQingBaoFragment.
		footerButton2.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_normal);
				footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_pressed);
				footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_normal);
				footerLabel2.setTextColor(Color.WHITE);
				footerLabel1.setTextColor(Color.BLACK);
				footerLabel3.setTextColor(Color.BLACK);
				getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.zhuliqingbao_container,
					new GuDongJiaoYiQingBaoFragment()).commit();
			}
		});
		// Tab 3 follows the same pattern with ZhuLiZiJinDongXiangFragment.
		footerButton3.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_normal);
				footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_normal);
				footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_pressed);
				footerLabel3.setTextColor(Color.WHITE);
				footerLabel2.setTextColor(Color.BLACK);
				footerLabel1.setTextColor(Color.BLACK);
				getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.zhuliqingbao_container,
				new ZhuLiZiJinDongXiangFragment()).commit();
			}
		});
		
		
		
		
		// Starts with tab 1 selected by repeating the first handler's styling and fragment, so the
		// footer and the container agree when the page first appears.
		footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_pressed);
		footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_normal);
		footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_normal);
		footerLabel1.setTextColor(Color.WHITE);
		footerLabel2.setTextColor(Color.BLACK);
		footerLabel3.setTextColor(Color.BLACK);
		// commit only schedules the transaction, so it runs after onCreateView has returned the
		// inflated view.
		getActivity()
		.getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.zhuliqingbao_container,
		new ZhuliJiaoYiQingBaoFragment()).commit();
	}

	private void InitOnClickLitener() {
		
	}
	
	
}

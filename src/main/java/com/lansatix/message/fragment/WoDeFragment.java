/*
 * Gives this screen three footer tabs, each of which swaps a different child fragment into
 * wode_container and highlights its own footer image. onCreateView inflates the layout. InitView
 * then looks up the three image/button pairs, attaches a click listener to each button, and
 * applies tab one's styling while loading WoDeQingBaoFragment, so the screen always opens on tab
 * one. All listeners share the same field references, so InitView must run after inflation and
 * before any click.
 */
package com.lansatix.message.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansatix.message.R;

/**
 * 
 * 我的fragment
 * 
 */

public class WoDeFragment extends Fragment {
	
	/** 底部图片 **/
	private ImageView footerImage1, footerImage2, footerImage3;
	
	/** 底部按钮 **/
	private LinearLayout footerButton1, footerButton2, footerButton3;
	
	
	/**
	 * 自己创建的view对象
	 */
	private View view;

	/**
	 * 创建fragment视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in a field because InitView reads it, so this assignment must come before
		// InitView.
		view = inflater.inflate(R.layout.fragment_wode_index, null);
		InitView();
		InitOnClickLitener();
		return view;
	}
	
	/**
	 * 初始化组件
	 */
	private void InitView() {
		
		// If an id is missing the lookup yields null and the setOnClickListener calls below throw;
		// a mismatched widget type fails here with ClassCastException.
		footerImage1 = (ImageView) view.findViewById(R.id.wode_footer_img1);
		footerImage2 = (ImageView) view.findViewById(R.id.wode_footer_img2);
		footerImage3 = (ImageView) view.findViewById(R.id.wode_footer_img3);
		footerButton1 = (LinearLayout) view.findViewById(R.id.wode_footer_btn1);
		footerButton2 = (LinearLayout) view.findViewById(R.id.wode_footer_btn2);
		footerButton3 = (LinearLayout) view.findViewById(R.id.wode_footer_btn3);
		
		/**
		 * 底部按钮绑定事件
		 */
		footerButton1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tab one: images 2 and 3 get header_line2 and image 1 gets header_line to mark it
				// selected, while all three buttons are reset to white.
				footerImage3.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
				footerImage2.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
				footerImage1.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line));
				footerButton1.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				footerButton2.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				footerButton3.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				// A new fragment instance is created on every click, so tapping the already active
				// tab rebuilds it and discards its state.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.wode_container, new WoDeQingBaoFragment()).commit();	
			}
		});
		
		footerButton2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tab two uses the same scheme: only image 2 gets header_line.
				footerImage1.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
				footerImage2.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line));
				footerImage3.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
				footerButton2.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				footerButton1.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				footerButton3.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.wode_container, new WoDeZhangHuFragment()).commit();	
			}
		});
		
		footerButton3.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Tab three sets the same colours in a different order, which does not change the
				// result; only image 3 gets header_line.
				footerImage1.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
				footerImage3.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line));
				footerImage2.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
				footerButton3.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				footerButton1.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				footerButton2.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.wode_container, new WoDeDingYueFragment()).commit();	
				
			}
		});

		// Repeats tab one's handler as the initial state, so any change to tab one's look must be
		// made in both places.
		footerImage3.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
		footerImage2.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line2));
		footerImage1.setBackgroundColor(getActivity().getResources().getColor(R.color.fragment_calender_index_header_line));
		footerButton1.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
		footerButton2.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
		footerButton3.setBackgroundColor(getActivity().getResources().getColor(R.color.white)); 
		// commit() is asynchronous, so the replacement runs after onCreateView returns and the
		// inflated view, which holds wode_container, is in place.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.wode_container, new WoDeQingBaoFragment()).commit();
		
	}
	
	/**
	 * 绑定事件
	 */
	private void InitOnClickLitener() {
		
	}
	
	

}

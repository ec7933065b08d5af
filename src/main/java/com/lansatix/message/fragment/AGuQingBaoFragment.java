/*
 * Hosts three footer tabs that switch which fragment fills the aguqingbao_container area. Each
 * tab's click handler gives its own button the pressed background and a white label, and resets
 * the other two to the normal background and black labels. It then replaces the container's
 * content with a new fragment instance. Once the listeners are set, InitView applies the first
 * tab's look and loads its fragment, so the first tab is selected when the view appears.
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

/**
 * 首页
 *
 */

public class AGuQingBaoFragment extends Fragment
{
	private View view;
	private LinearLayout footerButton1,footerButton2,footerButton3;
	private ImageView footerIcon1,footerIcon2,footerIcon3;
	private TextView footerLabel1,footerLabel2,footerLabel3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// InitView must run after this inflation, since every lookup in it goes through view.
		view = inflater.inflate(R.layout.fragment_aguqingbao_index, null);
		InitView();
		InitOnClickLitener();
		return view;
	}

	private void InitView() {
		footerButton1 = (LinearLayout) view.findViewById(R.id.aguqingbao_footer_btn1);
		footerButton2 = (LinearLayout) view.findViewById(R.id.aguqingbao_footer_btn2);
		footerButton3 = (LinearLayout) view.findViewById(R.id.aguqingbao_footer_btn3);
		
		footerLabel1=(TextView)view.findViewById(R.id.aguqingbao_footer_t1);
		footerLabel2=(TextView)view.findViewById(R.id.aguqingbao_footer_t2);
		footerLabel3=(TextView)view.findViewById(R.id.aguqingbao_footer_t3);

		// Tab 1 shows the same fragment that the initial selection at the end of InitView loads.
		footerButton1.setOnClickListener(new View.OnClickListener() {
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
						.replace(R.id.aguqingbao_container,
								new AGuQingBaoZhangTingZaoZhiDaoFragment()).commit();
			}
		});

		footerButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_normal);
				footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_pressed);
				footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_normal);
				
				
				footerLabel2.setTextColor(Color.WHITE);
				footerLabel1.setTextColor(Color.BLACK);
				footerLabel3.setTextColor(Color.BLACK);
				
				// A new instance is created on each click, so reselecting this tab rebuilds the
				// list from scratch and loads page 1 again.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.aguqingbao_container,
								new AGuQingBaoBuWeiKuaiXunFragment()).commit();

			}
		});

		footerButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_normal);
				footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_normal);
				footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_pressed);

				footerLabel3.setTextColor(Color.WHITE);
				footerLabel2.setTextColor(Color.BLACK);
				footerLabel1.setTextColor(Color.BLACK);
				
				// Tab 3 likewise builds a new list fragment, which starts again from page 1.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.aguqingbao_container,
								new AGuQingBaoTiCaiWaJueJiFragment())
						.commit();
			}
		});

		// Repeats tab 1's click styling rather than calling its handler, so a restyle of tab 1 has
		// to change both places.
		footerButton1.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn1_pressed);
		footerButton2.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn2_normal);
		footerButton3.setBackgroundResource(R.drawable.zhuliqingbao_footer_btn3_normal);

		footerLabel1.setTextColor(Color.WHITE);
		footerLabel2.setTextColor(Color.BLACK);
		footerLabel3.setTextColor(Color.BLACK);
		
		// Committed inside onCreateView; the transaction is carried out afterwards, once this view
		// has been returned.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.aguqingbao_container, new AGuQingBaoZhangTingZaoZhiDaoFragment()).commit();

	}

	private void InitOnClickLitener() {

	}
}

/*
 * Shows a screen with three swipeable fragment pages, all built from the "tid" extra, under a
 * title taken from the "teachername" extra. onCreate must run InitData before InitView, because
 * InitView reads tid and teachername to set the title and construct the pages. The three tabs and
 * the ViewPager stay in step both ways: tapping a tab restyles it and moves the pager, and swiping
 * restyles the matching tab through onPageSelected. Exactly one tab at a time shows its icon and
 * the selected text color; the other two hide their icon and use the grey color.
 */
package com.lansatix.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.adapter.ViewPagerAdapter;
import com.lansatix.message.qingbao.fragment.FragmentZhiBoJianJingCaiFenXi;
import com.lansatix.message.qingbao.fragment.FragmentZhiBoJianShiZhanGuanDian;
import com.lansatix.message.qingbao.fragment.FragmentZhiBoJianZhiBoGuanDian;

import java.util.ArrayList;
import java.util.List;

public class ZhiBoJianActivity extends FragmentActivity {

	private ViewPager viewPager;
	private View view;
	private ViewPagerAdapter viewPagerAapter;
	private TextView title;
	/**
	 * Read from the launching intent and handed unchanged to each of the three page fragments.
	 */
	private String tid;
	/**
	 * Shown as the screen title.
	 */
	private String teachername;
	private ImageView tabIcon1, tabIcon2, tabIcon3;
	private LinearLayout tabLayout1, tabLayout2, tabLayout3;
	private TextView tabText1, tabText2, tabText3;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_zhibojian_index);
		// Order matters: InitView uses tid and teachername, which InitData fills in first.
		InitData();
		InitView();
		InitOnClickLitener();
	}

	private void InitData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// A key missing from the extras leaves the field null, and that null then reaches the
		// title or the fragments.
		tid = bundle.getString("tid");
		teachername = bundle.getString("teachername");
	}

	private void InitView() {
		viewPager = (ViewPager) this.findViewById(R.id.container_viewpager2);
		title = (TextView) this.findViewById(R.id.text_title);
		title.setText(teachername);
		back = (ImageView) this.findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhiBoJianActivity.this.finish();
				// Called right after finish so that leaving this screen plays
				// back_left_in/back_right_out instead of the default transition.
				ZhiBoJianActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);

			}
		});
		tabLayout1 = (LinearLayout) this.findViewById(R.id.l1);
		tabLayout2 = (LinearLayout) this.findViewById(R.id.l2);
		tabLayout3 = (LinearLayout) this.findViewById(R.id.l3);
		tabIcon1 = (ImageView) this.findViewById(R.id.map_footer_img1);
		tabIcon2 = (ImageView) this.findViewById(R.id.map_footer_img2);
		tabIcon3 = (ImageView) this.findViewById(R.id.map_footer_img3);
		tabText1 = (TextView) this.findViewById(R.id.map_footer_t1);
		tabText2 = (TextView) this.findViewById(R.id.map_footer_t2);
		tabText3 = (TextView) this.findViewById(R.id.map_footer_t3);
		// The order pages are added fixes the index mapping used below: pager positions 0, 1 and 2
		// belong to tab 1, 2 and 3.
		List<Fragment> pagers = new ArrayList<Fragment>();
		pagers.add(new FragmentZhiBoJianZhiBoGuanDian(tid));
		pagers.add(new FragmentZhiBoJianShiZhanGuanDian(tid));
		pagers.add(new FragmentZhiBoJianJingCaiFenXi(tid));
		viewPagerAapter = new ViewPagerAdapter(getSupportFragmentManager(), pagers);
		viewPager.setAdapter(viewPagerAapter);
		// Keeps the tabs in sync when the user swipes; with three pages the position is always 0
		// to 2, so the default branch never runs.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					tabIcon1.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps each hidden icon's layout space.
					tabIcon2.setVisibility(View.INVISIBLE);
					tabIcon3.setVisibility(View.INVISIBLE);
					tabText1.setTextColor(Color.parseColor("#e60003"));
					tabText2.setTextColor(Color.parseColor("#555555"));
					tabText3.setTextColor(Color.parseColor("#555555"));

					break;
				case 1:

					tabIcon1.setVisibility(View.INVISIBLE);
					tabIcon2.setVisibility(View.VISIBLE);
					tabIcon3.setVisibility(View.INVISIBLE);
					tabText2.setTextColor(Color.parseColor("#e60003"));
					tabText1.setTextColor(Color.parseColor("#555555"));
					tabText3.setTextColor(Color.parseColor("#555555"));
					break;
				case 2:
					tabIcon1.setVisibility(View.INVISIBLE);
					tabIcon2.setVisibility(View.INVISIBLE);
					tabIcon3.setVisibility(View.VISIBLE);
					tabText3.setTextColor(Color.parseColor("#e60003"));
					tabText2.setTextColor(Color.parseColor("#555555"));
					tabText1.setTextColor(Color.parseColor("#555555"));
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffPx) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		// A tap restyles the tab at once and then animates the pager; when the page actually
		// changes, onPageSelected applies the same styling again, which changes nothing.
		tabLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIcon1.setVisibility(View.VISIBLE);
				tabIcon2.setVisibility(View.INVISIBLE);
				tabIcon3.setVisibility(View.INVISIBLE);
				tabText1.setTextColor(Color.parseColor("#e60003"));
				tabText2.setTextColor(Color.parseColor("#555555"));
				tabText3.setTextColor(Color.parseColor("#555555"));
				viewPager.setCurrentItem(0, true);
			}
		});
		tabLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIcon1.setVisibility(View.INVISIBLE);
				tabIcon2.setVisibility(View.VISIBLE);
				tabIcon3.setVisibility(View.INVISIBLE);
				tabText2.setTextColor(Color.parseColor("#e60003"));
				tabText1.setTextColor(Color.parseColor("#555555"));
				tabText3.setTextColor(Color.parseColor("#555555"));
				viewPager.setCurrentItem(1, true);
			}
		});
		tabLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIcon1.setVisibility(View.INVISIBLE);
				tabIcon2.setVisibility(View.INVISIBLE);
				tabIcon3.setVisibility(View.VISIBLE);
				tabText3.setTextColor(Color.parseColor("#e60003"));
				tabText2.setTextColor(Color.parseColor("#555555"));
				tabText1.setTextColor(Color.parseColor("#555555"));
				viewPager.setCurrentItem(2, true);
			}
		});
		// Page 0 is already current after setAdapter, so this call does not trigger onPageSelected
		// and the first tab's selected look must be applied by hand below.
		viewPager.setCurrentItem(0, true);
		tabIcon1.setVisibility(View.VISIBLE);
		tabIcon2.setVisibility(View.INVISIBLE);
		tabIcon3.setVisibility(View.INVISIBLE);
		tabText1.setTextColor(Color.parseColor("#e60003"));
		tabText2.setTextColor(Color.parseColor("#555555"));
		tabText3.setTextColor(Color.parseColor("#555555"));
	}

	private void InitOnClickLitener() {
	}

}

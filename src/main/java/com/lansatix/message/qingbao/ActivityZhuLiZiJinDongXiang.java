/*
 * Hosts two fragments in a ViewPager and keeps a two-tab footer in step with the page shown. Each
 * footer tab has an indicator image and a label. The selected tab shows its image and gets the
 * #e60003 text colour, while the other hides its image and uses #555555. The styling is set in
 * three places: once at start-up, from the pager's page-change listener when the user swipes, and
 * from each tab's click handler before it moves the pager. The back button finishes the screen
 * with a slide transition.
 */
package com.lansatix.message.qingbao;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.adapter.ViewPagerAdapter;
import com.lansatix.message.R;
import com.lansatix.message.qingbao.fragment.FragmentQingBaoBanKuaiZiJinDongXiang;
import com.lansatix.message.qingbao.fragment.FragmentQingBaoGeGuZiJinDongXiang;

import java.util.ArrayList;
import java.util.List;

public class ActivityZhuLiZiJinDongXiang extends FragmentActivity implements Handler.Callback{
	
	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAapter;
	private ImageView back;
	
	private LinearLayout footerTab1, footerTab2;
	private ImageView footerImg1, footerImg2;
	
	private TextView  footerText1, footerText2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingbao_zhulizijindongxiang);
		
		InitView();
		InitOnClickLitener();
	}
	
	private void InitView(){
		viewPager = (ViewPager) findViewById(R.id.container_viewpager);
		back = (ImageView) findViewById(R.id.button_back);
		
        footerTab1 = (LinearLayout) findViewById(R.id.l1);
        footerTab2 = (LinearLayout) findViewById(R.id.l2);
        
        footerImg1 = (ImageView) findViewById(R.id.map_footer_img1);
        footerImg2 = (ImageView) findViewById(R.id.map_footer_img2);
        footerText1 = (TextView) findViewById(R.id.map_footer_t1);
        footerText2 = (TextView) findViewById(R.id.map_footer_t2);
        
		// The order of this list fixes the page positions: position 0 is the sector fragment and
		// position 1 the single-stock fragment, matching footer tabs 1 and 2.
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new FragmentQingBaoBanKuaiZiJinDongXiang());
		list.add(new FragmentQingBaoGeGuZiJinDongXiang());
		viewPagerAapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(viewPagerAapter);
		viewPager.setCurrentItem(0, true);
		
        // The initial tab styling is set by hand because the page-change listener is only
        // registered afterwards, so it does not report that page 0 is shown.
        footerText1.setTextColor(Color.parseColor("#e60003"));
        footerText2.setTextColor(Color.parseColor("#555555"));
        
        footerImg1.setVisibility(View.VISIBLE);
        footerImg2.setVisibility(View.INVISIBLE);
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageSelected(int position) {
				// A swipe arrives here, so the footer follows the pager. Positions other than 0
				// and 1 change nothing, and this adapter has no such pages.
				switch(position){
				case 0:
					footerImg1.setVisibility(View.VISIBLE);
                    footerImg2.setVisibility(View.INVISIBLE);
                    
                    footerText1.setTextColor(Color.parseColor("#e60003"));
                    footerText2.setTextColor(Color.parseColor("#555555"));
					break;
				case 1:
					footerImg1.setVisibility(View.INVISIBLE);
                    footerImg2.setVisibility(View.VISIBLE);
                    
                    footerText1.setTextColor(Color.parseColor("#555555"));
                    footerText2.setTextColor(Color.parseColor("#e60003"));
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});		
	}
	
	private void InitOnClickLitener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back-transition animations are applied right after finish so they replace
				// the default close animation.
				finish();
				ActivityZhuLiZiJinDongXiang.this.overridePendingTransition(R. anim.back_left_in, R. anim. back_right_out);
			}
		});
		footerTab1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tab is styled before the page changes. The onPageSelected call that follows
				// then applies the same state again, so both paths agree.
				footerImg1.setVisibility(View.VISIBLE);
                footerImg2.setVisibility(View.INVISIBLE);
                
                footerText1.setTextColor(Color.parseColor("#e60003"));
                footerText2.setTextColor(Color.parseColor("#555555"));
				viewPager.setCurrentItem(0,true);
			}
		});
		footerTab2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				footerImg1.setVisibility(View.INVISIBLE);
                footerImg2.setVisibility(View.VISIBLE);
                
                footerText1.setTextColor(Color.parseColor("#555555"));
                footerText2.setTextColor(Color.parseColor("#e60003"));
				// Animates to page 1. If page 1 is already shown, onPageSelected may not fire,
				// which is why the styling is also set directly above.
				viewPager.setCurrentItem(1,true);
			}
		});		
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}
}

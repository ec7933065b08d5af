/*
 * Shows a teacher's page with two tabs whose content fills R.id.container. onCreate reads the
 * teachername extra for the title. InitView then finds the tab views, wires the back and tab
 * clicks, and loads the first tab. Each tab click recolors the two labels, toggles the two
 * indicator icons and replaces the container with a newly created fragment: LaoShiZhiBoFragment
 * for the first tab, LaoShiWenZhangFragment for the second. A tab's fragment state is therefore
 * not kept when switching.
 */
package com.lansatix.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.message.fragment.LaoShiWenZhangFragment;
import com.lansatix.message.fragment.LaoShiZhiBoFragment;

import java.util.ArrayList;
import java.util.List;

public class TeacherLiveActivity extends FragmentActivity implements Handler.Callback{
 
	private TextView title;
	private String teachername;
	private ImageView back;
	private Fragment mCurrentContainerFragment;
	private LinearLayout tabLayout1,tabLayout2;
	private ImageView tabIcon1,tabIcon2;
	private TextView tabText1,tabText2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherlive_index);
		
		// InitData must run before InitView, which sets the title from teachername.
		InitData();
		InitView();
		InitOnClickLitener();

	}
	
	private void InitData()
	{
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras returns null otherwise and getString
		// would throw.
		Bundle b = intent.getExtras();
		teachername = b.getString("teachername");
		
	}	
	private void InitView() 
	{
		back=(ImageView) this.findViewById(R.id.button_back);
		title=(TextView) this.findViewById(R.id.text_title);
		title.setText(teachername);
		
		tabLayout1=(LinearLayout) this.findViewById(R.id.l1);
		tabLayout2=(LinearLayout) this.findViewById(R.id.l2);
		
		tabIcon1=(ImageView) this.findViewById(R.id.map_footer_img1);
		tabIcon2=(ImageView) this.findViewById(R.id.map_footer_img2);
		tabText1=(TextView) this.findViewById(R.id.map_footer_t1);
		tabText2=(TextView) this.findViewById(R.id.map_footer_t2);
		
		List<Fragment> data = new ArrayList<Fragment>();
		data.add(new LaoShiZhiBoFragment());
		data.add(new LaoShiWenZhangFragment());

		tabText1.setTextColor(Color.parseColor("#e60003"));
		tabText2.setTextColor(Color.parseColor("#555555"));
		tabIcon1.setVisibility(View.VISIBLE);
		tabIcon2.setVisibility(View.INVISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});

		// The active tab's text turns red "#e60003" and its icon is shown. The other tab's text
		// turns grey "#555555" and its icon is hidden but keeps its space, since it is INVISIBLE
		// rather than GONE.
		tabLayout1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				
				tabIcon1.setVisibility(View.VISIBLE);
				tabIcon2.setVisibility(View.INVISIBLE);
				
				tabText1.setTextColor(Color.parseColor("#e60003"));
				tabText2.setTextColor(Color.parseColor("#555555"));
				
				// Clicking the tab that is already active still builds a new fragment and replaces
				// the shown one, which reloads it.
				mCurrentContainerFragment = new LaoShiZhiBoFragment();
				if (mCurrentContainerFragment != null) 
				{
					// Set this container replace the current container
					getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentContainerFragment).commit();
				}
			}
		});
		tabLayout2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				
				tabIcon1.setVisibility(View.INVISIBLE);
				tabIcon2.setVisibility(View.VISIBLE);
				
				tabText1.setTextColor(Color.parseColor("#555555"));
				tabText2.setTextColor(Color.parseColor("#e60003"));
				
				// Same switch as the first tab with the roles swapped, so exactly one icon is
				// visible after any click.
				mCurrentContainerFragment = new LaoShiWenZhangFragment();
				
				if (mCurrentContainerFragment != null) 
				{
					// Set this container replace the current container
					getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentContainerFragment).commit();
				}
			}
		});
		tabIcon1.setVisibility(View.VISIBLE);
		tabIcon2.setVisibility(View.INVISIBLE);
		
		tabText1.setTextColor(Color.parseColor("#e60003"));
		tabText2.setTextColor(Color.parseColor("#555555"));
		
		// The first tab is committed on every creation, including recreation after a configuration
		// change. In that case it replaces any fragment the manager restored into the container.
		mCurrentContainerFragment = new LaoShiZhiBoFragment();
		if (mCurrentContainerFragment != null) 
		{
			// Set this container replace the current container
			getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentContainerFragment).commit();
		}
	}
	
	private void InitOnClickLitener() 
	{
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
}

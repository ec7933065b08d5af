/*
 * Full-screen viewer that shows one image from the intent's mimg string array through the shared
 * ImageLoader. Tapping the image closes the screen with the back animation.
 */
package com.lansatix.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDetailActivity extends FragmentActivity {

	private ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		// Only mimg[0] is shown, so the launcher must supply the array with at least one entry.
		String[] mimg = getIntent().getExtras().getStringArray("mimg");
		img = (ImageView) findViewById(R.id.image_detail_img);
		// Relies on ImageLoader having been initialised, which MessageApplication.onCreate does.
		ImageLoader.getInstance().displayImage(mimg[0], img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageDetailActivity.this.finish();
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
		});
	}
}

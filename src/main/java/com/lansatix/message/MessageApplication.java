/*
 * Application.onCreate runs once per process before any activity is created. Every later
 * ImageLoader.getInstance() call, as in ImageDetailActivity, therefore finds the loader ready.
 */
package com.lansatix.message;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts Universal-Image-Loader once, in its default configuration.
 */
public class MessageApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}

// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the local sign-in Platform stand-ins.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static void stopSDK(Context c) {
	}

	public static Platform getPlatform(String name) {
		return getPlatform(context, name);
	}

	public static Platform getPlatform(Context c, String name) {
		return new Platform(c.getApplicationContext(), name);
	}
}

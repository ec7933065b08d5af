// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: signing in gives one stable id for this device
// and platform (kept in SharedPreferences "ShareSDK" until removeAccount).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class Platform {

	private Context context;
	private String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
	}

	public PlatformDb getDb() {
		return new PlatformDb(prefs().getString(name, null));
	}

	public boolean isValid() {
		return prefs().contains(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String userId = UUID.nameUUIDFromBytes((androidId + "/" + name).getBytes()).toString().replace("-", "");
		prefs().edit().putString(name, userId).commit();
		if (listener != null) {
			listener.onComplete(this, 0, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		prefs().edit().remove(name).commit();
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}
}

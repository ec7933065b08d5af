// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}

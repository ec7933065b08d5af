/*
 * Points every server address at one chosen host when the lansatix.server property is set.
 */
package com.lansatix.util;

/**
 * Server address setting: the system property lansatix.server (like http://127.0.0.1:8765) replaces
 * the scheme://host:port of a fixed address; unset, the address stays as it is.
 */
public class HostSetting {

	public static String of(String url) {
		String server = System.getProperty("lansatix.server");
		if (server == null) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
	}
}

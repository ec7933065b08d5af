/*
 * Sends an account request carrying status, user name, hashed password, device id and client id as
 * query keys status, UserName, Pwd, deviceId and clientid, and reports the outcome as a Boolean.
 * Reply handling differs from the sibling classes: only a returncode of exactly 100001 counts as
 * failure, any other parseable reply counts as success, and unparseable JSON yields false instead
 * of an exception.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.HostSetting;
import com.lansatix.util.TextUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengLangLoginOutGetData {

	private static final String TAG = ShengLangLoginOutGetData.class.getSimpleName();

	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
	/**
	 * The indices match the order in which authenticate() adds status, user name, hashed password,
	 * device id and client id.
	 */
	private static final String[] QUERY = { "status", "UserName", "Pwd", "deviceId","clientid" };

	private String status;
	private String username;
	private String password;
	private String deviceId;
	private String clientid;
	
	/**
	 * Only user and pass are checked for null; status, deviceId and clientid are accepted as
	 * given.
	 */
	public ShengLangLoginOutGetData(String status, String user, String pass,
			String deviceId, String clientid) {
		super();
		if (user == null || pass == null) {
			throw new IllegalArgumentException(
					"user and password should not be null");
		}
		this.status = status;
        this.username = user;
        this.password = pass;
        this.deviceId = deviceId;
        this.clientid = clientid;
		
	}
	
	public Boolean authenticate() throws NoSuchAlgorithmException {
		String json =null;
		
		// The password is hashed with the same TextUtils.phpMd5 used by the login request, so only
		// the hash is sent.
		String encryptPassword = TextUtils.phpMd5(password);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], encryptPassword));
		params.add(new BasicNameValuePair(QUERY[3], deviceId));
		params.add(new BasicNameValuePair(QUERY[4], clientid));

		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			// The HTTP status code is printed to standard output, and the body is then read and
			// parsed whatever that code is.
			System.out.println(response.getStatusLine().getStatusCode());
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}
	
	
	/**
	 * Returns a primitive boolean, which authenticate() autoboxes, so its Boolean result is never
	 * null.
	 */
	private boolean parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// For example, returncode 100001 throws with the server's msg, while 10000, 0 or any
			// other value returns true. A reply without returncode raises JSONException, which is
			// handled below.
			String status = jsono.getString("returncode");
			if ("100001".equals(status)) {
				String message = jsono.getString("msg");
				throw new OperationFailException(message);
			}
			return true;
		} catch (JSONException e) {
		

		}
		
		// Reached only after a JSONException: malformed text, a missing returncode, or a missing
		// msg on a 100001 reply. All of these return false rather than throw. The
		// OperationFailException thrown above is unchecked, so it is not a JSONException and
		// passes this catch to the caller.
		return false;

	}

}

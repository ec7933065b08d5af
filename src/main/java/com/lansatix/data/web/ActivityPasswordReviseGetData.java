/*
 * Submits a password change for a user to the myinfo handler as one HTTP GET and reports success
 * as true. The old password, the new one and its repetition are sent as given, and this class
 * never compares the two new values, so the outcome rests entirely on the server reply.
 * authenticate fetches the body and parse decides. It never returns false, because every rejection
 * becomes an OperationFailException carrying either the server's "msg" or the generic retry text.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.HostSetting;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPasswordReviseGetData {
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/web2/ashx/myinfo.ashx");
	private static final String TAG = ActivityPasswordReviseGetData.class
			.getSimpleName();
	/**
	 * Index order pairs with the constructor: m=status, n=username, oldpwd=password,
	 * newpwd=newpassword, cpwd=newpasswordrepeat.
	 */
	private static final String[] QUERY = { "m", "n", "oldpwd","newpwd","cpwd" };

	private String status = "";
	private String username = "";
	private String password = "";
	private String newpassword = "";
	private String newpasswordrepeat = "";

	public ActivityPasswordReviseGetData(String status, String username,
			String password, String newpassword, String newpasswordrepeat) {
		this.status = status;
		this.username = username;
		this.password = password;
		this.newpassword = newpassword;
		this.newpasswordrepeat = newpasswordrepeat;
	}

	public Boolean authenticate() throws NoSuchAlgorithmException {
		String json = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], password));
		params.add(new BasicNameValuePair(QUERY[3], newpassword));
		params.add(new BasicNameValuePair(QUERY[4], newpasswordrepeat));
		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, HTTP.UTF_8));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			// The HTTP status code is not inspected. An error page whose body is not JSON reaches
			// parse and fails there as a JSONException.
			json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private Boolean parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// This local holds the server's result code and hides the field of the same name,
			// which only feeds the request.
			final String status = jsono.getString("result");
			if (!"10000".equals(status)) {
				final String message = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			return true;
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}

}

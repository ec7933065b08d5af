/*
 * Exchanges a third-party login identity for account credentials. authenticate() sends status,
 * device id, client id, platform, qd and openid as query keys m, d, c, a, qd and openid to the
 * oauthlogin endpoint. parse() wraps the reply's n and p values in a ThirdLoginData. On success
 * the returned list always holds exactly one element; every failure throws OperationFailException
 * rather than returning an empty list.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.ThirdLoginData;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginGetData {

	/**
	 * Resolved once through HostSetting.of at class initialization and shared by all instances.
	 */
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/M/Interface/oauthlogin.ashx");
	private static final String TAG = ThirdLoginGetData.class.getSimpleName();
	/**
	 * Keys by position: m for status, d for deviceid, c for clientid, a for androidorios, then qd
	 * and openid. The order must stay aligned with the adds in authenticate().
	 */
	private static final String[] QUERY = { "m", "d", "c", "a", "qd",
			"openid" };


	/**
	 * No argument is checked, so null values are passed straight into the query parameters.
	 */
	public ThirdLoginGetData(String status, String deviceid, String clientid,
			String androidorios, String qd, String openid) {
		super();
		this.status = status;
		this.deviceid = deviceid;
		this.clientid = clientid;
		this.androidorios = androidorios;
		this.qd = qd;
		this.openid = openid;
	}

	private String status;
	private String deviceid;
	private String clientid;
	private String androidorios;
	private String qd;
	private String openid;

	public ArrayList<ThirdLoginData> authenticate()
			throws NoSuchAlgorithmException {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], deviceid));
		params.add(new BasicNameValuePair(QUERY[2], clientid));
		params.add(new BasicNameValuePair(QUERY[3], androidorios));
		params.add(new BasicNameValuePair(QUERY[4], qd));
		params.add(new BasicNameValuePair(QUERY[5], openid));

		// All six values are form-encoded as UTF-8 and appended after "?", e.g.
		// ...?m=a&d=...&openid=....
		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试", e);

		}
		return parse(json);
	}

	private ArrayList<ThirdLoginData> parse(String json) {
		// the response carries user name and password, so its body is not logged
		Log.i(TAG, "json received");
		try {
			JSONObject jsono = new JSONObject(json);
			String status = jsono.getString("result");
			// The list is created before the status check, but a failure throws before anything is
			// added. It is therefore only ever returned holding one element.
			ArrayList<ThirdLoginData> list = new ArrayList<ThirdLoginData>();
			// The lower-case result and msg keys are read here. Any result other than 10000 throws
			// with the server's msg.
			if (!"10000".equals(status)) {
				String message = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}

			// n and p are both required. If either is missing, getString throws JSONException,
			// which is reported with the generic network text.
			String username = jsono.getString("n");
			String password = jsono.getString("p");
			ThirdLoginData _data = new ThirdLoginData(username, password);
			list.add(_data);
			return list;
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}

	}
}

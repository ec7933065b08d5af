/*
 * Sends a feedback message to the liuyan handler in a GET request and returns the server's
 * confirmation text. The request carries t, tid, n and nr built from status, tid, username and
 * content. When "Result" is "10000" the method returns the reply's "Msg", so the same key supplies
 * both the success text and the error text.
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

public class FanKuiGetData {
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/Interface/liuyan.ashx");
	private static final String TAG = FanKuiGetData.class.getSimpleName();
	/**
	 * Index order matters: t=status, tid=tid, n=username, nr=content.
	 */
	private static final String[] QUERY = { "t", "tid","n","nr"};

	private String status = "";
	private String tid = "";
	private String username = "";
	private String content = "";

	public FanKuiGetData(String status, String tid, String username,
			String content) {
		this.status = status;
		this.tid = tid;
		this.username = username;
		this.content = content;
	}

	public String authenticate() throws NoSuchAlgorithmException {
		String json = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], tid));
		params.add(new BasicNameValuePair(QUERY[2], username));
		// The whole feedback text goes into the query string. format encodes it as UTF-8, so line
		// breaks and Chinese characters become percent escapes, and its length adds directly to
		// the URL.
		params.add(new BasicNameValuePair(QUERY[3], content));
		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, HTTP.UTF_8));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private String parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			final String status = jsono.getString("Result");
			if (!"10000".equals(status)) {
				final String message = jsono.getString("Msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			// A successful reply without "Msg" still fails: getString throws JSONException and the
			// caller receives the generic retry message.
			return jsono.getString("Msg");
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}

}

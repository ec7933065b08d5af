/*
 * Sends one GET request built from status, id and username under the query keys m, id and n to the
 * URI given at construction, then returns the reply's Msg text. parse() treats any Result other
 * than 10000 as failure and throws the server's Msg. Transport errors and unparseable replies both
 * become OperationFailException with one fixed message.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.myexception.OperationFailException;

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

public class PopularDailogGetData {

	private static final String TAG = PopularDailogGetData.class.getSimpleName();

	/**
	 * The keys receive status, id and username in that order. The constructor takes id before
	 * username, matching this order.
	 */
	private static final String[] QUERY = { "m", "id","n" };

	private String status; 
    private String URI;
    private String id;
	private String username;
	
	
	public PopularDailogGetData(String uRI,String status, String id,  String username) {
		super();
		URI = uRI;
		this.status = status;
		this.id = id;
		this.username = username;
	}

	/**
	 * Creates a new DefaultHttpClient on every call and blocks until the reply body is read.
	 */
	public String authenticate() throws NoSuchAlgorithmException {


		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], id));
		params.add(new BasicNameValuePair(QUERY[2], username));

		// For example, status a, id 7 and username "x y" produce ?m=a&id=7&n=x+y after form
		// encoding.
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
	private String parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			String status = jsono.getString("Result");
			// Result is compared as a string, so both 10000 and "10000" pass. The Msg key is read
			// on both paths: as the exception text on failure, and as the return value on success.
			if (!"10000".equals(status)) {
				String message = jsono.getString("Msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			return jsono.getString("Msg");
		} catch (JSONException e) {
			// Also reached when Result or Msg is absent, since getString throws for missing keys.
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}

	}
}

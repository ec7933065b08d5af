/*
 * Calls the dingyue endpoint with a product id, user name and phone number and returns the
 * server's message text. The constructor stores the four values. authenticate sends them as a
 * blocking GET and hands the UTF-8 body to parse. parse reads capitalised keys, Result and Msg,
 * unlike the lower-case keys used with DataService. The Msg text is either thrown on failure or
 * returned on success, and network or JSON errors arrive as the unchecked OperationFailException.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PayGetData {
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/Web2_1/ashx/dingyue.ashx");
	private static final String TAG = PayGetData.class.getSimpleName();
	/**
	 * Positional names: m takes status, pid the product id, n the n value and tel the phone
	 * number.
	 */
	private static final String[] QUERY = { "m", "pid","n","tel"};
	
	private String status;
	private String pid;
	private String n;
	private String tel;
	
	public PayGetData(String status,String pid,String n,String tel) {
		this.status=status;
		this.pid=pid;
		this.n=n;
		this.tel=tel;
		
	}
	public String authenticate() throws NoSuchAlgorithmException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair(QUERY[0], this.status));
		params.add(new BasicNameValuePair(QUERY[1], this.pid));
		params.add(new BasicNameValuePair(QUERY[2], this.n));
		params.add(new BasicNameValuePair(QUERY[3], this.tel));
		// Example: status 2, pid 7 encode as ...?m=2&pid=7&n=...&tel=....
		HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json=EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// I/O failures become an unchecked OperationFailException with the cause kept.
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private String parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// Keys are case-sensitive, so a reply with a lower-case result field throws
			// JSONException and yields the generic retry message.
			String status = jsono.getString("Result");
			// "10000" marks a successful response
			if (!"10000".equals(status)) {
				String message = jsono.getString("Msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			else
			{
				// Both branches read Msg, so callers get the server's text either as the thrown
				// message or as the return value; a missing Msg ends in the generic retry message.
				return jsono.getString("Msg");
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}

}

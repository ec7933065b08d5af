/*
 * Sends the device id, platform value and qd to the data service and returns the token from the
 * reply. The constructor stores the four values. authenticate encodes them into a blocking GET,
 * reads the UTF-8 body and passes it to parse. parse returns the token only when the result field
 * matches the success code, and otherwise throws the server's msg. Network errors, malformed JSON
 * and a missing token all reach the caller as the unchecked OperationFailException.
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

public class NewDownLoadGetData {
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
	private static final String TAG = NewDownLoadGetData.class.getSimpleName();
	/**
	 * Positional names: m takes status, d the device id, a the platform value and qd the qd value.
	 */
	private static final String[] QUERY = { "m", "d","a","qd"};
	
	private String status;
	private String deviceid;
	private String androidorios;
	private String qd;
	
	
	public NewDownLoadGetData(String status,String deviceid,String androidorios,String qd) {
		this.status=status;
		this.deviceid=deviceid;
		this.androidorios=androidorios;
		this.qd=qd;
	}
	/**
	 * Blocks on the network call; the declared NoSuchAlgorithmException is never raised by this
	 * body.
	 */
	public String authenticate() throws NoSuchAlgorithmException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair(QUERY[0], this.status));
		params.add(new BasicNameValuePair(QUERY[1], this.deviceid));
		params.add(new BasicNameValuePair(QUERY[2], this.androidorios));
		params.add(new BasicNameValuePair(QUERY[3], this.qd));
		// Example: values 1, abc, android, x encode as ...?m=1&d=abc&a=android&qd=x.
		HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// Connection or read failures are rethrown unchecked with the retry message and
			// original cause.
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private String parse(String json) {
		// the response carries the token, so only its size is logged
		Log.i(TAG, "json length:" + (json == null ? 0 : json.length()));
		try {
			JSONObject jsono = new JSONObject(json);
			String status = jsono.getString("result");
			// "10000" marks a successful response
			if (!"10000".equals(status)) {
				String message = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			else
			{
				// token is required on success; if it is absent, getString throws JSONException
				// and the caller sees the generic retry message instead of a token.
				String token=jsono.getString("token");
				return token;
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}

}

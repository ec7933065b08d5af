/*
 * Logs in with a user name and password and returns a token. The password is hashed by
 * TextUtils.phpMd5 before it is sent, the three values go out as query keys m, n and p in a GET to
 * the fixed service address, and parse() extracts the token from the JSON reply. The reply keys
 * here are lower-case (result, msg, token), unlike the Result and Msg keys read by several sibling
 * classes.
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

public class ShengLangLoginGetData {
	
	private static final String TAG = ShengLangLoginGetData.class.getSimpleName();

	/**
	 * Resolved once through HostSetting.of when the class initializes, so every instance uses the
	 * same address.
	 */
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
	private static final String[] QUERY = { "m", "n", "p" };

	private String status;
	private String username;
	private String password;
	
	/**
	 * Only user and pass are checked. A null status is not rejected and is still added as the m
	 * parameter.
	 */
	public ShengLangLoginGetData(String status, String user, String pass) {
		if (user == null || pass == null) {
			throw new IllegalArgumentException(
					"user and password should not be null");
		}
		this.status = status;
        this.username = user;
        this.password = pass;
	}
	
	public String authenticate() throws NoSuchAlgorithmException {
		
		// Only this hashed value, never the plain password, is placed in the query string.
		String encryptPassword = TextUtils.phpMd5(password);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], encryptPassword));
		
		// For example, status a with user "b c" gives ?m=a&n=b+c&p=<hash>, with every value
		// form-encoded as UTF-8.
		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试",
					e);
		}
		return parse(json);
	}

	
	
	private String parse(String json) {
		// the response carries the session token, so its body is not logged
		Log.i(TAG, "json received");
		try {
			JSONObject jsono = new JSONObject(json);
			String status = jsono.getString("result");
			// Any result other than 10000 fails, and the server's msg becomes the exception
			// message the caller sees.
			if (!"10000".equals(status)) {// 失败
				String message = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			/*token*/
			
			String token = jsono.getString("token");
			
			return token;
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试",
					e);
		}

	}

}

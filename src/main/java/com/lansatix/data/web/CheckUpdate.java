/*
 * Downloads a JSON update descriptor from a fixed address and turns it into an UpdateInfo. check
 * performs one GET with short timeouts and passes the body to parse. parse accepts two success
 * codes that differ only in the flag given to UpdateInfo: "10000" yields "0" and "10001" yields
 * "1". Any other code raises OperationFailException with the reply's "msg".
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.UpdateInfo;
import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.HostSetting;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate {
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/APPFile/CaiYuanGunGun.txt");
	private static final String TAG = CheckUpdate.class.getSimpleName();

	public CheckUpdate() {

	}

	public UpdateInfo check() {
		String json = "";
		HttpGet getMethod = new HttpGet(URI);
		HttpClient httpClient = new DefaultHttpClient();
		// Connecting may take up to 5000 ms and each read may wait 2000 ms. Either timeout raises
		// an IOException subclass, which the catch turns into the retry message.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 2000);

		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			// parse runs inside the try, but it throws only OperationFailException, which this
			// IOException catch does not intercept.
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试", e);
		}

	}

	private UpdateInfo parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			final String status = jsono.getString("returncode");
			if ("10000".equals(status)) {
				// getInt also accepts a numeric string such as "12"; non-numeric text throws
				// JSONException and ends in the generic message.
				int version = jsono.getInt("versionCode");
				final String versionName = jsono.getString("versionName");
				final String downloadLink = jsono.getString("vlink");
				final String updateMsg = jsono.getString("versionMessage");
				UpdateInfo ui = new UpdateInfo(versionName, version,
						downloadLink, updateMsg, "0");
				return ui;
			}else if("10001".equals(status)){
				int version = jsono.getInt("versionCode");
				final String versionName = jsono.getString("versionName");
				final String downloadLink = jsono.getString("vlink");
				final String updateMsg = jsono.getString("versionMessage");
				UpdateInfo ui = new UpdateInfo(versionName, version,
						downloadLink, updateMsg, "1");
				return ui;
			}

			final String message = jsono.getString("msg");
			Log.e(TAG, "error occured while parsing Contact:" + message);
			throw new OperationFailException(message);
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}
}

/*
 * Fetches one page of ZhuLiJiaoYiQingBaoData entries from a remote data service. The stored
 * constructor arguments become query parameters, authenticate performs the GET, and parse turns
 * the reply's "data" array into objects carrying id, code, name, buy and rq. Success is signalled
 * only by a "result" of "10000"; any other result, bad JSON or I/O error becomes an
 * OperationFailException.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.ZhuLiJiaoYiQingBaoData;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuLiJiaoYiQingBaoGetData {
	
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");

	private static final String TAG = ZhuLiJiaoYiQingBaoGetData.class.getSimpleName();

	/**
	 * There are five keys for five values. Authenticate reads them by index, so this array and the
	 * add calls must stay in the same order.
	 */
	private static final String[] QUERY = new String[] { "m", "n", "p", "pn", "pz" };

	private String status;
	private String username;
	private String password;
	private String pagenumber;
	private String pagesize;

	public ZhuLiJiaoYiQingBaoGetData(String status, String username, String password, String pagenumber,
			String pagesize) {
		this.status = status;
		this.username = username;
		this.password = password;
		this.pagenumber = pagenumber;
		this.pagesize = pagesize;
	}

	/**
	 * Calls the service with the user's credentials and fetches one page of data
	 * 
	 * @return The parsed entries
	 * @throws NoSuchAlgorithmException
	 */
	public ArrayList<ZhuLiJiaoYiQingBaoData> authenticate() throws NoSuchAlgorithmException {

		// Hash the password
		String encryptPassword = TextUtils.phpMd5(password);

		// Create parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The password is sent only in hashed form under QUERY[2]. The other four values are sent
		// exactly as passed to the constructor.
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], encryptPassword));
		params.add(new BasicNameValuePair(QUERY[3], pagenumber));
		params.add(new BasicNameValuePair(QUERY[4], pagesize));

		// Make HTTP request
		HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json;

		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// The IOException is kept as the cause, while the user sees a fixed retry message.
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private ArrayList<ZhuLiJiaoYiQingBaoData> parse(String json) {
		Log.i(TAG, "json:" + json);
		JSONObject jsono;
		String result;
		ArrayList<ZhuLiJiaoYiQingBaoData> contacts = null;

		try {
			// This throws JSONException for a body that is not a JSON object, and the catch below
			// turns that into the generic retry message.
			jsono = new JSONObject(json);
			result = jsono.getString("result");
			contacts = new ArrayList<ZhuLiJiaoYiQingBaoData>();

			if ("10000".equals(result)) {
				JSONArray items = jsono.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					// getJSONObject throws if an element is not an object, which discards the
					// whole page rather than skipping that element.
					JSONObject item = items.getJSONObject(i);

					String id = item.optString("id");
					String code = item.optString("code");
					String name = item.optString("name");
					String buy = item.optString("buy");
					String rq = item.optString("rq");

					ZhuLiJiaoYiQingBaoData contact = new ZhuLiJiaoYiQingBaoData(id, code, name, buy, rq);
					contacts.add(contact);
				}
			} else {
				String msg = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + msg);
				// This is thrown inside the try but is not caught by it, since only JSONException
				// is handled.
				throw new OperationFailException(msg);
			}

		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return contacts;
	}

}

/*
 * Fetches two lists of ZhuLiZiJinDongXiangData from a remote data service and returns them in a
 * map under "data1" and "data2", sending no page values. authenticate builds and runs the GET
 * request, then parse reads both arrays from the same JSON reply. The map is filled only after
 * both arrays parse, so a returned map always holds both keys. Failures of any kind become
 * OperationFailException.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.ZhuLiZiJinDongXiangData;
import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.HostSetting;
import com.lansatix.util.TextUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class ZhuLiZiJinDongXiangGetData {
	
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");

	private static final String TAG = ZhuLiZiJinDongXiangGetData.class.getSimpleName();

	/**
	 * There are only three keys here, so QUERY[3] and QUERY[4] do not exist. Adding a parameter
	 * means extending this array in step with authenticate.
	 */
	private static final String[] QUERY = new String[] { "m", "n", "p" };

	private String status;
	private String username;
	private String password;

	public ZhuLiZiJinDongXiangGetData(String status, String username, String password) {
		this.status = status;
		this.username = username;
		this.password = password;
	}

	/**
	 * Calls the service with the user's credentials and fetches the data
	 * 
	 * @return The parsed entries of "data1" and "data2"
	 * @throws NoSuchAlgorithmException
	 */
	public HashMap<String, ArrayList<ZhuLiZiJinDongXiangData>> authenticate() throws NoSuchAlgorithmException {

		// Hash the password
		String encryptPassword = TextUtils.phpMd5(password);

		// Create parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With status "a" and username "u", the query becomes m=a&n=u&p=<hashed password>.
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], encryptPassword));

		// Make HTTP request
		HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json;

		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// This is unchecked, since authenticate declares only NoSuchAlgorithmException.
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private HashMap<String, ArrayList<ZhuLiZiJinDongXiangData>> parse(String json) {
		Log.i(TAG, "json:" + json);
		JSONObject jsono;
		String result;
		HashMap<String, ArrayList<ZhuLiZiJinDongXiangData>> contacts = null;
		ArrayList<ZhuLiZiJinDongXiangData> data1 = null;
		ArrayList<ZhuLiZiJinDongXiangData> data2 = null;

		try {
			jsono = new JSONObject(json);
			result = jsono.getString("result");
			contacts = new HashMap<String, ArrayList<ZhuLiZiJinDongXiangData>>();
			data1 = new ArrayList<ZhuLiZiJinDongXiangData>();
			data2 = new ArrayList<ZhuLiZiJinDongXiangData>();
			
			// Both arrays are required. If "data2" is missing, getJSONArray throws and the already
			// filled data1 is discarded along with it.
			if ("10000".equals(result)) {
				JSONArray items1 = jsono.getJSONArray("data1");
				for (int i = 0; i < items1.length(); i++) {
					JSONObject item = items1.getJSONObject(i);

					String id = item.optString("id");
					String blockName = item.optString("blockName");
					String rise = item.optString("rise");
					String amount = item.optString("amount");
					String stockName = item.optString("stockName");

					ZhuLiZiJinDongXiangData contact = new ZhuLiZiJinDongXiangData(id, blockName, rise, amount, stockName);
					data1.add(contact);
				}
				JSONArray items2 = jsono.getJSONArray("data2");
				for (int i = 0; i < items2.length(); i++) {
					JSONObject item = items2.getJSONObject(i);

					String id = item.optString("id");
					String stockCode = item.optString("stockCode");
					String stockName = item.optString("stockName");
					String amount = item.optString("amount");
					String price = item.optString("price");

					// This uses the same constructor as data1, but positions two, three and five
					// carry stockCode, stockName and price where data1 passes blockName, rise and
					// stockName. Only id and amount line up, so a field's meaning depends on which
					// list the object came from.
					ZhuLiZiJinDongXiangData contact = new ZhuLiZiJinDongXiangData(id, stockCode, stockName, amount, price);
					data2.add(contact);
				}
				// The lists are put only after both loops finish, so callers never see one list
				// without the other.
				contacts.put("data1", data1);
				contacts.put("data2", data2);
			} else {
				String msg = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + msg);
				// This is not a JSONException, so the catch below leaves it alone and the server's
				// message reaches the caller.
				throw new OperationFailException(msg);
			}

		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return contacts;
	}

}

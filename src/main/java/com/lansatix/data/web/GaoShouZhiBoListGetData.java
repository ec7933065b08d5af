/*
 * Fetches one page of list entries from the data service for a given user and turns the JSON reply
 * into GaoShouZhiBoData objects. The constructor only stores the request values. authenticate
 * builds a GET query from them, runs it synchronously, reads the body as UTF-8 and passes it to
 * parse. parse accepts the reply only when its result field matches the success code, then maps
 * each element of the data array to one item in array order. Network and JSON failures both
 * surface as the unchecked OperationFailException, so callers catch that rather than IOException
 * or JSONException.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.GaoShouZhiBoData;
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

public class GaoShouZhiBoListGetData {
	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
	private static final String TAG = GaoShouZhiBoListGetData.class.getSimpleName();
	/**
	 * Parameter names in the order authenticate uses them: m carries status, n the username, p the
	 * hashed password, pn the page number and pz the page size.
	 */
	private static final String[] QUERY = { "m","n", "p","pn", "pz"};
	private String status;
	private String username;
	private String password;
	private String pagenumber;
	private String pagesize;

	public GaoShouZhiBoListGetData(String status,String username, String password,String pagenumber,String pagesize) {
		this.status = status;
		this.username = username;
		this.password = password;
		this.pagenumber = pagenumber;
		this.pagesize = pagesize;
		
	}

	public ArrayList<GaoShouZhiBoData> authenticate() throws NoSuchAlgorithmException {

		// The plain password never goes on the wire; only the value returned by TextUtils.phpMd5
		// fills the p parameter, and this hashing is the only source of the declared
		// NoSuchAlgorithmException.
		String encryptPassword = TextUtils.phpMd5(this.password);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], this.status));
		params.add(new BasicNameValuePair(QUERY[1], this.username));
		params.add(new BasicNameValuePair(QUERY[2], encryptPassword));
		params.add(new BasicNameValuePair(QUERY[3], this.pagenumber));
		params.add(new BasicNameValuePair(QUERY[4], this.pagesize));
		// Pairs are encoded in list order after a single question mark, e.g. status 1, page 2,
		// size 20 gives ...?m=1&n=...&p=...&pn=2&pz=20.
		HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// Any I/O failure, whether connecting or reading the body, is rethrown unchecked with
			// a retry message and the original cause attached.
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private ArrayList<GaoShouZhiBoData> parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// A reply without result makes getString throw JSONException, which ends in the
			// generic retry message rather than a server message.
			String status = jsono.getString("result");
			ArrayList<GaoShouZhiBoData> list=new ArrayList<GaoShouZhiBoData>();
			// "10000" marks a successful response
			if (!"10000".equals(status)) {
				String message = jsono.getString("msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			else
			{
				JSONArray ja=jsono.getJSONArray("data");
				// An empty data array yields an empty list, not an error.
				for (int i=0;i<ja.length();i++)
				{
					JSONObject o=ja.getJSONObject(i);
					// optString gives an empty string for a missing field, so an entry is never
					// rejected for lacking id, content, contentIMG or createTime.
					String id=o.optString("id");
					String content= o.optString("content");
					String contentIMG=o.optString("contentIMG");
					String createTime= o.optString("createTime");
					GaoShouZhiBoData _data=new GaoShouZhiBoData(id, content, contentIMG, createTime);
					list.add(_data);
				}
			}
			return list;
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}
}

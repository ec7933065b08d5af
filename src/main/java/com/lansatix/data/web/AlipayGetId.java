/*
 * Requests order details for a product purchase from an endpoint the caller supplies, sending
 * username, pid and price, and returns them as an AlipayGetIdData. The URI is set per instance
 * rather than fixed, and the reply uses the capitalised keys "Result" and "Msg". parse requires
 * all ten detail fields. If any one is absent, the whole reply is treated as a network failure
 * even when Result is "10000".
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.AlipayGetIdData;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayGetId {
	private static final String TAG = AlipayGetId.class.getSimpleName();
	/**
	 * There is no status parameter here: index 0 is n for the username, 1 is pid, 2 is price.
	 */
	private static final String[] QUERY = { "n", "pid", "price" };
	private String URI = null;
	private String username = "";
	private String pid = "";
	private String price = "";

	/**
	 * URI must be a base address without a query string, because authenticate appends '?' and the
	 * encoded parameters directly to it.
	 */
	public AlipayGetId(String URI, String username, String pid, String price) {
		this.URI = URI;
		this.username = username;
		this.pid = pid;
		this.price = price;
	}

	public  AlipayGetIdData authenticate() throws NoSuchAlgorithmException {
		String json = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], username));
		params.add(new BasicNameValuePair(QUERY[1], pid));
		params.add(new BasicNameValuePair(QUERY[2], price));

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

	private AlipayGetIdData parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			final String status = jsono.getString("Result");
			if (!"10000".equals(status)) {
				final String message = jsono.getString("Msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			// getString turns numeric JSON values into text, so an Amount of 12.5 arrives as
			// "12.5". A missing key throws JSONException and discards every field already read.
			String OrderNum = jsono.getString("OrderNum");
			String Description = jsono.getString("Description");
			String ProductName = jsono.getString("ProductName");
			String Amount = jsono.getString("Amount");
			String PayAmount = jsono.getString("PayAmount");
			String Teacher = jsono.getString("Teacher");
			String ArticleCount = jsono.getString("ArticleCount");
			String Coin = jsono.getString("Coin");
			String DCoin = jsono.getString("DCoin");
			String DAmount = jsono.getString("DAmount");
			AlipayGetIdData data = new AlipayGetIdData(OrderNum,Description,ProductName,Amount,
					PayAmount,Teacher,ArticleCount,Coin,DCoin,DAmount);
			// The setters receive the same values already handed to the constructor, so each field
			// holds the reply's value whatever the constructor does with its arguments.
			data.setAmount(Amount);
			data.setArticleCount(ArticleCount);
			data.setCoin(Coin);
			data.setDescription(Description);
			data.setOrderNum(OrderNum);
			data.setPayAmount(PayAmount);
			data.setProductName(ProductName);
			data.setTeacher(Teacher);
			data.setDCoin(DCoin);
			data.setDAmount(DAmount);
			return data;
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}
}

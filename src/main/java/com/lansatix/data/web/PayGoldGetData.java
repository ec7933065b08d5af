/*
 * Queries a caller-supplied URL with a user name and product id and builds a PayGoldData order
 * record from the JSON reply. Unlike the other requests, the endpoint is not fixed here but passed
 * to the constructor. authenticate sends a blocking GET and passes the UTF-8 body to parse. On the
 * success code, parse reads five required fields. Missing fields, bad JSON and network errors all
 * surface as the unchecked OperationFailException.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.PayGoldData;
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

public class PayGoldGetData {
	private static final String TAG = PayGoldGetData.class.getSimpleName();
	/**
	 * Positional names: n takes the username and pid the product id.
	 */
	private static final String[] QUERY = { "n","pid"};
	private String username;
	private String URI=null;
	private String pid; 
	/**
	 * url is used verbatim as the request base, so it must not already contain a query string, or
	 * the request would end up with two question marks.
	 */
	public PayGoldGetData(String url,String n,String pid) {
		this.username = n;
		System.out.println(username);
		System.out.println(pid);
		this.URI=url;
		this.pid=pid;
	}

	public PayGoldData authenticate() throws NoSuchAlgorithmException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], this.username));
		params.add(new BasicNameValuePair(QUERY[1], this.pid));
		System.out.println("URL:"+URI);
		// Example: a base of .../pay with n=u1 and pid=9 becomes .../pay?n=u1&pid=9.
		HttpGet getMethod = new HttpGet(URI+"?"+ URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// Connection or read failures are rethrown unchecked with the retry message and cause.
			throw new OperationFailException("网络不给力，请重试", e);
		}
		return parse(json);
	}

	private PayGoldData parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// Like PayGetData, this reply uses capitalised Result and Msg keys.
			String status = jsono.getString("Result");
			// "10000" marks a successful response
			if (!"10000".equals(status)) {
				String message = jsono.getString("Msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			else
			{
				// All five order fields are read with getString, so a missing one throws
				// JSONException and the caller gets the retry message instead of a partial record.
				String OrderNum = jsono.getString("OrderNum");
				String ProductID= jsono.getString("ProductID");
				String ProductName= jsono.getString("ProductName");
				String Description= jsono.getString("Description");
				String Coin= jsono.getString("Coin");
				PayGoldData data=new PayGoldData(OrderNum, ProductID, ProductName, Description, Coin);	
				// The setters write values already passed to the constructor; ProductName is set
				// only through the constructor.
				data.setOrderNum(OrderNum);
				data.setProductID(ProductID);
				data.setCoin(Coin);
				data.setDescription(Description);
				data.setOrderNum(OrderNum);
				return data;
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}
}

/*
 * Fetches the data for one payment page. authenticate() puts status, username, pid and tid into a
 * UTF-8 query string under the keys m, n, pid and tid, sends a GET to the URI given at
 * construction, and hands the reply body to parse(). parse() checks the Result field, then copies
 * fourteen string fields into a PayIndexNewData. Network and JSON failures both surface as
 * OperationFailException with the same fixed text, while a server-side failure carries the
 * server's Msg instead.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.PayIndexNewData;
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

public class PayIndexNewGetData {

	private static final String TAG = PayIndexNewGetData.class.getSimpleName();
	/**
	 * Query keys by position: index 0 carries status, 1 username, 2 pid and 3 tid, so reordering
	 * this array changes which value is sent under which key.
	 */
	private static final String[] QUERY = { "m", "n","pid","tid" };

	/**
	 * The constructor always overwrites this, so requests go to the caller's base address with "?"
	 * and the encoded parameters appended directly; the address must not already carry a query
	 * string.
	 */
	private String URI="";
	private String status;
	private String username;
	private String pid;
	private String tid;

	public PayIndexNewGetData(String uRI, String status, String username,
			String pid, String tid) {
		super();
		URI = uRI;
		this.status = status;
		this.username = username;
		this.pid = pid;
		this.tid= tid;
	}

	/**
	 * Blocks on a new DefaultHttpClient until the whole reply is read, so on Android callers keep
	 * it off the main thread. OperationFailException is not declared, so it is unchecked and
	 * reaches callers unannounced.
	 */
	public PayIndexNewData authenticate() throws NoSuchAlgorithmException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], pid));
		params.add(new BasicNameValuePair(QUERY[3], tid));
		// URLEncodedUtils.format applies form encoding and joins pairs with &, e.g. status a and
		// username "b c" give m=a&n=b+c&pid=...&tid=....
		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		String json = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			// The body is read whatever the HTTP status code is; a non-JSON error page fails
			// later, in parse().
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试",
					e);
		}
		return parse(json);
	}

	private PayIndexNewData parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// getString turns a numeric 10000 into "10000", so both forms pass. Any other value
			// fails with the server's Msg, and a missing Result key raises JSONException, which is
			// rewrapped below.
			String status = jsono.getString("Result");
			if (!"10000".equals(status)) {// 失败
				String message =jsono.getString("Msg");

				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}

            // getString throws for any absent key, so all fourteen fields are required. A numeric
            // PayAmount such as 12.5 comes back as the string "12.5".
            String Tid=jsono.getString("Tid");
            String Picurl=jsono.getString("Picurl");
            String Teacher=jsono.getString("Teacher");
            String TeacherDescription=jsono.getString("TeacherDescription");
            String ProductID=jsono.getString("ProductID");
            String ProductName=jsono.getString("ProductName");
            String ProductTitle=jsono.getString("ProductTitle");
            String ProductDescription=jsono.getString("ProductDescription");
            String PayAmount =jsono.getString("PayAmount");
            
            String DAmount =jsono.getString("DAmount");
            String DCoin=jsono.getString("DCoin");
            String Status=jsono.getString("Status");
            String  MyCoinUrl=jsono.getString("MyCoinUrl");
            String Amount =jsono.getString("Amount");
			// All fourteen arguments are Strings, so a swap in this argument list would still
			// compile; the order must match the constructor's parameters. Each value is then also
			// passed to its matching setter.
			PayIndexNewData data = new PayIndexNewData(Tid, Picurl, Teacher, TeacherDescription, ProductID, ProductName, ProductTitle, ProductDescription, PayAmount, DAmount, DCoin, Status, MyCoinUrl, Amount);
			data.setTid(Tid);
			data.setPicurl(Picurl);
			data.setTeacher(Teacher);
			data.setTeacherDescription(TeacherDescription);
			data.setProductID(ProductID);
			data.setProductName(ProductName);
			data.setProductTitle(ProductTitle);
			data.setProductDescription(ProductDescription);
			data.setPayAmount(PayAmount);
			data.setDAmount(DAmount);
			data.setDCoin(DCoin);
			data.setStatus(Status);
			data.setMyCoinUrl(MyCoinUrl);
			data.setAmount(Amount);
			return data;
		} catch (JSONException e) {
			// Reached for malformed JSON and for any missing field, including a missing Msg on a
			// failed reply.
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试",
					e);
		}
	}
}

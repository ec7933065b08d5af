/*
 * Fetches purchase details for a product identified by pid and tid from a caller-supplied endpoint
 * and returns them as an AlipayGetIdData2. It follows AlipayGetId's request-then-parse path but
 * adds the m status parameter. It reads no order number and adds TeacherUrl, Status, ProductType
 * and ShenMing. All eleven detail fields must be present. The code key is "Result" and the error
 * text key is "Msg".
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.AlipayGetIdData2;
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

public class AlipayGetId2 {
	private static final String TAG = AlipayGetId2.class.getSimpleName();
	/**
	 * Indices pair with the constructor: 0 with status, 1 with username, 2 with pid, 3 with tid.
	 */
	private static final String[] QUERY = { "m", "n", "pid", "tid" };
	private String URI = "";
	private String status = "";
	private String username = "";
	private String pid = "";
	private String tid = "";

	/**
	 * The argument order differs from AlipayGetId: URI comes first, then status, so code moving
	 * between the two classes must reorder its arguments.
	 */
	public AlipayGetId2(String URI, String status, String username, String pid,
			String tid) {
		this.URI = URI;
		this.status = status;
		this.username = username;
		this.pid = pid;
		this.tid = tid;
	}

	public AlipayGetIdData2 authenticate() throws NoSuchAlgorithmException {
		String json = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], status));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], pid));
		params.add(new BasicNameValuePair(QUERY[3], tid));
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

	private AlipayGetIdData2 parse(String json) {
		Log.i(TAG, "json:" + json);
		try {
			JSONObject jsono = new JSONObject(json);
			// The lowercase local holds the reply's code and hides the status field that fed the
			// request.
			final String status = jsono.getString("Result");
			if (!"10000".equals(status)) {
				final String message = jsono.getString("Msg");
				Log.e(TAG, "error occured while parsing Contact:" + message);
				throw new OperationFailException(message);
			}
			String Description = jsono.getString("Description");
			String ProductName = jsono.getString("ProductName");
			String Amount = jsono.getString("Amount");
			String PayAmount = jsono.getString("PayAmount");
			String Teacher = jsono.getString("Teacher");
			String TeacherUrl = jsono.getString("TeacherUrl");
			String DAmount = jsono.getString("DAmount");
			String DCoin = jsono.getString("DCoin");
			// Status is a field of the reply body, separate from the Result code checked above;
			// its value is passed on without interpretation.
			String Status = jsono.getString("Status");
			String ProductType = jsono.getString("ProductType");
			String ShenMing = jsono.getString("ShenMing");
			AlipayGetIdData2 data = new AlipayGetIdData2(Description,
					ProductName, Amount, PayAmount, Teacher, TeacherUrl,
					DAmount, DCoin, Status, ProductType, ShenMing);
			// The setters repeat the constructor values, so the returned object carries every
			// reply field regardless of how the constructor stores them.
			data.setAmount(Amount);
			data.setTeacherUrl(TeacherUrl);
			data.setDescription(Description);
			data.setStatus(Status);
			data.setPayAmount(PayAmount);
			data.setProductName(ProductName);
			data.setTeacher(Teacher);
			data.setDCoin(DCoin);
			data.setDAmount(DAmount);
			data.setProductType(ProductType);
			data.setShenMing(ShenMing);

			return data;
		} catch (JSONException e) {
			Log.e(TAG, "error occured while parsing Contact");
			throw new OperationFailException("网络不给力，请重试", e);
		}
	}
}

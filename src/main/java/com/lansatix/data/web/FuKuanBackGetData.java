/*
 * Notifies a caller-supplied endpoint of a payment outcome with one GET carrying aid, n and ok.
 * The method returns null whatever the server answers. It fails only when sending the request or
 * reading the reply throws IOException, which becomes OperationFailException.
 */
package com.lansatix.data.web;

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

public class FuKuanBackGetData {
	
	/**
	 * aid carries the id constructor argument, n the username and ok the outcome flag, in that
	 * order.
	 */
	private static final String[] QUERY = {"aid", "n","ok"};
	
	private String username = "";
	private String id = "";
	private String URI = "";
	private String ok = "";

	public FuKuanBackGetData(String username, String id, String URI,String ok) {
		this.username = username;
		this.id = id;
		this.URI = URI;
		this.ok = ok;
		System.out.println("+++++++++++"+URI+id+ok);
	}

	/**
	 * The Void result admits only null, which every call that does not throw returns.
	 */
	public Void authenticate() throws NoSuchAlgorithmException {
		String  json = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], id));
		params.add(new BasicNameValuePair(QUERY[1], username));
		params.add(new BasicNameValuePair(QUERY[2], ok));
		

		HttpGet getMethod = new HttpGet(URI + "?"
				+ URLEncodedUtils.format(params, HTTP.UTF_8));
		System.out.println("wopaochulaile!!!!!!!!!!!!");
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			return null;
		} catch (IOException e) {
			throw new OperationFailException("网络不给力，请重试", e);
		}

	}
}

/*
 * Fetches one record from the data service and returns it as a one-element list of
 * ADingDetailData. authenticate hashes the password, builds a GET query from the four values
 * stored at construction, reads the response body as UTF-8 and hands it to parse. parse checks the
 * result code before it reads the data object. Network errors, malformed JSON and refused requests
 * all surface as OperationFailException, so callers get either a filled list or an exception.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.ADingDetailData;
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

/**
 * Requests data from the server and parses the JSON response.
 */
public class ADingDetailGetData {

    private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
    private static final String TAG = ADingDetailGetData.class.getSimpleName();

    private String status;
    private String username;
    private String password;
    private String id;

    /**
     * Query keys are paired by index with the values added in authenticate: the key at position i
     * is sent with the i-th value.
     */
    private static final String[] QUERY = {
            "m",
            "n",
            "p",
            "wz"
    };

    public ADingDetailGetData(String status, String username, String password, String id) {
        this.status = status;
        this.username = username;
        this.password = password;
        this.id = id;
    }

    /**
     * Runs blocking network I/O on the calling thread. OperationFailException is thrown here
     * without being declared, so it must be unchecked, while NoSuchAlgorithmException is declared
     * and callers must handle it.
     */
    public ArrayList<ADingDetailData> authenticate() throws NoSuchAlgorithmException {

        // Only this hash goes into the query; the stored plain password is never sent.
        String encryptPassword = TextUtils.phpMd5(password);
        final List<NameValuePair> params = new ArrayList<>();

        // append given query
        params.add(new BasicNameValuePair(ADingDetailGetData.QUERY[0], status));
        params.add(new BasicNameValuePair(ADingDetailGetData.QUERY[1], username));
        params.add(new BasicNameValuePair(ADingDetailGetData.QUERY[2], encryptPassword));
        params.add(new BasicNameValuePair(ADingDetailGetData.QUERY[3], id));

        // format URL-encodes each pair and joins the pairs with &, giving
        // URI?m=...&n=...&p=...&wz=..., with spaces in values sent as +.
        final HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));

        String json;
        final HttpClient httpClient = new DefaultHttpClient();

        // get JSON string from server:
        try {
            HttpResponse response = httpClient.execute(getMethod);
            json = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (final IOException e) {
            // An I/O failure is replaced with the retry message, and the original exception is
            // kept as the cause.
            throw new OperationFailException("网络不给力，请重试", e);
        }
        return parse(json);
    }

    private ArrayList<ADingDetailData> parse(final String json) {

        Log.i(TAG, "json:" + json);
        try {
            final JSONObject jsono = new JSONObject(json);
            final String status = jsono.getString("result");

            final ArrayList<ADingDetailData> list = new ArrayList<>();

            // check result & parse
            if (!"10000".equals(status)) {
                // Any result other than 10000 takes this path, and the server's msg becomes the
                // exception message; if msg is missing, getString throws JSONException and the
                // generic message is used instead.
                String message = jsono.getString("msg");
                Log.e(TAG, "error occured while parsing Contact:" + message);
                throw new OperationFailException(message);
            } else {
                // The same text is parsed again and its data object read; if data is missing or is
                // not an object, control ends in the catch below.
                JSONObject jo = new JSONObject(json).getJSONObject("data");
                // optString returns an empty string for absent keys, so a missing field never
                // fails the parse.
                String id = jo.optString("id");
                String title = jo.optString("title");
                String content = jo.optString("content");
                String category = jo.optString("category");
                String contentIMG = jo.optString("contentIMG");
                String createTime = jo.optString("createTime");
                String teacher = jo.optString("teacher");

                ADingDetailData _data = new ADingDetailData(id, title, content, category, contentIMG, createTime,teacher);
                list.add(_data);
            }
            return list;

        } catch (final JSONException e) {
            Log.e(TAG, "error occured while parsing Contact");
            throw new OperationFailException("网络不给力，请重试", e);
        }
    }
}

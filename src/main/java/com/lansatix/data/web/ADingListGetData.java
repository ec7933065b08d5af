/*
 * Fetches one page of list entries from the data service as ADingListData objects. authenticate
 * hashes the password, sends the seven stored values as a GET query, reads the UTF-8 body and
 * passes it to parse. parse accepts only result 10000 and then maps each element of the data array
 * to one entry, in array order. Network errors, bad JSON and refused requests all end in
 * OperationFailException.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.data.model.ADingListData;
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

/**
 * Requests a page of list data from the server and parses the JSON response.
 */
public class ADingListGetData {

    private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
    private static final String TAG = ADingListGetData.class.getSimpleName();

    private String status;
    private String username;
    private String password;
    private String js;
    private String fl;
    /**
     * Page number and page size are passed through as text; nothing here checks that they are
     * numeric or positive.
     */
    private String pagenumber;
    private String pagesize;

    /**
     * Key order must match the add calls in authenticate: index 5 goes with pagenumber and index 6
     * with pagesize.
     */
    private static final String[] QUERY = {
            "m",
            "n",
            "p",
            "js",
            "fl",
            "pn",
            "pz"
    };

    public ADingListGetData(String status, String username, String password, String js, String fl, String pagenumber, String pagesize) {
        this.status = status;
        this.username = username;
        this.password = password;
        this.js = js;
        this.fl = fl;
        this.pagenumber = pagenumber;
        this.pagesize = pagesize;
    }

    public ArrayList<ADingListData> authenticate() throws NoSuchAlgorithmException {

        // The query carries only this hash; the stored plain password is not sent.
        String encryptPassword = TextUtils.phpMd5(password);
        final List<NameValuePair> params = new ArrayList<>();

        // append given query
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[0], status));
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[1], username));
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[2], encryptPassword));
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[3], js));
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[4], fl));
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[5], pagenumber));
        params.add(new BasicNameValuePair(ADingListGetData.QUERY[6], pagesize));

        // The seven pairs become name=value segments joined by &; for example, a js value of "a b"
        // is sent as js=a+b.
        final HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));

        String json;
        final HttpClient httpClient = new DefaultHttpClient();

        // get JSON string from server:
        try {
            HttpResponse response = httpClient.execute(getMethod);
            json = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (final IOException e) {
            // The I/O failure is wrapped in the retry message and kept as the cause.
            throw new OperationFailException("网络不给力，请重试", e);
        }
        return parse(json);
    }

    private ArrayList<ADingListData> parse(final String json) {

        Log.i(TAG, "json:" + json);
        try {
            final JSONObject jsono = new JSONObject(json);
            final String status = jsono.getString("result");

            final ArrayList<ADingListData> list = new ArrayList<>();

            // check result & parse
            if (!"10000".equals(status)) {
                // A non-success result reports the server's msg; if msg is missing, control falls
                // through to the JSONException handler and its generic message.
                String message = jsono.getString("msg");
                Log.e(TAG, "error occured while parsing Contact:" + message);
                throw new OperationFailException(message);
            } else {
                // getJSONArray throws if data is absent or is not an array, which also ends in the
                // generic message; an empty array returns an empty list.
                JSONArray ja = jsono.getJSONArray("data");

                // Creates one ADingListData per element, in the server's order, so three elements
                // give entries at indices 0 to 2; a single non-object element throws and discards
                // the whole page.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject o = ja.getJSONObject(i);
                    // Absent keys read as empty strings, so an element that lacks, say, level
                    // still yields an entry.
                    String id = o.optString("id");
                    String title = o.optString("title");
                    String desc = o.optString("description");
                    String tilteIMG = o.optString("titleIMG");
                    String createTime = o.optString("createTime");
                    String level = o.optString("level");
                    String withstock = o.optString("withstock");

                    ADingListData _data = new ADingListData(id, title, desc, tilteIMG, createTime,level, withstock);
                    list.add(_data);
                }
            }
            return list;

        } catch (final JSONException e) {
            Log.e(TAG, "error occured while parsing Contact");
            throw new OperationFailException("网络不给力，请重试", e);
        }
    }
}

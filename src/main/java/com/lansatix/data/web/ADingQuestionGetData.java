/*
 * Asks the data service for one string value tied to a user name. authenticate sends the two
 * stored values as a GET query, reads the body as UTF-8 and passes it to parse. parse returns the
 * data field when result is 10000 and throws OperationFailException otherwise.
 */
package com.lansatix.data.web;

import android.util.Log;

import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.HostSetting;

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
 * Requests data for a user from the server and returns the "data" field of the response.
 */
public class ADingQuestionGetData {

    private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
    private static final String TAG = ADingQuestionGetData.class.getSimpleName();

    private String status;
    private String username;

    /**
     * Only two keys: index 0 goes with status and index 1 with username.
     */
    private static final String[] QUERY = {
            "m",
            "n"
    };

    public ADingQuestionGetData(String status, String username) {
        this.status = status;
        this.username = username;
    }

    public String authenticate() throws NoSuchAlgorithmException {

        final List<NameValuePair> params = new ArrayList<>();

        // append given query
        params.add(new BasicNameValuePair(ADingQuestionGetData.QUERY[0], status));
        params.add(new BasicNameValuePair(ADingQuestionGetData.QUERY[1], username));
        // For example, status "q" and username "a b" produce URI?m=q&n=a+b.
        final HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));

        String json;
        final HttpClient httpClient = new DefaultHttpClient();

        // get JSON string from server:
        try {
            HttpResponse response = httpClient.execute(getMethod);
            json = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (final IOException e) {
            // A network failure becomes the retry message, with the cause attached.
            throw new OperationFailException("网络不给力，请重试", e);
        }
        return parse(json);
    }

    private String parse(final String json) {

        Log.i(TAG, "json:" + json);
        try {
            final JSONObject jsono = new JSONObject(json);
            final String status = jsono.getString("result");

            // check result & parse
            if (!"10000".equals(status)) {
                // Non-success codes carry the server's msg into the exception; a missing msg lands
                // in the JSONException handler instead.
                String message = jsono.getString("msg");
                Log.e(TAG, "error occured while parsing Contact:" + message);
                throw new OperationFailException(message);
            } else {
                // The data value is returned as text; getString throws if the key is absent, which
                // again yields the generic message.
                return jsono.getString("data");
            }

        } catch (final JSONException e) {
            // Malformed JSON or a missing result field ends here.
            Log.e(TAG, "error occured while parsing Contact");
            throw new OperationFailException("网络不给力，请重试", e);
        }
    }
}

/*
 * Submits a registration request to the data service and reports success. authenticate places the
 * ten stored values into a GET query in QUERY order, reads the UTF-8 response and lets parse check
 * the result code. It returns true on result 10000 and otherwise throws OperationFailException, so
 * it never returns false; callers can detect failure only by catching the exception.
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
 * Sends a new user registration request to the server and checks the response.
 */
public class ADingNewuserGetData {

    private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/interface/DataService.aspx");
    private static final String TAG = ADingNewuserGetData.class.getSimpleName();

    private String status;
    private String username;
    private String password;
    private String passwordanswer;
    private String deviceid;
    private String clientid;
    private String appid;
    private String jsid;
    private String radioid;
    private String question;

    /**
     * Ten keys are matched by index to the ten add calls, so inserting a key means shifting every
     * later index in authenticate.
     */
    private static final String[] QUERY = {
            "m",
            "n",
            "p",
            "p2",
            "d",
            "c",
            "a",
            "js",
            "qd",
            "q"
    };

    /**
     * Ten positional String arguments in QUERY order: passwordanswer is the fourth value and
     * question the last.
     */
    public ADingNewuserGetData(String status, String username, String password, String passwordanswer, String deviceid, String clientid, String appid, String jsid, String radioid, String question) {
        this.status = status;
        this.username = username;
        this.password = password;
        this.passwordanswer = passwordanswer;
        this.deviceid = deviceid;
        this.clientid = clientid;
        this.appid = appid;
        this.jsid = jsid;
        this.radioid = radioid;
        this.question = question;
    }

    /**
     * NoSuchAlgorithmException is declared, so callers must handle it; OperationFailException is
     * thrown but not declared, so it must be unchecked.
     */
    public Boolean authenticate() throws NoSuchAlgorithmException {

        final List<NameValuePair> params = new ArrayList<>();

        // append given query
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[0], status));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[1], username));
        // The password value is sent as it was passed in; no hashing happens in this class.
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[2], password));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[3], passwordanswer));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[4], deviceid));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[5], clientid));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[6], appid));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[7], jsid));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[8], radioid));
        params.add(new BasicNameValuePair(ADingNewuserGetData.QUERY[9], question));

        // All ten pairs go into the URL itself, each URL-encoded in UTF-8 and joined by &.
        final HttpGet getMethod = new HttpGet(URI + "?" + URLEncodedUtils.format(params, "UTF-8"));

        String json;
        final HttpClient httpClient = new DefaultHttpClient();

        // get JSON string from server:
        try {
            HttpResponse response = httpClient.execute(getMethod);
            json = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (final IOException e) {
            // A network failure becomes the retry message, with the I/O exception as the cause.
            throw new OperationFailException("网络不给力，请重试", e);
        }
        return parse(json);
    }

    private Boolean parse(final String json) {

        Log.i(TAG, "json:" + json);
        try {
            final JSONObject jsono = new JSONObject(json);
            final String status = jsono.getString("result");

            // check result & parse
            if (!"10000".equals(status)) {
                // For any other code the server's msg is thrown; if there is no msg field, the
                // JSONException path below takes over.
                String message = jsono.getString("msg");
                Log.e(TAG, "error occured while parsing Contact:" + message);
                throw new OperationFailException(message);
            } else {
                // On success nothing is read from the response except result.
                return true;
            }

        } catch (final JSONException e) {
            // Malformed JSON or a missing result field ends here with the generic retry message.
            Log.e(TAG, "error occured while parsing Contact");
            throw new OperationFailException("网络不给力，请重试", e);
        }
    }
}

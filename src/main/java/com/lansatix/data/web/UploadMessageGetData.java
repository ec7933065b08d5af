/*
 * Uploads an image for a user. The caller's Base64 text is wrapped in a small JSON object under
 * the key img and posted, with the user name, as form fields b and n to the header endpoint. The
 * reply's Msg is returned when Result is 10000. Plus signs in the Base64 are escaped to %2B before
 * form encoding runs.
 */
package com.lansatix.data.web;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.lansatix.myexception.OperationFailException;
import com.lansatix.util.HostSetting;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMessageGetData {

	private static final String URI = HostSetting.of("http://203.0.113.10:8001/m/Interface/header.ashx");
	private static final String TAG = UploadMessageGetData.class.getSimpleName();
    /**
     * b carries the JSON-wrapped image and n the user name, in the order authenticate() adds them.
     */
    private static final String[] QUERY = {"b" , "n"};
    private String username ;

	private String base64;
	
	/**
	 * base64 must not be null: the constructor calls replace on it immediately, so a null fails
	 * here with NullPointerException rather than during the upload.
	 */
	public UploadMessageGetData(String base64, String n) {
		super();
		this.base64 = base64;
		this.username = n;
		System.out.println(base64.replace("+", "%2B"));
	}




	public String authenticate() throws NoSuchAlgorithmException {


        AndroidHttpClient client = AndroidHttpClient.newInstance(null);
        HttpPost post = new HttpPost(URI);
        // Each + becomes %2B, and form encoding then escapes the % again. A fragment ab+c is sent
        // as ab%252Bc and reads as ab%2Bc after one form decoding. The JSON is built by
        // concatenation, which holds because standard Base64 text never contains quotes or
        // backslashes.
        String img ="{\"img\":" + "\"" + base64.replace("+", "%2B") +"\"" + "}";
       
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(QUERY[0],img ));
        params.add(new BasicNameValuePair(QUERY[1], username));
        String json = null;
        try {
            
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
              // The form entity is repeatable, so logging its full text, including the whole
              // image, does not consume it before execute().
              Log.i(TAG, EntityUtils.toString(post.getEntity(), "UTF-8"));
          
            
            
            
            HttpResponse response = client.execute(post);
            json = EntityUtils.toString(response.getEntity(),"UTF-8");
        
        } catch (IOException e) {
            throw new OperationFailException("网络不给力，请重试", e);
        }

        

        return parse(json);

}
private String parse(String json)  {
	Log.i(TAG, "json:" + json);
	try {
		JSONObject jsono = new JSONObject(json);
		// Result is compared as a string, so a numeric 10000 also passes. Any other value throws
		// with the server's Msg.
		String status = jsono.getString("Result");
		if (!"10000".equals(status)) {
			String message = jsono.getString("Msg");
			Log.e(TAG, "error occured while parsing Contact:" + message);
			throw new OperationFailException(message);
		}
		// On success, the Msg text is returned to the caller. A missing Msg falls to the
		// JSONException handler below.
		String msg = jsono.getString("Msg");
		
		 System.out.println("++++"+msg);
		 return msg;
		
	}catch (JSONException e) {
		Log.e(TAG, "error occured while parsing Contact");
		throw new OperationFailException("网络不给力，请重试", e);
	}

}
}

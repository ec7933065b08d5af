/*
 * Receives push broadcasts from the PushManager SDK and turns a payload message into a
 * notification and an in-app event. For a payload action it sends the feedback call, then parses
 * the payload as JSON with title, id and categoryID into fields. It builds a MainActivity intent
 * carrying the id and a category title, and calls sendNotification before posting a
 * MainActivityEvent chosen by category. sendNotification reads the categoryid field and BaseData
 * set in onReceive, so it must only run after them.
 */
package com.lansatix.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lansatix.event.MainActivityEvent;
import com.lansatix.util.GetBaseData;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver 
{
	private String content;
	
	private String id;
	
	private String categoryid;
	
	private GetBaseData BaseData;
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		BaseData=new GetBaseData(context);
		
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");		
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
	
			// 发送回执
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);

				
				try {
					// getString throws when a key is missing, so a payload lacking title, id or
					// categoryID is dropped here with no notification and no event.
					JSONObject jsono=new JSONObject(data);
					content=jsono.getString("title");
					id=jsono.getString("id");
					categoryid=jsono.getString("categoryID");
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				Log.d("GetuiSdkDemo", "Got Payload:" + data);
				Intent i =new Intent();
				i.setClass(context.getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				
				Bundle bInd=new Bundle();
				bInd.putString("id", id);
				// Only categories 2, 4 and 5 get a title extra; for 1, 3 or any other value the
				// intent carries just the id.
				if(categoryid.equals("2")){
					bInd.putString("title", "精彩文章");
				}else if(categoryid.equals("4")){
					bInd.putString("title", "图表分析");
				}else if(categoryid.equals("5")){
					bInd.putString("title", "投资分享");
				}
				
				i.putExtras(bInd);
				sendNotification(context,i,content);
			// The event value is the category plus one, for example categoryID "3" posts
			// MainActivityEvent(4). Values outside 1 to 5 post nothing, although the notification
			// path above has already run.
			if(categoryid.equals("1")){
				EventBus.getDefault().post(new MainActivityEvent(2));
			}else if(categoryid.equals("2")){
				EventBus.getDefault().post(new MainActivityEvent(3));
				
			}
			else if(categoryid.equals("3")){
				EventBus.getDefault().post(new MainActivityEvent(4));
			}else if(categoryid.equals("4")){
				EventBus.getDefault().post(new MainActivityEvent(5));
			}else if(categoryid.equals("5")){
				EventBus.getDefault().post(new MainActivityEvent(6));
			}
				
				
				}

			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");

			break;

		default:
			break;
		}
	}
	
	public void sendNotification(Context context, Intent intent, String content) {

		// 过长的内容截断显示
		String summary;
		// Content longer than 50 characters keeps its first 47 plus three dots, so a 60-character
		// title becomes 50 characters; exactly 50 is kept whole.
		if (content.length() > 50) {
			summary = content.substring(0, 47) + "...";
		} else {
			summary = content;
		}
		

		int icon = R.drawable.icon;
	
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, "您有一条新消息", System.currentTimeMillis());
		// 点击后自动清除通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;	
		notification.defaults = Notification.DEFAULT_ALL;

		// 点击通知后触发的意图
		PendingIntent contentIntent = PendingIntent.getActivity(context
				, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The stored "ao" value chooses which messages notify. Category 1 notifies only when the
		// value is missing or not "0"; every other category notifies only when it equals "0".
		String BaseDataText=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA","ao");
		if(categoryid.equals("1")){
			if(BaseDataText==null||!BaseDataText.equals("0")){
			// Category 1 opens MainActivity on the pzjd column instead of the intent built by
			// onReceive, so its id extra is not used here.
			Intent i=new Intent();
			i.setClass(context.getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle bInd=new Bundle();
			bInd.putString("column", "pzjd");
			i.putExtras(bInd);
			PendingIntent contentIntent2 = PendingIntent.getActivity(context
					, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notification.setLatestEventInfo(context, "小周解盘"
					, summary
					, contentIntent2);
			// Every notification uses id 1, so a new message replaces the previous one in the
			// status bar.
			notificationManager.notify(1, notification);
			}
		}else{
			String ao=BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "ao");
			if(ao!=null&&ao.equals("0")){
			notification.setLatestEventInfo(context, "财源滚滚"
					, summary
					, contentIntent);
			notificationManager.notify(1, notification);
			}
		}
	}
}

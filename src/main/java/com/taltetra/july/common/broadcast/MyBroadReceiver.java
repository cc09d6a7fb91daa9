/*
 * Handles broadcasts from the push SDK, choosing a branch by the integer "action" extra. For a
 * pass-through message it sends a receipt back through PushManager and reads the payload as JSON.
 * It then posts a status-bar notification that opens FruitMainActivity. When the message type is
 * "1", it also calls whatever callback is registered on the shared ActivityCallBrige. A client-ID
 * message stores the ID on ChenApplication.
 */
package com.taltetra.july.common.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.common.ActivityCallBrige;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.JsonUtil;

import org.json.JSONObject;

public class MyBroadReceiver extends BroadcastReceiver {
	
	
	
	private ChenApplication shenApplication;
	
	/**
	 * This is the shared singleton, so invokeMethod runs whichever callback another component last
	 * registered.
	 */
	ActivityCallBrige briage = ActivityCallBrige.getInstance();

	public MyBroadReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		switch(bundle.getInt("action"))
        {
        case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// smartPush第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			
			if (payload != null) {
				String data = new String(payload);

				Log.d("MyBroadReceiver", "Got Payload:" + data);
				
				JSONObject monitoringJson= JsonUtil.getJsonObject(data);
				JSONObject onejson= JsonUtil.getJSONObject(monitoringJson, "data");
				Log.e("xx", String.valueOf(onejson));
				String stateinfo = JsonUtil.getString(onejson, "content",	"");
				// Type defaults to "0", so a message without data.type never triggers the bridge
				// callback below.
				String type = JsonUtil.getString(onejson, "type",	"0");
				// If the text did not parse into an object, the raw payload is shown. Otherwise
				// data.content is shown, and a missing content gives an empty string.
				if (monitoringJson==null) {
					appearNotification(context, data,type);
				}else {
					appearNotification(context, stateinfo,type);
				}
				
				if(type.equals("1")){
					briage.invokeMethod();
				}
				
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// Kept in a static field, overwriting any earlier ID.
			ChenApplication.clientId = cid;
			break;
			
		case 10006:
			bundle.getString("appid");
			bundle.getString("actionid");
			bundle.getLong("timestamp");
			break;
    	 default:
			break;
        }
		
		
		
	}
	
	//通知
		private void appearNotification(Context context,  String msg,String type) {
			// msg is both the ticker text and the title in the custom layout.
			Notification mNotification = new Notification(R.drawable.ic_launcher,
					msg, System.currentTimeMillis());
			mNotification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
	         // 设置通知的内容
			RemoteViews contentView = new RemoteViews(
					context.getPackageName(), R.layout.notification);
			
			contentView.setTextViewText(R.id.notification_title, msg);// 通知文本
			contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
			mNotification.contentView = contentView;
	         // 设置通知点击的Activity;
			Intent i = new Intent();
			i.setClass(context, FruitMainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					ChenApplication.notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
	         // 设置通知铃声
			mNotification.defaults = Notification.DEFAULT_SOUND;
	         // 用mNotificationManager的notify方法通知用户生成标题栏消息通知
			ChenApplication.mNotificationManager.notify(ChenApplication.notifyId++, mNotification);
		}

}

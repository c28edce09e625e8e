/*
 * Turns an incoming chat broadcast into a JPush local notification. onReceive takes the parcelable
 * "message" extra, builds a notification with fixed text, and attaches a small JSON extras string
 * whose type tells the tap handler whether to open a private chat, a group chat or the chat list.
 */
package com.shop.preferential.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ChatReceiver extends BroadcastReceiver {

	static private long notification_id = 11235;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("text", "MeetChatBroadcastReceiver  is success");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// Nothing is posted unless the intent carries extras holding a "message" parcelable;
		// otherwise the broadcast is ignored.
		if(null!=intent&&null!=intent.getExtras()&&null!=intent.getExtras().getParcelable("message")){
			Message message =  intent.getExtras().getParcelable("message");

			JPushLocalNotification ln = new JPushLocalNotification();
			ln.setContent("你有一条新私信,点击查看");
			ln.setBroadcastTime(10L);
			if(null!=message){
				// PRIVATE and GROUP carry the target id under the key "tagertid"; every other
				// conversation type falls back to the chat list.
				if(message.getConversationType()== Conversation.ConversationType.PRIVATE){
					ln.setExtras("{\"type\":\"privatechat\",\"tagertid\":\""+message.getTargetId()+"\"}");
				}else if(message.getConversationType()== Conversation.ConversationType.GROUP){
					ln.setExtras("{\"type\":\"groupchat\",\"tagertid\":\""+message.getTargetId()+"\"}");
				}else{
					ln.setExtras("{\"type\":\"chatlist\"}");
				}
			}

			JPushInterface.addLocalNotification(context, ln);
		}

	}

}

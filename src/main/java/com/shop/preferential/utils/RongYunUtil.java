/*
 * Turns incoming RongCloud messages into custom status-bar notifications. A received message is
 * posted to EventBus, and its target id is sent to the user-info endpoint. A 200 reply supplies
 * the sender name and avatar path, from which showNotification builds a RemoteViews layout and
 * loads the avatar on a background thread. One second later a Handler sets the avatar and posts
 * the notification, which carries a deep link into the conversation. Sound, vibration, lights and
 * whether to post at all come from saved preferences, and the listener setters throw unless the
 * RongCloud SDK is initialised.
 */
package com.shop.preferential.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.request.HttpConnectUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RongYunUtil {
    /**
     * The application context and preferences helper are static and filled by the first
     * getInstance call; the request, notification and toast code all read them.
     */
    private static Context							context;
    private static RongYunUtil						instance;
    private static SharedPreferencesUtils			spUtils;
    
    private RongYunUtil(){
        context = BaseApplication.getContext();
        spUtils = SharedPreferencesUtils.getInstance(context);
    }
    
    /**
     * Lazily creates the single instance on first call; the constructor reads BaseApplication's
     * context, so the application must exist before this is called.
     */
    public static RongYunUtil getInstance(){
        if(instance == null){
            instance = new RongYunUtil();
        }
        
        return instance;
    }
    
    /**
     * 设置消息监听
     */
    public void setOnReceiveMessageListener() {
        // Calls made before the SDK is initialised fail here instead of registering a listener.
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }
    
    /**
     * 根据userid请求UserInfor
     */
    private void getUerInforById(final Message message) {
    	// The message's target id is sent as the "id" parameter, so the notification shows
    	// whatever user that id resolves to on the server.
    	final String targetId = message.getTargetId();
    	
    	if(AbWifiUtil.isConnectivity(context)){
    		RequestParams p = new RequestParams();
    		p.addBodyParameter("id", targetId);
    		
    		HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/userinfo", p, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String responseString = responseInfo.result;
					Log.e("--onSuccess--", responseString);
					
					try {
						JSONObject jsonReponse = new JSONObject(responseString);
						String code = jsonReponse.getString("code");
						
						// Only code "200" leads to a notification; "400" and "404" show the
						// server's message, while any other code or a JSON parse error only logs.
						if(code.equals("200")){
							JSONObject userData = jsonReponse.getJSONObject("data");
							String username = userData.getString("username");
							String iconImgUrl = userData.getString("simg");
							
							showNotification(targetId, username, iconImgUrl, message);
						}else if(code.equals("400") || code.equals("404")){
							ToastUtil.showToast(context, jsonReponse.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					Log.e("--onFailure--", s);
					
				}
    			
			});
    	}else{
    		// Without connectivity no request is made, so the message produces this toast instead
    		// of a notification.
    		ToastUtil.showToast(context, "网络未连接！");
    	}
    }
    
    /**
     * 显示通知栏
     */
    private void showNotification(String targetId, String username, String iconImgUrl, Message message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification myNotify = new Notification();
        setNotifyFlags(myNotify);
        // Plain assignment replaces any flags, but the sound, vibration and light choices made
        // just above live in the separate defaults field, so they survive.
        myNotify.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_rongyun_notification);
        rv.setTextViewText(R.id.text_time, AbDateUtil.getStringByFormat2(message.getSentTime(), "yyy-MM-dd HH:mm:ss"));
        rv.setTextViewText(R.id.text_name, username);
        
        // A one-element array lets the loader thread hand its bitmap to the Handler below, since
        // captured locals must be effectively final.
        final Bitmap[] bitmap = {null};
        new Thread(){
        	@Override
        	public void run() {
        		super.run();
        		// Decodes the avatar synchronously on this thread at 35 dp square, converted to
        		// pixels for the device density; the path from the server is appended to the host.
        		bitmap[0] = ImageLoader.getInstance().loadImageSync("http://203.0.113.1" + iconImgUrl, 
                		new ImageSize(CommonTools.dip2px(context, 35.0f), CommonTools.dip2px(context, 35.0f)));
        	}
        }.start();

        //延时等待bitmap加载
        new Handler(){
        	@Override
        	public void handleMessage(android.os.Message msg) {
        		super.handleMessage(msg);
        		Log.e("bitmap.ISNULL", String.valueOf(bitmap[0] == null));
        		// The Handler, bound to the current thread's looper, runs once after 1000 ms; if
        		// the loader thread has not finished by then, bitmap[0] is still null and the
        		// notification shows no avatar.
        		rv.setImageViewBitmap(R.id.iv_icon, bitmap[0]);
        		// Posted only now: a notification already posted would not show the icon set later.
        		startChatActivity(manager, myNotify, targetId, username, iconImgUrl);
        	}
        }.sendEmptyMessageDelayed(1, 1000);
        
        // These fields are set synchronously, so they are already in place when the delayed
        // Handler posts the notification.
        myNotify.icon = R.mipmap.img_icon_tehuibang;
        // Ticker text and preview line depend on the message type: a text message shows its actual
        // text, voice and image show fixed placeholders, and any other type leaves both unset.
        switch (message.getObjectName()) {
        case "RC:TxtMsg":
            TextMessage textMessage = (TextMessage) message.getContent();
            myNotify.tickerText = "文本消息";
            rv.setTextViewText(R.id.text_content, textMessage.getContent());
            break;
        case "RC:VcMsg":
            myNotify.tickerText = "语音消息";
            rv.setTextViewText(R.id.text_content, "[语音]");
            break;
        case "RC:ImgMsg":
            myNotify.tickerText = "图片消息";
            rv.setTextViewText(R.id.text_content, "[图片]");
           
            break;
        }
        
        // contentView is attached now, while the avatar is put into the same RemoteViews object
        // only when the Handler fires, just before posting.
        myNotify.contentView = rv;
    }

    /**
     * 进入chatActivity
     * @param manager
     * @param myNotify
     */
    private void startChatActivity(NotificationManager manager, Notification myNotify, String targetId, String title, String simg) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).appendQueryParameter("simg", simg).build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, 1);
        myNotify.contentIntent = contentIntent;
        if (spUtils.getBooleanData("isShowNotificationBar", true)) {
            // The fixed id 121 makes each new message replace the previous notification rather
            // than add another; with isShowNotificationBar off (default on) nothing is posted.
            manager.notify(121, myNotify);
        }
    }
    
    private void setNotifyFlags(Notification myNotify){
        // Each option defaults to false, so with nothing saved the notification is silent, does
        // not vibrate and shows no light; the bits are OR-ed, so any combination can be enabled.
        if (spUtils.getBooleanData("isHaveVoice", false)) {
            myNotify.defaults |= Notification.DEFAULT_SOUND;
        }
        if (spUtils.getBooleanData("isVabrate", false)) {
            myNotify.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (spUtils.getBooleanData("isShowFlasher", false)) {
            myNotify.defaults |= Notification.DEFAULT_LIGHTS;
        }
    }
    /**
     * 设置推送消息监听
     */
    public void setOnReceivePushMessageListener() {
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());
    }
    
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{

		@Override
		public boolean onReceived(Message message, int left) {
			// EventBus subscribers receive every message before the user lookup starts, whether or
			// not a notification is later shown.
			EventBus.getDefault().post(message);
			getUerInforById(message);
			return true;
		}
        
    }
    
    private class MyReceivePushMessageListener implements RongIMClient.OnReceivePushMessageListener{

		@Override
		public boolean onReceivePushMessage(
				PushNotificationMessage pushNotificationMessage) {
			// Push messages only show a toast with fixed text and return false.
			ToastUtil.showToast(context, "onReceivePushMessage");
			return false;
		}
    	
    }
}

/*
 * Feeds a list of nearby users, each a JSONObject, into an Android list view, one row per object
 * showing avatar, name, distance, an unread-message badge and a greeting button. getView reuses
 * rows through a holder kept in the view's tag and reads fields from the row's object. It asks the
 * RongIM client for the private-conversation unread count, and it wires the button to
 * startPrivateChat, which opens that user's chat by URI. The adapter keeps the caller's list by
 * reference, so the add and clear methods change that same list.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.shop.preferential.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFriendListAdapater  extends BaseAdapter{
    private Activity activity;
    /**
     * Shared with the caller. The add and clear methods below change it without calling
     * notifyDataSetChanged, so callers must call that themselves before the list redraws.
     */
    private List<JSONObject> items;
    public NearbyFriendListAdapater(Activity activity,List<JSONObject> items){
        this.activity=activity;
        this.items=items;
    }

    public  int getCount(){
        return items.size();
    }

    public JSONObject getItem(int i){
        return items.get(i);
    }

    public long getItemId(int i){
        return i;
    }

    /**
     * Rows are reused: a null view is inflated and gets a Viewholder in its tag, and a recycled
     * view hands back its holder. Every field below must therefore be set on every call, or the
     * old row's value shows.
     */
    public View getView(int i,View view,ViewGroup viewgroup){
        final Viewholder viewholder1;
        final JSONObject friend=getItem(i);
        if(view==null){
            viewholder1=new Viewholder();
            view=activity.getLayoutInflater().inflate(R.layout.item_nearby_friend,null);
            viewholder1.iv_friend_icon=(ImageView)view.findViewById(R.id.iv_friend_icon);
            viewholder1.tv_friend_name=(TextView)view.findViewById(R.id.tv_friend_name);
            viewholder1.tv_juli=(TextView)view.findViewById(R.id.tv_juli);
            viewholder1.btn_say_hello=(Button)view.findViewById(R.id.btn_say_hello);
            viewholder1.tv_unread=(TextView)view.findViewById(R.id.tv_unread);
            view.setTag(viewholder1);
        }else{
            viewholder1=(Viewholder)view.getTag();
        }
        // getString throws JSONException when username, distance or id is missing. The catch then
        // skips the remaining steps, so such a row keeps whatever the recycled view showed,
        // including the button's previous listener.
        try {
            String simg = friend.optString("simg");

            // relative image paths are served from the app's server
            if(simg!=null && simg.length()>0 && "/".equals(simg.substring(0, 1))){
                simg="http://203.0.113.1"+simg;
            }

            // The listener shows the default avatar while loading and on failure or cancellation,
            // so a recycled row does not keep showing the previous user's picture.
            ImageLoader.getInstance().displayImage(simg, viewholder1.iv_friend_icon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewholder1.iv_friend_icon.setImageResource(R.mipmap.icon_user_default);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    viewholder1.iv_friend_icon.setImageResource(R.mipmap.icon_user_default);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewholder1.iv_friend_icon.setImageBitmap(loadedImage);
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    viewholder1.iv_friend_icon.setImageResource(R.mipmap.icon_user_default);
                }
            });
            viewholder1.tv_friend_name.setText(friend.getString("username"));
            viewholder1.tv_juli.setText(friend.getString("distance"));
            int count = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, friend.getString("id"));
            // Badge rules: 0 hides it, 1 to 99 shows the number, and 100 shows "99+". A negative
            // count matches neither branch and leaves the badge as it was.
            if (count == 0) {
                viewholder1.tv_unread.setVisibility(View.GONE);

            } else if (count > 0) {
                viewholder1.tv_unread.setVisibility(View.VISIBLE);
                if (count <= 99)
                    viewholder1.tv_unread.setText(count + "");
                else
                    viewholder1.tv_unread.setText("99+");
            }

            // The listener is replaced on every bind, so it always refers to the object for
            // position i, captured as the final friend.
            viewholder1.btn_say_hello.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The host is prepended to simg here without the leading-slash check used
                        // for the icon. A user without simg still opens the chat.
                        startPrivateChat(NearbyFriendListAdapater.this.activity,  friend.getString("id"),friend.getString("username"),"http://203.0.113.1"+ friend.optString("simg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Throws IllegalArgumentException for a null context or an empty target id, and
     * ExceptionInInitializerError when RongContext has no instance, before anything is built.
     */
    public void startPrivateChat(Context context, String targetUserId,String title,String simg) {
        if (context == null || TextUtils.isEmpty(targetUserId)) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).appendQueryParameter("simg",simg).build();

        // The VIEW intent goes to whichever activity declares a filter for that URI. If none does,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }


    public void addNewsItem(List<JSONObject> items) {
        this.items.addAll(items);
    }
    public void addNewItem(JSONObject item) {
        this.items.add(item);
    }

    public void clearItems() {
        this.items.clear();
    }
    public List<JSONObject> getItems()
    {
        return items;
    }

    /**
     * Caches the five row views found once at inflation, so rebinding skips findViewById.
     */
    private  class  Viewholder{
        ImageView iv_friend_icon;
        TextView tv_friend_name;
        TextView tv_juli;
        Button btn_say_hello;
        TextView tv_unread;
    }

}

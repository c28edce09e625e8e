package com.shop.preferential.my;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.my.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends MySupport {
    @Test
    public void anIncomingMessageNotifiesAndItsNotificationOpensTheChatWithTheFriend() {
        Store.User me = loggedIn("13900000841", null);
        sp().saveData("username", "我");
        sp().saveData("iconImgUrl", "http://203.0.113.10/Uploads/user/" + me.id + ".png");
        Store.User friend = Store.get().register("13900000842", "朋友", "Abc123", null);
        String id = String.valueOf(friend.id);
        start(MainWithFragmentActivity.class, null);
        // Counting the existing local notifications first lets the test address the one added by
        // this message as jpush.get(local), whatever entries were already there.
        int local = JPushInterface.getLocalNotifications().size();
        RongIMClient.receive(Message.obtain(id, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The cached bitmaps are looked up by this exact URI, so it must match, character for
        // character, the URI the app builds from the sender's id.
        String picture = "http://203.0.113.1/Uploads/user/" + id + ".png";
        // the notification shows only once the sender's picture has loaded and is set on it
        waitFor(() -> shadowOf(nm).getNotification(121) != null
                || !MemoryCacheUtils.findCachedBitmapsForImageUri(picture, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The wait above ends as soon as either the notification appears or the picture reaches
        // the memory cache. Finding no notification here shows the picture came first, so the
        // notification is not posted without its icon.
        assertNull(shadowOf(nm).getNotification(121));
        // Advancing the clock by 1000 ms lets the work that follows the image load run before the
        // second wait.
        idle(1000);
        waitFor(() -> shadowOf(nm).getNotification(121) != null);
        List<JPushLocalNotification> jpush = JPushInterface.getLocalNotifications();
        assertEquals(local + 1, jpush.size());
        // The extras string is compared verbatim, so the key names as written, their order and the
        // quoting of the id as a string must all match what the app produces.
        assertEquals("{\"type\":\"privatechat\",\"tagertid\":\"" + id + "\"}", jpush.get(local).getExtras());

        Notification n = shadowOf(nm).getNotification(121);
        // Inflating the remote contentView and reading iv_icon's drawable shows that the picture
        // was set on the notification layout, not only cached.
        assertNotNull(((ImageView) n.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.iv_icon)).getDrawable());
        Intent link = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ChatActivity chat = start(ChatActivity.class, link);
        // The friend's registered name must reach both the chat title and the user info provider
        // once the chat is opened from the saved intent.
        assertEquals("朋友", text(chat, R.id.tv_title));
        assertEquals("朋友", RongIM.getUserInfoProvider().getUserInfo(id).getName());
        assertEquals("我", RongIM.getUserInfoProvider().getUserInfo(String.valueOf(me.id)).getName());
    }

    @Test
    public void aChatLinkWithoutAvatarsStillNamesBothSides() {
        Store.User me = loggedIn("13900000843", null);
        sp().saveData("username", "我");
        // The link carries only targetId 7 and a URI-encoded title, with no avatar URL. The
        // provider's name for "7" is expected to equal that title, and the own name is expected to
        // equal the saved username.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/conversation/private?targetId=7&title=" + Uri.encode("朋友")));
        start(ChatActivity.class, link);
        assertEquals("朋友", RongIM.getUserInfoProvider().getUserInfo("7").getName());
        assertEquals("我", RongIM.getUserInfoProvider().getUserInfo(String.valueOf(me.id)).getName());
    }
}

/*
 * Drives the find tab of the main screen end to end. A logged-in user and a nearby neighbour are
 * registered in the shared Store, and a private message from the neighbour is received before the
 * screen starts. The test then clicks the three find entries in turn. The shake and scan entries
 * are checked only for the screen they open. The nearby list is used to check the unread badge on
 * the main screen and that a row's greet button opens a private conversation with that neighbour.
 */
package com.shop.preferential.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.ScreenSupport;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.SaoYiSaoActivity;
import com.shop.preferential.imgitem.find.NearbyFriendActivity;
import com.shop.preferential.imgitem.find.ShakeActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindTest extends ScreenSupport {
    @Test
    public void theFindTabOpensShakeScanAndNearbyPeopleWhoseUnreadMessagesBadgeTheTabAndWhoseRowsOpenAChat() {
        Store.User me = Store.get().register("13900000061", "我", "Abc123", null);
        Store.User neighbour = Store.get().register("13900000062", "邻居", "Abc123", null);
        // Places the neighbour at a fixed point so the nearby search lists them. The rows are
        // later searched by id, not assumed to be at a set position.
        neighbour.lat = 30.6600;
        neighbour.lng = 104.0650;
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.saveBooleanData(Constants.USER_ISLOGIN, true);
        sp.saveData("userId", String.valueOf(me.id));
        // The IM client is set up and the message received before the main screen starts, so one
        // unread private message from the neighbour already exists when the badge is later read as
        // "1".
        RongIM.init(RuntimeEnvironment.getApplication());
        String id = String.valueOf(neighbour.id);
        RongIMClient.receive(Message.obtain(id, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));

        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        main.findViewById(R.id.tab_find).performClick();
        // Runs the posted work so the find fragment's views exist before its entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl).performClick();
        follow(ShakeActivity.class);
        main.findViewById(R.id.rll).performClick();
        // The scan screen is checked through the intent that started it. Its type extra is empty
        // when it is opened from this tab.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SaoYiSaoActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("", scan.getStringExtra("type"));

        main.findViewById(R.id.rlll).performClick();
        NearbyFriendActivity people = follow(NearbyFriendActivity.class);
        ListView list = (ListView) people.findViewById(R.id.lv_nearby_friend);
        TextView badge = (TextView) main.findViewById(R.id.tv_unread);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        int row = 0;
        // Skips rows until the one whose id matches the neighbour's, which relies on the neighbour
        // being in the list.
        while (!((JSONObject) list.getAdapter().getItem(row)).optString("id").equals(id)) {
            row++;
        }
        ((JSONObject) list.getAdapter().getItem(row)).remove("simg");
        // The image field is removed from the row's data before getView builds the row, so the row
        // is built without it.
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("邻居", ((TextView) view.findViewById(R.id.tv_friend_name)).getText().toString());
        view.findViewById(R.id.btn_say_hello).performClick();
        // Greeting opens a conversation by URI, so the check reads the path and the targetId query
        // parameter of the started intent's data.
        Uri chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals(id, chat.getQueryParameter("targetId"));
    }
}

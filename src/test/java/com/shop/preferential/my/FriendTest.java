/*
 * Checks the friend list screen with a two-level invite chain: the user invites a direct friend,
 * who invites an indirect one. It verifies the header counts, the expandable list of direct
 * friends with their own invitees as children, and the button that opens contacts. The second test
 * covers three failures: an unregistered user id on first load, a failing request during
 * pull-to-refresh, and no active network during pull-to-refresh. Each case must stop its loading
 * indicator.
 */
package com.shop.preferential.my;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.my.MyFriendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FriendTest extends MySupport {
    @Test
    public void myFriendsShowTheCountsAndDirectFriendsWithTheirFriendsAndOpenTheContacts() {
        Store.User me = loggedIn("13900000811", null);
        // The last register argument is the inviter's id, so this builds a chain of user, 直接 and
        // 间接: one direct and one indirect friend, two in total.
        Store.User friend = Store.get().register("13900000812", "直接", "Abc123", String.valueOf(me.id));
        Store.get().register("13900000813", "间接", "Abc123", String.valueOf(friend.id));
        MyFriendActivity friends = start(MyFriendActivity.class, null);
        waitFor(() -> "user0811".equals(text(friends, R.id.tv_user_name)));
        assertEquals("13900000811", text(friends, R.id.tv_uer_phone_numnber));
        assertEquals("2", text(friends, R.id.tv_friend_number));
        assertEquals("1", text(friends, R.id.tv_direct_friend_number));
        assertEquals("1", text(friends, R.id.tv_indirect_friend_number));
        ExpandableListView list = ((PullToRefreshExpandableListView) friends.findViewById(R.id.lv_friend_list)).getRefreshableView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("直接", text(group.findViewById(R.id.tv_friend_name)));
        // The info line joins the friend's phone and that friend's own invitee count with two
        // spaces; the spacing is part of the expected text.
        assertEquals("13900000812  间接好友 1", text(group.findViewById(R.id.tv_friend_info)));
        assertEquals("间接", text(adapter.getChildView(0, 0, true, null, list).findViewById(R.id.tv_friend_name)));

        friends.findViewById(R.id.tv_right).performClick();
        assertEquals("com.shop.preferential.imgitem.ContactActivity", started().getComponent().getClassName());
    }

    @Test
    public void aFailedFriendListLoadOrRefreshStopsLoading() {
        // An id with no registered user in this test makes the first load fail; the failure toast
        // must show and the progress dialog must be dismissed.
        sp().saveData("userId", "99999");
        MyFriendActivity friends = start(MyFriendActivity.class, null);
        waitFor(() -> "获取好友列表信息失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PullToRefreshExpandableListView ptr = friends.findViewById(R.id.lv_friend_list);
        offline();
        ShadowToast.reset();
        // In the PullToRefresh library, setRefreshing(false) enters the refreshing state without
        // scrolling, so the later isRefreshing check shows that the failure path ended the
        // refresh.
        ptr.setRefreshing(false);
        friends.onPullDownToRefresh(ptr);
        waitFor(() -> "获取好友列表信息失败".equals(toast()));
        assertFalse(ptr.isRefreshing());

        // With no active network, isRefreshing is checked straight after the call with no wait, so
        // the handler must stop the indicator synchronously here.
        shadowOf((ConnectivityManager) friends.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ptr.setRefreshing(false);
        friends.onPullDownToRefresh(ptr);
        assertFalse(ptr.isRefreshing());
    }
}

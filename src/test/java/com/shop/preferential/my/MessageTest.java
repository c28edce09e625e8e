/*
 * Exercises the message centre and its detail screen against the in-memory Store. trade() seeds
 * type-3 messages for shop 25. The row and checked helpers read the list adapter directly; each
 * adapter item is a JSONObject whose isChecked flag holds the selection. The tests cover switching
 * tabs, opening a detail, deleting in edit mode, the comment and share actions on trade messages,
 * and closing the progress dialog when a detail fails to load.
 */
package com.shop.preferential.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.my.MessageDetailActivity;
import com.shop.preferential.imgitem.my.MessageManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageTest extends MySupport {
    /**
     * Adds the message straight to Store.msgs for the given user. State selects the action
     * offered: the second test uses 1 for the comment prompt and 2 for sharing.
     */
    static Store.Msg trade(Store.User user, int id, int state) {
        Store.Msg m = new Store.Msg();
        m.id = id;
        m.uid = user.id;
        m.type = 3;
        m.shopid = 25;
        m.state = state;
        m.title = "消费成功";
        m.description = "";
        Store.get().msgs.add(m);
        return m;
    }

    /**
     * A null convertView makes the adapter build a fresh row on every call, so clicks go to a view
     * bound to position i and not to one reused elsewhere.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static boolean checked(ListView list, int i) {
        return ((JSONObject) list.getAdapter().getItem(i)).optBoolean("isChecked");
    }

    @Test
    public void messagesByTabOpenTheirDetailAndAreDeletedInEditMode() {
        Store.User user = loggedIn("13900000831", null);
        MessageManagerActivity messages = start(MessageManagerActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.myMessageManagerList);
        // A newly logged-in user has two messages on the default tab. Tab rl_3_message narrows
        // this to the single welcome message whose detail is opened next.
        waitFor(() -> list.getAdapter().getCount() == 2);
        messages.findViewById(R.id.rl_3_message).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Besides the count, the tab switch is seen in the selected tab label turning red_login.
        assertEquals(messages.getResources().getColor(R.color.red_login), ((TextView) messages.findViewById(R.id.tv_3)).getCurrentTextColor());
        row(list, 0).performClick();
        Intent detail = started();
        MessageDetailActivity shown = start(MessageDetailActivity.class, detail);
        waitFor(() -> "欢迎加入优惠联盟".equals(text(shown, R.id.tv_msg_title)));
        assertEquals("注册成功，100帮币已到账。", text(shown, R.id.tv_content_1));

        messages.findViewById(R.id.rl_1_message).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        messages.findViewById(R.id.btnMessageEdit).performClick();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.messageEditFloatingDialogLayout).getVisibility());
        messages.findViewById(R.id.btnMessageDelete).performClick();
        assertEquals("未选择要删除的消息！", toast());
        // The checkbox is clicked on the row built for position 0. Then that same view is rebound
        // to position 1, and the selection must stay on item 0 and not follow the reused view.
        View edited = row(list, 0);
        edited.findViewById(R.id.checkBoxForMessageChoose).performClick();
        list.getAdapter().getView(1, edited, list);
        assertTrue(checked(list, 0));
        messages.findViewById(R.id.btnMessageDelete).performClick();
        // The delete finishes asynchronously, so the clock is advanced before waiting for the
        // success toast; the edit panel must then be hidden.
        idle(1000);
        waitFor(() -> "消息删除成功！".equals(toast()));
        assertEquals(View.GONE, messages.findViewById(R.id.messageEditFloatingDialogLayout).getVisibility());
        assertTrue(list.getAdapter().getView(0, edited, list).isEnabled());
        assertEquals(1, list.getAdapter().getCount());
        // Counting under the Store monitor shows that the delete reached the backing list and not
        // only the adapter: one of the user's two messages remains.
        synchronized (Store.get()) {
            assertEquals(1, Store.get().msgs.stream().filter(m -> m.uid == user.id).count());
        }
        // Running check-all then cancel twice shows that cancelling leaves edit mode ready for a
        // second session that can again check everything.
        for (int session = 0; session < 2; session++) {
            messages.findViewById(R.id.btnMessageEdit).performClick();
            messages.findViewById(R.id.btnMessageEditCheckAll).performClick();
            assertTrue(checked(list, 0));
            messages.findViewById(R.id.btnMessageEditCancel).performClick();
        }
    }

    @Test
    public void aTradeMessageAsksToCommentOrSharesTheShop() {
        Store.User user = loggedIn("13900000832", null);
        trade(user, 800001, 1);
        Store.Msg shared = trade(user, 800002, 2);
        MessageManagerActivity messages = start(MessageManagerActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.myMessageManagerList);
        // Tab rl_4_message lists the two seeded trade messages. Row 0 is id 800002 (state 2),
        // labelled for sharing; row 1 is id 800001 (state 1), which asks for a comment.
        messages.findViewById(R.id.rl_4_message).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("点击分享", text(row(list, 0).findViewById(R.id.tv_msg_state)));
        row(list, 1).performClick();
        assertEquals("亲，确定去评论吗？", text(dialogView(R.id.message)));
        dialogView(R.id.positiveButton).performClick();
        Intent comment = started();
        assertEquals("com.shop.preferential.imgitem.merchant.RecommendActivity", comment.getComponent().getClassName());
        // The comment screen gets the shop id and message id as string extras, taken from the
        // seeded shopid 25 and id 800001.
        assertEquals("25", comment.getStringExtra("shopid"));
        assertEquals("800001", comment.getStringExtra("msgid"));

        row(list, 0).performClick();
        dialogView(R.id.tv_wx).performClick();
        // Choosing tv_wx in the share dialog must move the message from state 2 to 3 in the Store
        // and report success; then ShareActivity opens and the list screen finishes.
        waitFor(() -> shared.state == 3);
        waitFor(() -> "上传分享结果成功！".equals(toast()));
        assertEquals("com.shop.preferential.imgitem.ShareActivity", started().getComponent().getClassName());
        assertTrue(messages.isFinishing());
    }

    @Test
    public void aFailedMessageDetailLoadClosesTheDialog() {
        // Going offline before the start makes the detail request fail; the failure must both
        // toast network_connect_failed and close the progress dialog.
        offline();
        MessageDetailActivity shown = start(MessageDetailActivity.class, new Intent().putExtra("id", "1"));
        String failed = shown.getString(R.string.network_connect_failed);
        waitFor(() -> failed.equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

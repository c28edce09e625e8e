/*
 * Feeds fake phone contacts through RowsProvider and checks how the contact screen groups, filters
 * and invites them. Rows are grouped under letters, a contact without a usable number is dropped,
 * and a nameless one is listed by its number. The invite button on either the grouped list or the
 * search results starts an SMS carrying the user's phone and registration link.
 */
package com.shop.preferential.shop;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.shop.preferential.R;
import com.shop.preferential.beans.ContactBean;
import com.shop.preferential.imgitem.ContactActivity;

import org.junit.Test;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactTest extends ShopSupport {
    @Test
    public void thePhonesContactsShowByLetterAndASearchedOneIsInvitedBySms() {
        Store.User user = loggedIn("13900000715");
        // Four rows: a number with spaces, two plain ones, and 张无号 with a blank number that must
        // not appear anywhere.
        RowsProvider.at(ContactsContract.AUTHORITY).row(Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "138 0000 0001")
                .row(Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "13800000002").row(Phone.DISPLAY_NAME, "Amy", Phone.NUMBER, "13800000003")
                .row(Phone.DISPLAY_NAME, "张无号", Phone.NUMBER, " ");
        ContactActivity contacts = start(ContactActivity.class, null);
        ExpandableListView letters = (ExpandableListView) contacts.findViewById(R.id.lv_letter);
        ExpandableListAdapter groups = letters.getExpandableListAdapter();
        // Three groups from four contacts: Amy under A, 李四 under L, and 张三 alone in group 2. This
        // also shows the blank-number row is gone.
        waitFor(() -> groups.getGroupCount() == 3);
        assertEquals("A", ((ContactBean) groups.getGroup(0)).getLetter());
        assertEquals("L", ((ContactBean) groups.getGroup(1)).getLetter());
        assertEquals(1, groups.getChildrenCount(2));
        assertTrue(letters.isGroupExpanded(2));
        View zhang = groups.getChildView(2, 0, true, null, letters);
        assertEquals("张三", text(zhang.findViewById(R.id.txtName)));
        zhang.findViewById(R.id.btnInviteOrNot).performClick();
        // The spaces in "138 0000 0001" are stripped from the smsto address.
        assertEquals("smsto:13800000001", started().getDataString());

        ((EditText) contacts.findViewById(R.id.editSearchInContact)).setText("张");
        // Typing 张 switches to the search list, which has only one match because the blank-number
        // contact was dropped.
        ListView found = (ListView) contacts.findViewById(R.id.lv_search_letter);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        found.getAdapter().getView(0, null, found).findViewById(R.id.btnInviteOrNot).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
        // The body must name the inviting user's phone and a registration link with their id.
        assertTrue(sms.getStringExtra("sms_body").contains("13900000715"));
        assertTrue(sms.getStringExtra("sms_body").contains("zhuce?id=" + user.id));
    }

    @Test
    public void aContactWithoutANameShowsByItsNumberAndOneWithoutANumberIsLeftOut() {
        loggedIn("13900000716");
        // Three rows: one with no name column, so the provider returns null for it; one with an
        // empty name; and a named row with no number column.
        RowsProvider.at(ContactsContract.AUTHORITY).row(Phone.NUMBER, "13800000004").row(Phone.DISPLAY_NAME, "", Phone.NUMBER, "13800000005")
                .row(Phone.DISPLAY_NAME, "王五");
        ContactActivity contacts = start(ContactActivity.class, null);
        ExpandableListView letters = (ExpandableListView) contacts.findViewById(R.id.lv_letter);
        ExpandableListAdapter groups = letters.getExpandableListAdapter();
        // Only the two rows with numbers survive, and they share one group.
        waitFor(() -> groups.getGroupCount() == 1);
        assertEquals(2, groups.getChildrenCount(0));
        // The first child shows its number where the name would be.
        assertEquals("13800000004", text(groups.getChildView(0, 0, false, null, letters).findViewById(R.id.txtName)));
    }
}

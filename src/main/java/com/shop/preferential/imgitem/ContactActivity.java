/*
 * Reads the device's phone contacts on a background task and shows them grouped under sorted index
 * letters, or as a flat list filtered by name while the user types. onCreate builds the views,
 * starts Mytask and shows a progress dialog. The task runs getPhoneContacts and then
 * screeningLetter, which stores the groups in contactBeans. onPostExecute gives those groups to
 * the expandable adapter, expands each group and dismisses the dialog. Non-empty search text swaps
 * in the filtered list, and clearing it brings the grouped list back.
 */
package com.shop.preferential.imgitem;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.shop.preferential.R;
import com.shop.preferential.adapter.ContactExpandableAdapter;
import com.shop.preferential.adapter.LetterSearchAdapter;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.Contact;
import com.shop.preferential.beans.ContactBean;
import com.shop.preferential.utils.StringUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录界面
 *
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Written by screeningLetter on the background thread and read by onPostExecute on the main
     * thread.
     */
    private List<ContactBean> contactBeans;
    private ContactExpandableAdapter contactExpandableAdapter;
    private LetterSearchAdapter letterSearchAdapter;
    private ExpandableListView lv_letter;
    private ListView lv_search_letter;
    private EditText editSearchInContact;
    /**
     * Filled by getPhoneContacts; the search watcher filters this list, not the grouped one.
     */
    private List<Contact> contacts;
    /**
     * The column order here fixes the indexes below: the display name is column 0 and the number
     * is column 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Built up in getPhoneContacts as one comma-separated string of every number kept.
     */
    private  StringBuffer phoneNum = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initActionBar("通讯录",R.mipmap.btn_goback,"", this);
        initView();
        // The task starts before the dialog is shown, but onPostExecute runs on the main thread
        // after onCreate returns, so the dialog is already up when the task dismisses it.
        new Mytask().execute();
        showProgressDialog("正在获取联系..");

    }

    private void initView() {
        contacts = new ArrayList<>();
        lv_letter = (ExpandableListView) findViewById(R.id.lv_letter);
        lv_search_letter = (ListView) findViewById(R.id.lv_search_letter);
        contactExpandableAdapter = new ContactExpandableAdapter(this);
        letterSearchAdapter = new LetterSearchAdapter(this);
        lv_letter.setAdapter(contactExpandableAdapter);
        lv_search_letter.setAdapter(letterSearchAdapter);
        editSearchInContact = (EditText) findViewById(R.id.editSearchInContact);
        setTextChangedListener(editSearchInContact);
        lv_letter.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes group clicks, so the groups, all expanded after loading,
                // cannot be collapsed.
                return true;
            }
        });
        //去掉展开箭头
        lv_letter.setGroupIndicator(null);
    }

    private void setTextChangedListener(EditText editSearchInContact) {
        editSearchInContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is a case-sensitive substring test on the name, so "Li" finds "Lily"
                // but not "lily".
                if (!TextUtils.isEmpty(s)) {
                    lv_search_letter.setVisibility(View.VISIBLE);
                    lv_letter.setVisibility(View.GONE);
                    List<Contact> newContact = new ArrayList<>();
                    for (Contact item : contacts) {
                        if (item.getName().contains(s)) {
                            newContact.add(item);
                        }
                    }
                    letterSearchAdapter.setDataToAdapter(newContact);
                    letterSearchAdapter.notifyDataSetChanged();
                } else {
                    lv_search_letter.setVisibility(View.GONE);
                    lv_letter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private List<Contact> getPhoneContacts() {
        // Counts every cursor row, skipped ones included, so contact ids can have gaps; if row 2
        // has no number, the ids kept are 1 and 3.
        int contactCount = 0;
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                contactCount++;
                Contact contact = new Contact();
                // A null number becomes "" and spaces are removed. Rows left with no number are
                // skipped entirely.
                String phoneNumber = phoneCursor.isNull(PHONES_NUMBER_INDEX) ? "" : phoneCursor.getString(PHONES_NUMBER_INDEX).replace(" ","");
                if(!TextUtils.isEmpty(phoneNumber)){
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    contact.setContactId(contactCount);
                    contact.setNumber(phoneNumber);
                    if(TextUtils.isEmpty(phoneNum)){
                        phoneNum.append(phoneNumber);
                    }else {
                        phoneNum.append("," + phoneNumber);
                    }
                    // An empty display name falls back to the number, so every kept contact has a
                    // non-empty name, which screeningLetter relies on when it takes the first
                    // character.
                    contact.setName(TextUtils.isEmpty(contactName) ? phoneNumber : contactName);
                    contacts.add(contact);
                }
            }
            phoneCursor.close();
        }
        // Returns the contacts field itself, not a copy.
        return contacts;
    }

    private class Mytask extends AsyncTask<Object, Integer, Object>{


        @Override
        protected Object doInBackground(Object... params) {
            return screeningLetter(getPhoneContacts());
        }

        @Override
        protected void onPostExecute(Object o) {
            contactExpandableAdapter.setDataToAdapter(contactBeans);
            contactExpandableAdapter.notifyDataSetChanged();
            // Read once before any group is expanded, while the list shows only group rows, so the
            // count equals the number of groups.
            int groupCount = lv_letter.getCount();
            for(int i=0; i<groupCount;i++){
                lv_letter.expandGroup(i);
            }
            cancelProgressDialog();
        }
    }

    /**
     * Groups contacts by the index string StringUtil.getPYIndexStr gives for the first character
     * of each name. The distinct keys are collected and sorted with a Chinese-locale Collator, and
     * each contact is added under the key that matches it. Every key scans the whole contact list,
     * so the cost grows with keys times contacts.
     */
    private List<ContactBean> screeningLetter(List<Contact> contacts) {
        contactBeans = new ArrayList<>();
        List<String> strs = new ArrayList<>();
        for (Contact item : contacts) {
            if (!strs.contains(StringUtil.getPYIndexStr(item.getName().substring(0, 1), true))) {
                strs.add(StringUtil.getPYIndexStr(item.getName().substring(0, 1), true));
            }
        }
        Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
        Collections.sort(strs, cmp);
        for (String item : strs) {
            ContactBean contactBean = new ContactBean();
            contactBean.setLetter(item);
            for (Contact contact : contacts) {
                if(item.equals(StringUtil.getPYIndexStr(contact.getName().substring(0,1), true))){
                    contactBean.getContact().add(contact);
                }
            }
            contactBeans.add(contactBean);
        }
        return contactBeans;
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back button is handled; other ids do nothing.
        switch(v.getId()){
            case R.id.iv_left:
                finish();
        }
    }
}

/*
 * Lists the device's phone contacts grouped under letter headers, with a SideBar index bound to
 * the ListView. getPhoneContracts reads phone rows ordered by sort_key and skips rows without a
 * number. Each time the first letter changes, it inserts a header PersonInfo that carries only a
 * sort key. Headers and contacts therefore share one list, which PersonAdapter displays.
 */
package com.shop.preferential.view.user.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.shop.preferential.R;
import com.shop.preferential.adapter.PersonAdapter;
import com.shop.preferential.custom.SideBar;
import com.shop.preferential.pojo.PersonInfo;
import com.shop.preferential.utils.FirstLetterUtil;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title 通讯录界面
 */
public class SendMsgActivity extends BaseActivity {
	List<PersonInfo> personList;
	/** 显示列表 **/
	private PersonAdapter mAdapter;
	private ListView mListView;
	/**
	 * The last header letter emitted. Because it is a field, a second getPhoneContracts call on
	 * the same instance starts from the previous letter.
	 */
	private String sortKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_view);
		setupNavigationBar(R.id.navigation_bar);
		setTitle("\u901a\u8baf\u5f55");
		addBackBtn(null);
		initListView();
	}

	private void initListView() {
		personList = getPhoneContracts(this);
		if (mAdapter == null) {
			mAdapter = new PersonAdapter(this, personList);
		}
		mListView = (ListView) findViewById(R.id.dialog_advice_list);
		mListView.setAdapter(mAdapter);
		initSideBar();
	}

	public void initSideBar() {
		// 显示导航栏
		final SideBar indexBar = ((SideBar) findViewById(R.id.sideBar));
		indexBar.setVisibility(View.VISIBLE);
		indexBar.setListView(mListView);
	}

	/**
	 * 获取通讯录列表
	 * 
	 * @param mContext
	 * @return
	 */
	public List<PersonInfo> getPhoneContracts(Context mContext) {
		List<PersonInfo> personList = new ArrayList<PersonInfo>();
		ContentResolver resolver = mContext.getContentResolver();
		// A null projection returns every column of the phone data table, with rows ordered by the
		// provider's sort_key column.
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
				"sort_key asc");
		if (phoneCursor != null) {
			int indexNum = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int indexName = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			phoneCursor.getColumnIndex("sort_key");
			while (phoneCursor.moveToNext()) {
				String name = phoneCursor.getString(indexName);
				String phoneNumber = phoneCursor.getString(indexNum);
				// The grouping letter is derived from the display name by FirstLetterUtil.
				String cursorKey = FirstLetterUtil.getFirstLetter(name);
				if (!TextUtils.isEmpty(phoneNumber)) {
					// Only the first character is kept. Anything isZiMu rejects goes under "#",
					// and letters are upper-cased, so "z" becomes "Z".
					String oneKey = cursorKey.substring(0, 1);
					if (!PublicMethod.isZiMu(oneKey)) {
						oneKey = "#";
					} else {
						oneKey = oneKey.toUpperCase();
					}
					// A header is added only when the letter differs from the previous one. For
					// example, names keyed A, A, B give header A, two contacts, header B, one
					// contact.
					if (!sortKey.equals(oneKey)) {
						sortKey = oneKey;						
						PersonInfo perKey = new PersonInfo();
						perKey.setSortKey(sortKey);
						personList.add(perKey);
					}
					// A contact with several numbers gets one entry per phone row.
					PersonInfo personInfo = new PersonInfo();
					personInfo.setName(name);
					personInfo.setPhoneNumber(phoneNumber);
					personList.add(personInfo);
				}
			}
			phoneCursor.close();
			return personList;
		}
		// A null cursor yields an empty list, not null.
		return personList;
	}

}

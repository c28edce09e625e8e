/*
 * Lists contacts to invite: entries with a sort key render as grey letter headers, and the others
 * as white rows showing a name. Tapping a contact row builds an invite message from the logged-in
 * user's nickname, phone and invite code held by the application. It then opens an SMS composer
 * addressed to the contact's number. getPositionForSection finds the first header whose sort key
 * starts with a given character, so an index bar can jump there.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.pojo.PersonInfo;
import com.shop.preferential.utils.PublicMethod;

import java.util.List;

public class PersonAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Fixed invite text that sendMsg appends after the greeting it builds.
	 */
	private String smsContent = "正在使用特惠帮，一个别人消费你赚钱的APP，你也来试试吧！www.shop-app.example";
	public LayoutInflater inflater;
	Activity context;
	List<PersonInfo> personList;
	protected IOCApplication appLication;

	/**
	 * The Activity's application must be an IOCApplication, since initApp casts to it.
	 */
	public PersonAdapter(Activity context, List<PersonInfo> personList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.personList = personList;
		initApp(context);
	}

	public void initApp(Activity context) {
		appLication = (IOCApplication) context.getApplication();
	}

	public void inintDate(List<CityListInfo.CityInfo> personsList) {
		this.personList = personList;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PersonInfo personInfo = personList.get(position);
		// Each call inflates a new row and ignores convertView, so the header or contact setup
		// below always starts from a fresh layout.
		View view = inflater.inflate(R.layout.dialog_link_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.dialog_link_item_text_title);
		holder.phone = (TextView) view.findViewById(R.id.dialog_link_item_text_phone);
		holder.check = (CheckBox) view.findViewById(R.id.dialog_link_item_check);
		view.setTag(holder);
		// The phone text and check box are cleared for both kinds of row, leaving only the title
		// visible.
		holder.phone.setText("");
		holder.check.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(personInfo.getSortKey())) {
			view.setBackgroundColor(PublicMethod.getColor(context, R.color.buy_grey));
			holder.title.setText(personInfo.getSortKey());
		} else {
			view.setBackgroundColor(Color.WHITE);
			holder.title.setText(personInfo.getName());
			// Only contact rows get a listener, so header rows do nothing when tapped.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String phone = personInfo.getPhoneNumber();
					// A missing number becomes empty, which yields the URI "smsto:" with no
					// recipient.
					if (TextUtils.isEmpty(phone)) {
						phone = "";
					}
					sendMsg(phone,personInfo.getName());
				}
			});
		}
		return view;
	}

	/**
	 * Builds the invite text and opens an SMS composer with ACTION_SENDTO and an sms_body extra.
	 * If the login nickname is set, the text reads name + ",我是" + nickname(tel) + smsContent.
	 * Otherwise it reads name + ",我" + smsContent. The invite code is appended last, empty while
	 * no login info is held. With name "A", nickname "B" and tel "1", the text starts "A,我是B(1)".
	 */
	public void sendMsg(String phone, String name) {
		// Login info is read at tap time, so the message reflects the login state at that moment.
		LoginInfo loginInfo = appLication.getLoginInfo();
		String nameStr = "";
		if (loginInfo != null) {
			if (!TextUtils.isEmpty(loginInfo.getNikename())) {
				nameStr = loginInfo.getNikename() + "(" + loginInfo.getPersonTel() + ")";
			}
		}
		String content = "";
		if (!TextUtils.isEmpty(nameStr)) {
			content = name + "," + "我是" + nameStr + smsContent;
		}else {
			content = name + "," + "我" + smsContent;
		}
		String qr = loginInfo == null ? "" : loginInfo.getQrInvite();
		content = content + "。邀请码：" + qr;
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	class ViewHolder {
		TextView title;
		TextView phone;
		CheckBox check;
	}

	/**
	 * Section '#' returns 0. Other sections return the first row whose sort key starts with that
	 * char, or -1, e.g. rows [A, Ann, B, Bob] and section 'B' give 2.
	 */
	public int getPositionForSection(int section) {
		if (section == '#') {
			return 0;
		} else {
			for (int i = 0; i < personList.size(); i++) {
				PersonInfo person = personList.get(i);
				String sortKey = person.getSortKey();
				if (!TextUtils.isEmpty(sortKey)) {
					char firstChar = sortKey.charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}
}

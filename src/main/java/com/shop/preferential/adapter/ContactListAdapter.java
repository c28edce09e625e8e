/*
 * Flat contact list adapter that shows each contact's name, photo and an invite button. A letter
 * header appears only on the first row of each run of names that share a pinyin initial. The
 * header is decided by comparing each name's initial with the previous row's, so the list passed
 * to setContacts must already be sorted by pinyin to get one header per letter. Tapping the button
 * shows a toast if the contact was already invited; otherwise it opens the SMS app with an
 * invitation.
 */
package com.shop.preferential.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.beans.Contact;
import com.shop.preferential.utils.PingYinUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	/**
	 * Null until setContacts is called; getCount reports 0 until then, so the list view asks
	 * getView for no rows.
	 */
	private List<Contact> contacts;
	public boolean isSelectAll = false;
	public boolean isFirstClickofselectAllCheckBox = true;
	private Context context;

	public ContactListAdapter(Context context) {
		this.context = context;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	public void setIsSelectedAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
	}

	public void setIsFirstClickofselectAllCheckBox(boolean isFirstClickofselectAllCheckBox) {
		this.isFirstClickofselectAllCheckBox = isFirstClickofselectAllCheckBox;
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;
		if (null == convertView) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
			hodler.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			hodler.tv_letter.setTextSize(26);
			hodler.contact = (TextView) convertView.findViewById(R.id.txtName);
			hodler.phone = (ImageView) convertView.findViewById(R.id.imageContactIcon);
			hodler.btnInviteOrNot = (Button) convertView.findViewById(R.id.btnInviteOrNot);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// Example: for the names Li, Wang, Wu, row 0 shows L, row 1 shows W, and row 2 hides its
		// header because it shares W with row 1.
		if ((position != 0) && getFirstLetter(contacts.get(position - 1).getName()).equals(
				getFirstLetter(contacts.get(position).getName()))) {
			hodler.tv_letter.setVisibility(View.GONE);
		} else {
			hodler.tv_letter.setVisibility(View.VISIBLE);
			// The shown header uses the same pinyin initial as getFirstLetter, but it upper-cases
			// the string before taking the first character.
			hodler.tv_letter.setText(PingYinUtil.getPingYin(contacts.get(position).getName()).toUpperCase()
					.substring(0, 1));
		}
		hodler.contact.setText(contacts.get(position).getName());
		hodler.phone.setImageBitmap(contacts.get(position).getPhoto());
		// The invited flag is captured when the row is bound, so the click handler uses the state
		// at bind time, and a change to the contact shows only after a rebind.
		final boolean isInvited = contacts.get(position).isInvited();
		// The listener is replaced on every bind and reads the final position, so a recycled
		// button invites the contact its row now shows.
		hodler.btnInviteOrNot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isInvited) {
					ToastUtil.showToast(context, "此联系人已被您邀请过了！");
				} else {
					sendMessage(contacts.get(position).getNumber());
				}
			}
		});
		if (isInvited) {
			hodler.btnInviteOrNot.setText("已邀请");
		} else {
			hodler.btnInviteOrNot.setText("邀请");
		}
		return convertView;
	}

	/**
	 * Opens the SMS app addressed to number with a prefilled invitation that carries the stored
	 * phone and a registration link built from the stored userId; the user sends the message from
	 * that app.
	 */
	private void sendMessage(String number) {
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		String phone = SharedPreferencesUtils.getInstance(context).getData("phone");
		String userId = SharedPreferencesUtils.getInstance(context).getData("userId");
	
		String targetUrl="http://203.0.113.20:8081/Api/index/zhuce?id="+userId;
		mIntent.putExtra("sms_body", "手机号为："+phone+"邀请您去注册并下载特惠帮App(特惠帮：专门为实体店拓展的平台，注册下载App网址："+targetUrl+"）");
		context.startActivity(mIntent);
	}

	private class Hodler {
		TextView tv_letter;
		TextView contact;
		ImageView phone;
		Button btnInviteOrNot;
	}

	/**
	 * Returns the upper-cased first character of the name's pinyin, or null for a null name.
	 */
	private String getFirstLetter(String str) {
		return str == null ? null : PingYinUtil.getPingYin(str).substring(0, 1).toUpperCase();
	}
}

/*
 * Expandable list adapter that groups contacts under letter headers. Each ContactBean is a group
 * that shows its letter, and its contact list supplies the children. Each child row shows a name
 * and an invite button that opens the SMS app addressed to that contact. The prefilled invitation
 * contains the stored phone and a registration link built from the stored userId. setDataToAdapter
 * replaces the list without notifying the view.
 */
package com.shop.preferential.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.beans.Contact;
import com.shop.preferential.beans.ContactBean;
import com.shop.preferential.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Starts empty, so the group count is 0 until setDataToAdapter swaps in the caller's list.
	 */
	private List<ContactBean> contactBeans=new ArrayList<ContactBean>();
	private LayoutInflater layoutInflater;
	private Context context;

	public ContactExpandableAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context=context;
	}

	public void setDataToAdapter(List<ContactBean> contactBeans) {
		this.contactBeans = contactBeans;
	}

	@Override
	public int getGroupCount() {
		return contactBeans.size();
	}

	/**
	 * A group's child count is the size of its contact list, so getContact must return a non-null
	 * list.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return contactBeans.get(groupPosition).getContact().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contactBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return contactBeans.get(groupPosition).getContact().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups; because hasStableIds returns false, the list view does not
	 * rely on them.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Header rows keep no holder, so the letter view is looked up on every bind.
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.layout_letter_head, null);
		}
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		ContactBean contact = (ContactBean) getGroup(groupPosition);
		tv_letter.setText(contact.getLetter());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_letter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.txtName);
			holder.btn_invitiaon = (Button) convertView.findViewById(R.id.btnInviteOrNot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Contact contact = (Contact) getChild(groupPosition, childPosition);
		holder.tv_name.setText(contact.getName());
		// A new listener is set on every bind, so a recycled button targets the contact now shown
		// and not the one it was first bound to.
		holder.btn_invitiaon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri smsToUri = Uri.parse("smsto:" + contact.getNumber());
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// Phone and userId are read from shared preferences at click time, so the message
				// carries the values stored at that moment.
				String phone = SharedPreferencesUtils.getInstance(context).getData("phone");
				String userId = SharedPreferencesUtils.getInstance(context).getData("userId");
			
				String targetUrl="http://203.0.113.20:8081/Api/index/zhuce?id="+userId;
				mIntent.putExtra("sms_body", "手机号为："+phone+"邀请您去注册并下载特惠帮App(特惠帮：专门为实体店拓展的平台，注册下载App网址："+targetUrl+"）");
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		Button btn_invitiaon;
	}

	/**
	 * Returning false makes child rows unselectable; the invite button handles its own clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}

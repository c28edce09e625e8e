/*
 * Lists withdrawal records: each NoteInfo row shows its amount after a label and a yuan sign, plus
 * its time. A new row is inflated on each getView call, and the row listener is empty, so tapping
 * does nothing. The list is held by reference: setData and inintDate swap it, addAll appends to
 * it, and clearList also empties the list the caller passed in.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.pojo.NotesInfo;

import java.util.List;

public class NotesAdapter<T> extends BaseAdapter {
	public LayoutInflater inflater;
	Activity context;
	List<NotesInfo.NoteInfo> personsList;
	protected IOCApplication appLication;

	/**
	 * The Activity's application must be an IOCApplication, since initApp casts to it.
	 */
	public NotesAdapter(Activity context, List<NotesInfo.NoteInfo> personsList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.personsList = personsList;
		initApp(context);
	}

	public void initApp(Activity context) {
		appLication = (IOCApplication) context.getApplication();
	}

	/**
	 * Unlike setData, this swaps the list without notifying, so the view refreshes only when
	 * something else triggers a notification.
	 */
	public void inintDate(List<NotesInfo.NoteInfo> personsList) {
		this.personsList = personsList;
	}

	@Override
	public int getCount() {
		return personsList.size();
	}

	@Override
	public Object getItem(int position) {
		return personsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NotesInfo.NoteInfo cityInfo = personsList.get(position);
		View view = inflater.inflate(R.layout.note_adapter, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.dialog_link_item_text_title);
		holder.phone = (TextView) view.findViewById(R.id.dialog_link_item_text_time);
		view.setTag(holder);
		// The amount is concatenated as returned, e.g. money "50" shows as 提现金额:￥50.
		holder.title.setText("提现金额:￥"+cityInfo.getMoney());
		holder.phone.setText(cityInfo.getTime());
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView phone;
		CheckBox check;
	}

	public void setData(List<NotesInfo.NoteInfo> data) {
		personsList = data;
		notifyDataSetInvalidated();
	}

	public void clearList() {
		personsList.clear();
		notifyDataSetInvalidated();
	}

	/**
	 * A null argument is ignored. A null list adopts the argument, and otherwise the items are
	 * appended before notifyDataSetChanged.
	 */
	public void addAll(List<NotesInfo.NoteInfo> data) {
		if (data == null)
			return;
		if (personsList == null) {
			this.personsList = data;
		} else {
			personsList.addAll(data);
		}
		notifyDataSetChanged();
	}
}

package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibevik.entity.SptTroubleTest;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The fault codes of a push message (ClientPushInfoDetailLayout, NotificationActivity): code,
 * description and state.
 */
public class NotificationAdapter extends BaseAdapter {
	private final List<SptTroubleTest> list;
	private final LayoutInflater inflater;

	public NotificationAdapter(List<SptTroubleTest> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_item, null);
			item = new Item();
			item.code = (TextView) convertView.findViewById(R.id.code_name);
			item.description = (TextView) convertView.findViewById(R.id.code_description);
			item.state = (TextView) convertView.findViewById(R.id.code_status);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The code, description and state are shown as the entity gives them, with no lookup or
		// formatting.
		SptTroubleTest trouble = list.get(position);
		item.code.setText(trouble.getTroubleCodeContent());
		item.description.setText(trouble.getTroubleDescribeContent());
		item.state.setText(trouble.getTroubleStateContent());
		return convertView;
	}

	static class Item {
		TextView code;
		TextView description;
		TextView state;
	}
}

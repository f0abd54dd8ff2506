package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibevik.entity.RCUDataDTO;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The current driving data of a followed product (ClientPushInfoDetailLayout, stream tab): item
 * name, value and unit.
 */
public class NotificationStreamAdapter extends BaseAdapter {
	private final List<RCUDataDTO> list;
	private final LayoutInflater inflater;

	public NotificationStreamAdapter(List<RCUDataDTO> list, Context context) {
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
			convertView = inflater.inflate(R.layout.notification_stream_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.stream_name);
			item.value = (TextView) convertView.findViewById(R.id.stream_value);
			item.unit = (TextView) convertView.findViewById(R.id.stream_unit);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The value and unit are shown as strings exactly as received, with no conversion.
		RCUDataDTO data = list.get(position);
		item.name.setText(data.getName());
		item.value.setText(data.getValue());
		item.unit.setText(data.getUnit());
		return convertView;
	}

	static class Item {
		TextView name;
		TextView value;
		TextView unit;
	}
}

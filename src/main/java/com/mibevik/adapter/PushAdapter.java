package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.SelectPushObjectActivity;

import java.util.ArrayList;

/**
 * Customers (by name) that a push message can go to; each row's box shows the state kept in
 * SelectPushObjectActivity.selectedMap, which the screen's row click and select-all change.
 */
public class PushAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> nameList;

	public PushAdapter(Context context, ArrayList<String> nameList) {
		this.inflater = LayoutInflater.from(context);
		this.nameList = nameList;
		// Every row starts unselected unless the screen has already set it.
		for (int i = 0; i < getCount(); i++) {
			if (SelectPushObjectActivity.selectedMap.get(i) == null) {
				SelectPushObjectActivity.selectedMap.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return nameList == null ? 0 : nameList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.push_object_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.push_name);
			item.checkBox = (CheckBox) convertView.findViewById(R.id.push_check);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.name.setText(nameList.get(position));
		Boolean selected = SelectPushObjectActivity.selectedMap.get(position);
		// A missing entry shows unchecked.
		item.checkBox.setChecked(selected != null && selected.booleanValue());
		return convertView;
	}

	public class Item {
		public TextView name;
		public CheckBox checkBox;
	}
}

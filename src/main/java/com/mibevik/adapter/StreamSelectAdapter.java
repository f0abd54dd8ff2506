package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.SptStreamSelectIdItem;
import com.mibevik.expedition.BluetoothChat.StreamSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The data streams offered for selection (StreamSelectActivity), one box each; the boxes show
 * StreamSelectActivity.isSelected, which the screen's taps and select-all change. A new list
 * starts all selected (isSelectAll) or with the sites in choicedList selected.
 */
public class StreamSelectAdapter extends BaseAdapter {
	private ArrayList<SptStreamSelectIdItem> list;
	private LayoutInflater inflater;

	public StreamSelectAdapter(ArrayList<SptStreamSelectIdItem> list, List<Integer> choicedList,
			Context context, boolean isSelectAll) {
		this.list = list == null ? new ArrayList<SptStreamSelectIdItem>() : list;
		this.inflater = LayoutInflater.from(context);
		// The screen's shared map is cleared and refilled by position, so a new adapter replaces
		// any earlier choice.
		StreamSelectActivity.isSelected.clear();
		for (int i = 0; i < this.list.size(); i++) {
			// Select-all wins. Otherwise a row is chosen when its site is in choicedList; a null
			// choicedList chooses none. E.g. sites 5, 7, 9 with choicedList [7] select position 1
			// only.
			boolean chosen = isSelectAll
					|| (choicedList != null && choicedList.contains(Integer.valueOf(this.list.get(i).getSite())));
			StreamSelectActivity.isSelected.put(i, chosen);
		}
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater.inflate(R.layout.stream_select_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.stream_name);
			item.checkBox = (CheckBox) convertView.findViewById(R.id.stream_check);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.name.setText(list.get(position).getStreamSelectStr());
		// A position with no entry shows unchecked.
		Boolean selected = StreamSelectActivity.isSelected.get(position);
		item.checkBox.setChecked(selected != null && selected.booleanValue());
		return convertView;
	}

	public class Item {
		public TextView name;
		public CheckBox checkBox;
	}
}

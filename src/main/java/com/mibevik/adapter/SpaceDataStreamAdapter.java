package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.mine.My_CurrentModeActivity;

import java.util.ArrayList;

/**
 * Rows of a recorded data-stream file (My_CurrentModeActivity): name, first-frame value and unit,
 * with a box showing My_CurrentModeActivity.isSelected, which the screen toggles through
 * Item.checkBox.
 */
public class SpaceDataStreamAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SptExDataStreamIdItem> list;

	public SpaceDataStreamAdapter(ArrayList<SptExDataStreamIdItem> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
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
			convertView = inflater.inflate(R.layout.space_data_stream_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.stream_name);
			item.value = (TextView) convertView.findViewById(R.id.stream_value);
			item.unit = (TextView) convertView.findViewById(R.id.stream_unit);
			item.checkBox = (CheckBox) convertView.findViewById(R.id.stream_check);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		SptExDataStreamIdItem stream = list.get(position);
		item.name.setText(stream.getStreamTextIdContent());
		// The value is getStreamStr and the unit is getStreamState, as on the replay screen.
		item.value.setText(stream.getStreamStr());
		item.unit.setText(stream.getStreamState());
		// The screen's map is keyed by list position. A position with no entry shows unchecked.
		// The box is set on every bind, so a recycled row does not keep another row's state.
		Boolean selected = My_CurrentModeActivity.isSelected.get(position);
		item.checkBox.setChecked(selected != null && selected.booleanValue());
		return convertView;
	}

	/**
	 * Fields are public so the screen can toggle checkBox through the row's tag.
	 */
	public class Item {
		public TextView name;
		public TextView value;
		public TextView unit;
		public CheckBox checkBox;
	}
}

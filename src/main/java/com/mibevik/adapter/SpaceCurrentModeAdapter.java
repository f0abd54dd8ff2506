package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.SptExDataStreamIdItem;

import java.util.ArrayList;

/**
 * Rows of the recorded data-stream replay (SpaceDataStreamActivity): name, the value of the
 * current frame (Item.jietu, which the screen rewrites on each frame) and unit.
 */
public class SpaceCurrentModeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SptExDataStreamIdItem> list;

	public SpaceCurrentModeAdapter(Context context, ArrayList<SptExDataStreamIdItem> list) {
		this.inflater = LayoutInflater.from(context);
		// With a null list the adapter keeps its own empty list and stays empty.
		this.list = list == null ? new ArrayList<SptExDataStreamIdItem>() : list;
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
			convertView = inflater.inflate(R.layout.space_current_mode_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.stream_name);
			item.jietu = (TextView) convertView.findViewById(R.id.stream_value);
			item.unit = (TextView) convertView.findViewById(R.id.stream_unit);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		SptExDataStreamIdItem stream = list.get(position);
		item.name.setText(stream.getStreamTextIdContent());
		// The value and unit are re-read from the item on every bind. A frame the screen stores in
		// the items shows after notifyDataSetChanged.
		item.jietu.setText(stream.getStreamStr());
		// The unit column takes getStreamState.
		item.unit.setText(stream.getStreamState());
		return convertView;
	}

	/**
	 * Public so the screen can write jietu directly. Such a write lasts only until the row is
	 * rebound from the list.
	 */
	public class Item {
		public TextView name;
		/** 当前帧的数值 */
		public TextView jietu;
		public TextView unit;
	}
}

package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.Bluetooth;

import java.util.List;

/**
 * Bluetooth devices of the device picker: name (bluetooth_name), address (bluetooth_xuliehao, which
 * the screen reads back on a tap) and the connection state the screen sets on the row.
 */
public class BluetoothListAdapter extends BaseAdapter {
	/**
	 * Kept by reference: changes to the caller's list show after notifyDataSetChanged. A null list
	 * fails in getCount.
	 */
	private List<Bluetooth> list;
	private LayoutInflater inflater;

	public BluetoothListAdapter(List<Bluetooth> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		// The position is the id, so ids do not stay with a device when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bluetooth_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.bluetooth_name);
			item.address = (TextView) convertView.findViewById(R.id.bluetooth_xuliehao);
			item.state = (TextView) convertView.findViewById(R.id.bluetooth_zhuangtai);
			convertView.setTag(item);
		} else {
			// A recycled row keeps its views in the tag. All three texts are set below, so nothing
			// of the old device stays.
			item = (Item) convertView.getTag();
		}
		Bluetooth bluetooth = list.get(position);
		item.name.setText(bluetooth.getBluetoothname());
		item.address.setText(bluetooth.getBluetoothaddress());
		// A device with no state yet shows empty text, which also clears the state a recycled row
		// showed before.
		item.state.setText(bluetooth.getBluetootzhuantai() == null ? "" : bluetooth.getBluetootzhuantai());
		return convertView;
	}

	class Item {
		TextView name;
		TextView address;
		TextView state;
	}
}

package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.util.MySharedPreferences;

import java.util.List;

/**
 * Serial numbers on the settings screen, the one in use (setting serialNoKey) marked. The screen
 * stores the tapped serial and calls notifyDataSetChanged to move the mark.
 */
public class SerialNumberForSetListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> list;

	public SerialNumberForSetListAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = inflater.inflate(R.layout.serial_number_item, null);
			item = new Item();
			item.serialNo = (TextView) convertView.findViewById(R.id.serial_number);
			item.selected = (ImageView) convertView.findViewById(R.id.serial_selected);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		String serialNo = list.get(position);
		item.serialNo.setText(serialNo);
		// The stored serial is read on every bind. Storing a new serial and calling
		// notifyDataSetChanged moves the mark without a new adapter.
		String current = MySharedPreferences.getStringValue(context, "serialNoKey");
		// INVISIBLE keeps the mark's space so the serials stay aligned. A null serial, or no
		// stored value, leaves the row unmarked.
		item.selected.setVisibility(serialNo != null && serialNo.equals(current) ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}

	class Item {
		TextView serialNo;
		ImageView selected;
	}
}

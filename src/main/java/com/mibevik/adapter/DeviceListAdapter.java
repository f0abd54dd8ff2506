package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The serial numbers registered to the account (device activation screen). Each row's firmware
 * button posts message 2 with the row's serial to the screen's handler, which runs the firmware
 * update check for that serial.
 */
public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	private Handler mHandler;

	public DeviceListAdapter(List<String> list, Context context, Handler mHandler) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// The list must not be null; unlike the other adapters, there is no empty fallback.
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
			convertView = inflater.inflate(R.layout.device_list_item, null);
			item = new Item();
			item.serialNo = (TextView) convertView.findViewById(R.id.device_serialno);
			item.firmware = (Button) convertView.findViewById(R.id.device_firmware);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Final, so the listener sends this row's serial. The listener is set again on every bind,
		// so a recycled row never sends the serial it showed before.
		final String serialNo = list.get(position);
		item.serialNo.setText(serialNo);
		item.firmware.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 2 carries the serial as obj; the screen's handler must expect a String
				// there.
				mHandler.obtainMessage(2, serialNo).sendToTarget();
			}
		});
		return convertView;
	}

	class Item {
		TextView serialNo;
		Button firmware;
	}
}

package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.OperatingRecordInfo;

import java.util.List;

/**
 * The user's operation history on the reports screen: what was done, on which serial and when.
 */
public class SpaceOperationRecordsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OperatingRecordInfo> list;

	public SpaceOperationRecordsAdapter(List<OperatingRecordInfo> list, Context context) {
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
			// Inflated without a parent, so the root layout parameters of the item layout are not
			// applied.
			convertView = inflater.inflate(R.layout.operation_record_item, null);
			item = new Item();
			item.content = (TextView) convertView.findViewById(R.id.record_content);
			item.serialNo = (TextView) convertView.findViewById(R.id.record_serialno);
			item.time = (TextView) convertView.findViewById(R.id.record_time);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		OperatingRecordInfo info = list.get(position);
		item.content.setText(info.getContent());
		item.serialNo.setText(info.getSerialNo());
		// The creation time is shown as stored, with no trimming.
		item.time.setText(info.getCreationTime());
		return convertView;
	}

	class Item {
		TextView content;
		TextView serialNo;
		TextView time;
	}
}

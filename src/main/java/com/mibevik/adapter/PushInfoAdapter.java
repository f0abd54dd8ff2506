package com.mibevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibevik.entity.ConcernedProductDTO;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The followed products as the entry to their push messages (ClientPushInfoLayout): customer name and serial number.
 * A product without a customer name shows its serial as the name.
 */
public class PushInfoAdapter extends BaseAdapter {
	private final List<ConcernedProductDTO> list;
	private final LayoutInflater inflater;

	public PushInfoAdapter(Context context, List<ConcernedProductDTO> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.push_info_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.customer_name);
			item.serialNo = (TextView) convertView.findViewById(R.id.customer_serialNo);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		ConcernedProductDTO dto = list.get(position);
		item.name.setText(TextUtils.isEmpty(dto.getCustomerName()) ? dto.getSerialNo() : dto.getCustomerName());
		item.serialNo.setText(dto.getSerialNo());
		return convertView;
	}

	static class Item {
		TextView name;
		TextView serialNo;
	}
}

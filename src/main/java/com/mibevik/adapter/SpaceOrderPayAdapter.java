package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.UserOrder;

import java.util.List;

/**
 * The side panel of SoftSelectActivity: one row per soft of the user's unpaid orders, with its
 * payment state. The screen's handler is kept for the rows' owner; rows only display.
 */
public class SpaceOrderPayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserOrder> data;
	private Handler mHandler;

	public SpaceOrderPayAdapter(Context context, List<UserOrder> data, Handler mHandler) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.space_order_pay_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.buySoftware);
			item.status = (TextView) convertView.findViewById(R.id.orderStatus);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		UserOrder order = data.get(position);
		item.name.setText(order.getOrderName());
		// Status 1 shows paid; any other value shows unpaid.
		item.status.setText(order.getStatus() == 1 ? R.string.order_paid : R.string.order_unpaid);
		return convertView;
	}

	class Item {
		TextView name;
		TextView status;
	}
}

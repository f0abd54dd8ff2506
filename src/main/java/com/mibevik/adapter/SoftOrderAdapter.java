package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.UserOrder;

import java.util.List;

/**
 * Orders of SoftOrderActivity (paid or unpaid tab). In delete mode each row shows a box bound to
 * the order's selected flag, which the screen's delete button reads.
 */
public class SoftOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UserOrder> list;
	private boolean delMode;

	public SoftOrderAdapter(Context context, List<UserOrder> list, boolean delMode) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.delMode = delMode;
		// Leaving delete mode drops earlier picks.
		if (!delMode) {
			// The list must be non-null: it is iterated here and sized in getCount.
			for (UserOrder order : list) {
				order.setSelected(false);
			}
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
			convertView = inflater.inflate(R.layout.soft_order_item, null);
			item = new Item();
			item.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.orderName = (TextView) convertView.findViewById(R.id.buySoftware);
			item.expense = (TextView) convertView.findViewById(R.id.expense);
			item.status = (TextView) convertView.findViewById(R.id.orderStatus);
			item.checkBox = (CheckBox) convertView.findViewById(R.id.delCheck);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final UserOrder order = list.get(position);
		item.orderNo.setText(order.getOrderSN());
		String time = order.getOrderTime();
		// "2020-01-01 10:00:00.0" is shown without the fraction.
		if (time != null && time.lastIndexOf(".") > 0) {
			time = time.substring(0, time.lastIndexOf("."));
		}
		item.time.setText(time);
		item.orderName.setText(order.getOrderName());
		// An id without a label leaves only the trailing space, e.g. "12.5 ".
		item.expense.setText(order.getTotalPrice() + " " + currencyText(order.getCurrencyId()));
		// Status 1 shows paid; any other value shows unpaid.
		item.status.setText(order.getStatus() == 1 ? R.string.order_paid : R.string.order_unpaid);
		// The old listener is removed first. Otherwise setChecked on a recycled row would write
		// this row's state into the order the old listener still holds.
		item.checkBox.setOnCheckedChangeListener(null);
		item.checkBox.setChecked(order.isSelected());
		// Outside delete mode the box is GONE, but it is still bound to the order's flag.
		item.checkBox.setVisibility(delMode ? View.VISIBLE : View.GONE);
		// The listener captures this row's order, so a tap writes straight to that order's
		// selected flag.
		item.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				order.setSelected(isChecked);
			}
		});
		return convertView;
	}

	/**
	 * Ids 4, 11, 13 and 14 have labels; any other id gives an empty string.
	 */
	private String currencyText(int currencyId) {
		if (currencyId == 4) {
			return context.getResources().getString(R.string.RMB);
		} else if (currencyId == 11) {
			return context.getResources().getString(R.string.USD);
		} else if (currencyId == 13) {
			return context.getResources().getString(R.string.HKD);
		} else if (currencyId == 14) {
			return context.getResources().getString(R.string.EUR);
		}
		return "";
	}

	class Item {
		TextView orderNo;
		TextView time;
		TextView orderName;
		TextView expense;
		TextView status;
		CheckBox checkBox;
	}
}

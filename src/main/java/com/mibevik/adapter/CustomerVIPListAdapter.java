package com.mibevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibevik.entity.VIPUser;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.view.SideBar;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The golo VIP customers of the technician (CustomerActivity), sorted by index letter: the letter
 * heads the first customer of its group; each row shows name (or serial), serial, vehicle and the
 * number of unread warnings. The letter bar is shown only while there are customers.
 */
public class CustomerVIPListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final SideBar sideBar;
	private List<VIPUser> list;

	public CustomerVIPListAdapter(Context context, List<VIPUser> list, SideBar sideBar) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.sideBar = sideBar;
		this.list = list;
		// The letter bar is shown or hidden from the very first list, before any refresh.
		showSideBar();
	}

	/** Shows another list of customers. */
	public void refresh(List<VIPUser> users) {
		this.list = users;
		// The bar is updated before the rebind, so an emptied list hides it in the same pass.
		showSideBar();
		notifyDataSetChanged();
	}

	/**
	 * A null side bar is allowed; only the rows are shown then.
	 */
	private void showSideBar() {
		if (sideBar != null) {
			sideBar.setVisibility(getCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** The first position whose index letter is section, -1 when none. */
	public int getPositionForSection(int section) {
		// This scans from the top on every call and getView calls it for each row, so binding
		// costs grow with the list length. With keys "apple", "Bob", "bert", section 'B' gives 1.
		for (int i = 0; i < getCount(); i++) {
			String key = list.get(i).getSortKey();
			// Null or empty keys never match, and the letter is compared upper-cased, so "bert"
			// and "Bob" share one group.
			if (key != null && key.length() > 0 && Character.toUpperCase(key.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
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
			convertView = inflater.inflate(R.layout.customer_vip_item, null);
			item = new Item();
			item.catalog = (TextView) convertView.findViewById(R.id.catalog);
			item.name = (TextView) convertView.findViewById(R.id.vip_name);
			item.serialNo = (TextView) convertView.findViewById(R.id.vip_serial_no);
			item.carType = (TextView) convertView.findViewById(R.id.vip_car_type);
			item.warns = (TextView) convertView.findViewById(R.id.vip_warn_count);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		VIPUser user = list.get(position);
		// A null sort key is shown as "#".
		String key = user.getSortKey() == null ? "#" : user.getSortKey();
		// Only the first row of its letter shows the header. A row whose own key is null or empty
		// never gets one, because getPositionForSection skips such keys.
		if (position == getPositionForSection(key.length() > 0 ? Character.toUpperCase(key.charAt(0)) : '#')) {
			item.catalog.setVisibility(View.VISIBLE);
			// The header shows the whole sort key, not only its first letter.
			item.catalog.setText(key);
		} else {
			item.catalog.setVisibility(View.GONE);
		}
		item.name.setText(TextUtils.isEmpty(user.getName()) ? user.getSerNo() : user.getName());
		item.serialNo.setText(user.getSerNo());
		item.carType.setText(user.getCarType());
		// The unread count is read per row, keyed by the row's serial and the stored CCKey value.
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		int unread = MyCustomerWarnSharedPreferences.getIntValue(context, user.getSerNo(), cc);
		// A count of zero hides the badge.
		item.warns.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		item.warns.setText(String.valueOf(unread));
		return convertView;
	}

	static class Item {
		TextView catalog;
		TextView name;
		TextView serialNo;
		TextView carType;
		TextView warns;
	}
}

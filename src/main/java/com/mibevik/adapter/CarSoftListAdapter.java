package com.mibevik.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431frame.R;

import java.util.HashMap;
import java.util.List;

/**
 * The bought (downloaded) vehicle softs of a serial on DownLoadCarListActivity: brand name
 * (R.id.car_name, which the screen reads back on a tap), brand icon and the number of stored
 * versions. The rows keep the names as string resource ids ("name" / "name_zh") and the icons as
 * resource field names ("icon").
 */
public class CarSoftListAdapter extends BaseAdapter {
	protected Activity context;
	protected LayoutInflater inflater;
	protected List<HashMap<String, Object>> list;
	protected Handler mHandler;
	protected String language;

	public CarSoftListAdapter(List<HashMap<String, Object>> list, Activity context, Handler mHandler,
			String language) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
		this.language = language;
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
			convertView = inflater.inflate(R.layout.downloadcarlist_item, null);
			item = new Item();
			item.icon = (ImageView) convertView.findViewById(R.id.car_icon);
			item.name = (TextView) convertView.findViewById(R.id.car_name);
			item.state = (TextView) convertView.findViewById(R.id.car_state);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		item.name.setText(carName(map));
		// Reflection looks the icon up by field name in R.drawable. 0 means the name is null,
		// empty or unknown.
		int iconId = resourceId(R.drawable.class, map.get("icon"));
		if (iconId != 0) {
			item.icon.setImageResource(iconId);
			item.icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the name in the same place on every row and hides a
			// recycled row's old icon.
			item.icon.setVisibility(View.INVISIBLE);
		}
		item.state.setText(stateText(map));
		return convertView;
	}

	/**
	 * 已下载的版本数 of the row.
	 */
	protected String stateText(HashMap<String, Object> map) {
		// "flag" holds the number of stored versions; a missing flag shows as 0.
		Object flag = map.get("flag");
		return context.getResources().getString(R.string.downloaded_versions) + " "
				+ (flag == null ? "0" : flag.toString());
	}

	/** The brand name in the app's language: the string resource of "name_zh" for Chinese, of "name" otherwise. */
	protected String carName(HashMap<String, Object> map) {
		// "zh" or "cn", in any case, picks the Chinese name. Any other language, null included,
		// takes "name".
		Object key = "zh".equalsIgnoreCase(language) || "cn".equalsIgnoreCase(language) ? map.get("name_zh")
				: map.get("name");
		// The value must be a string resource id held as an Integer; a missing key gives null, and
		// unboxing it throws.
		return context.getResources().getString((Integer) key);
	}

	/**
	 * The int of the static field called name in an R class such as R.drawable. It is 0 for null,
	 * empty or unknown names and for any failure.
	 */
	protected static int resourceId(Class<?> type, Object name) {
		if (name == null || name.toString().length() == 0) {
			return 0;
		}
		try {
			// getInt(null) works because R fields are static. getDeclaredField finds only fields
			// declared on type itself.
			return type.getDeclaredField(name.toString()).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	class Item {
		ImageView icon;
		TextView name;
		TextView state;
	}
}

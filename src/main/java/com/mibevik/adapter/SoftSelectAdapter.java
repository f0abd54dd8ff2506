package com.mibevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.PackageDetailDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The softs of a software package on SoftSelectActivity. A fixed package (flag 0) is bought whole:
 * every row is selected and its box cannot be changed. A free-choice package (flag 1) starts with
 * nothing selected; the screen toggles rows through Item.checkBox and isSelected.
 */
public class SoftSelectAdapter extends BaseAdapter {
	/** Selection by list position, read by SoftSelectActivity when it builds the order. */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context context;
	private LayoutInflater inflater;
	private List<PackageDetailDto> list;
	private int flag;
	private String language;

	public SoftSelectAdapter(Context context, List<PackageDetailDto> list, int flag, String language) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.flag = flag;
		this.language = language;
		// The shared map is cleared and refilled, keyed 0..size-1. A new adapter resets the choice
		// any screen reads. Flag 0 selects every row; any other flag selects none.
		isSelected.clear();
		// The list must be non-null: it is sized here and in getCount.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, flag == 0);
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
			convertView = inflater.inflate(R.layout.soft_select_item, null);
			item = new Item();
			item.softName = (TextView) convertView.findViewById(R.id.softName);
			item.version = (TextView) convertView.findViewById(R.id.softVersion);
			item.price = (TextView) convertView.findViewById(R.id.softPrice);
			item.checkBox = (CheckBox) convertView.findViewById(R.id.softCheck);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		PackageDetailDto dto = list.get(position);
		// Chinese shows the soft's name, other languages its short id in capitals when it has one.
		String name = dto.getSoftName();
		// The language is compared to "CN" and "ZH" ignoring case. Other languages show the id
		// when it is non-empty, e.g. "abc" is shown as "ABC".
		if (!"CN".equalsIgnoreCase(language) && !"ZH".equalsIgnoreCase(language)
				&& dto.getDiagSoftId() != null && dto.getDiagSoftId().length() > 0) {
			name = dto.getDiagSoftId().toUpperCase();
		}
		item.softName.setText(name);
		// A null version shows empty text rather than "Vnull". Otherwise "1.2" is shown as "V1.2".
		item.version.setText(dto.getVersion() == null ? "" : "V" + dto.getVersion());
		item.price.setText(dto.getPrice() + " " + currencyText(dto.getCurrencyId()));
		// A position with no entry, e.g. past the size at construction, shows unchecked.
		Boolean selected = isSelected.get(position);
		item.checkBox.setChecked(selected != null && selected.booleanValue());
		// 固定套餐: the whole package is bought, so its boxes stay checked.
		item.checkBox.setEnabled(flag != 0);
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

	/**
	 * Fields are public so the screen can toggle checkBox through the row's tag.
	 */
	public class Item {
		public TextView softName;
		public TextView version;
		public TextView price;
		public CheckBox checkBox;
	}
}

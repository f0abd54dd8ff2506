package com.mibevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibevik.entity.PackageDetailDto;
import com.mibevik.entity.SoftPackageDto;
import com.renvenix.x431frame.R;

import java.util.List;

/**
 * The software packages of a serial (SoftPack, SoftInfo, UpdateRenew, AutoSelectInfo1): package
 * name, what it holds (a fixed package: its programs; a free choice: how many of them may be
 * chosen) and its total price with the currency of its programs.
 */
public class SoftPackAdapter extends BaseAdapter {
	private final Context context;
	private final List<SoftPackageDto> list;
	private final LayoutInflater inflater;

	public SoftPackAdapter(Context context, List<SoftPackageDto> list) {
		this.context = context;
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
			convertView = inflater.inflate(R.layout.soft_pack_item, null);
			item = new Item();
			item.name = (TextView) convertView.findViewById(R.id.packName);
			item.content = (TextView) convertView.findViewById(R.id.packContent);
			item.price = (TextView) convertView.findViewById(R.id.packPrice);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		SoftPackageDto dto = list.get(position);
		// The name column shows the package id.
		item.name.setText(dto.getSoftPackageId());
		List<PackageDetailDto> details = dto.getPackageDetailList();
		// A null detail list counts as empty. A fixed package then shows empty content, and the
		// price shows no currency.
		int count = details == null ? 0 : details.size();
		// Flag 1 is a free choice. Any other value lists the programs.
		if (dto.getPackageFlag() == 1) {
			// a free choice: amount programs out of the list
			item.content.setText(String.format(context.getString(R.string.pack_choose_amount), dto.getAmount(), count));
		} else {
			// Names are joined with ", ", e.g. "A, B, C".
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					names.append(", ");
				}
				names.append(details.get(i).getSoftName());
			}
			item.content.setText(names.toString());
		}
		// The currency comes from the first program only. With no programs, id 0 maps to no label.
		int currencyId = count > 0 ? details.get(0).getCurrencyId() : 0;
		// Price and label are joined with no space between them.
		item.price.setText(dto.getTotalPrice() + currency(currencyId));
		return convertView;
	}

	/** The label of a currency id: 4 RMB, 11 USD, 13 HKD, 14 EUR. */
	private String currency(int currencyId) {
		switch (currencyId) {
		case 4:
			return context.getString(R.string.RMB);
		case 11:
			return context.getString(R.string.USD);
		case 13:
			return context.getString(R.string.HKD);
		case 14:
			return context.getString(R.string.EUR);
		default:
			return "";
		}
	}

	static class Item {
		TextView name;
		TextView content;
		TextView price;
	}
}

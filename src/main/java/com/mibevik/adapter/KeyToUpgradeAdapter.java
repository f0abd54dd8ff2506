package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevik.entity.X431PadSoftDTO;
import com.renvenix.x431frame.R;

import java.util.HashMap;
import java.util.List;

/**
 * The programs of the one-key upgrade (KeyToUpgradeActivity): name, the version downloaded and the
 * newest, the state (expired, renewal needed, up to date) and a detail button (handler message 12
 * with the program). isSelected holds the check state by position (the screen resets it before
 * each list); a newer firmware is always selected, as its row cannot be toggled. listResult is the
 * list shown.
 */
public class KeyToUpgradeAdapter extends BaseAdapter {
	/** The check state of each position. */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/** The programs shown. */
	public static List<X431PadSoftDTO> listResult;

	private final Handler handler;
	private final ListView listView;
	private LayoutInflater inflater;
	private Context context;

	public KeyToUpgradeAdapter(List<X431PadSoftDTO> list, Context context, Handler handler, ListView listView) {
		// listResult is static and shared by every instance, so a new adapter replaces the list
		// the others show.
		listResult = list;
		this.context = context;
		this.handler = handler;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
		// State is kept by position, not by program. A newer firmware is forced on, and other
		// positions keep any earlier state, otherwise they default to false.
		for (int i = 0; i < list.size(); i++) {
			X431PadSoftDTO dto = list.get(i);
			if (isFirmware(dto) && !isUpToDate(dto)) {
				isSelected.put(i, true);
			} else if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
	}

	private static boolean isFirmware(X431PadSoftDTO dto) {
		return dto.getSoftName() != null && dto.getSoftName().equalsIgnoreCase("Firmware");
	}

	/** An entry the screen found at its newest version (its new version is set to ""). */
	private static boolean isUpToDate(X431PadSoftDTO dto) {
		// Only an empty string counts as up to date; a null new version does not.
		return "".equals(dto.getStoreNewVersion());
	}

	/**
	 * The configuration (orientation, language) changed: the rows are made again from their layout
	 * for the new configuration.
	 */
	public void onConfigurationChanged(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// setAdapter drops the recycled rows, so every row is inflated again with the new
		// configuration's inflater. Without a list view, only a rebind happens.
		if (listView != null) {
			listView.setAdapter(this);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return listResult == null ? 0 : listResult.size();
	}

	@Override
	public Object getItem(int position) {
		return listResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.key_to_upgrade_item, null);
			holder = new ViewHolder();
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.upgrade_checkbox);
			holder.name = (TextView) convertView.findViewById(R.id.upgrade_name);
			holder.oldVersion = (TextView) convertView.findViewById(R.id.upgrade_old_version);
			holder.newVersion = (TextView) convertView.findViewById(R.id.upgrade_new_version);
			holder.state = (TextView) convertView.findViewById(R.id.upgrade_state);
			holder.detail = (Button) convertView.findViewById(R.id.upgrade_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final X431PadSoftDTO dto = listResult.get(position);
		holder.name.setText(dto.getSoftName());
		// A null old version shows blank rather than "null".
		holder.oldVersion.setText(dto.getMaxOldVersion() == null ? "" : dto.getMaxOldVersion());
		holder.newVersion.setText(dto.getVersionNo());
		// Expired wins over renewal, and renewal over up to date; at most one state text shows.
		if (dto.isExpire()) {
			holder.state.setText(R.string.soft_expired);
		} else if (dto.isNeedRenew()) {
			holder.state.setText(R.string.renew);
		} else if (isUpToDate(dto)) {
			holder.state.setText(R.string.isnew);
		} else {
			holder.state.setText("");
		}
		// the screen toggles the box on a row tap; a firmware row and a program to renew cannot be chosen
		holder.checkbox.setClickable(false);
		holder.checkbox.setFocusable(false);
		// Disabled only greys the box; the screen must also refuse to toggle these rows on a tap.
		holder.checkbox.setEnabled(!isFirmware(dto) && !dto.isNeedRenew());
		Boolean checked = isSelected.get(position);
		// A position with no entry shows unchecked.
		holder.checkbox.setChecked(checked != null && checked);
		holder.detail.setFocusable(false);
		// INVISIBLE keeps the button's space, so firmware rows stay aligned with the others.
		holder.detail.setVisibility(isFirmware(dto) ? View.INVISIBLE : View.VISIBLE);
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 12 carries the whole program DTO as obj.
				handler.obtainMessage(12, dto).sendToTarget();
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox checkbox;
		TextView name;
		TextView oldVersion;
		TextView newVersion;
		TextView state;
		Button detail;
	}
}

package com.mibevik.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mibevik.entity.DiagSoftDesc;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

import java.util.HashMap;
import java.util.List;

/**
 * The programs an activation may include (AutoSelectSoftwareActivity): name, newest version, a
 * check box (cb_auto_select, toggled by the screen) and a detail button (handler message 0 with the
 * DiagSoftDesc). isSelected holds the check state by position. The fixed free programs (DEMO, EOBD
 * and, for iCarScan, the reset programs) cannot be toggled: for iCarScan they start checked (they
 * come with the activation), otherwise they carry no check box and are not sent.
 */
public class ConfAllowSoftAdapter extends BaseAdapter {
	/** The check state of each position. */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private final Context context;
	private final List<DiagSoftDesc> list;
	private final Handler handler;
	private final LayoutInflater inflater;
	private final boolean iCarScan;

	public ConfAllowSoftAdapter(Context context, List<DiagSoftDesc> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		// The flavour is read once from the saved CUSTOME_IDIAG value. A change only shows in a
		// new adapter.
		this.iCarScan = "iCarScan".equals(MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG"));
		// Each new adapter starts a new shared map, so checks kept under an older adapter are
		// dropped.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			// isFixed gets true here, but the && before it limits this to iCarScan. For example,
			// "EOBD" starts checked only on iCarScan, and every other row starts unchecked.
			isSelected.put(i, iCarScan && isFixed(list.get(i).getSoftName(), true));
		}
	}

	/** The free programs every activation has (the reset programs only for iCarScan). */
	static boolean isFixed(String softName, boolean iCarScan) {
		// Names must match exactly, case included, so "Demo" is not fixed. A null name counts as
		// fixed, so a program without a name is never toggled.
		if (softName == null || "DEMO".equals(softName) || "EOBD".equals(softName) || "演示程序".equals(softName)) {
			return true;
		}
		return iCarScan && ("RESET BRAKE".equals(softName) || "RESETBRAKE".equals(softName)
				|| "刹车片归零".equals(softName) || "RESET OIL".equals(softName) || "OIL RESET".equals(softName)
				|| "保养灯归零".equals(softName) || "RESET SAS".equals(softName) || "RESETSAS".equals(softName)
				|| "转向角复位".equals(softName));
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conf_allow_soft_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.soft_name);
			holder.version = (TextView) convertView.findViewById(R.id.soft_version);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_auto_select);
			holder.detail = (Button) convertView.findViewById(R.id.soft_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DiagSoftDesc desc = list.get(position);
		holder.name.setText(desc.getSoftName());
		holder.version.setText(desc.getMaxVersionNo());
		boolean fixed = isFixed(desc.getSoftName(), iCarScan);
		// the row toggles the box itself (the screen), so the box takes no touches
		holder.checkbox.setClickable(false);
		holder.checkbox.setFocusable(false);
		// Only fixed programs outside iCarScan lose the box. INVISIBLE keeps every row laid out
		// the same.
		holder.checkbox.setVisibility(fixed && !iCarScan ? View.INVISIBLE : View.VISIBLE);
		// A position with no entry in the map reads as unchecked.
		Boolean checked = isSelected.get(position);
		holder.checkbox.setChecked(checked != null && checked);
		// An unfocusable button leaves the row's tap, which toggles the box, to the list.
		holder.detail.setFocusable(false);
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 0 asks for the details, with the DiagSoftDesc as obj.
				handler.obtainMessage(0, desc).sendToTarget();
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		TextView name;
		TextView version;
		/**
		 * Public, unlike the other fields, so code outside the package can reach the box through
		 * the row's tag and toggle it.
		 */
		public CheckBox checkbox;
		Button detail;
	}
}

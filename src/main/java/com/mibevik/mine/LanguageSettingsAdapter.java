package com.mibevik.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * The languages of LanguageSettingsActivity, one row each (the given row layout), with the row of
 * the chosen language marked.
 */
public class LanguageSettingsAdapter extends ArrayAdapter<String> {
	private int resource;
	private LayoutInflater inflater;
	/** 当前选中的语言位置, -1 none */
	private int selectPosition = -1;

	public LanguageSettingsAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not redraw the list; notifyDataSetChanged must follow for the new mark to show.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the list does not apply the layout_ attributes of the
			// row's root.
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.language_name);
			holder.check = (RadioButton) convertView.findViewById(R.id.language_check);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set above, which saves the findViewById calls.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getItem(position));
		// Set on every row, recycled ones too, so a reused view never keeps an old check.
		holder.check.setChecked(position == selectPosition);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		RadioButton check;
	}
}

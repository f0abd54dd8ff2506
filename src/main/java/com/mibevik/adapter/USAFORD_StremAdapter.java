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
import com.mibevik.entity.SptActiveTestStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The data streams of an active test (USAFORD_ActiveTestActivity): stream and unit, with a box
 * (ViewHolder.flagIcon) for the streams to graph. The choice is kept by list position in a map
 * shared by the screen (getIsSelected), which it carries over when the stream list changes
 * (updateIsSelected). Streams without a unit cannot be graphed and show no box.
 */
public class USAFORD_StremAdapter extends BaseAdapter {
	/**
	 * Static: every instance and the screen share one map.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private ArrayList<SptActiveTestStream> list;
	private LayoutInflater inflater;

	public USAFORD_StremAdapter(Context context, ArrayList<SptActiveTestStream> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<SptActiveTestStream>() : list;
		// A new adapter clears the shared map and marks every position unselected, dropping any
		// choice carried over.
		isSelected.clear();
		for (int i = 0; i < this.list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Keeps the caller's map itself. getIsSelected then returns that same object.
	 */
	public static void updateIsSelected(HashMap<Integer, Boolean> selected) {
		isSelected = selected;
	}

	/** Shows a new stream list (the rows keep their choice by position). */
	public void refresh(ArrayList<SptActiveTestStream> list) {
		// The map is not touched. Positions past its entries show unchecked.
		this.list = list == null ? new ArrayList<SptActiveTestStream>() : list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.usaford_stream_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.stream_name);
			holder.unit = (TextView) convertView.findViewById(R.id.stream_unit);
			holder.flagIcon = (CheckBox) convertView.findViewById(R.id.stream_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SptActiveTestStream stream = list.get(position);
		holder.name.setText(stream.getDataStreamId());
		// A null unit counts as empty.
		String unit = stream.getUnit() == null ? "" : stream.getUnit();
		holder.unit.setText(unit);
		// An empty unit hides the box, but its checked state is still set from the map. INVISIBLE
		// keeps the row's layout.
		holder.flagIcon.setVisibility(unit.length() == 0 ? View.INVISIBLE : View.VISIBLE);
		// A position with no entry shows unchecked.
		Boolean selected = isSelected.get(position);
		holder.flagIcon.setChecked(selected != null && selected.booleanValue());
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView unit;
		public CheckBox flagIcon;
	}
}

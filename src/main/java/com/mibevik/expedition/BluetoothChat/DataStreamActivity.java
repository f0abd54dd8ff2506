package com.mibevik.expedition.BluetoothChat;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.IntData;
import com.mibevik.entity.SptExDataStreamIdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据流: the live data streams (extra SPT_EX_DATASTREAM_ID): name, value and unit. The engine sends
 * the list again with new values while the screen is shown; each reading also goes into the
 * diagnosis report. Rows with a number and a unit can be ticked and shown as a graph
 * (DataStreamChartTabActivity). The back button leaves the data streams.
 */
public class DataStreamActivity extends DiagnoseScreen {
	private final ArrayList<SptExDataStreamIdItem> streams = new ArrayList<SptExDataStreamIdItem>();
	private final List<Boolean> checked = new ArrayList<Boolean>();
	private StreamAdapter adapter;
	private long startTime;

	/** The extra (and engine broadcast) that carries this screen's streams. */
	protected String listKey() {
		return "SPT_EX_DATASTREAM_ID";
	}

	/** The streams of the extra or broadcast, as name/value/unit rows. */
	@SuppressWarnings("unchecked")
	protected ArrayList<SptExDataStreamIdItem> toItems(Serializable extra) {
		// A null extra becomes an empty list, which clears the screen; an extra of another type
		// fails the cast.
		return extra == null ? new ArrayList<SptExDataStreamIdItem>() : (ArrayList<SptExDataStreamIdItem>) extra;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_stream);
		initCommonViews();
		startTime = SystemClock.elapsedRealtime();
		adapter = new StreamAdapter();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!graphable(streams.get(position))) {
					Toast.makeText(DataStreamActivity.this, R.string.data_stream_item_select_show_info,
							Toast.LENGTH_SHORT).show();
					return;
				}
				checked.set(position, !checked.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.ds_graph).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGraph();
			}
		});
		show(toItems(getIntent().getSerializableExtra(listKey())));
	}

	@Override
	protected boolean onEngineData(Intent intent) {
		if (!listKey().equals(intent.getAction())) {
			return false;
		}
		show(toItems(intent.getSerializableExtra(listKey())));
		return true;
	}

	/** Takes a new reading; the ticks stay as long as the list keeps its length. */
	private void show(ArrayList<SptExDataStreamIdItem> items) {
		// Ticks are reset only when the row count changes; a new reading of equal length keeps
		// them by position. For example, 5 rows then 5 keep the ticks, but 6 rows clear them all.
		if (items.size() != streams.size()) {
			checked.clear();
			for (int i = 0; i < items.size(); i++) {
				checked.add(Boolean.FALSE);
			}
		}
		streams.clear();
		streams.addAll(items);
		for (SptExDataStreamIdItem item : items) {
			// Every reading goes into the report, so the report grows with each update from the
			// engine.
			addReportInfo(item);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only rows with a numeric value and a non-empty unit can be ticked or graphed.
	 */
	private static boolean graphable(SptExDataStreamIdItem item) {
		return DataStreamUtils.isNumeric(item.getStreamStr()) && item.getStreamState() != null
				&& item.getStreamState().length() > 0;
	}

	private void showGraph() {
		ArrayList<IntData> siteList = new ArrayList<IntData>();
		for (int i = 0; i < checked.size(); i++) {
			if (checked.get(i)) {
				IntData data = new IntData();
				data.setItem(i);
				data.setItemCheckedState(true);
				siteList.add(data);
			}
		}
		if (siteList.isEmpty()) {
			Toast.makeText(this, R.string.pleaseselect, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<ArrayList<?>> dataList = new ArrayList<ArrayList<?>>();
		dataList.add(new ArrayList<SptExDataStreamIdItem>(streams));
		Intent intent = new Intent(this, DataStreamChartTabActivity.class);
		intent.putExtra("siteList", siteList);
		intent.putExtra("DataList", dataList);
		// The seconds since this screen opened: 12500 ms gives 12.5.
		intent.putExtra("times", (SystemClock.elapsedRealtime() - startTime) / 1000.0);
		intent.putExtra("SPT_EX_DATASTREAM_ID", new ArrayList<SptExDataStreamIdItem>(streams));
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	private class StreamAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return streams.size();
		}

		@Override
		public Object getItem(int position) {
			return streams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DataStreamActivity.this).inflate(R.layout.data_stream_item, null);
			}
			SptExDataStreamIdItem item = streams.get(position);
			((TextView) convertView.findViewById(R.id.stream_name)).setText(item.getStreamTextIdContent());
			((TextView) convertView.findViewById(R.id.stream_value)).setText(item.getStreamStr());
			((TextView) convertView.findViewById(R.id.stream_unit)).setText(item.getStreamState());
			CheckBox box = (CheckBox) convertView.findViewById(R.id.stream_check);
			box.setVisibility(graphable(item) ? View.VISIBLE : View.INVISIBLE);
			// show() keeps checked the same size as streams, so every position has a tick state.
			box.setChecked(checked.get(position));
			return convertView;
		}
	}
}

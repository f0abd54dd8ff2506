package com.mibevik.expeditionphone;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.mycar.jni.JniX431FileTest;
import com.renvenix.x431frame.R;
import com.mibevik.entity.SpaceInfoRecord;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.expedition.BluetoothChat.DataStreamChartTabActivity;
import com.mibevik.expedition.BluetoothChat.DataStreamUtils;
import com.mibevik.util.MyApplication;

import java.io.File;
import java.util.List;

/**
 * 数据流回放图形: graphs of the chosen items of a recorded data-stream file (extra "info": the file's
 * path, the chosen column numbers and their name/unit rows; extra reportCarName). Every frame of the
 * file is read and each chosen item drawn against the frame number.
 */
public class SpaceDataRecord extends BaseActivity {
	private JniX431FileTest jnitest = new JniX431FileTest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		changeLanguage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_data_record);
		MyApplication.getInstance().addActivity(this);
		findViewById(R.id.toright).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String carName = getIntent().getStringExtra("reportCarName");
		((TextView) findViewById(R.id.record_title)).setText(carName == null ? "" : carName);
		SpaceInfoRecord info = (SpaceInfoRecord) getIntent().getSerializableExtra("info");
		// The chart is added before the file check, so a missing file leaves an empty chart under
		// the toast.
		DataStreamChartTabActivity.ChartView chart = new DataStreamChartTabActivity.ChartView(this);
		((FrameLayout) findViewById(R.id.chart_container)).addView(chart);
		if (info == null || info.getPath() == null || !new File(info.getPath()).exists()) {
			Toast.makeText(this, R.string.main_file_null, Toast.LENGTH_LONG).show();
			return;
		}
		readFrames(info, chart);
	}

	/** Reads every frame of the file and adds the chosen columns' values to the graphs. */
	private void readFrames(SpaceInfoRecord info, DataStreamChartTabActivity.ChartView chart) {
		List<Integer> columns = info.getSeletedId();
		List<SptExDataStreamIdItem> rows = info.getFilterLists();
		int handle = jnitest.init();
		int fileId = jnitest.openFile(info.getPath(), handle);
		int grp = jnitest.readGroupId(fileId);
		int frames = jnitest.readGroupItemCount(grp);
		int cols = jnitest.readGroupItemColCount(grp);
		int item = jnitest.readDsDataFirstItemCount(grp);
		// A file with no data items (item 0), or no chosen columns, draws nothing, but the file is
		// still closed below.
		if (item != 0 && columns != null) {
			String[] values = jnitest.readDsDataFirstItemData(grp, cols, item);
			// Frames are numbered from 1. With frames = 3 there is the first read and two next
			// reads, drawn at frames 1, 2 and 3. A null read also ends the loop.
			for (int frame = 1; values != null; frame++) {
				for (int i = 0; i < columns.size(); i++) {
					int column = columns.get(i);
					// The i-th chosen column pairs with the i-th name/unit row. A missing row
					// draws with an empty name and unit.
					SptExDataStreamIdItem row = rows != null && i < rows.size() ? rows.get(i) : null;
					chart.add(i, row == null ? "" : row.getStreamTextIdContent(), row == null ? "" : row.getStreamState(),
							frame, column < values.length ? DataStreamUtils.toDouble(values[column]) : Double.NaN);
				}
				values = frame < frames ? jnitest.readDsDataNextItemData(grp, cols, item) : null;
			}
		}
		// Reached on every path after openFile, including when no data was read.
		jnitest.readEndCloseFile(fileId, handle);
		chart.invalidate();
	}
}

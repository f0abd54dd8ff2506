package com.mibevik.expedition.BluetoothChat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.x431frame.R;
import com.mibevik.entity.IntData;
import com.mibevik.entity.SptExDataStreamIdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据流图形: graphs of the chosen data streams over time. Extras: siteList (the chosen rows),
 * DataList (the readings so far: lists of SptExDataStreamIdItem), times (seconds since the streams
 * were first read) and SPT_EX_DATASTREAM_ID (the current reading). Each new reading the engine sends
 * (SPT_EX_DATASTREAM_ID) adds a point to every graph. The back button returns to the list.
 */
public class DataStreamChartTabActivity extends DiagnoseScreen {
	private final ArrayList<Integer> sites = new ArrayList<Integer>();
	private ChartView chart;
	private long startTime;
	private double startSeconds;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_stream_chart);
		ArrayList<IntData> siteList = (ArrayList<IntData>) getIntent().getSerializableExtra("siteList");
		if (siteList != null) {
			for (IntData data : siteList) {
				// Only rows that are ticked and have a row number are graphed.
				if (data.getItemCheckedState() && data.getItem() != null) {
					sites.add(data.getItem());
				}
			}
		}
		// A missing "times" starts the graph at 0 seconds.
		startSeconds = getIntent().getDoubleExtra("times", 0);
		startTime = SystemClock.elapsedRealtime();
		chart = new ChartView(this);
		((FrameLayout) findViewById(R.id.chart_container)).addView(chart);
		findViewById(R.id.menu_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<?> readings = (List<?>) getIntent().getSerializableExtra("DataList");
		if (readings != null) {
			for (Object reading : readings) {
				if (reading instanceof List) {
					add((List<SptExDataStreamIdItem>) reading, startSeconds);
				}
			}
		}
		Serializable current = getIntent().getSerializableExtra("SPT_EX_DATASTREAM_ID");
		if (current instanceof List) {
			add((List<SptExDataStreamIdItem>) current, startSeconds);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean onEngineData(Intent intent) {
		if (!"SPT_EX_DATASTREAM_ID".equals(intent.getAction())) {
			return false;
		}
		Serializable reading = intent.getSerializableExtra("SPT_EX_DATASTREAM_ID");
		if (reading instanceof List) {
			// The time continues from the list screen: with times 12.5 and 3000 ms since this
			// screen opened, the point is at 15.5.
			add((List<SptExDataStreamIdItem>) reading,
					startSeconds + (SystemClock.elapsedRealtime() - startTime) / 1000.0);
		}
		return true;
	}

	/** Adds one reading of the chosen rows at time t (seconds). */
	private void add(List<SptExDataStreamIdItem> reading, double t) {
		for (int i = 0; i < sites.size(); i++) {
			int row = sites.get(i);
			// Rows beyond a shorter reading are skipped, which leaves a gap in that series.
			if (row < reading.size()) {
				SptExDataStreamIdItem item = reading.get(row);
				// The series index is the position in sites, not the row: if rows 2 and 5 are
				// chosen, they become series 0 and 1.
				chart.add(i, item.getStreamTextIdContent(), item.getStreamState(), t,
						DataStreamUtils.toDouble(item.getStreamStr()));
			}
		}
		chart.invalidate();
	}

	@Override
	protected void onBackToEngine() {
		// Going back only closes the graph; nothing is sent to the engine.
		finish();
	}

	/**
	 * Line graphs stacked one under the other, one per series, each scaled to its own range, with
	 * its name, unit and last value; time runs left to right over the points kept (the last
	 * MAX_POINTS).
	 */
	public static class ChartView extends View {
		private static final int MAX_POINTS = 200;
		private static final int[] COLORS = { Color.rgb(0, 120, 215), Color.rgb(230, 80, 30), Color.rgb(20, 160, 60),
				Color.rgb(150, 60, 190) };
		private final List<String> names = new ArrayList<String>();
		private final List<String> units = new ArrayList<String>();
		private final List<List<double[]>> series = new ArrayList<List<double[]>>();
		private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint axis = new Paint();

		public ChartView(Context context) {
			super(context);
			line.setStrokeWidth(3);
			line.setStyle(Paint.Style.STROKE);
			text.setColor(Color.BLACK);
			text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
			axis.setColor(Color.LTGRAY);
		}

		/** Adds point (t, value) to series index (created with its name and unit when new); NaN is skipped. */
		public void add(int index, String name, String unit, double t, double value) {
			// Missing series are created up to index, all with this call's name and unit; later
			// names for a series are ignored.
			while (series.size() <= index) {
				series.add(new ArrayList<double[]>());
				names.add(name == null ? "" : name);
				units.add(unit == null ? "" : unit);
			}
			// NaN is checked after creation, so a series with no numeric value still gets its
			// label and axis.
			if (Double.isNaN(value)) {
				return;
			}
			List<double[]> points = series.get(index);
			points.add(new double[] { t, value });
			// Only the last 200 points are kept; the oldest one is dropped first.
			if (points.size() > MAX_POINTS) {
				points.remove(0);
			}
		}

		public int getSeriesCount() {
			return series.size();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (series.isEmpty()) {
				return;
			}
			// Each series gets an equal band: a height of 600 with 3 series gives 200 px each.
			float band = getHeight() / (float) series.size();
			float left = getPaddingLeft() + 8;
			float right = getWidth() - getPaddingRight() - 8;
			for (int s = 0; s < series.size(); s++) {
				float top = s * band + text.getTextSize() + 8;
				float bottom = (s + 1) * band - 8;
				List<double[]> points = series.get(s);
				String last = points.isEmpty() ? "" : " " + format(points.get(points.size() - 1)[1]);
				canvas.drawText(names.get(s) + last + " " + units.get(s), left, s * band + text.getTextSize(), text);
				canvas.drawLine(left, bottom, right, bottom, axis);
				// With fewer than two points, only the label and the axis are drawn.
				if (points.size() < 2) {
					continue;
				}
				double t0 = points.get(0)[0];
				double t1 = points.get(points.size() - 1)[0];
				double min = Double.MAX_VALUE;
				double max = -Double.MAX_VALUE;
				for (double[] p : points) {
					min = Math.min(min, p[1]);
					max = Math.max(max, p[1]);
				}
				// A flat series gets a range of 1, which avoids dividing by zero and draws the
				// line along the bottom.
				if (max - min < 1e-9) {
					max = min + 1;
				}
				// The colours repeat every four series.
				line.setColor(COLORS[s % COLORS.length]);
				float px = 0;
				float py = 0;
				for (int i = 0; i < points.size(); i++) {
					double[] p = points.get(i);
					// x follows time; for example, with t0 10 and t1 20, a point at 15 lands
					// halfway. If all times are equal, the index spaces the points evenly.
					float x = (float) (left + (t1 > t0 ? (p[0] - t0) / (t1 - t0) : i / (double) (points.size() - 1))
							* (right - left));
					// With min 0 and max 100, a value of 25 is drawn a quarter of the way up from
					// the bottom.
					float y = (float) (bottom - (p[1] - min) / (max - min) * (bottom - top));
					if (i > 0) {
						canvas.drawLine(px, py, x, y, line);
					}
					px = x;
					py = y;
				}
			}
		}

		/**
		 * Whole numbers print without decimals: 12.0 gives "12" and 12.345 gives "12.35", always
		 * with a dot.
		 */
		private static String format(double v) {
			return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.US, "%.2f", v);
		}
	}
}

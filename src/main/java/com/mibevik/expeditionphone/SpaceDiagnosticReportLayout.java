package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mibevik.adapter.SpaceDiagnosticRecordAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.Report;
import com.mibevik.mine.My_CurrentModeActivity;
import com.mibevik.mine.My_DiagnosticReportActivity;
import com.mibevik.mine.My_ReadFileActivity;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

import java.io.File;
import java.util.List;

/**
 * Panel of the side menu item "my space" (its tab 1; tab 2 is SpaceOrderLayout): the diagnosis reports saved on this device for the user
 * (report type "0": text reports, screenshots, recorded data streams). A text or picture opens in
 * the file reader, a recording (.x431) in the data-stream replay; "all reports" opens
 * My_DiagnosticReportActivity (playbacks, remote reports, history).
 */
public class SpaceDiagnosticReportLayout extends MySpaceManagermentLayout {
	private final Context context;
	private final List<Report> reports;

	public SpaceDiagnosticReportLayout(Context context) {
		super(context);
		this.context = context;
		View baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.space_diagnostic_report, this);
		initTopView(baseView);
		// Marks tab 1 of the "my space" header as the selected one.
		setTopView(context, 1);
		BaseActivity.setHeadName(context.getString(R.string.my_space));
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		// With no stored CC the query runs with an empty string.
		reports = DBDao.getInstance(context).queryReport(cc == null ? "" : cc, "0", MainActivity.database);
		ListView listview = (ListView) baseView.findViewById(R.id.listview);
		listview.setEmptyView(baseView.findViewById(R.id.empty));
		listview.setAdapter(new SpaceDiagnosticRecordAdapter(reports, context));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the report from the adapter, so the row matches what is shown.
				open((Report) parent.getItemAtPosition(position));
			}
		});
		Button all = (Button) baseView.findViewById(R.id.all_reports);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpaceDiagnosticReportLayout.this.context
						.startActivity(new Intent(SpaceDiagnosticReportLayout.this.context, My_DiagnosticReportActivity.class));
			}
		});
	}

	/** Opens a report in its viewer, by the end of its name. */
	private void open(Report report) {
		// No report, no path or no file on disk: only a toast, and nothing opens.
		if (report == null || report.getReportPath() == null || !new File(report.getReportPath()).exists()) {
			Toast.makeText(context, R.string.main_file_null, Toast.LENGTH_LONG).show();
			return;
		}
		String name = report.getReportName() == null ? "" : report.getReportName();
		int id;
		try {
			// A null or non-numeric id is sent as 0, since parseInt throws NumberFormatException
			// for both.
			id = Integer.parseInt(report.getId());
		} catch (NumberFormatException e) {
			id = 0;
		}
		Intent intent;
		// Matches on the name's ending alone, with no dot check. Everything else, .x431 recordings
		// included, goes to the replay, which also gets the name as its title.
		if (name.endsWith("txt") || name.endsWith("jpg")) {
			intent = new Intent(context, My_ReadFileActivity.class);
		} else {
			intent = new Intent(context, My_CurrentModeActivity.class);
			intent.putExtra("reportCarName", name);
		}
		// Both viewers get the same id and path extras.
		intent.putExtra("id", id);
		intent.putExtra("path", report.getReportPath());
		context.startActivity(intent);
	}
}

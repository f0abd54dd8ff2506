/*
 * Shows a device's saved diagnostic reports in three collapsible lists (local, playback recordings
 * and remote) and an operating-history list, with tab buttons switching between the report lists
 * and the history. init reads the rows from DBDao and sorts each report list newest first. It then
 * binds adapters and posts message 0 so mHandler writes each list's size into its header. Tapping
 * a header toggles its list through one of the isClick flags. Tapping a report opens a reader or a
 * mode screen, and the two delete broadcasts plus onResume rerun init to reload everything.
 */
package com.mibevik.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.SpaceDiagnosticReportAdapter;
import com.mibevik.adapter.SpaceOperationRecordsAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.OperatingRecordInfo;
import com.mibevik.entity.Report;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs as the click listener for the three section headers and the two tab buttons; back and list
 * items use their own anonymous listeners.
 */
public class My_DiagnosticReportActivity extends BaseActivity implements View.OnClickListener {
	private Button backBtn;
	private ListView listview, recordListview, lv_history,lv_remoteReport;
	private CheckBox cb_localReport, cb_recordReport,cb_remoteReport;
	private TextView tv_local, tv_record,tv_remote;
	private RelativeLayout rl_local, rl_record,rl_remote;
	private Button btn_report, btn_history;
	private LinearLayout lin_local, lin_record,lin_remote;
	/**
	 * Value stored under "CCKey", used to filter the local, playback and history queries; init
	 * re-reads it each time it runs.
	 */
	private String cc;
	private SpaceDiagnosticReportAdapter adapter;
	private List<Report> lists;
	private SpaceDiagnosticReportAdapter recordAdapter;
	private SpaceDiagnosticReportAdapter remoteAdapter;
	private SpaceOperationRecordsAdapter historyAdapter;
	private List<Report> recordList;
	private List<Report> remoteList;
	/**
	 * Each flag is true while its list is collapsed, so the next header tap expands it; onResume
	 * sets all three back to true.
	 */
	private boolean isClickLocal = true;
	private boolean isClickRemote = true;
	private boolean isClickRecord = true;
	private List<OperatingRecordInfo> historyList;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.changeLanguage();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_diagnostic_report);
		MyApplication.getInstance().addActivity(this);
		context=this;
		registerBoradcastReceiver();
		this.init();
	}

	/**
	 * Called from onCreate, onResume and the delete receiver, so on first launch it runs twice.
	 * Each run re-finds the views and replaces every adapter and item listener with ones built on
	 * freshly queried lists.
	 */
	private void init() {
		cc = MySharedPreferences.getStringValue(context,
				"CCKey");
		// The second argument picks the report kind: "0" fills the local list and "1" the playback
		// list. The remote query uses "2" and is not filtered by cc.
		lists = DBDao.getInstance(context).queryReport(cc, "0",MainActivity.database);
		recordList = DBDao.getInstance(context).queryReport(cc, "1",MainActivity.database);
		remoteList = DBDao.getInstance(context).queryRemoteDiagReport("2",MainActivity.database);

		String cc = MySharedPreferences.getStringValue(context,
				"CCKey");

		historyList = DBDao.getInstance(context).getOperatingRecord(cc, MainActivity.database);
		// Sorting must happen before the adapters are built, because the item listeners index
		// lists and recordList by the clicked position and need the same order the adapter shows.
		this.sortReportListByTime(lists);
		this.sortReportListByTime(recordList);
		this.sortReportListByTime(remoteList);

		listview = (ListView) findViewById(R.id.pngListview);
		//诊断回放
		recordListview = (ListView) findViewById(R.id.recordListview);
		//远程报告
		lv_remoteReport = (ListView) findViewById(R.id.lv_remote_report);
		lv_history = (ListView) findViewById(R.id.lv_history);
		// Every report list starts hidden and its checkbox unchecked, matching the isClick flags
		// being true.
		listview.setVisibility(View.GONE);
		recordListview.setVisibility(View.GONE);
		lv_remoteReport.setVisibility(View.GONE);

		cb_localReport = (CheckBox) findViewById(R.id.cb_local);
		cb_localReport.setChecked(false);
		cb_remoteReport = (CheckBox) findViewById(R.id.cb_remote);
		cb_remoteReport.setChecked(false);
		cb_recordReport = (CheckBox) findViewById(R.id.cb_record);
		cb_recordReport.setChecked(false);

		tv_local = (TextView) findViewById(R.id.tv_local);

		tv_remote = (TextView) findViewById(R.id.tv_remote);
		tv_record = (TextView) findViewById(R.id.tv_record);

		rl_local = (RelativeLayout) findViewById(R.id.rl_local);
		rl_local.setOnClickListener(this);
		rl_remote = (RelativeLayout) findViewById(R.id.rl_remote);
		rl_remote.setOnClickListener(this);
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		rl_record.setOnClickListener(this);
		btn_report = (Button) findViewById(R.id.btn_report);
		btn_report.setOnClickListener(this);
		btn_history = (Button) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
		lin_local = (LinearLayout) findViewById(R.id.lin_local);
		lin_remote = (LinearLayout) findViewById(R.id.lin_remote);
		lin_record = (LinearLayout) findViewById(R.id.lin_record);

		adapter = new SpaceDiagnosticReportAdapter(lists,context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Report report = (Report) parent.getItemAtPosition(position);
				// The type is the last three characters of the report name, so "engine.txt" gives
				// "txt" and "scan.431" gives "431".
				String reporeType=report.getReportName().substring(report.getReportName().length()-3, report.getReportName().length());
				// txt and jpg reports open in My_ReadFileActivity with the string id parsed to an
				// int. 431 reports open in My_CurrentModeActivity only if the file exists,
				// otherwise a toast is shown. Any other type does nothing.
				if (report != null
						&& (reporeType.equals("txt") || reporeType.equals("jpg"))) {
					String path = report.getReportPath();
					int id1 = Integer.parseInt(report.getId());
					Intent intent = new Intent(
							My_DiagnosticReportActivity.this.context,
							My_ReadFileActivity.class);
					intent.putExtra("id", id1);
					intent.putExtra("path", path);
					My_DiagnosticReportActivity.this.context
							.startActivity(intent);
				} else if (report != null && reporeType.equals("431")) {
					// Reads from lists by position, which matches the clicked row because the
					// adapter was built on this same sorted list.
					String path = lists.get(position).getReportPath();
					String reportCarName = lists.get(position).getReportName();
					if (new File(path).exists()) {
						int id2 = Integer.parseInt(lists.get(position).getId());
						Intent intent = new Intent(
								My_DiagnosticReportActivity.this.context,
								My_CurrentModeActivity.class);
						intent.putExtra("id", id2);
						intent.putExtra("path", path);
						intent.putExtra("reportCarName", reportCarName);
						My_DiagnosticReportActivity.this.context
								.startActivity(intent);
					} else {
						Toast.makeText(
								My_DiagnosticReportActivity.this.context,
								R.string.main_file_null, Toast.LENGTH_LONG)
								.show();
					}
				}
			}

		});
		recordAdapter = new SpaceDiagnosticReportAdapter(recordList,context);

		recordListview.setAdapter(recordAdapter);

		recordListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every playback row is treated as a recording for My_CurrentModeActivity,
						// with no check of its type. A missing file only shows the toast.
						String path = recordList.get(position).getReportPath();
						String reportCarName = recordList.get(position)
								.getReportName();
						if (new File(path).exists()) {
							int id2 = Integer.parseInt(recordList.get(position)
									.getId());
							Intent intent = new Intent(
									My_DiagnosticReportActivity.this.context,
									My_CurrentModeActivity.class);
							intent.putExtra("id", id2);
							intent.putExtra("path", path);
							intent.putExtra("reportCarName", reportCarName);
							My_DiagnosticReportActivity.this.context
									.startActivity(intent);
						} else {
							Toast.makeText(
									My_DiagnosticReportActivity.this.context,
									R.string.main_file_null, Toast.LENGTH_LONG)
									.show();
						}
					}

				});

		remoteAdapter = new SpaceDiagnosticReportAdapter(remoteList,context);
		lv_remoteReport.setAdapter(remoteAdapter);
		lv_remoteReport
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Remote reports open only when they are txt or jpg. Other types are
						// ignored, and unlike the local list the file's existence is not checked.
						Report report = (Report) parent.getItemAtPosition(position);
						String reporeType=report.getReportName().substring(report.getReportName().length()-3, report.getReportName().length());
						if (report != null
								&& (reporeType.equals("txt") || reporeType.equals("jpg"))) {
							String path = report.getReportPath();
							int id1 = Integer.parseInt(report.getId());
							Intent intent = new Intent(
									My_DiagnosticReportActivity.this.context,
									My_ReadFileActivity.class);
							intent.putExtra("id", id1);
							intent.putExtra("path", path);
							My_DiagnosticReportActivity.this.context
									.startActivity(intent);
						}
					}
				});

		historyAdapter = new SpaceOperationRecordsAdapter(historyList, context);
		lv_history.setAdapter(historyAdapter);

		backBtn = (Button) findViewById(R.id.returnBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				My_DiagnosticReportActivity.this.finish();
			}
		});
        // Header counts are written through the handler after all lists are loaded, so each rerun
        // of init refreshes them.
        mHandler.sendEmptyMessage(0);

	}

	/**
	 * Header rows toggle their own list independently, so any mix of the three can be open. The
	 * two tab buttons switch between the report sections and the history list.
	 */
	@Override
	public void onClick(View v) {
		// 更改诊断报告的checkbox状态
		if (v.getId() == R.id.rl_local) {
			if (isClickLocal) {
				cb_localReport.setChecked(true);
				listview.setVisibility(View.VISIBLE);
				isClickLocal = false;
			} else {
				cb_localReport.setChecked(false);
				listview.setVisibility(View.GONE);
				isClickLocal = true;
			}
		}
		//远程报告
		else if (v.getId() == R.id.rl_remote){
			if (isClickRemote) {
				cb_remoteReport.setChecked(true);
				lv_remoteReport.setVisibility(View.VISIBLE);
				isClickRemote = false;
			} else {
				cb_remoteReport.setChecked(false);
				lv_remoteReport.setVisibility(View.GONE);
				isClickRemote = true;
			}
		}
		// 更改录制重现的checkbox状态
		else if (v.getId() == R.id.rl_record) {
			if (isClickRecord) {
				cb_recordReport.setChecked(true);
				recordListview.setVisibility(View.VISIBLE);
				isClickRecord = false;
			} else {
				cb_recordReport.setChecked(false);
				recordListview.setVisibility(View.GONE);
				isClickRecord = true;
			}
		} else if (v.getId() == R.id.btn_report) {
			btn_report
					.setBackgroundResource(R.drawable.switch_paid_selected);
			btn_history.setBackgroundResource(R.drawable.switch_unpaid);
			lv_history.setVisibility(View.GONE);
			lin_local.setVisibility(View.VISIBLE);
			lin_remote.setVisibility(View.VISIBLE);
			lin_record.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.btn_history) {
			btn_report.setBackgroundResource(R.drawable.switch_paid);
			btn_history.setBackgroundResource(
					R.drawable.switch_unpaid_selected);
			lv_history.setVisibility(View.VISIBLE);
			lin_local.setVisibility(View.GONE);
			lin_remote.setVisibility(View.GONE);
			lin_record.setVisibility(View.GONE);
		}
	}

	/**
	 * Sorts in place in descending creation-time order by comparing report2 to report1. With times
	 * 5 and 9, compare(r5, r9) is 9.compareTo(5) > 0, so the report with 9 comes first.
	 */
	private void sortReportListByTime(List<Report> reportList) {
		Collections.sort(reportList, new Comparator<Report>() {
			public int compare(Report report1, Report report2) {
				return report2.getCreationTime()
						.compareTo(report1.getCreationTime());
			}
		});
	}

	/**
	 * 获取完整activity类名 最后面的类名
	 */

	public static String getActivityName(String names) {
		// Splits on a literal dot, since the pattern is escaped, and returns the last piece.
		// "com.a.B" gives "B" and a name without dots is returned whole. A trailing dot is dropped
		// by split, so "a.b." gives "b".
		String[] name = names.split("\\.");
		return name[name.length - 1];

	}

	// 注册广播接收
	BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Listens for the two actions sent after a report is deleted. It must run before init in
	 * onCreate and is undone in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		mBroadcastReceiver = new broadcastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CURRENTMODE_DEL_OK_BACK");
		myIntentFilter.addAction("READFILE_DEL_OK_BACK");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private class broadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both delete actions trigger a full reload so the deleted report vanishes and the
			// counts update.
			if (action.equals("READFILE_DEL_OK_BACK")
					|| action.equals("CURRENTMODE_DEL_OK_BACK")) {
				// 刷新界面

				My_DiagnosticReportActivity.this.init();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only registered once onCreate has run, hence the null check before
		// unregistering.
		if (mBroadcastReceiver != null) {
			this.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		// Language is applied before super.onResume, in the same order as in onCreate, so reloaded
		// text uses the current locale.
		this.changeLanguage();
		super.onResume();
		this.init();
		// init has just hidden every list and unchecked every box, so the flags are reset to match
		// and the next tap expands.
		this.isClickLocal=true;
		this.isClickRemote=true;
		this.isClickRecord=true;

		}
	/**
	 * Created with the no-argument constructor as the activity is built, so it handles messages on
	 * that thread's looper and can touch the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Each header shows its label followed by the count in brackets, for example a
					// local list of 3 reports gets "(3)".
					tv_local.setText(getString(R.string.bgtext)+"(" + lists.size() + ")");
					tv_record.setText(getString(R.string.diagnosis_playback)+"(" + recordList.size() + ")");
					tv_remote.setText(getString(R.string.remotediag_report)+"(" + remoteList.size() + ")");
					break;

				default:
					break;
			}
		};
	};

}

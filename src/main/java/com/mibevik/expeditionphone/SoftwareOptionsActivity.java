/*
 * Fetches the latest diagnostic packages for the stored serial number from the web service, drops
 * those the local database already records as downloaded, and shows the rest in a checkable list.
 * onCreate reads the serial number, the intent extras and an optional comma-separated softId list,
 * then starts LoadSoftware if the network is up. The task's doInBackground picks one of several
 * service queries, and onPostExecute filters the result and builds the adapter. Failures are
 * passed through mHandler to the UI thread. Selection state lives in the static isSelected map
 * keyed by list position, which the row click handler, the select-all box and the Next button all
 * read or write.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SoftwareOptionsAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.ToastTools;
import com.mibevik.webservice.X431PadDiagSoftService;
import com.mibevik.webservice.X431PadDiagSoftServiceCodes;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the server's diagnostic software packages not yet downloaded for this serial number, and
 * passes the checked ones to DownloadAllSoftwareActivity.
 */
public class SoftwareOptionsActivity extends Activity {

	private ListView softwareListview;
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context mContext;

	private Button next;
	private Button back;
	private ProgressDialog progressDialogs;
	private List<X431PadSoftDTO> resultList;
	private SoftwareOptionsAdapter adapter;
	private String softPackageId;
	private String serialNo;
	/**
	 * Used twice: in doInBackground for the softId-filtered list, then overwritten in
	 * onPostExecute with the not-yet-downloaded packages that back the adapter.
	 */
	private ArrayList<X431PadSoftDTO> mDownloadList;
	private Intent mIntent;
	private CheckBox checkBoxs;
	private String mDownloadFlag;
	/**
	 * SOFTID
	 */
	private String softid;
	/**
	 * Set only in onCreate when the preference matches and softId is non-empty; doInBackground
	 * derives isSoftidNull from whether this is null.
	 */
	private String[] list_ids;
	private X431PadSoftDTO dsoftDTo;
	private boolean isSoftidNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
		mIntent = getIntent();
		softPackageId = mIntent.getStringExtra("SOFT_PACKAGE_ID");
		mDownloadFlag = mIntent.getStringExtra("downloadFlag");
		// iCarscan
		if (MySharedPreferences.getStringValue(SoftwareOptionsActivity.this,
				"CUSTOME_IDIAG").equals("iCarScan")) {
			// For the preference value tested above, the softId extra is split on commas, so
			// "12,34" gives list_ids {"12","34"}; a null or empty extra leaves list_ids null and
			// sets isSoftidNull.
			softid = mIntent.getStringExtra("softId");
			if(softid!=null&&!softid.equals("")){
			isSoftidNull = false;
			list_ids = softid.split(",");
			}else{
				isSoftidNull = true;
			}
		}

		setContentView(R.layout.software_options);
		MyApplication.getInstance().addActivity(this);
		this.getWindowManager().getDefaultDisplay().getHeight();
		getWindow().getAttributes();
		softwareListview = (ListView) findViewById(R.id.softwareListview);
		// The row's ViewHolder tag is used to flip its CheckBox directly, and the new state is
		// stored under the clicked position so Next reads the same value the user sees.
		softwareListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SoftwareOptionsAdapter.ViewHolder holder = (SoftwareOptionsAdapter.ViewHolder) view
						.getTag();
				// 改变CheckBox的状态
				holder.checkbox.toggle();
				// 将CheckBox的选中状况记录下来
				isSelected.put(Integer.valueOf(position),
						Boolean.valueOf(holder.checkbox.isChecked()));
			}
		});

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 存放选中的Id
				ArrayList<Integer> list = new ArrayList<Integer>();
				// Unboxes isSelected for every position the list view reports, so each position
				// from 0 to count-1 must already have an entry.
				for (int i = 0; i < softwareListview.getCount(); i++) {
					if (isSelected.get(Integer.valueOf(i)).booleanValue()) {
						list.add(Integer.valueOf(i));
					}
				}

				if (list.size() > 0) {
					ArrayList<X431PadSoftDTO> downloadList = new ArrayList<X431PadSoftDTO>();
					// Positions map back to DTOs through the adapter, so with positions 0 and 2
					// checked the first and third adapter entries are sent, in position order.
					for (int i = 0; i < list.size(); i++) {
						X431PadSoftDTO List = (X431PadSoftDTO) adapter
								.getItem(list.get(i));
						downloadList.add(List);
					}
					Intent intent = new Intent(SoftwareOptionsActivity.this,
							DownloadAllSoftwareActivity.class);
					intent.putExtra("downloadList", downloadList);
					startActivity(intent);
					// Closing this screen means leaving the download screen does not return here.
					finish();
				} else {
					Toast.makeText(SoftwareOptionsActivity.this,
							R.string.shopping_please, Toast.LENGTH_SHORT).show();
				}
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden at start. When its state changes, its listener rewrites isSelected for every
		// position and refreshes the adapter so rows redraw; the resultList check keeps it inert
		// before data arrives.
		checkBoxs = (CheckBox) findViewById(R.id.software_checkbox);
		checkBoxs.setVisibility(View.GONE);
		checkBoxs
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (resultList != null) {
							if (isChecked) {
								for (int i = 0; i < softwareListview.getCount(); i++) {
									isSelected
											.put(Integer.valueOf(i), false);
								}
								checkBoxs.setText(getResources().getString(
										R.string.check_all));
							} else {
								for (int i = 0; i < softwareListview.getCount(); i++) {
									isSelected.put(Integer.valueOf(i), true);
								}
								checkBoxs
										.setText(getResources().getString(
												R.string.invert));
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		// Without a network only a toast appears and no task runs, leaving the list empty and
		// isSelected unchanged.
		if (Common.isNetworkAvailable(SoftwareOptionsActivity.this)) {
			new LoadSoftware().execute(new String[0]);
			fillTheListview();
		} else {
			Toast.makeText(SoftwareOptionsActivity.this, R.string.network,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void fillTheListview() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu1);
		return true;
	}

	/**
	 * The service call runs off the UI thread, while onPreExecute and onPostExecute run on it,
	 * which is why the progress dialog is created and dismissed there.
	 */
	class LoadSoftware extends AsyncTask<String, String, X431PadSoftListResult> {
		private String softID;
		private X431PadSoftListResult result1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialogs = new ProgressDialog(
					SoftwareOptionsActivity.this);
			progressDialogs.setMessage(SoftwareOptionsActivity.this
					.getResources().getString(R.string.shopping_wait));
			progressDialogs.show();

		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {
			X431PadDiagSoftService iService = new X431PadDiagSoftService();
			String cc = MySharedPreferences.getStringValue(
					SoftwareOptionsActivity.this, "CCKey");
			String token = MySharedPreferences.getStringValue(
					SoftwareOptionsActivity.this, "TokenKey");
			X431PadSoftListResult result = null;
			// Passed to every query alongside lanId as a second language id.
			int defaultLanId = 1001;
			// Only when it is still null or empty is the shared MainActivity.country filled from
			// the device locale's country code.
			if (MainActivity.country == null || MainActivity.country.length() <= 0) {
				Configuration configuration = getResources()
						.getConfiguration();
				Locale locale = configuration.locale;

				MainActivity.country = locale.getCountry();
			}
			int lanId = AndroidToLan.getLanId(AndroidToLan
					.getLanguage(mContext));
			// Recomputed here from list_ids rather than taken from onCreate, so the branch below
			// follows list_ids directly.
			if (list_ids != null) {
				isSoftidNull = false;
			} else {
				isSoftidNull = true;
			}
			try {
				iService.setCc(cc);
				iService.setToken(token);
				// A downloadFlag of "one" asks only for the package named by SOFT_PACKAGE_ID; any
				// other value, including null, queries all latest packages. In both branches,
				// serial numbers starting with the tested prefix use a separate service method.
				if ("one".equals(mDownloadFlag)) {
					if (serialNo.startsWith("96859")) {
						result = iService.getSpecifiedDiagSoftLatestInfoForEzDiag(serialNo,softPackageId,lanId,defaultLanId);
					} else {
						result = iService.getSpecifiedDiagSoftLatestInfo(serialNo, softPackageId,
								lanId, defaultLanId);
					}
				} else {
					if (serialNo.startsWith("96859")) {
						// Only this call passes "android" as the last argument; the other list
						// queries pass an empty string.
						result = iService.queryLatestDiagSoftsForEzDiag(cc, token, serialNo, lanId, defaultLanId, "android");
					} else if (!MySharedPreferences.getStringValue(mContext,"CUSTOME_IDIAG")
							.equals("iCarScan")) {
						result = iService.queryLatestDiagSoftsForEzDiag(cc,
								token, serialNo, lanId, defaultLanId, "");
					} else if (!isSoftidNull) {
						// Fetches the full list, then keeps entries whose softId equals one of
						// list_ids. The outer loop runs over list_ids, so the result follows the
						// order of the softId extra, and an id that matches two entries adds both.
						result1 = iService.queryLatestDiagSoftsForEzDiag(cc,
								token, serialNo, lanId, defaultLanId, "");
						mDownloadList = new ArrayList<X431PadSoftDTO>();
						for (int i = 0; i < list_ids.length; i++) {
							for (int j = 0; j < result1.getDtoList().size(); j++) {
								if (result1.getDtoList().get(j).getSoftId()
										.equals(list_ids[i])) {
									// Each match is copied field by field into a fresh DTO, and
									// one softName value is rewritten to a shorter form before it
									// is stored.
									dsoftDTo = new X431PadSoftDTO();
									dsoftDTo.setDiagVehicleType(result1
											.getDtoList().get(j)
											.getDiagVehicleType());
									dsoftDTo.setFileSize(result1.getDtoList()
											.get(j).getFileSize());
									dsoftDTo.setLanId(result1.getDtoList()
											.get(j).getLanId());
									dsoftDTo.setSoftApplicableArea(result1
											.getDtoList().get(j)
											.getSoftApplicableArea());
									dsoftDTo.setSoftId(result1.getDtoList()
											.get(j).getSoftId());
									String tempSoftName=result1.getDtoList().get(j).getSoftName();
									if(result1.getDtoList().get(j).getSoftName().equals("EOBD2")){
										tempSoftName="EOBD";
									}
									dsoftDTo.setSoftName(tempSoftName);
									dsoftDTo.setSoftPackageID(result1
											.getDtoList().get(j)
											.getSoftPackageID());
									dsoftDTo.setSoftUpdateTime(result1
											.getDtoList().get(j)
											.getSoftUpdateTime());
									dsoftDTo.setVersionDetailId(result1
											.getDtoList().get(j)
											.getVersionDetailId());
									dsoftDTo.setVersionNo(result1.getDtoList()
											.get(j).getVersionNo());
									mDownloadList.add(dsoftDTo);
								}
							}
						}
						// The filtered copy replaces the response's list, so onPostExecute handles
						// it like any other reply; with no matches the list is empty.
						result1.setDtoList(mDownloadList);
						result = result1;
					} else {
						result = iService.queryLatestDiagSoftsForEzDiag(cc,
								token, serialNo, lanId, defaultLanId, "");
					}
				}
			} catch (SocketTimeoutException e) {
				// Still off the UI thread here, so the timeout is posted to mHandler. result stays
				// null and onPostExecute then has no list to build.
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {// 服务器错误、错误信息：NullPointerException
				// Reported the same way through mHandler, with result left null.
				mHandler.obtainMessage(1).sendToTarget();
			}

			return result;
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// 错误标识 -1:重新登录 0：成功
				if (result.getCode() == -1) {
					// The stored token was rejected; the dialog takes over and no list is built.
					SimpleDialog.validTokenDialog(SoftwareOptionsActivity.this);
				} else if (result.getCode() == 0) {
					// A code of 0 with an empty list shows nothing, not even a toast.
					if (result != null && result.getDtoList().size() > 0) {
							resultList = result.getDtoList();
							mDownloadList = new ArrayList<X431PadSoftDTO>();
							// 去掉本地有 or 追加的软件
							for (int i = 0; i < resultList.size(); i++) {
								// Keeps only packages the local database does not mark as
								// downloaded for this serial number and the current language; five
								// results with two recorded leave three rows.
								boolean isDownload = DBDao.getInstance(
										SoftwareOptionsActivity.this)
										.isDownload(
												resultList.get(i)
														.getSoftPackageID(),
												serialNo,
												AndroidToLan.toLan(AndroidToLan
														.getLanguage(mContext)),
												MainActivity.database);
								if (!isDownload) {
									mDownloadList.add(resultList.get(i));
								}
							}
							if (mDownloadList != null
									&& mDownloadList.size() > 0) {
								// Positions match mDownloadList indexes, which the adapter and the
								// Next button rely on.
								for (int i = 0; i < mDownloadList.size(); i++) {
									isSelected.put(Integer.valueOf(i), true);
								}
								adapter = new SoftwareOptionsAdapter(
										mDownloadList, serialNo,
										SoftwareOptionsActivity.this);
								softwareListview.setAdapter(adapter);
							} else {
								ToastTools.showToast(
										SoftwareOptionsActivity.this,
										getResources().getString(
												R.string.no_software_download));
								return;
							}
					}

				} else {
					// Any code other than -1 and 0 is turned into a message by the codes helper.
					String str = new X431PadDiagSoftServiceCodes()
							.queryLatestDiagSoftsCode(result.getCode());
					Toast.makeText(SoftwareOptionsActivity.this, str,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				// A null result follows a caught exception, after which mHandler also dismisses
				// the dialog; the isShowing check makes either order harmless.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}

		}

	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(SoftwareOptionsActivity.this, R.string.timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(SoftwareOptionsActivity.this,
						R.string.get_data_fail, Toast.LENGTH_LONG).show();
				break;
			}
			default:
				break;
			}
		}
	};
}

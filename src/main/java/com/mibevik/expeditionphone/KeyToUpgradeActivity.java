/*
 * Fetches the list of diagnostic software that can be updated from a web service, compares it with
 * versions recorded in the local database, and shows the result as a checkable list whose selected
 * rows go to DownloadAllSoftwareActivity. onCreate wires the views and starts the LoadSoftware
 * task, which queries two service calls in the background and filters the merged list; its
 * onPostExecute splits the entries into new and up-to-date ones and installs a
 * KeyToUpgradeAdapter. Row selection is shared through the static KeyToUpgradeAdapter.isSelected
 * map, keyed by list position. The adapter gets mHandler, whose message codes either refresh the
 * list or start GetSoftwareDetailInfoTask, which opens UpdateRenewActivity for one entry. A
 * receiver registered in onCreate and unregistered in onDestroy forwards configuration-change
 * broadcasts to the adapter.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.KeyToUpgradeAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.NLog;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.ToastTools;
import com.mibevik.util.Tools;
import com.mibevik.webservice.X431PadDiagSoftService;
import com.mibevik.webservice.X431PadDiagSoftServiceCodes;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class KeyToUpgradeActivity extends Activity {
	private Button next;
	private Button back;
	private CheckBox checkBoxs;
	/**
	 * Rows shown by the adapter, in display order; positions in this list are the keys of
	 * KeyToUpgradeAdapter.isSelected and the indexes the click and select-all handlers read.
	 */
	private List<X431PadSoftDTO> resultList = new ArrayList<X431PadSoftDTO>();
	/**
	 * Entries whose version already matches the local record; rebuilt on each load and appended
	 * after the entries that have updates.
	 */
	private List<X431PadSoftDTO> resHaveLastVerList = new ArrayList<>();
	/**
	 * Kept in a field so the progress dialog's cancel listener can cancel the running detail
	 * query.
	 */
	private GetSoftwareDetailInfoTask task;
	private KeyToUpgradeAdapter adapter;
	private ProgressDialog progressDialogs;
	/**
	 * mSoftId is written by the GetSoftwareDetailInfoTask constructor and read by its
	 * doInBackground, so each new task overwrites it.
	 */
	private int mLanId, mSoftId;
	private Context context;
	private ListView upgradeListview;
	private TextView tv_update_expire;
	private String language;
	/**
	 * Stays false while the first load started in onCreate is running, so the onResume right after
	 * onCreate does not start a second load; set true when that load finishes or when there was no
	 * network.
	 */
	private boolean mIsNeedRefresh = false;
	private LoadSoftware loadSoftwareTask;
	public String DOWNLOAD_BIN_BASE_VERSION = "00.00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_to_upgrade2);
		MyApplication.getInstance().addActivity(this);
		// Must be assigned before registerBoradcastReceiver runs, because that method registers
		// through this field.
		this.context = this;
		registerBoradcastReceiver();
		// The language id drives both the label chosen below and every service query in this
		// class.
		this.language = AndroidToLan.getLanguage(context);
		this.mLanId = AndroidToLan.getLanId(language);
		this.tv_update_expire = (TextView) this
				.findViewById(R.id.tv_update_expire);

		MySharedPreferences.getStringValue(this, "SOFT_PRODUCT_TYPE");

		int pdt_type = MySharedPreferences.getIntValue(this, "PDT_TYPE");
		// Only the combination of language id 0x03EA and product type 0xD5 gets the due-date
		// label; every other case shows the renew label.
		if (mLanId == 0x03EA && pdt_type == 0xD5) {
			this.tv_update_expire.setText(this.context.getResources().getText(
					R.string.due_date));
		} else
			this.tv_update_expire.setText(this.context.getResources().getText(
					R.string.renew));

		this.upgradeListview = (ListView) findViewById(R.id.upgradeListview);
		this.upgradeListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The row's ViewHolder is taken from the view tag, so its checkbox can be
						// toggled without a new lookup.
						KeyToUpgradeAdapter.ViewHolder item = (KeyToUpgradeAdapter.ViewHolder) v.getTag();
						// Rows with no version number or named Firmware ignore clicks, so their
						// selection is never changed by a click.
						if (resultList.get(position).getVersionNo() == ""
								|| resultList.get(position).getSoftName()
										.equalsIgnoreCase("Firmware")) {
							return;
						} else {
							item.checkbox.toggle();
							// The toggled state is written back into the shared map, because the
							// next button reads that map rather than the checkbox views.
							KeyToUpgradeAdapter.isSelected.put(position,
									item.checkbox.isChecked());
						}
					}

				});

		this.next = (Button) findViewById(R.id.next);
		this.next.setBackgroundResource(R.drawable.update_normal);
		this.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloads start only if Tools.isAvaiableSpace(100) passes; otherwise a
				// storage-insufficient toast is shown and nothing is collected.
				if (!Tools.isAvaiableSpace(100)) {
					Toast.makeText(
							context,
							context.getResources().getText(
									R.string.sdcard_storage_insufficient),
							Toast.LENGTH_LONG).show();
				} else {
					final List<Integer> is = new ArrayList<Integer>();
					// Collects positions that are selected and do not need renewal; e.g. with rows
					// 0–3, rows 1 and 3 selected and row 3 needing renewal, the list holds only 1.
					for (int i = 0; i < upgradeListview.getCount(); i++) {
						if (KeyToUpgradeAdapter.isSelected.get(i)
								&& !KeyToUpgradeAdapter.listResult.get(i)
										.isNeedRenew()) {
							is.add(i);
						}
					}
					if (is.size() > 0) {
						final ArrayList<X431PadSoftDTO> downloadList = new ArrayList<X431PadSoftDTO>();
						for (int i = 0; i < is.size(); i++) {
							// Entries are read from the adapter at the collected positions,
							// keeping the on-screen order.
							X431PadSoftDTO dto = (X431PadSoftDTO) adapter.getItem(is.get(i));
							downloadList.add(dto);
						}
						final Intent in = new Intent(context,
								DownloadAllSoftwareActivity.class);
						// The chosen entries travel to the download activity as one ArrayList
						// extra.
						in.putExtra("downloadList", downloadList);
						context.startActivity(in);
					} else {
						// Shown both when nothing is selected and when every selected row needs
						// renewal.
						Toast.makeText(context, R.string.shopping_please,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Swaps the pressed and normal backgrounds; returning false lets the click listener still
		// receive the tap.
		this.next.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					next.setBackgroundResource(R.drawable.update_normal);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					next.setBackgroundResource(R.drawable.update_click);
				}
				return false;
			}
		});

		this.back = (Button) findViewById(R.id.returnBtn);
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.checkBoxs = (CheckBox) findViewById(R.id.software_checkbox);
		// Select-all sets or clears every row except Firmware rows in the shared map, then asks
		// the adapter to redraw so the checkboxes follow.
		this.checkBoxs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (resultList != null) {
					if (isChecked) {
						if (upgradeListview.getCount() > 0) {
							for (int i = 0; i < upgradeListview.getCount(); i++) {
								if (!resultList.get(i).getSoftName()
										.equalsIgnoreCase("Firmware")) {
									KeyToUpgradeAdapter.isSelected.put(i, true);
								}
							}
						}
					} else {
						if (upgradeListview.getCount() > 0) {
							for (int i = 0; i < upgradeListview.getCount(); i++) {
								if (!resultList.get(i).getSoftName()
										.equalsIgnoreCase("Firmware")) {
									KeyToUpgradeAdapter.isSelected.put(i, false);
								}
							}
						}
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}

		});
		// Without a network the list is not loaded now; the flag makes onResume retry when the
		// activity next resumes.
		if (Common.isNetworkAvailable(this.context)) {
			loadSoftwareTask = new LoadSoftware();
			loadSoftwareTask.execute();
		} else {
			mIsNeedRefresh = true;
			Toast.makeText(context, R.string.errorWebConnect,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NLog.i("ykw", "----onResume----:" + mIsNeedRefresh);
		// Reloads the whole list on every resume after the first completed load, so returning from
		// a download or renew screen refreshes versions.
		if (mIsNeedRefresh) {
			if (Common.isNetworkAvailable(this.context)) {
				loadSoftwareTask = new LoadSoftware();
				loadSoftwareTask.execute();
			} else {
				Toast.makeText(context, R.string.errorWebConnect,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Listens only for the KeyToUpdate_ConfigurationChanged action handled by mBroadcastReceiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("KeyToUpdate_ConfigurationChanged");
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Replaces the task field with a new detail query each time, so the cancel listener acts on
	 * the latest one.
	 */
	protected void getSoftwareDetailInfo(X431PadSoftDTO dto) {
		task = new GetSoftwareDetailInfoTask(dto);
		task.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Message codes: 11 and 10 refresh the adapter, 12 carries an entry to look up, 0 and 1 come
	 * from LoadSoftware's timeout and null-pointer failures.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// Runs on the main thread, so the adapter can touch its views directly.
				adapter.onConfigurationChanged(context);
				break;
			case 10:
				adapter.notifyDataSetChanged();
				break;
			case 12:
				// A missing entry in code 12 shows a verify-failure toast instead of starting a
				// query.
				X431PadSoftDTO dto = (X431PadSoftDTO) msg.obj;
				if (dto != null) {
					getSoftwareDetailInfo(dto);
				} else {
					ToastTools.showShortToast(context, getResources()
							.getString(R.string.set_verify_failure));
				}
				break;
			case 0:
				// Codes 0 and 1 close the load dialog before the error toast, since the background
				// task posted them from its catch blocks.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the configuration change only once the adapter exists, i.e. after a
			// successful load with at least one row.
			if (intent.getAction().equals(
					"KeyToUpdate_ConfigurationChanged")) {
				Log.e("lps", "KeyToUpdate_ConfigurationChanged");
				if (adapter != null)
					adapter.onConfigurationChanged(context);
			}
		}
	};

	/**
	 * Looks up full details for one software entry and opens the renew screen for the first
	 * returned record.
	 */
	class GetSoftwareDetailInfoTask extends
			AsyncTask<String, String, X431PadSoftListResult> {
		private X431PadSoftListResult softListResult;
		private ProgressDialog progressDialog;
		private X431PadSoftDTO dto;

		public GetSoftwareDetailInfoTask(X431PadSoftDTO dto) {
			this.dto = dto;
			// The entry's soft id must be a decimal number; parsing happens in the constructor, on
			// the thread that creates the task.
			mSoftId = Integer.parseInt(this.dto.getSoftId());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getResources().getString(
					R.string.find_wait));
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the running query and drops the field,
							// so a later request makes a fresh task.
							if (task != null
									&& task.getStatus() == AsyncTask.Status.RUNNING) {
								task.cancel(true);
								task = null;
							}
						}
					});
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {
			X431PadDiagSoftService service = new X431PadDiagSoftService();
			// Credentials and serial number come from shared preferences and are sent with the
			// query.
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			String serialNo = MySharedPreferences.getStringValue(context,
					"serialNoKey");
			service.setCc(cc);
			service.setToken(token);
			try {
				// Serial numbers starting with 96859 use the ForEzDiag variant of the detail
				// query; all others use getDiagSoftInfoBySoftId.
				if (serialNo.startsWith("96859")) {
					softListResult = service
							.getDiagSoftLatestInfoBySoftIdForEzDiag(serialNo,
									mSoftId, mLanId, 1001, cc, token);
				} else
					softListResult = service.getDiagSoftInfoBySoftId(serialNo,
							mSoftId, mLanId, 1001, cc, token);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return softListResult;
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				// A non-null result with a nonzero code or an empty list opens nothing and shows
				// no message.
				if (result.getCode() == 0 && result.getDtoList().size() > 0) {
					List<X431PadSoftDTO> childList = result.getDtoList();
					X431PadSoftDTO mDto = childList.get(0);
					Intent intent = new Intent(context,
							UpdateRenewActivity.class);
					// The renew screen gets the entry plus fixed flags: no icon, not purchased, no
					// discount, detail view on.
					intent.putExtra("dto", mDto);
					intent.putExtra("softName", mDto.getSoftName());
					intent.putExtra("icon", "");
					intent.putExtra("purchased", 0);
					intent.putExtra("haveDiscount", false);
					intent.putExtra("seedetail", true);
					startActivity(intent);
				}
			} else {
				ToastTools.showToast(context, getResources().getString(
						R.string.get_info_failed));
			}
		}
	}

	/**
	 * Loads, merges and filters the software list in the background, then builds the display list
	 * and adapter on the main thread.
	 */
	class LoadSoftware extends
			AsyncTask<String, String, X431PadSoftListResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(
					R.string.shopping_wait));
			// Cancelling the dialog only hides it; the load keeps running and still fills the list
			// when it ends.
			progressDialogs
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			progressDialogs.show();
		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {
			// The local database is updated before the queries, so the version lookups in
			// onPostExecute read the updated records.
			DBDao.getInstance(context).updateUpgrade(MainActivity.database);
			X431PadDiagSoftService service = new X431PadDiagSoftService();
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			String serialNo = MySharedPreferences.getStringValue(context,
					"serialNoKey");
			int customerId = 1001;
			// An empty or missing country is filled from the system locale, so the comparison
			// below never sees null.
			if (MainActivity.country == null || MainActivity.country.length() <= 0) {
				Configuration config = getResources().getConfiguration();
				Locale sysLocale = config.locale;
				MainActivity.country = sysLocale.getCountry();
			}
			int lanId;
			if (MainActivity.country.equals("CN")) {
				lanId = AndroidToLan.getLanId(language);
			} else {
				lanId = AndroidToLan.getLanId(language);
			}
			X431PadSoftListResult finalResult = new X431PadSoftListResult();
			List<X431PadSoftDTO> listDtoResult = new ArrayList<X431PadSoftDTO>();
			List<X431PadSoftDTO> finalListDtoResult = new ArrayList<X431PadSoftDTO>();
			try {
				X431PadSoftListResult mSoftListResult;
				// Serial numbers starting with 96859 use the ForEzDiag variant of the
				// public-software query.
				if (serialNo.startsWith("96859")) {
					mSoftListResult = service.queryLatestPublicSoftsForEzDiag(
							cc, token, serialNo, lanId, customerId);
				} else {
					mSoftListResult = service.queryLatestPublicSofts(cc, token,
							serialNo, lanId, customerId);
				}
				X431PadSoftListResult mNewSoftListResult;
				// Both branches call the same query; only the last argument differs, "android" for
				// 96859 serial numbers and an empty string otherwise.
				if (serialNo.startsWith("96859")) {
					mNewSoftListResult = service
							.queryLatestDiagSoftsForEzDiag(cc, token,
									serialNo, lanId, customerId, "android");
				} else {
					mNewSoftListResult = service
							.queryLatestDiagSoftsForEzDiag(cc, token,
									serialNo, lanId, customerId, "");
				}
				// Both lists are concatenated; when both answers are present, the second one's
				// code is the one kept.
				if (mSoftListResult != null
						&& mSoftListResult.getDtoList() != null) {
					finalResult.setCode(mSoftListResult.getCode());
					listDtoResult.addAll(mSoftListResult.getDtoList());
				}

				if (mNewSoftListResult != null
						&& mNewSoftListResult.getDtoList() != null) {
					finalResult.setCode(mNewSoftListResult.getCode());
					listDtoResult.addAll(mNewSoftListResult.getDtoList());
					// mNewSoftAlwaysList is emptied and refilled with field-by-field copies of
					// each entry from the second query, so later edits to the displayed entries do
					// not reach it.
					if (EasyDiagConstant.mNewSoftAlwaysList.size() > 0) {
						EasyDiagConstant.mNewSoftAlwaysList.clear();
					}
					for (int i = 0; i < mNewSoftListResult.getDtoList().size(); i++) {
						X431PadSoftDTO bean = new X431PadSoftDTO();
						bean.setVersionNo(mNewSoftListResult.getDtoList()
								.get(i).getVersionNo());
						bean.setSoftId(mNewSoftListResult.getDtoList().get(i)
								.getSoftId());
						bean.setSoftName(mNewSoftListResult.getDtoList().get(i)
								.getSoftName());
						bean.setLanId(mNewSoftListResult.getDtoList().get(i)
								.getLanId());
						bean.setSoftPackageID(mNewSoftListResult.getDtoList()
								.get(i).getSoftPackageID());
						bean.setDiagVehicleType(mNewSoftListResult.getDtoList()
								.get(i).getDiagVehicleType());
						bean.setFileSize(mNewSoftListResult.getDtoList().get(i)
								.getFileSize());
						bean.setSoftApplicableArea(mNewSoftListResult
								.getDtoList().get(i).getSoftApplicableArea());
						bean.setSoftUpdateTime(mNewSoftListResult.getDtoList()
								.get(i).getSoftUpdateTime());
						bean.setVersionDetailId(mNewSoftListResult.getDtoList()
								.get(i).getVersionDetailId());
						bean.setPurchased(mNewSoftListResult.getDtoList()
								.get(i).getPurchased());
						EasyDiagConstant.mNewSoftAlwaysList.add(bean);
					}
				}

				if (listDtoResult != null) {
					int typeint = MySharedPreferences.getIntValue(
							KeyToUpgradeActivity.this, "PDT_TYPE");
					// AUTOSEARCH entries (any letter case) are dropped. For product types 0x17f,
					// 0x180 and 0x181 every other entry is kept; for other types only non-common
					// entries and DOWNLOAD packages are kept. In both cases DOWNLOAD packages are
					// renamed Firmware.
					for (X431PadSoftDTO bean : listDtoResult) {
						if (bean.getSoftName().toUpperCase()
								.equals("AUTOSEARCH")) {
							continue;
						} else {
							if (typeint == 0x17f || typeint == 0x180
									|| typeint == 0x181) {
								if (bean.getSoftPackageID().startsWith(
										"DOWNLOAD")) {
									bean.setSoftName("Firmware");
								}
								finalListDtoResult.add(bean);
							} else {
								if (!bean.isCommon()
										|| bean.getSoftPackageID().startsWith(
												"DOWNLOAD")) {
									if (bean.getSoftPackageID().startsWith(
											"DOWNLOAD")) {
										bean.setSoftName("Firmware");
									}
									finalListDtoResult.add(bean);
								}
							}
						}
					}
				}
				// Reached only if no exception was thrown; after a timeout or null pointer the
				// handler has already been told and finalResult keeps no filtered list.
				finalResult.setDtoList(finalListDtoResult);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return finalResult;
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult result) {
			super.onPostExecute(result);
			// Any later onResume will now reload the list.
			mIsNeedRefresh = true;
			if (result != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Code -1 shows the token dialog and leaves the list untouched.
				if (result.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				} else if (result.getCode() == 0) {
					if (result != null && result.getDtoList().size() > 0) {
						resultList.clear();
						resHaveLastVerList.clear();
						// Resets the shared selection map for every returned index so stale
						// selections from an earlier load do not carry over.
						for (int i = 0; i < result.getDtoList().size(); i++)// isSelected
																			// 数据同步
							KeyToUpgradeAdapter.isSelected.put(i, false);
						String serialNo = MySharedPreferences.getStringValue(
								context, "serialNoKey");
						for (X431PadSoftDTO dto : result.getDtoList()) {
							String lanName = AndroidToLan
									.getIdToLanName(Integer.parseInt(dto
											.getLanId()));
							if (lanName == "TW")
								lanName = "HK";
							// Common entries are only checked when they are DOWNLOAD packages: a
							// version equal to the stored download version, ignoring V, goes to
							// the up-to-date list and sets DwonloadBin_IsDown. Other common
							// entries count as updates.
							if (dto.isCommon()) {
								if (dto.getSoftPackageID().startsWith(
										"DOWNLOAD")) {
									String version = DBDao.getInstance(context)
											.getDownloadVersion(
													MainActivity.database);
									if (version.replace("V", "").equals(
											dto.getVersionNo()
													.replace("V", ""))) {
										dto.setStoreNewVersion("");
										resHaveLastVerList.add(dto);
										MySharedPreferences.setBoolean(context,
												"DwonloadBin_IsDown", true);
										continue;
									}
								}
							} else {
								// Non-common entries compare numbers built from the text after V
								// with dots removed: stored V10.25 gives 1025, offered V10.30
								// gives 1030, so it counts as an update. With no stored version
								// maxOld stays 0, so any offered version is newer.
								String maxOldVersion = DBDao.getInstance(
										context)
										.queryMaxVersion(serialNo,
												dto.getSoftId(), lanName,
												MainActivity.database);
								dto.setMaxOldVersion(maxOldVersion);
								int maxOld = 0;
								if (maxOldVersion != null) {
									// Both version strings must have the form V followed by digits
									// and dots, or the split or parse throws.
									String[] versionParts = maxOldVersion
											.split("V");
									final String tempver = versionParts[1];
									String versontmp = tempver.replace(".", "");
									maxOld = Integer.parseInt(versontmp);
								}

								String carname = dto.getSoftName().toString();

								final String version_str = dto
										.getVersionNo()
										.split(
												"V")[1];
								String versontmp_str = version_str.replace(".",
										"");
								int version = Integer.parseInt(versontmp_str);// 还是有可能超出范围
								if (maxOld >= version) {
									dto.setStoreNewVersion("");
									resHaveLastVerList.add(dto);
									continue;
								} else {
									Log.v("carVersion",
											"carName" + carname + "          "
													+ "maxOld : " + maxOld
													+ "         " + "version"
													+ version);
								}
							}
							resultList.add(dto);
						}

						// Up-to-date entries follow the entries that have updates.
						resultList.addAll(resHaveLastVerList);
						// move expired entries to the front of the list
						for (int i = 0; i < resultList.size(); i++) {
							if (resultList.get(i).isExpire()) {
								resultList.add(0, resultList.get(i));
								resultList.remove(i + 1);
							}
						}

						if (resultList.size() > 0) {
							next.setVisibility(View.VISIBLE);
							// The adapter is rebuilt on every load and shares resultList, so later
							// changes to that list must be followed by a notify.
							adapter = new KeyToUpgradeAdapter(resultList,
									context, mHandler, upgradeListview);
							upgradeListview.setAdapter(adapter);

							// Show_new_action tells listeners whether any rows are shown: true
							// here, false on every other outcome.
							Intent intents = new Intent("Show_new_action");
							intents.putExtra("show_new", true);
							context.sendBroadcast(intents);
						} else {
							Intent intents = new Intent("Show_new_action");
							intents.putExtra("show_new", false);
							context.sendBroadcast(intents);
							Toast.makeText(context, R.string.no_new_software,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else if (result.getCode() == 606) {
					Intent intents = new Intent("Show_new_action");
					intents.putExtra("show_new", false);
					context.sendBroadcast(intents);
					// Works on EasyDiagConstant.mSerialNumberList itself, so the shared list is
					// changed too.
					List<String> serialNumberList = removeDuplicateWithOrder(EasyDiagConstant.mSerialNumberList);
					if (serialNumberList.size() == 0
							|| (serialNumberList.size() == 1 && serialNumberList
									.get(0).equals(""))) {
						String message = context.getResources().getString(
								R.string.txt_no_connector);
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					} else {
						X431PadDiagSoftServiceCodes codes = new X431PadDiagSoftServiceCodes();
						String message = codes.queryLatestDiagSoftsCode(result
								.getCode());
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Any other code shows the message that X431PadDiagSoftServiceCodes maps to
					// that code.
					Intent intents = new Intent("Show_new_action");
					intents.putExtra("show_new", false);
					context.sendBroadcast(intents);
					X431PadDiagSoftServiceCodes codes = new X431PadDiagSoftServiceCodes();
					String message = codes.queryLatestDiagSoftsCode(result.getCode());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			} else {
				// For a null result the broadcast goes out only if the dialog was still showing.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
					Intent intents = new Intent("Show_new_action");
					intents.putExtra("show_new", false);
					context.sendBroadcast(intents);
				}
			}
		}
	}

	/**
	 * Replaces the list's contents in place with the distinct values, in the order a HashSet
	 * yields them; an empty list gets one empty string, which the 606 branch reads as no
	 * connector.
	 */
	List<String> removeDuplicateWithOrder(List<String> list) {
		if (list != null && list.size() > 0) {
			HashSet<String> set = new HashSet<String>(list);
			list.clear();
			list.addAll(set);
		} else {
			list.add(new String(""));
		}
		return list;
	}
}

/*
 * Lets the user pick a set number of diagnostic software packages from a list passed in the
 * Intent, then registers the choice with a web service and moves on to SoftwareOptionsActivity.
 * onCreate looks up views and reads stored credentials in initView. getSoftwares then filters the
 * incoming list, prepends built-in packages not yet downloaded and binds the list to
 * ConfAllowSoftAdapter. Row taps keep a running count, while the adapter's static isSelected map
 * holds each row's checked state by position. The adapter can post a message to mHandler, which
 * fetches one package's details through GetSoftwareDetailInfoTask; the next button gathers the
 * checked rows and DownloadSelectedTask sends their soft ids. Nearly every step branches on
 * whether the CUSTOME_IDIAG preference equals the special customer value.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.WSResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.ConfAllowSoftAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.DiagSoftDesc;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.ToastTools;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoSelectSoftwareActivity extends Activity implements View.OnClickListener {
	private static final String TAG = AutoSelectSoftwareActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Button returnBtn;
	private Button downLoadBtn;

	private ListView mSoftwareListview;
	private TextView mSelectedAmountView;
	private TextView mTotalAmountView;
	private TextView mDownloadToastView;

	/**
	 * Number of packages the user may pick, taken from the "allowSelectSoftSize" extra (0 if
	 * absent); mCurrentCount counts checked rows and the item click listener never lets it pass
	 * this value.
	 */
	private int mAllowSelectSoftSize;
	private int mCurrentCount;

	private List<DiagSoftDesc> mDiagSoftDescs;
	private int mLanId;
	/**
	 * Written by the GetSoftwareDetailInfoTask constructor on the main thread and read later in
	 * its doInBackground, so a second task built before the first runs would replace the id the
	 * first one queries.
	 */
	private int mSoftId;
	private String serialNo, cc, token;

	private ConfAllowSoftAdapter adapter;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * These static flags outlive the activity. initView clears the demo and EOBD flags every time
	 * but clears the three reset flags only in the special customer mode, so in the other mode
	 * those keep their last value.
	 */
	public static boolean isHasResetBrake;// 判断车型信息中是否包含刹车归零项
	public static boolean isHasResetOil;// 判断车型信息中是否包含保养灯归零项
	public static boolean isHasResetSas;// 判断车型信息中是否包含转向角归零项
	public static boolean isHasDemo;
	public static boolean isHasEobd;

	/**
	 * Receives what == 0 messages whose obj is the DiagSoftDesc to look up; a null obj shows the
	 * verification-failure toast instead of starting a lookup.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				DiagSoftDesc diagSoftDesc = (DiagSoftDesc) msg.obj;
				if (diagSoftDesc != null) {
					getSoftwareDetailInfo(diagSoftDesc);
				} else {
					ToastTools.showShortToast(mContext, getResources().getString(R.string.set_verify_failure));
				}
				break;
			}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_select_software);

		// The requested window height is half the display plus 150 pixels; for a 1280-pixel
		// display that is 640 + 150 = 790.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = height / 2 + 150;

		mContext = this;
		MyApplication.getInstance().addActivity((Activity) mContext);
		// Must run before getSoftwares, which reads serialNo and writes into the views that
		// initView looks up.
		initView();
		getSoftwares();
	}

	/**
	 * Called from mHandler on the main thread; the lookup runs asynchronously and its result opens
	 * AutoSelectInfo1Activity.
	 */
	protected void getSoftwareDetailInfo(DiagSoftDesc diagSoftDesc) {
		GetSoftwareDetailInfoTask task = new GetSoftwareDetailInfoTask(diagSoftDesc);
		task.execute();
	}

	/**
	 * Builds the selectable list. It removes or pulls out special entries, prepends built-in
	 * packages that are not yet downloaded and, if anything is left to choose, binds the list to
	 * the adapter.
	 */
	private void getSoftwares() {

		Intent intent = getIntent();
		mAllowSelectSoftSize = intent.getIntExtra("allowSelectSoftSize", 0);
		// The list must be present in the Intent, because it is iterated below without a null
		// check.
		mDiagSoftDescs = (List<DiagSoftDesc>) intent.getSerializableExtra("diagSoftDescs");

		DiagSoftDesc diagSoftDesc;
		// These fallback version numbers and detail ids are used only when the server list has no
		// DEMO or EOBD2 entry to copy them from.
		String demoMaxVersionNo = "";// 从服务器返回数据中取出demo版的最新版本号
		int demoMaxVersionDetailId = 167025;
		String eobMaxVersionNo = "";// 从服务器返回数据中取出eobd版的最新版本号
		int eobMaxVersionDetailId = 178758;
		// Removal goes through the iterator so that entries can be dropped during the loop without
		// a ConcurrentModificationException.
		Iterator<DiagSoftDesc> iterator = mDiagSoftDescs.iterator();
		// 非iCarScan版本
		if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
			while (iterator.hasNext()) {
				DiagSoftDesc diagSoftDesc2 = (DiagSoftDesc) iterator.next();
				if ("DEMO".equals(diagSoftDesc2.getSoftName()) || "演示程序".equals(diagSoftDesc2.getSoftName())) {
					demoMaxVersionNo = diagSoftDesc2.getMaxVersionNo();
					demoMaxVersionDetailId = diagSoftDesc2.getMaxVersionDetailId();
					iterator.remove();
				} else if ("EOBD2".equals(diagSoftDesc2.getSoftName())) {
					eobMaxVersionNo = diagSoftDesc2.getMaxVersionNo();
					eobMaxVersionDetailId = diagSoftDesc2.getMaxVersionDetailId();
					iterator.remove();
				} else if (TextUtils.isEmpty(diagSoftDesc2.getSoftName())) {
					iterator.remove();
				}
			}
		} else {
			// icarscan移除软件名为空的项
			while (iterator.hasNext()) {
				DiagSoftDesc diagSoftDesc2 = (DiagSoftDesc) iterator.next();
				if (TextUtils.isEmpty(diagSoftDesc2.getSoftName())) {
					iterator.remove();
				}
			}
		}
		if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
			// 判断eobd是否下载
			if (!DBDao.getInstance(mContext).isDownload("EOBD2", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				diagSoftDesc.setSoftName("EOBD");
				diagSoftDesc.setSoftId(4605);
				// An empty version means no EOBD2 entry came from the server, so the fixed
				// fallback version is used.
				if (eobMaxVersionNo.equals("")) {
					diagSoftDesc.setMaxVersionNo("22.22");
				} else {
					diagSoftDesc.setMaxVersionNo(eobMaxVersionNo);
				}
				diagSoftDesc.setMaxVersionDetailId(eobMaxVersionDetailId);
				// Each add(0, ...) prepends, so DEMO, added after EOBD, ends up first: [A, B]
				// becomes [EOBD, A, B] and then [DEMO, EOBD, A, B].
				mDiagSoftDescs.add(0, diagSoftDesc);
				isHasEobd = true;
			}

			// 判断demo是否下载
			if (!DBDao.getInstance(mContext).isDownload("DEMO", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				diagSoftDesc.setSoftName("DEMO");
				diagSoftDesc.setSoftId(4551);
				if (demoMaxVersionNo.equals("")) {
					diagSoftDesc.setMaxVersionNo("14.65");
				} else {
					diagSoftDesc.setMaxVersionNo(demoMaxVersionNo);
				}
				diagSoftDesc.setMaxVersionDetailId(demoMaxVersionDetailId);
				mDiagSoftDescs.add(0, diagSoftDesc);
				isHasDemo = true;
			}
		} else {

			// In the special mode, built-in packages come from matching entries in
			// MainActivity.hadShoppedCarList rather than fixed values. Nothing is added when that
			// list is null or empty, or when it has no matching package id.
			if (!DBDao.getInstance(mContext).isDownload("EOBD2", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				if (null != MainActivity.hadShoppedCarList && MainActivity.hadShoppedCarList.size() > 0) {
					for (X431PadSoftDTO dto : MainActivity.hadShoppedCarList) {
						String tempSoftPackageID = dto.getSoftPackageID();
						if (null != tempSoftPackageID && tempSoftPackageID.equals("EOBD2")) {
							diagSoftDesc.setSoftName(dto.getSoftName());
							diagSoftDesc.setSoftId(Integer.valueOf(dto.getSoftId()));
							// substring(1) drops the first character of the version string, so a
							// value like V10.20 becomes 10.20. Integer.valueOf throws on
							// non-numeric id strings.
							diagSoftDesc.setMaxVersionNo(dto.getVersionNo().substring(1));
							diagSoftDesc.setMaxVersionDetailId(Integer.valueOf(dto.getVersionDetailId()));
							mDiagSoftDescs.add(0, diagSoftDesc);
							isHasEobd = true;
							// Only this loop stops at its first match; the loops below keep
							// scanning the whole list.
							break;
						}
					}
				}
			}

			// 判断demo是否下载
			if (!DBDao.getInstance(mContext).isDownload("DEMO", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				if (null != MainActivity.hadShoppedCarList && MainActivity.hadShoppedCarList.size() > 0) {
					for (X431PadSoftDTO dto : MainActivity.hadShoppedCarList) {
						String tempSoftPackageID = dto.getSoftPackageID();
						if (null != tempSoftPackageID && tempSoftPackageID.equals("DEMO")) {
							diagSoftDesc.setSoftName(dto.getSoftName());
							diagSoftDesc.setSoftId(Integer.valueOf(dto.getSoftId()));
							diagSoftDesc.setMaxVersionNo(dto.getVersionNo().substring(1));
							diagSoftDesc.setMaxVersionDetailId(Integer.valueOf(dto.getVersionDetailId()));
							mDiagSoftDescs.add(0, diagSoftDesc);
							isHasDemo = true;
						}
					}
				}
			}

			// 判断刹车归零程序是否下载
			if (!DBDao.getInstance(mContext).isDownload("RESETBRAKE", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				if (null != MainActivity.hadShoppedCarList && MainActivity.hadShoppedCarList.size() > 0) {
					for (X431PadSoftDTO dto : MainActivity.hadShoppedCarList) {
						String tempSoftPackageID = dto.getSoftPackageID();
						if (null != tempSoftPackageID && tempSoftPackageID.equals("RESETBRAKE")) {
							diagSoftDesc.setSoftName(dto.getSoftName());
							diagSoftDesc.setSoftId(Integer.valueOf(dto.getSoftId()));
							diagSoftDesc.setMaxVersionNo(dto.getVersionNo().substring(1));
							diagSoftDesc.setMaxVersionDetailId(Integer.valueOf(dto.getVersionDetailId()));
							mDiagSoftDescs.add(0, diagSoftDesc);
							isHasResetBrake = true;
						}
					}
				}
			}

			// 判断保养灯归零是否下载
			if (!DBDao.getInstance(mContext).isDownload("RESETOIL", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				if (null != MainActivity.hadShoppedCarList && MainActivity.hadShoppedCarList.size() > 0) {
					for (X431PadSoftDTO dto : MainActivity.hadShoppedCarList) {
						String tempSoftPackageID = dto.getSoftPackageID();
						if (null != tempSoftPackageID && tempSoftPackageID.equals("RESETOIL")) {
							diagSoftDesc.setSoftName(dto.getSoftName());
							diagSoftDesc.setSoftId(Integer.valueOf(dto.getSoftId()));
							diagSoftDesc.setMaxVersionNo(dto.getVersionNo().substring(1));
							diagSoftDesc.setMaxVersionDetailId(Integer.valueOf(dto.getVersionDetailId()));
							mDiagSoftDescs.add(0, diagSoftDesc);
							isHasResetOil = true;
						}
					}
				}
			}

			// 判断转向角复位是否下载
			if (!DBDao.getInstance(mContext).isDownload("RESETSAS", serialNo, AndroidToLan.toLan(AndroidToLan.getLanguage(mContext)), DBDao.getInstance(this).getConnection())) {
				diagSoftDesc = new DiagSoftDesc();
				if (null != MainActivity.hadShoppedCarList && MainActivity.hadShoppedCarList.size() > 0) {
					for (X431PadSoftDTO dto : MainActivity.hadShoppedCarList) {
						String tempSoftPackageID = dto.getSoftPackageID();
						if (null != tempSoftPackageID && tempSoftPackageID.equals("RESETSAS")) {
							diagSoftDesc.setSoftName(dto.getSoftName());
							diagSoftDesc.setSoftId(Integer.valueOf(dto.getSoftId()));
							diagSoftDesc.setMaxVersionNo(dto.getVersionNo().substring(1));
							diagSoftDesc.setMaxVersionDetailId(Integer.valueOf(dto.getVersionDetailId()));
							mDiagSoftDescs.add(0, diagSoftDesc);
							isHasResetSas = true;
						}
					}
				}
			}
		}
		// Both the allowance and the filtered list must be non-empty; otherwise only the
		// amount_error toast appears and no adapter is set.
		if (mAllowSelectSoftSize > 0 && mDiagSoftDescs.size() > 0) {

			mTotalAmountView.setText("" + mAllowSelectSoftSize);
			if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
				mDownloadToastView.setText(getResources().getString(R.string.download_toast) + mAllowSelectSoftSize + getResources().getString(R.string.download_toast1));
			} else {
				mDownloadToastView.setText(getResources().getString(R.string.download_toast) + mAllowSelectSoftSize + getResources().getString(R.string.download_toast_icarscan));
			}

			// The adapter gets mHandler so that its rows can post detail lookups back to this
			// activity.
			adapter = new ConfAllowSoftAdapter(mContext, mDiagSoftDescs, mHandler);
			mSoftwareListview.setItemsCanFocus(true);
			mSoftwareListview.setAdapter(adapter);
			mSoftwareListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> perent, View view, int position, long id) {

					DiagSoftDesc diagSoftDesc = (DiagSoftDesc) perent.getItemAtPosition(position);

					CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_auto_select);
					// An unchecked row cannot be checked once the count has reached the allowance,
					// but checked rows can still be cleared. With an allowance of 3 and three rows
					// checked, tapping a fourth shows the limit toast.
					if (!checkBox.isChecked() && mCurrentCount == mAllowSelectSoftSize) {
						ToastTools.showToast(mContext, getResources().getString(R.string.software_amount_over) + mAllowSelectSoftSize);
					} else {

						String softName = diagSoftDesc.getSoftName();
						// 非iCarScan版本
						if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
							// Built-in rows return without toggling, so their check state and the
							// running count stay unchanged.
							if (softName == null || "DEMO".equals(softName) || "EOBD".equals(softName) || "演示程序".equals(softName)) {// eobd
								return;
							} else {
								checkBox.toggle();
							}
						} else {
							// 刹车归零程序 RESETBRAKE 演示程序 保养灯归零程序 转向角修正 跳过哪些
							if (softName == null || "DEMO".equals(softName) || "EOBD".equals(softName) || "演示程序".equals(softName) || "RESET BRAKE".equals(softName) || "RESETBRAKE".equals(softName) || "刹车片归零".equals(softName)
									|| "RESET OIL".equals(softName) || "OIL RESET".equals(softName) || "保养灯归零".equals(softName) || "RESET SAS".equals(softName) || "RESETSAS".equals(softName) || "转向角复位".equals(softName)) {
								return;
							} else {
								checkBox.toggle();
							}
						}
						// The position is stored as the key in the static map, and addSoftwares
						// reads the same keys by index, so row positions must match the order of
						// mDiagSoftDescs.
						ConfAllowSoftAdapter.isSelected.put(position, checkBox.isChecked());

						// The count follows the box's new state, so it rises by one on a check and
						// falls by one on an uncheck.
						if (checkBox.isChecked()) {
							mCurrentCount++;
							mSelectedAmountView.setText("" + mCurrentCount);
						} else {
							mCurrentCount--;
							mSelectedAmountView.setText("" + mCurrentCount);
						}
					}
				}
			});

		} else {
			Toast.makeText(mContext, R.string.amount_error, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Looks up the views and buttons, reads the stored credentials and language id that both tasks
	 * use, and resets the static package flags.
	 */
	private void initView() {

		returnBtn = (Button) findViewById(R.id.back);
		returnBtn.setOnClickListener(this);
		downLoadBtn = (Button) findViewById(R.id.next);
		downLoadBtn.setOnClickListener(this);

		mSelectedAmountView = (TextView) findViewById(R.id.tv_selected_amount);
		mTotalAmountView = (TextView) findViewById(R.id.tv_total_amount);
		mSoftwareListview = (ListView) findViewById(R.id.softwareListview);
		mDownloadToastView = (TextView) findViewById(R.id.tv_download_toast);

		// cc, serialNo and token come from shared preferences and are passed to both web services.
		cc = MySharedPreferences.getStringValue(mContext, "CCKey");
		serialNo = MySharedPreferences.getStringValue(mContext, "serialNoKey");
		token = MySharedPreferences.getStringValue(mContext, "TokenKey");
		mLanId = AndroidToLan.getLanId(AndroidToLan.getLanguage(mContext));

		isHasDemo = false;
		isHasEobd = false;
		if (MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
			isHasResetBrake = false;
			isHasResetOil = false;
			isHasResetSas = false;
		}
	}

	@Override
	public void onClick(View v) {
		// The back button simply closes the screen; the next button hands the selection to the
		// mode-specific checker.
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.next) {
			// 非iCarScan版本
			if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
				addSoftwares();
			} else {
				addiCarScanSoftwares();
			}
		}

	}

	/**
	 * Outside the special mode, the selection must match the allowance exactly. With an allowance
	 * of 5 and 3 rows checked, the toast reports 2 more to choose; with none checked it asks the
	 * user to pick.
	 */
	private void addSoftwares() {
		List<DiagSoftDesc> selectedDescs = new ArrayList<DiagSoftDesc>();
		for (int i = 0; i < mDiagSoftDescs.size(); i++) {
			if (ConfAllowSoftAdapter.isSelected.get(i)) {
				selectedDescs.add(mDiagSoftDescs.get(i));
			}
		}

		int size = selectedDescs.size();
		if (size > 0) {
			if (size == mAllowSelectSoftSize) {

				toDownloadSoftwares(selectedDescs);
			} else {
				ToastTools.showToast(mContext, String.format(getResources().getString(R.string.still_can_select), (mAllowSelectSoftSize - size)));
			}
		} else {
			ToastTools.showToast(mContext, getResources().getString(R.string.soft_check));
		}
	}

	/**
	 * Built-in packages are counted separately in selectedDescsTwo and raise the limit, and this
	 * path relies on adapter having been set in getSoftwares.
	 */
	private void addiCarScanSoftwares() {
		List<DiagSoftDesc> selectedDescs = new ArrayList<DiagSoftDesc>();
		List<DiagSoftDesc> selectedDescsTwo = new ArrayList<DiagSoftDesc>();
		for (int i = 0; i < mDiagSoftDescs.size(); i++) {
			if (ConfAllowSoftAdapter.isSelected.get(i)) {
				selectedDescs.add(mDiagSoftDescs.get(i));
				DiagSoftDesc temp = (DiagSoftDesc) adapter.getItem(i);
				if (null != temp
						&& ("DEMO".equals(temp.getSoftName()) || "演示程序".equals(temp.getSoftName()) || "EOBD".equals(temp.getSoftName())
						// 刹车归零程序  RESETBRAKE  演示程序  保养灯归零程序 RESETOIL
						 || "RESET BRAKE".equals(temp.getSoftName()) 
						 || "RESETBRAKE".equals(temp.getSoftName()) 
						 || "刹车片归零".equals(temp.getSoftName())
						 || "RESET OIL".equals(temp.getSoftName()) 
						 || "OIL RESET".equals(temp.getSoftName()) 
						 || "保养灯归零".equals(temp.getSoftName())
						 || "RESET SAS".equals(temp.getSoftName()) 
						 || "RESETSAS".equals(temp.getSoftName()) 
						 || "转向角复位".equals(temp.getSoftName())
						)) {
					selectedDescsTwo.add(mDiagSoftDescs.get(i));
				}
			}
		}
		int size = selectedDescs.size();
		int sizeTwo = selectedDescsTwo.size();
		if (size > 0 || sizeTwo > 0) {
			// With an allowance of 2 and 4 rows checked, 2 of them built-in, 4 <= 2 + 2 lets the
			// download go ahead. Any larger selection returns here without a message.
			if (size <= mAllowSelectSoftSize + sizeTwo) {
				toDownloadSoftwares(selectedDescs);
			}
		} else {
			ToastTools.showToast(mContext, getResources().getString(R.string.soft_check));
		}
	}

	/**
	 * Starts the background request that registers the chosen packages with the server.
	 */
	private void toDownloadSoftwares(List<DiagSoftDesc> selectedDescs) {
		DownloadSelectedTask task = new DownloadSelectedTask(selectedDescs);
		task.execute();
	}

	public Intent createSoftInfoIntent() {
		Intent intent = new Intent(this, SoftInfoActivity.class);
		return intent;
	}

	/**
	 * Fetches the details of one package off the main thread, showing a modal dialog while it
	 * runs, then opens the info screen for the first result.
	 */
	class GetSoftwareDetailInfoTask extends AsyncTask<String, String, X431PadSoftListResult> {

		private DiagSoftDesc diagSoftDesc;
		private ProgressDialog progressDialog;
		private X431PadSoftListResult softListResult;

		public GetSoftwareDetailInfoTask(DiagSoftDesc diagSoftDesc) {
			this.diagSoftDesc = diagSoftDesc;
			mSoftId = this.diagSoftDesc.getSoftId();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is local to this task and cannot be cancelled, so it blocks input until
			// onPostExecute dismisses it.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(getResources().getString(R.string.find_wait));
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {
			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			softService.setCc(cc);
			softService.setToken(token);
			try {
				// The serial number prefix selects which service method is called; both calls take
				// the same serial, soft id, language id, constant and credentials.
				if (serialNo.startsWith("96859")) {//EZdiag
					softListResult = softService.getDiagSoftLatestInfoBySoftIdForEzDiag(serialNo, mSoftId, mLanId, 1001, cc, token);
				}else{
					softListResult = softService.getDiagSoftInfoBySoftId(serialNo, mSoftId, mLanId, 1001, cc, token);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return softListResult;
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult softListResult) {
			super.onPostExecute(softListResult);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (softListResult != null) {

				// Only the first DTO is used. A non-zero code or an empty list closes the dialog
				// and does nothing more.
				if (softListResult.getCode() == 0 && softListResult.getDtoList().size() > 0) {
					List<X431PadSoftDTO> list = softListResult.getDtoList();
					X431PadSoftDTO dto = list.get(0);
					// The info screen is opened in detail-view mode: no icon, not purchased and no
					// discount.
					Intent intent = new Intent(mContext, AutoSelectInfo1Activity.class);
					intent.putExtra("dto", dto);
					intent.putExtra("softName", dto.getSoftName());
					intent.putExtra("icon", "");
					intent.putExtra("purchased", 0);
					intent.putExtra("haveDiscount", false);
					intent.putExtra("seedetail", true);
					startActivity(intent);
				}
			} else {
				ToastTools.showToast(mContext, getResources().getString(R.string.get_info_failed));
			}
		}
	}

	/**
	 * Sends the chosen soft ids to the server as a comma-separated string, then moves to
	 * SoftwareOptionsActivity on success or shows a message for each failure code.
	 */
	class DownloadSelectedTask extends AsyncTask<String, String, WSResult> {
		private List<DiagSoftDesc> selectedDescs;
		/**
		 * In the special mode this ends up describing only the last selected item: [A, DEMO]
		 * leaves it true and [DEMO, A] leaves it false. It stays false in the other mode.
		 */
		private boolean isOnlyDemoEobd = false;

		public DownloadSelectedTask(List<DiagSoftDesc> selectedDescs) {
			this.selectedDescs = selectedDescs;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(getResources().getString(R.string.find_wait));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected WSResult doInBackground(String... params) {
			StringBuffer sb = new StringBuffer();
		// 非iCarScan版本
			if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
				for (int i = 0; i < selectedDescs.size(); i++) {
					// Commas go after every id except the last, so ids 12, 34 and 56 become
					// "12,34,56".
					sb.append(i == selectedDescs.size() - 1 ? selectedDescs.get(i).getSoftId() : (selectedDescs.get(i).getSoftId() + ","));
				}
			} else {
				// In the special mode, built-in packages are left out of the request string, but
				// they are still passed on in onPostExecute.
				for (int i = 0; i < selectedDescs.size(); i++) {
					String temp = selectedDescs.get(i).getSoftName();
					if (null != temp && ("DEMO".equals(temp) || "演示程序".equals(temp) || "EOBD".equals(temp) 
							 || "RESET BRAKE".equals(temp)
					         || "RESETBRAKE".equals(temp) 
					         || "刹车片归零".equals(temp)
							 || "RESET OIL".equals(temp) 
							 || "OIL RESET".equals(temp) 
							 || "保养灯归零".equals(temp)
							 || "RESET SAS".equals(temp) 
							 || "RESETSAS".equals(temp) 
							 || "转向角复位".equals(temp))) {
						isOnlyDemoEobd = true;
						continue;
					} else {
						isOnlyDemoEobd = false;
					}
					sb.append(i == selectedDescs.size() - 1 ? selectedDescs.get(i).getSoftId() : (selectedDescs.get(i).getSoftId() + ","));
				}
			}
			ProductService productService = new ProductService();
			productService.setCc(cc);
			productService.setToken(token);
			// Runs on the background thread; a null result is treated as a download failure in
			// onPostExecute.
			WSResult wsResult = productService.chooseSysConfsoft(serialNo, sb.toString());
			return wsResult;
		}

		@Override
		protected void onPostExecute(WSResult result) {
			super.onPostExecute(result);
			// Dismisses the dialog held in the activity field that onPreExecute created.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result != null) {
				// On success, the other mode starts the options screen with action auto_select.
				// The special mode rebuilds the id list with every selected item, built-in ones
				// included, and passes it as the "softId" extra.
				if (result.getCode() == 0) {													
					if (!MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {//非iCarScan版本
						Intent intent = new Intent(mContext, SoftwareOptionsActivity.class);
						intent.setAction("auto_select");
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(mContext, SoftwareOptionsActivity.class);
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectedDescs.size(); i++) {
							sb.append(i == selectedDescs.size() - 1 ? selectedDescs.get(i).getSoftId() : (selectedDescs.get(i).getSoftId() + ","));
						}
						intent.putExtra("softId", sb.toString());//传下载数据
						startActivity(intent);
						finish();
					}
				} else if (result.getCode() == 383) {
					ToastTools.showToast(mContext, getResources().getString(R.string.parameters_illegal));
				} else if (result.getCode() == 401) {
					if (MySharedPreferences.getStringValue(mContext, "CUSTOME_IDIAG").equals("iCarScan")) {
						if (isOnlyDemoEobd) {
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < selectedDescs.size(); i++) {
								sb.append(i == selectedDescs.size() - 1 ? selectedDescs.get(i).getSoftId() : (selectedDescs.get(i).getSoftId() + ","));
							}
							Intent intent = new Intent(mContext, SoftwareOptionsActivity.class);
							intent.putExtra("softId", sb.toString());
							startActivity(intent);
							finish();
						} else {
							ToastTools.showToast(mContext, result.getMessage());
						}
					} else {
						ToastTools.showToast(mContext, result.getMessage());
					}
				}  else {
					ToastTools.showToast(mContext, getResources().getString(R.string.request_failed));
				}
			} else {
				ToastTools.showToast(mContext, getResources().getString(R.string.download_fail));
			}
		}
	}
}

/*
 * Lists the vehicle diagnostic software for one device serial number, split into a bought tab and
 * a not-bought tab, and opens a software detail screen when a row is tapped. Eight worker threads
 * each query one region code from the local database, filter the rows and store them in a shared
 * per-region field, then post message 1 so mHandler merges all regions into the two adapter lists.
 * A tap goes through mHandler to SoftIdListTask, which fetches the latest software record from the
 * web service. That task then starts GetDiscountInfoThread, whose reply reaches discountHandler,
 * and toSoftInfoActivity builds the detail intent from the stored dto and discount fields.
 */
package com.mibevik.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftIdListResult;
import com.car.result.SysDiscountResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.CarSoftListAdapter;
import com.mibevik.adapter.UnBuyCarSoftListAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.db.SaveSoftId;
import com.mibevik.entity.DiagSoftIdDTO;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.GetIntentFunction;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Expects the launching intent to carry the device serial under the extra "serNumber"; without it
 * the lists still load but every tap only shows the port_input toast.
 */
public class DownLoadCarListActivity extends Activity {
	private Context context;
	/**
	 * Rows already downloaded for this serial and language; only their carId values are used, to
	 * fill carNameList.
	 */
	private List<HashMap<String, Object>> downloadCarList = new ArrayList<HashMap<String, Object>>();
	private ListView hadbuy_listview;
	private ListView nobuy_listview;
	private TextView hadbuy_carnum;
	private TextView nobuy_carnum;
	private Button backBtn;
	private Intent intent = null;
	private String serNum = null;
	private TextView product_serialnumber;
	private TextView product_name;
	private String serialNo;
	/**
	 * carId of every downloaded row, checked by exact match to set the demoDown, eobdDown and
	 * reset flags before the region threads start.
	 */
	List<String> carNameList = new ArrayList<String>();
	/**
	 * Merged rows backing the two adapters. The same list objects are cleared and refilled on each
	 * message 1 instead of being replaced, so each adapter created on the first message keeps
	 * pointing at the current data.
	 */
	public List<HashMap<String, Object>> allHadDownCarList = new ArrayList<HashMap<String, Object>>();
	public List<HashMap<String, Object>> allUnDownCarList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Per-region rows written by the worker threads and read by mHandler on the main thread; each
	 * load replaces the field with a new list rather than filling the old one.
	 */
	private List<HashMap<String, Object>> hadDownchinaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> hadDownasiaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> hadDowneuroList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> hadDownamericaLists = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> unDownchinaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> unDownasiaList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> unDowneuroList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> unDownamericaLists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Overwritten in onCreate and again in SoftIdListTask before it is sent to the service.
	 */
	int lanId = 1001;
	/**
	 * Latest-software reply from the web service; set in doInBackground and read in onPostExecute.
	 */
	private X431PadSoftListResult softListRexult;
	/**
	 * Soft-id list reply, filled only when the tapped row has softId 0.
	 */
	private DiagSoftIdListResult softIdListRes = null;
	private ProgressDialog progressDialogs;
	/**
	 * Product type sent when the soft-id list is fetched; the PRODUCT_TYPE preference overrides
	 * this default when it is set.
	 */
	private String productType = "X431ADiag";
	private UnBuyCarSoftListAdapter unBuyAdapter;
	private CarSoftListAdapter hadBuyAdapter;
	private Button hadbuy_btn;
	private Button nodbuy_btn;
	private LinearLayout nobuy_cattext_lay;
	private String country;
	private String language;
	private String lanName;
	private String softName;
	private ProgressDialog progressDialog;
	/**
	 * Static, so a discount seen on one screen stays set for later instances in the same process;
	 * this class only ever sets it to true.
	 */
	public static boolean haveDiscount = false;
	public static String DOWNLOAD_BIN_BASE_VERSION = "00.00";
	private String icon;
	private String cc;
	private String token;
	private RelativeLayout discountView;
	private WebView discountWebview;
	private Button confirmBtn;
	private CheckBox disCountBox;
	private AlertDialog discountInfoDialog;
	/**
	 * Discount rate and validity dates from the last code-0 discount reply, passed on as intent
	 * extras.
	 */
	private double discountRate;
	private Date startDate;
	private Date endDate;
	/**
	 * Set to false by the five-argument GetDiscountInfoThread constructor, which is the only one
	 * this class calls, so the discount dialog is not shown on the tap path.
	 */
	private boolean ifShowDiscountDialog = true;
	/**
	 * First software record of the last successful lookup; toSoftInfoActivity does nothing while
	 * it is null.
	 */
	private X431PadSoftDTO dto;
	private boolean iftonextActivity = false;
	/**
	 * Reset to false just before the discount thread starts, so a 771 reply goes on to the detail
	 * screen.
	 */
	private boolean isAsyncAutoLogin = false;
	/**
	 * True when the matching package id is among the downloaded carIds. Only GetUnDownAmericaLists
	 * reads these flags, to hide such rows from the not-bought list.
	 */
	private boolean demoDown = false;
	private boolean eobdDown = false;
	private boolean resetbrakeDown = false;
	private boolean resetoilDown = false;
	private boolean resetsasDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadcarlist);
		// Reads the device locale once. Chinese in Taiwan or Hong Kong is remapped to "HK", so for
		// example zh-TW becomes "HK" before it is turned into a language name and id.
		Configuration configurationlocal = getResources().getConfiguration();
		Locale locale = configurationlocal.locale;
		country = locale.getCountry();
		language = locale.getLanguage();
		String lan_country = locale.getCountry();
		if (language.equalsIgnoreCase("ZH")
				&& (lan_country.equalsIgnoreCase("TW") || lan_country
						.equalsIgnoreCase("HK"))) {
			language = "HK";
		}
		// lanName is passed to every DBDao query and later compared by id against the software
		// record's language.
		lanName = AndroidToLan.toLan(language);
		lanId = AndroidToLan.getLanId(language);
		// getStringValue is called twice: once to test for null and once to read the value.
		if (MySharedPreferences.getStringValue(DownLoadCarListActivity.this,
				"PRODUCT_TYPE") != null) {
			productType = MySharedPreferences.getStringValue(
					DownLoadCarListActivity.this, "PRODUCT_TYPE");
		}
		intent = getIntent();
		if (intent != null) {
			serNum = intent.getStringExtra("serNumber");
		}
		// context is needed by creatView and by the threads it starts, so it must be set before
		// creatView runs.
		context = DownLoadCarListActivity.this;
		creatView();
	}

	private void creatView() {
		// MainActivity.database is a static handle shared with the rest of the app; the query
		// filters rows by serial and language name.
		downloadCarList = DBDao.getInstance(context).getAllDownloadSoft(serNum,
				lanName, MainActivity.database);
		if (downloadCarList.size() > 0) {
			for (int i = 0; i < downloadCarList.size(); i++) {
				carNameList.add(downloadCarList.get(i).get("carId").toString());
			}
		}
		// These flags must be set before the region threads start, because GetUnDownAmericaLists
		// reads them.
		if (carNameList.contains("DEMO"))
			demoDown = true;
		if (carNameList.contains("EOBD2"))
			eobdDown = true;
		// The reset packages are tracked only when CUSTOME_IDIAG equals this value. The same test
		// in the filter methods keeps both lists consistent.
		if (MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG")
				.equals("iCarScan")) {
			if (carNameList.contains("RESETBRAKE"))
				resetbrakeDown = true;
			if (carNameList.contains("RESETOIL"))
				resetoilDown = true;
			if (carNameList.contains("RESETSAS"))
				resetsasDown = true;
		}

		// Starts all eight loads at once. The filter methods are synchronized on this activity, so
		// they run one after another, and each one posts message 1 when it finishes. mHandler runs
		// on the main thread and handles these messages only after creatView returns, which is
		// after the views below have been looked up.
		new GetDownChina(serNum).start();
		new GetDownAsia(serNum).start();
		new GetDownEuro(serNum).start();
		new GetDownAmerica(serNum).start();
		new GetUnDownChina(serNum).start();
		new GetUnDownAsia(serNum).start();
		new GetUnDownEuro(serNum).start();
		new GetUnDownAmerica(serNum).start();
		// The header shows a fixed product label only for the X431ADiag product type without the
		// customer override; in every other case it shows the app name.
		product_name = (TextView) findViewById(R.id.product_name);
		if (MySharedPreferences.getStringValue(context, "PRODUCT_TYPE").equals(
				"X431ADiag")) {
			product_name.setText("X431 iDiag");
			if (MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG")
					.equals("iCarScan")) {
				product_name.setText(context.getString(R.string.app_name));
			}
		} else {
			product_name.setText(context.getString(R.string.app_name));
		}
		product_serialnumber = (TextView) findViewById(R.id.product_serialnumber);
		product_serialnumber.setText(serNum);
		hadbuy_listview = (ListView) findViewById(R.id.hadbuy_listview);
		nobuy_listview = (ListView) findViewById(R.id.nobuy_listview);
		hadbuy_carnum = (TextView) findViewById(R.id.hadbuy_carnum);
		nobuy_carnum = (TextView) findViewById(R.id.nobuy_carnum);
		backBtn = (Button) findViewById(R.id.return_btn);
		nobuy_cattext_lay = (LinearLayout) findViewById(R.id.nobuy_cattext_lay);

		// Starts on the bought tab, matching the state that message 4 sets.
		nobuy_cattext_lay.setVisibility(View.GONE);
		hadbuy_listview.setVisibility(View.VISIBLE);
		nobuy_listview.setVisibility(View.GONE);

		// The row's visible name is stored for the detail screen. The position is handled later by
		// message 103, which reads allHadDownCarList at that index.
		hadbuy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView carName = (TextView) view.findViewById(R.id.car_name);
				softName = carName.getText().toString();
				// clickPosition is read by mHandler on the same main thread after this listener
				// returns, so it still holds this tap's position.
				clickPosition = position;
				mHandler.sendEmptyMessage(103);
			}
		});
		// Same as the bought list, but message 104 reads allUnDownCarList at the position.
		nobuy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView carName = (TextView) view.findViewById(R.id.car_name);
				softName = carName.getText().toString();
				clickPosition = position;
				mHandler.sendEmptyMessage(104);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Tab buttons send messages 4 and 5 instead of changing visibility directly, so all tab
		// switching is done in mHandler.
		hadbuy_btn = (Button) findViewById(R.id.hadbuy_btn);
		hadbuy_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHandler.sendEmptyMessage(4);
			}
		});
		nodbuy_btn = (Button) findViewById(R.id.bodbuy_btn);
		nodbuy_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHandler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * Each of these eight threads holds only the serial number. It reloads one region list through
	 * the matching synchronized filter method and posts message 1 so the merged lists are rebuilt.
	 */
	class GetDownChina extends Thread {
		private String serialNo;

		public GetDownChina(String serialNo) {
			this.serialNo = serialNo;
		}

		/**
		 * Clearing the old list is harmless here: the merged adapter lists hold their own copies
		 * of the row references made by addAll.
		 */
		public void run() {
			hadDownchinaList.clear();
			hadDownchinaList = GetDownChinaList(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Loads the not-bought rows for the same region code as GetDownChina.
	 */
	class GetUnDownChina extends Thread {
		private String serialNo;

		public GetUnDownChina(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			unDownchinaList.clear();
			unDownchinaList = GetUnDownChinaList(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	class GetDownAsia extends Thread {
		private String serialNo;

		public GetDownAsia(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			hadDownasiaList.clear();
			hadDownasiaList = GetDownAsiaList(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	class GetUnDownAsia extends Thread {
		private String serialNo;

		public GetUnDownAsia(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			unDownasiaList.clear();
			unDownasiaList = GetUnDownAsiaList(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	class GetDownEuro extends Thread {
		private String serialNo;

		public GetDownEuro(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			hadDowneuroList.clear();
			hadDowneuroList = GetDownEuroList(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	class GetUnDownEuro extends Thread {
		private String serialNo;

		public GetUnDownEuro(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			unDowneuroList.clear();
			unDowneuroList = GetUnDownEuroList(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	class GetDownAmerica extends Thread {
		private String serialNo;

		public GetDownAmerica(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			hadDownamericaLists.clear();
			hadDownamericaLists = GetDownAmericaLists(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	class GetUnDownAmerica extends Thread {
		private String serialNo;

		public GetUnDownAmerica(String serialNo) {
			this.serialNo = serialNo;
		}

		public void run() {
			unDownamericaLists.clear();
			unDownamericaLists = GetUnDownAmericaLists(serialNo,
					MainActivity.carTypeSearch);
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Region code 2. The bought list keeps rows whose flag is above 0, excluding package ids
	 * containing DEMO or EOBD, and, for iCarScan, RESETBRAKE, RESETOIL or RESETSAS. Matching is by
	 * substring, so any package id containing EOBD is excluded. A non-numeric flag makes parseInt throw.
	 */
	public synchronized List<HashMap<String, Object>> GetDownChinaList(
			String serialNo, String carTypeSearch) {
		// carAdds collects search matches and listImage collects the rows that pass the filter;
		// both are new for each call, so the returned list never aliases an earlier one.
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		// The query result replaces the field for the rest of the method; the thread then assigns
		// the same returned list to the field again.
		hadDownchinaList = DBDao.getInstance(context).query("2", serialNo,
				lanName, MainActivity.database);
		listImage.clear();
		// Example: softPackageId "EOBD2" with flag 1 is dropped because of the substring test, and
		// "BMW" with flag 0 is dropped because of the flag, so neither appears in the bought list.
		for (int i = 0; i < hadDownchinaList.size(); i++) {
			if (!hadDownchinaList.get(i).get("softPackageId").toString().toUpperCase()
					.contains("DEMO")
					&& !hadDownchinaList.get(i).get("softPackageId").toString()
							.toUpperCase().contains("EOBD")
					&& (!MySharedPreferences
							.getStringValue(context, "CUSTOME_IDIAG").equals(
									"iCarScan") || (!hadDownchinaList.get(i)
							.get("softPackageId").toString().toUpperCase()
							.contains("RESETBRAKE")
							&& !hadDownchinaList.get(i).get("softPackageId").toString()
									.toUpperCase().contains("RESETOIL") && !hadDownchinaList
							.get(i).get("softPackageId").toString().toUpperCase()
							.contains("RESETSAS")))) {
				if (Integer.parseInt(hadDownchinaList.get(i).get("flag")
						.toString()) > 0) {
					listImage.add(hadDownchinaList.get(i));
				}
			}
		}
		// Swaps in the filtered rows; the query result is cleared first, so only listImage's rows
		// remain reachable.
		hadDownchinaList.clear();
		hadDownchinaList = listImage;
		if (carAdds.size() > 0)
			carAdds.clear();
		// carTypeSearch is a static search term owned by MainActivity; null or empty means no
		// search filter.
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < hadDownchinaList.size(); i++) {
				// name_zh and name hold string resource ids stored as Integer, resolved through
				// getString. The Chinese name is matched with the term as typed and the other name
				// with the term upper-cased. Example: "bmw" first tests name_zh for "bmw", then
				// name for "BMW".
				if (getString(
						((Integer) hadDownchinaList.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(hadDownchinaList.get(i));
				else if (getString(
						((Integer) hadDownchinaList.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(hadDownchinaList.get(i));
			}
			hadDownchinaList.clear();
			hadDownchinaList = carAdds;
		}
		return hadDownchinaList;
	}

	/**
	 * The not-bought list for region code 2 is the complement of the bought list: every row goes
	 * through except flag above 0 and a few exact package ids.
	 */
	public synchronized List<HashMap<String, Object>> GetUnDownChinaList(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		// Same query as GetDownChinaList; the two methods filter the same rows in opposite ways.
		unDownchinaList = DBDao.getInstance(context).query("2", serialNo,
				lanName, MainActivity.database);
		listImage.clear();
		// Rows are marked for removal here and removed after the loop, so removing does not shift
		// the index of the rows still to be visited.
		for (int i = 0; i < unDownchinaList.size(); i++) {
			if (Integer.parseInt(unDownchinaList.get(i).get("flag").toString()) > 0)
				listImage.add(unDownchinaList.get(i));
			// Package ids are tested with equalsIgnoreCase, so only an exact "DEMO" or "EOBD2" is
			// hidden here, whatever the download state. A package id such as "EOBDX" with flag 0
			// therefore appears in this list even though GetDownChinaList's substring test also
			// keeps it out of the bought list.
			if (unDownchinaList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("DEMO"))
				listImage.add(unDownchinaList.get(i));
			if (unDownchinaList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("EOBD2"))
				listImage.add(unDownchinaList.get(i));
			// The reset packages are hidden only for the customer value that creatView also
			// checks.
			if (MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG")
					.equals("iCarScan")) {
				if (unDownchinaList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETBRAKE"))
					listImage.add(unDownchinaList.get(i));
				if (unDownchinaList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETOIL"))
					listImage.add(unDownchinaList.get(i));
				if (unDownchinaList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETSAS"))
					listImage.add(unDownchinaList.get(i));
			}
			// The BUYSOFTPACKAGE row is hidden in every region, including America.
			if (unDownchinaList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("BUYSOFTPACKAGE"))
				listImage.add(unDownchinaList.get(i));
		}
		// List.remove(Object) removes the first row that equals the marked one; HashMap equality
		// compares keys and values.
		for (Object ob : listImage)
			unDownchinaList.remove(ob);
		if (carAdds.size() > 0)
			carAdds.clear();
		// The same two-name search as in the bought lists, applied after the exclusions.
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < unDownchinaList.size(); i++) {
				if (getString(
						((Integer) unDownchinaList.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(unDownchinaList.get(i));
				else if (getString(
						((Integer) unDownchinaList.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(unDownchinaList.get(i));
			}
			unDownchinaList.clear();
			unDownchinaList = carAdds;
		}
		return unDownchinaList;
	}

	/**
	 * Region code 4 version of GetDownChinaList, with the same exclusions, flag test and search.
	 */
	public synchronized List<HashMap<String, Object>> GetDownAsiaList(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		// Clears the previous list before the query replaces the field.
		hadDownasiaList.clear();
		hadDownasiaList = DBDao.getInstance(context).query("4", serialNo,
				lanName, MainActivity.database);
		// Keeps flag-above-0 rows whose package id contains none of the excluded substrings.
		for (int i = 0; i < hadDownasiaList.size(); i++) {
			if (!hadDownasiaList.get(i).get("softPackageId").toString().toUpperCase()
					.contains("DEMO")
					&& !hadDownasiaList.get(i).get("softPackageId").toString()
							.toUpperCase().contains("EOBD")
					&& (!MySharedPreferences
							.getStringValue(context, "CUSTOME_IDIAG").equals(
									"iCarScan") || (!hadDownasiaList.get(i)
							.get("softPackageId").toString().toUpperCase()
							.contains("RESETBRAKE")
							&& !hadDownasiaList.get(i).get("softPackageId").toString()
									.toUpperCase().contains("RESETOIL") && !hadDownasiaList
							.get(i).get("softPackageId").toString().toUpperCase()
							.contains("RESETSAS")))) {
				if (Integer.parseInt(hadDownasiaList.get(i).get("flag")
						.toString()) > 0) {
					listImage.add(hadDownasiaList.get(i));
				}
			}
		}
		hadDownasiaList.clear();
		hadDownasiaList = listImage;
		if (carAdds.size() > 0)
			carAdds.clear();
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < hadDownasiaList.size(); i++) {
				if (getString(
						((Integer) hadDownasiaList.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(hadDownasiaList.get(i));
				else if (getString(
						((Integer) hadDownasiaList.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(hadDownasiaList.get(i));
			}
			hadDownasiaList.clear();
			hadDownasiaList = carAdds;
		}
		return hadDownasiaList;
	}

	/**
	 * Region code 4 version of GetUnDownChinaList; the special packages are hidden whatever their
	 * download state.
	 */
	public synchronized List<HashMap<String, Object>> GetUnDownAsiaList(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		unDownasiaList.clear();
		unDownasiaList = DBDao.getInstance(context).query("4", serialNo,
				lanName, MainActivity.database);
		// Rows marked more than once are removed once per mark.
		for (int i = 0; i < unDownasiaList.size(); i++) {
			if (Integer.parseInt(unDownasiaList.get(i).get("flag").toString()) > 0)
				listImage.add(unDownasiaList.get(i));
			if (unDownasiaList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("DEMO"))
				listImage.add(unDownasiaList.get(i));
			if (unDownasiaList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("EOBD2"))
				listImage.add(unDownasiaList.get(i));
			if (MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG")
					.equals("iCarScan")) {
				if (unDownasiaList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETBRAKE"))
					listImage.add(unDownasiaList.get(i));
				if (unDownasiaList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETOIL"))
					listImage.add(unDownasiaList.get(i));
				if (unDownasiaList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETSAS"))
					listImage.add(unDownasiaList.get(i));
			}
			if (unDownasiaList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("BUYSOFTPACKAGE"))
				listImage.add(unDownasiaList.get(i));
		}
		for (Object ob : listImage)
			unDownasiaList.remove(ob);
		if (carAdds.size() > 0)
			carAdds.clear();
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < unDownasiaList.size(); i++) {
				if (getString(
						((Integer) unDownasiaList.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(unDownasiaList.get(i));
				else if (getString(
						((Integer) unDownasiaList.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(unDownasiaList.get(i));
			}
			unDownasiaList.clear();
			unDownasiaList = carAdds;
		}
		return unDownasiaList;
	}

	/**
	 * Region code 1 version of GetDownChinaList.
	 */
	public synchronized List<HashMap<String, Object>> GetDownEuroList(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		hadDowneuroList.clear();
		hadDowneuroList = DBDao.getInstance(context).query("1", serialNo,
				lanName, MainActivity.database);
		for (int i = 0; i < hadDowneuroList.size(); i++) {
			if (!hadDowneuroList.get(i).get("softPackageId").toString().toUpperCase()
					.contains("DEMO")
					&& !hadDowneuroList.get(i).get("softPackageId").toString()
							.toUpperCase().contains("EOBD")
					&& (!MySharedPreferences
							.getStringValue(context, "CUSTOME_IDIAG").equals(
									"iCarScan") || (!hadDowneuroList.get(i)
							.get("softPackageId").toString().toUpperCase()
							.contains("RESETBRAKE")
							&& !hadDowneuroList.get(i).get("softPackageId").toString()
									.toUpperCase().contains("RESETOIL") && !hadDowneuroList
							.get(i).get("softPackageId").toString().toUpperCase()
							.contains("RESETSAS")))) {
				if (Integer.parseInt(hadDowneuroList.get(i).get("flag")
						.toString()) > 0) {
					listImage.add(hadDowneuroList.get(i));
				}
			}
		}
		hadDowneuroList.clear();
		hadDowneuroList = listImage;
		if (carAdds.size() > 0)
			carAdds.clear();
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < hadDowneuroList.size(); i++) {
				if (getString(
						((Integer) hadDowneuroList.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(hadDowneuroList.get(i));
				else if (getString(
						((Integer) hadDowneuroList.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(hadDowneuroList.get(i));
			}
			hadDowneuroList.clear();
			hadDowneuroList = carAdds;
		}
		return hadDowneuroList;
	}

	/**
	 * Region code 1 version of GetUnDownChinaList.
	 */
	public synchronized List<HashMap<String, Object>> GetUnDownEuroList(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		unDowneuroList.clear();
		unDowneuroList = DBDao.getInstance(context).query("1", serialNo,
				lanName, MainActivity.database);
		for (int i = 0; i < unDowneuroList.size(); i++) {
			if (Integer.parseInt(unDowneuroList.get(i).get("flag").toString()) > 0)
				listImage.add(unDowneuroList.get(i));
			if (unDowneuroList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("DEMO"))
				listImage.add(unDowneuroList.get(i));
			if (unDowneuroList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("EOBD2"))
				listImage.add(unDowneuroList.get(i));
			if (MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG")
					.equals("iCarScan")) {
				if (unDowneuroList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETBRAKE"))
					listImage.add(unDowneuroList.get(i));
				if (unDowneuroList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETOIL"))
					listImage.add(unDowneuroList.get(i));
				if (unDowneuroList.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETSAS"))
					listImage.add(unDowneuroList.get(i));
			}
			if (unDowneuroList.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("BUYSOFTPACKAGE"))
				listImage.add(unDowneuroList.get(i));
		}
		for (Object ob : listImage)
			unDowneuroList.remove(ob);
		if (carAdds.size() > 0)
			carAdds.clear();
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < unDowneuroList.size(); i++) {
				if (getString(
						((Integer) unDowneuroList.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(unDowneuroList.get(i));
				else if (getString(
						((Integer) unDowneuroList.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(unDowneuroList.get(i));
			}
			unDowneuroList.clear();
			unDowneuroList = carAdds;
		}
		return unDowneuroList;
	}

	/**
	 * America (region 3) keeps every row with flag above 0 and has no package-id exclusions, so
	 * DEMO and EOBD packages stay in this bought list when flagged.
	 */
	public synchronized List<HashMap<String, Object>> GetDownAmericaLists(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		hadDownamericaLists.clear();
		hadDownamericaLists = DBDao.getInstance(context).query("3", serialNo,
				lanName, MainActivity.database);
		// Only the flag decides here, so a flagged DEMO or EOBD package appears in the bought list
		// for this region code.
		for (int i = 0; i < hadDownamericaLists.size(); i++) {
			if (Integer.parseInt(hadDownamericaLists.get(i).get("flag")
					.toString()) > 0) {
				listImage.add(hadDownamericaLists.get(i));
			}
		}
		hadDownamericaLists.clear();
		hadDownamericaLists = listImage;
		if (carAdds.size() > 0)
			carAdds.clear();
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < hadDownamericaLists.size(); i++) {
				if (getString(
						((Integer) hadDownamericaLists.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(hadDownamericaLists.get(i));
				else if (getString(
						((Integer) hadDownamericaLists.get(i).get("name"))
								.intValue())
						.contains(carTypeSearch.toUpperCase()))
					carAdds.add(hadDownamericaLists.get(i));
			}
			hadDownamericaLists.clear();
			hadDownamericaLists = carAdds;
		}
		return hadDownamericaLists;
	}

	/**
	 * Unlike the other not-bought lists, the DEMO, EOBD2 and reset packages are hidden here only
	 * when creatView found them among the downloaded carIds, so a special package not yet
	 * downloaded is still offered.
	 */
	public synchronized List<HashMap<String, Object>> GetUnDownAmericaLists(
			String serialNo, String carTypeSearch) {
		List<HashMap<String, Object>> carAdds = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listImage = new ArrayList<HashMap<String, Object>>();
		unDownamericaLists.clear();
		unDownamericaLists = DBDao.getInstance(context).query("3", serialNo,
				lanName, MainActivity.database);
		for (int i = 0; i < unDownamericaLists.size(); i++) {
			if (Integer.parseInt(unDownamericaLists.get(i).get("flag")
					.toString()) > 0)
				listImage.add(unDownamericaLists.get(i));
			// Example: DEMO with flag 0 and no DEMO carId leaves demoDown false, so the row stays
			// in the list; once DEMO has been downloaded, the row is hidden.
			if (unDownamericaLists.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("DEMO") && demoDown)
				listImage.add(unDownamericaLists.get(i));
			if (unDownamericaLists.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("EOBD2") && eobdDown)
				listImage.add(unDownamericaLists.get(i));
			// This test uses the same customer value as creatView, which is the only place the
			// reset flags are set to true.
			if (MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG")
					.equals("iCarScan")) {
				if (unDownamericaLists.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETBRAKE") && resetbrakeDown)
					listImage.add(unDownamericaLists.get(i));
				if (unDownamericaLists.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETOIL") && resetoilDown)
					listImage.add(unDownamericaLists.get(i));
				if (unDownamericaLists.get(i).get("softPackageId").toString()
						.equalsIgnoreCase("RESETSAS") && resetsasDown)
					listImage.add(unDownamericaLists.get(i));
			}
			if (unDownamericaLists.get(i).get("softPackageId").toString()
					.equalsIgnoreCase("BUYSOFTPACKAGE"))
				listImage.add(unDownamericaLists.get(i));
		}
		for (Object ob : listImage)
			unDownamericaLists.remove(ob);
		if (carAdds.size() > 0)
			carAdds.clear();
		if (carTypeSearch != null && !carTypeSearch.equals("")) {
			for (int i = 0; i < unDownamericaLists.size(); i++) {
				if (getString(
						((Integer) unDownamericaLists.get(i).get("name_zh"))
								.intValue()).contains(carTypeSearch))
					carAdds.add(unDownamericaLists.get(i));
				else if (getString(
						((Integer) unDownamericaLists.get(i).get("name"))
								.intValue()).contains(
										carTypeSearch.toUpperCase()))
					carAdds.add(unDownamericaLists.get(i));
			}
			unDownamericaLists.clear();
			unDownamericaLists = carAdds;
		}
		return unDownamericaLists;
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Refreshes only the two count labels, using whatever the merged lists hold.
			case SUCCESS:
				hadbuy_carnum.setText(getText(R.string.hadbuy_carline) + "("
						+ allHadDownCarList.size() + ")");
				nobuy_carnum.setText(getText(R.string.nobuy_carsoft) + "("
						+ allUnDownCarList.size() + ")");
				break;
			// Sent once by each of the eight loads. Each message rebuilds both merged lists from
			// the current region fields, so the counts grow as the regions arrive and are complete
			// after the last load.
			case 1:

				// 新加装载所有车系数据
				allHadDownCarList.clear();
				// Order sets the display order: region codes 3, 1, 4 and 2, each keeping the order
				// of its query.
				allHadDownCarList.addAll(hadDownamericaLists);
				allHadDownCarList.addAll(hadDowneuroList);
				allHadDownCarList.addAll(hadDownasiaList);
				allHadDownCarList.addAll(hadDownchinaList);
				allUnDownCarList.clear();
				allUnDownCarList.addAll(unDownamericaLists);
				allUnDownCarList.addAll(unDowneuroList);
				allUnDownCarList.addAll(unDownasiaList);
				allUnDownCarList.addAll(unDownchinaList);
				// The adapters are created on the first message and bound to the same list
				// objects, so later messages only need notifyDataSetChanged.
				if (hadBuyAdapter == null) {
					hadBuyAdapter = new CarSoftListAdapter(allHadDownCarList,
							DownLoadCarListActivity.this, mHandler, language);
					hadbuy_listview.setAdapter(hadBuyAdapter);
				} else {
					hadBuyAdapter.notifyDataSetChanged();
				}
				if (unBuyAdapter == null) {
					unBuyAdapter = new UnBuyCarSoftListAdapter(
							allUnDownCarList, DownLoadCarListActivity.this,
							mHandler, language);
					nobuy_listview.setAdapter(unBuyAdapter);
				} else {
					unBuyAdapter.notifyDataSetChanged();
				}
				// Counts appear in parentheses after the label, for example "(12)", on both the
				// labels and the tab buttons.
				hadbuy_carnum.setText(getText(R.string.hadbuy_carline) + "("
						+ allHadDownCarList.size() + ")");
				nobuy_carnum.setText(getText(R.string.nobuy_carsoft) + "("
						+ allUnDownCarList.size() + ")");
				hadbuy_btn.setText(getText(R.string.hadbuy_carline) + "("
						+ allHadDownCarList.size() + ")");
				nodbuy_btn.setText(getText(R.string.nobuy_carsoft) + "("
						+ allUnDownCarList.size() + ")");
				break;
			// Shows the bought list and marks its button selected; message 5 does the reverse.
			case 4:
				hadbuy_listview.setVisibility(View.VISIBLE);
				nobuy_listview.setVisibility(View.GONE);
				hadbuy_btn
						.setBackgroundResource(R.drawable.switch_paid_selected);
				nodbuy_btn.setBackgroundResource(R.drawable.switch_unpaid);
				break;
			case 5:
				hadbuy_listview.setVisibility(View.GONE);
				nobuy_listview.setVisibility(View.VISIBLE);
				hadbuy_btn.setBackgroundResource(R.drawable.switch_paid);
				nodbuy_btn
						.setBackgroundResource(R.drawable.switch_unpaid_selected);
				break;

			// Runs for a tap on the bought list. The row is looked up at clickPosition in
			// allHadDownCarList, which holds the same rows the adapter displays.
			case 103:
				cc = MySharedPreferences.getStringValue(
						DownLoadCarListActivity.this, "CCKey");
				// Reads softId, softPackageId and icon with toString, so a row without one of
				// these keys throws here.
				HashMap<String, Object> map = allHadDownCarList
						.get(clickPosition);
				String softId = map.get("softId").toString();
				String softPackageId = map.get("softPackageId").toString();
				String icon = map.get("icon").toString();
				// Stores the tapped software id and icon in preferences; message 104 does not do
				// this.
				MySharedPreferences.setString(context, "msoftId_share",
						softId);
				MySharedPreferences.setString(context, "mIcon_share", icon);
				// A missing or empty CCKey means no login, so the login prompt is shown and
				// nothing is fetched.
				if (cc == null || cc.equals("")) {
					SimpleDialog.ToastToLogin(DownLoadCarListActivity.this);
				} else {
					// A serial number is required before any lookup; without one the port_input
					// toast is shown.
					if (serNum != null && !"".equals(serNum)) {
						MySharedPreferences.setString(context,
								"mSoftNameshare", softName);
						// The lookup starts only when a network is available. The task's
						// parameters are, in order, the soft id as a string, the package id, the
						// display name and the icon.
						if (Common.isNetworkAvailable(DownLoadCarListActivity.this)) {
							SoftIdListTask softListTask = new SoftIdListTask();
							softListTask.execute(softId, softPackageId,
									softName, icon);
						} else {
							Toast.makeText(context,
									R.string.network_exception,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, R.string.port_input,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Runs for a tap on the not-bought list, using the same checks as 103 but reading
			// allUnDownCarList.
			case 104:
				cc = MySharedPreferences.getStringValue(
						DownLoadCarListActivity.this, "CCKey");
				HashMap<String, Object> mundbHashMap = allUnDownCarList
						.get(clickPosition);
				String softIds = mundbHashMap.get("softId").toString();
				String softPkId = mundbHashMap.get("softPackageId").toString();
				String mIcon = mundbHashMap.get("icon").toString();
				if (cc == null || cc.equals("")) {
					SimpleDialog.ToastToLogin(DownLoadCarListActivity.this);
				} else {

					if (serNum != null && !"".equals(serNum)) {

						MySharedPreferences.setString(context,
								"mSoftNameshare", softName);
						if (Common.isNetworkAvailable(DownLoadCarListActivity.this)) {
							SoftIdListTask softListTask = new SoftIdListTask();
							softListTask.execute(softIds, softPkId,
									softName, mIcon);
						} else {
							Toast.makeText(context,
									R.string.network_exception,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, R.string.port_input,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Closes progressDialogs before the toast, if it exists and is showing.
			case 100:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler discountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 carries the SysDiscountResult in msg.obj, and its rate and dates are copied
			// into fields for the intent.
			case 0:
				SysDiscountResult sysDiscountResult = (SysDiscountResult) msg.obj;
				haveDiscount = true;
				discountRate = sysDiscountResult.getDiscountRate();
				startDate = sysDiscountResult.getStartDate();
				endDate = sysDiscountResult.getEndDate();
				// The dialog needs all three conditions: the per-request flag, a discount, and the
				// ifDiscount preference, which defaults to true until the user opts out in the
				// dialog.
				if (ifShowDiscountDialog
						&& haveDiscount
						&& MySharedPreferences.getBooleanValue(context,
								"ifDiscount", true)) {
					showDiscountInfoDialog();
				}
				// Called right after the dialog is shown, so the detail screen opens whether or
				// not the dialog is there.
				toSoftInfoActivity();
				break;
			// Continues only when isAsyncAutoLogin is false, which onPostExecute sets before
			// starting the thread.
			case 771:
				if (isAsyncAutoLogin == false) {
					toSoftInfoActivity();
				}
				break;
			// These codes carry no discount data; haveDiscount keeps its earlier value and the
			// intent is built with it.
			case 401:
				iftonextActivity = true;
				toSoftInfoActivity();
				break;
			case 653:
				iftonextActivity = true;
				toSoftInfoActivity();
				break;
			case 658:
				iftonextActivity = true;
				toSoftInfoActivity();
				break;
			case 772:
				iftonextActivity = true;
				toSoftInfoActivity();
				break;
			case 796:
				iftonextActivity = true;
				toSoftInfoActivity();
				break;
			// Also covers any other message number, although the thread sends only the codes
			// listed above.
			default:
				iftonextActivity = true;
				toSoftInfoActivity();
				break;
			}
		}

		// Opens the detail screen for dto. When the record's language id differs from the id of
		// lanName, the user must confirm in a dialog first; otherwise the screen opens at once.
		private void toSoftInfoActivity() {
			if (dto != null) {
				// Only purchased values 0, 1 and -1 are handled; any other value opens nothing.
				int purchased = dto.getPurchased();
				Intent intent;
				// For value 0, a language mismatch shows buy_notice, like -1, while value 1 shows
				// download_notice. The intent extras are the same for all three.
				if (purchased == 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// dto.getLanId() is a string parsed with parseInt, so a non-numeric value
					// throws here.
					if (Integer.parseInt(dto.getLanId()) != AndroidToLan
							.getLanId(lanName)) {
						AlertDialog.Builder bld = new AlertDialog.Builder(
								context);
						bld.setMessage(getString(R.string.buy_notice))
								.setPositiveButton(R.string.Ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// This runs when the user confirms, after the
												// progress dialog was already closed before the
												// alert was shown.
												progressDialog.dismiss();
												Intent intent = createSoftInfoIntent();
												setIntentData(intent, dto,
														icon, softName,
														purchased,
														haveDiscount,
														discountRate,
														startDate, endDate);
												startActivity(intent);
												overridePendingTransition(0, 0);
											}
										});
						bld.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						bld.create().show();
					} else {
						intent = createSoftInfoIntent();
						setIntentData(intent, dto, icon, softName, purchased,
								haveDiscount, discountRate, startDate, endDate);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				} else if (purchased == 1) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (Integer.parseInt(dto.getLanId()) != AndroidToLan
							.getLanId(lanName)) {
						AlertDialog.Builder bld = new AlertDialog.Builder(
								context);
						bld.setMessage(getString(R.string.download_notice))
								.setPositiveButton(R.string.Ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												progressDialog.dismiss();
												Intent intent = createSoftInfoIntent();
												setIntentData(intent, dto,
														icon, softName,
														purchased,
														haveDiscount,
														discountRate,
														startDate, endDate);
												startActivity(intent);
												overridePendingTransition(0, 0);
											}
										});
						bld.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						bld.create().show();
					} else {
						intent = createSoftInfoIntent();
						setIntentData(intent, dto, icon, softName, purchased,
								haveDiscount, discountRate, startDate, endDate);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				} else if (purchased == -1) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (Integer.parseInt(dto.getLanId()) != AndroidToLan
							.getLanId(lanName)) {
						AlertDialog.Builder bld = new AlertDialog.Builder(
								context);
						bld.setMessage(getString(R.string.buy_notice))
								.setPositiveButton(R.string.Ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												progressDialog.dismiss();
												Intent intent = createSoftInfoIntent();
												setIntentData(intent, dto,
														icon, softName,
														purchased,
														haveDiscount,
														discountRate,
														startDate, endDate);
												startActivity(intent);
												overridePendingTransition(0, 0);
											}
										});
						bld.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						bld.create().show();
					} else {
						intent = createSoftInfoIntent();
						setIntentData(intent, dto, icon, softName, purchased,
								haveDiscount, discountRate, startDate, endDate);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				}
			}
		}
	};

	/**
	 * Gets the target intent from GetIntentFunction, so the detail screen's class is chosen there.
	 */
	public Intent createSoftInfoIntent() {
		GetIntentFunction gif = new GetIntentFunction();
		return gif.createSoftInfoIntent();
	}

	/**
	 * Extra keys must match what the detail screen reads. The two Date values travel as
	 * Serializable extras, and purchased as an int.
	 */
	protected void setIntentData(Intent intent, X431PadSoftDTO dto,
			String icon, String softName, int purchased, boolean haveDiscount,
			double discountRate, Date startDate, Date endDate) {
		intent.putExtra("dto", dto);
		intent.putExtra("icon", icon);
		intent.putExtra("softName", softName);
		intent.putExtra("purchased", purchased);
		intent.putExtra("haveDiscount", haveDiscount);
		intent.putExtra("discountRate", discountRate);
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
	}

	/**
	 * Shows the discount page in a dialog that closes on an outside touch, the back key or the
	 * confirm button.
	 */
	protected void showDiscountInfoDialog() {
		discountInfoDialog = new AlertDialog.Builder(this).create();
		discountInfoDialog.setCanceledOnTouchOutside(true);
		// loadDiscountView is called twice: here for setView and again below for setContentView.
		// The field references end up pointing at the second inflated view, which is the one the
		// content shows.
		discountInfoDialog.setView(loadDiscountView());
		discountInfoDialog.show();
		// The back key is consumed by returning true after dismissing; other keys return false and
		// pass through.
		discountInfoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					discountInfoDialog.dismiss();
					ret = true;
				}
				return ret;
			}

		});
		// Content is replaced after show(), with parameters that fill the dialog window.
		discountInfoDialog.setContentView(loadDiscountView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Inflates the discount layout, loads the discount page into its WebView and wires the confirm
	 * button. The fields it sets are the ones the button listener reads.
	 */
	private View loadDiscountView() {
		discountView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.discount_info, null);
		discountWebview = (WebView) discountView
				.findViewById(R.id.discount_webView);
		// Starts the page at 80 percent scale.
		discountWebview.setInitialScale(80);
		discountWebview
				.loadUrl("http://portal.example/discount/showSysDiscountInfo.action");
		disCountBox = (CheckBox) discountView
				.findViewById(R.id.discount_checkbox);
		confirmBtn = (Button) discountView.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box stores ifDiscount as false, so later code-0 replies skip the
				// dialog.
				if (disCountBox.isChecked()) {
					MySharedPreferences.setBoolean(context, "ifDiscount", false);
				}
				discountInfoDialog.dismiss();
			}
		});
		return discountView;
	}

	/**
	 * Asks ProductService for the discount on one serial number and forwards the result code to
	 * discountHandler on the main thread. The cc and token fields here shadow the activity's
	 * fields with the values passed in.
	 */
	class GetDiscountInfoThread extends Thread {
		private Handler discountHandler;
		private String cc;
		private String token;
		private String serialNo;

		public GetDiscountInfoThread(String cc, String token, String serialNo,
				Handler discountHandler) {
			this.discountHandler = discountHandler;
			this.cc = cc;
			this.token = token;
			this.serialNo = serialNo;
		}

		/**
		 * Also writes the activity's ifShowDiscountDialog field, so the flag applies to every
		 * later code-0 reply until it is changed again.
		 */
		public GetDiscountInfoThread(String cc, String token, String serialNo,
				Handler discountHandler, boolean ifShowDialog) {
			this.discountHandler = discountHandler;
			this.cc = cc;
			this.token = token;
			this.serialNo = serialNo;
			ifShowDiscountDialog = ifShowDialog;
		}

		@Override
		public void run() {
			ProductService productService = new ProductService();
			productService.setCc(cc);
			productService.setToken(token);
			SysDiscountResult sysDiscountResult = productService
					.getDisCount(serialNo);
			// getCode is called without a null check, so getDisCount must return a result.
			int code = sysDiscountResult.getCode();
			Message message = new Message();
			// Only the listed codes are forwarded, and only code 0 attaches the result. Any other
			// code sends no message, so discountHandler never reaches toSoftInfoActivity for that
			// request.
			switch (code) {
			case 0:
				message.what = 0;
				message.obj = sysDiscountResult;
				discountHandler.sendMessage(message);
				break;
			case 401:
				message.what = 401;
				discountHandler.sendMessage(message);
				break;
			case 653:
				message.what = 653;
				discountHandler.sendMessage(message);
				break;
			case 658:
				message.what = 658;
				discountHandler.sendMessage(message);
				break;
			case 771:
				message.what = 771;
				discountHandler.sendMessage(message);
				break;
			case 772:
				message.what = 772;
				discountHandler.sendMessage(message);
				break;
			case 796:
				message.what = 796;
				discountHandler.sendMessage(message);
				break;
			}
			super.run();
		}
	}

	/**
	 * Fetches the latest software record for a tapped row: params are the soft id string, package
	 * id, display name and icon. It resolves a zero soft id through the soft-id list first, then
	 * stores the reply in softListRexult for onPostExecute.
	 */
	class SoftIdListTask extends AsyncTask<String, String, String> {
		int softId;
		String softPackageId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog per task, stored in the shared field that toSoftInfoActivity and
			// onPostExecute dismiss.
			progressDialog = new ProgressDialog(context);
			// Clears both results from any earlier tap before the background work starts.
			softListRexult = null;
			softIdListRes = null;
			progressDialog
					.setMessage(getString(R.string.getting_sofrware_information));
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			// Credentials are re-read from preferences on each run, so a login finished after this
			// screen opened still applies.
			cc = MySharedPreferences.getStringValue(
					DownLoadCarListActivity.this, "CCKey");
			token = MySharedPreferences.getStringValue(
					DownLoadCarListActivity.this, "TokenKey");
			// The lookup serial comes from the serialNoKey preference, not from the intent's
			// serNum, which the discount request uses.
			serialNo = MySharedPreferences.getStringValue(
					DownLoadCarListActivity.this, "serialNoKey");
			softService.setCc(cc);
			softService.setToken(token);
			// parseInt throws on a non-numeric soft id before the try block starts.
			softId = Integer.parseInt(params[0]);
			softPackageId = params[1];
			softName = params[2];
			icon = params[3];
			// Both branches compute lanId the same way; the first one also fills country when it
			// is empty.
			if (country == null || country.length() <= 0) {
				Configuration configurationlocal = getResources()
						.getConfiguration();
				Locale locale = configurationlocal.locale;
				country = locale.getCountry();
				lanId = AndroidToLan.getLanId(AndroidToLan
						.getLanguage(DownLoadCarListActivity.this));
			} else {
				lanId = AndroidToLan.getLanId(AndroidToLan
						.getLanguage(DownLoadCarListActivity.this));
			}
			try {
				// A soft id of 0 means the row has no id yet, so it is looked up by package id
				// from the soft-id list for productType.
				if (softId == 0) {
					softIdListRes = softService
							.getDiagSoftIdList(productType);
					if (softIdListRes != null
							&& softIdListRes.getCode() == 0
							&& softIdListRes.getDiagSoftIdList() != null
							&& softIdListRes.getDiagSoftIdList().size() > 0) {
						// Saves the fetched id list on its own thread while the loop below
						// searches it.
						new SaveSoftId(DownLoadCarListActivity.this,
								softIdListRes).start();
						// The last entry whose package id matches wins. With no match, softId
						// stays 0 and the lookup below still runs with 0.
						for (DiagSoftIdDTO dto : softIdListRes
								.getDiagSoftIdList()) {
							if (dto.getSoftPackageId().equalsIgnoreCase(
									softPackageId))
								softId = dto.getSoftId();
						}
						// Serials with this prefix use the EzDiag variant of the lookup; the other
						// arguments are the same.
						if (serialNo.startsWith("96859")) {
							softListRexult = softService
									.getDiagSoftLatestInfoBySoftIdForEzDiag(
											serialNo, softId, lanId, 1001, cc,
											token);
						} else {
							softListRexult = softService.getDiagSoftLatestInfoBySoftId(serialNo, softId,
									lanId, 1001, cc, token);
						}
					}
				} else {
					// Known soft ids go straight to the lookup, so softIdListRes stays null for
					// them.
					if (serialNo.startsWith("96859")) {
						softListRexult = softService
								.getDiagSoftLatestInfoBySoftIdForEzDiag(
										serialNo, softId, lanId, 1001, cc,
										token);
					} else {
						softListRexult = softService.getDiagSoftLatestInfoBySoftId(
								serialNo, softId, lanId, 1001, cc, token);
					}
				}
			} catch (SocketTimeoutException e) {
				// Timeouts and null pointers are reported to mHandler as messages 14 and 15 and
				// the task returns normally, leaving softListRexult null.
				mHandler.obtainMessage(14).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(15).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// softIdListRes is only assigned when the clicked item had softId 0; for a known
			// softId it stays null.
			if (softIdListRes != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Codes other than those listed close the dialog without a message; code 0
				// continues with the softListRexult check below.
				switch (softIdListRes.getCode()) {
				case 0:

					break;
				case -1:
					SimpleDialog
							.validTokenDialog(DownLoadCarListActivity.this);
					break;
				case 607:
					Toast.makeText(
							context,
							getResources().getString(R.string.main_softid_null),
							Toast.LENGTH_SHORT).show();
					break;
				case 401:
					Toast.makeText(context,
							getResources().getString(R.string.notic_null),
							Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(context,
							getResources().getString(R.string.notic_serv),
							Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// softListRexult is a field reset in onPreExecute, so a failed lookup leaves it null
			// here.
			if (softListRexult != null
					&& softListRexult.getCode() == -1) {
				// Both the token dialog and the soft-not-found toast below may follow a
				// code-specific toast from the switch above, because a failed id lookup leaves
				// softListRexult null.
				SimpleDialog.validTokenDialog(DownLoadCarListActivity.this);
			} else if (softListRexult != null
					&& softListRexult.getCode() == 0
					&& softListRexult.getDtoList().size() > 0) {
				// Must be reset before the discount thread starts, so a 771 reply is not ignored
				// in discountHandler.
				isAsyncAutoLogin = false;
				List<X431PadSoftDTO> list = softListRexult.getDtoList();
				// Only the first record of the reply is used; toSoftInfoActivity reads it from
				// this field.
				dto = list.get(0);
				// Passes false, so the discount dialog is suppressed, and passes serNum from the
				// intent as the serial.
				new GetDiscountInfoThread(cc, token, serNum, discountHandler,
						false).start();
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.main_soft_null),
						Toast.LENGTH_SHORT).show();
			}
			// Final dismiss for the paths above that left the dialog open.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Index of the last tapped row, written by the item listeners and read by messages 103 and
	 * 104.
	 */
	private int clickPosition;

	/**
	 * Equals message 0 in mHandler, the case that refreshes only the counts.
	 */
	private static final int SUCCESS = 0;
}

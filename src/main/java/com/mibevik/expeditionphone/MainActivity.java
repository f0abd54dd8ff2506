package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mibevik.adapter.BaseDiagAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expedition.BluetoothChat.BluetoothChatService;
import com.mibevik.expedition.BluetoothChat.CarDiagnoseActivity;
import com.mibevik.expedition.BluetoothChat.SelectDerviceActivity;
import com.mibevik.expedition.client.NotificationService;
import com.mibevik.expedition.cto.CToJava;
import com.mibevik.service.GetSoftNewVersion;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.ReportProduceTool;
import com.renvenix.x431frame.R;
import com.zenmeno.rcu.socket.SocketCall;
import com.zenmeno.rcu.socket.SocketSendThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The main screen of x431frame: the top bar, the side menu of BaseActivity, the vehicle list of
 * the programs downloaded for the stored serial (pref serialNoKey) and, over it, the panel area in
 * which the side menu and the panels show the other functions. Its statics are the app-wide state
 * the other screens share (database, country, panel, share flags, remote-diagnosis links).
 * Extras: initSlidingFlag (the side menu item to highlight), IfShowDialog (2 = the start: the login
 * box opens once, while pref firstLogin is "1").
 */
public class MainActivity extends BaseActivity {

	/** The open x431frame database; the data calls take it as their last argument. */
	public static SQLiteDatabase database;
	/** The country code the server calls use (filled from the locale when empty). */
	public static String country;
	/** The panel area of the main screen. */
	public static PanelContainer panel;
	/** The main screen (the app-wide context of the panels and helpers). */
	public static Context contexts;
	/** The remote-diagnosis sender, while a remote diagnosis runs. */
	public static SocketSendThread socketSendThread;
	/** The remote-diagnosis link, while a remote diagnosis runs. */
	public static SocketCall socketCall;
	/** What a share carries: the text of a program, its URL. */
	public static boolean mIsShareTexts;
	public static boolean mIsShareUrl;
	/** Whether a share carries the screen image. */
	public static boolean mIsShowImage;
	/** Whether newer programs than the downloaded ones exist (Show_new_action). */
	public static boolean showNewFlag;
	/** The programs a product activation offers (iCarScan), filled by SystemDeviceActivation2. */
	public static List<X431PadSoftDTO> hadShoppedCarList = new ArrayList<X431PadSoftDTO>();
	/** The search text of the vehicle lists ("" = all). */
	public static String carTypeSearch = "";
	/** The device model (some models need another Bluetooth connect). */
	public static String mPhoneModel = Build.MODEL;
	/** The app's data folder (its libs/renvenix/ holds the vehicle libraries of the logged-in user). */
	public static String dataDir;
	/** How often the connector link was retried. */
	public static int resetConnectTimes;
	/** The title area of the top bar (flagImage, flagImage_Text). */
	public static View main_head;

	/** The area codes of the vehicle catalogue: China, Asia, Europe, America. */
	private static final String[] AREAS = { "2", "4", "1", "3" };
	private static final int LOAD_DONE = 1;

	private GridView carGrid;
	private TextView emptyView;
	private BaseDiagAdapter adapter;
	private final List<HashMap<String, Object>> carList = new ArrayList<HashMap<String, Object>>();
	private BroadcastReceiver receiver;
	private boolean inFront;
	/** The picked connector is connected and the chosen program is to start once this screen is in front. */
	private boolean programToStart;
	private AlertDialog exitDialog;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DONE) {
				showCars((List<HashMap<String, Object>>) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contexts = this;
		MyApplication.getInstance().addActivity(this);
		database = DBDao.getInstance(this).getConnection();
		if (country == null || country.length() <= 0) {
			Locale locale = getResources().getConfiguration().locale;
			country = locale.getCountry();
		}
		dataDir = getApplicationInfo().dataDir;
		EasyDiagConstant.ScreenHeight = getResources().getDisplayMetrics().heightPixels;
		main_head = findViewById(R.id.main_head);
		panel = (PanelContainer) findViewById(R.id.panel_container);
		panel.closePanelContainer();

		Intent intent = getIntent();
		initLeftBtnNew(this, intent.getIntExtra("initSlidingFlag", 0));
		setHeadName(getResources().getString(R.string.vehicle_diagnose));
		searchLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});

		carGrid = (GridView) findViewById(R.id.car_gridview);
		emptyView = (TextView) findViewById(R.id.car_empty);
		carGrid.setEmptyView(emptyView);
		carGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> car = (HashMap<String, Object>) parent.getItemAtPosition(position);
				startDiagnose(car);
			}
		});
		registerReceivers();
		loadCars();
		// tells about new fault reports of the followed products while a user is logged in
		startService(new Intent(this, NotificationService.class));

		if (intent.getIntExtra("IfShowDialog", 0) == 2
				&& "1".equals(MySharedPreferences.getStringValue(this, "firstLogin"))) {
			startActivityForResult(new Intent(this, LoginActivity2.class), 11);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		inFront = true;
		if (programToStart) {
			startProgram();
		}
	}

	/** Starts the chosen program on the connected connector (its menu opens over this screen). */
	private void startProgram() {
		programToStart = false;
		CToJava.startDiagnose(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		inFront = false;
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11: the login box; 10 and 12 = logged in (12 also registered), the serial may have changed
		if (requestCode == 11 && (resultCode == 10 || resultCode == 12)) {
			loadCars();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (panel != null && panel.isPanelOpen()) {
				panel.closePanelContainer();
				initLeftBtn(this, 0);
				setHeadName(getResources().getString(R.string.vehicle_diagnose));
			} else {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The intent of the one-key upgrade screen (side menu "upgrade"). */
	public static Intent getmKeyToUpgradeIntent() {
		return new Intent(contexts, KeyToUpgradeActivity.class);
	}

	/** Deletes a file, or a folder with everything in it; a missing path is left alone. */
	public static void deleteFiles(String path) {
		if (path == null) {
			return;
		}
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/** The vehicles downloaded for the stored serial in the four areas, read off the UI thread. */
	private void loadCars() {
		final String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
		final String lanName = AndroidToLan.toLan(AndroidToLan.getLanguage(this));
		final String search = carTypeSearch;
		new Thread() {
			@Override
			public void run() {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				if (serialNo != null && serialNo.length() > 0) {
					DBDao dao = DBDao.getInstance(MainActivity.this);
					for (String area : AREAS) {
						for (HashMap<String, Object> car : dao.query(area, serialNo, lanName, database)) {
							if (Integer.parseInt(car.get("flag").toString()) > 0 && matches(car, search)) {
								list.add(car);
							}
						}
					}
				}
				handler.obtainMessage(LOAD_DONE, list).sendToTarget();
			}
		}.start();
	}

	/** Whether the brand's name (as shown) or package id contains the search text (any case). */
	private boolean matches(HashMap<String, Object> car, String search) {
		if (search == null || search.length() == 0) {
			return true;
		}
		String s = search.toUpperCase(Locale.US);
		if (String.valueOf(car.get("softPackageId")).toUpperCase(Locale.US).contains(s)) {
			return true;
		}
		for (String key : new String[] { "name", "name_zh" }) {
			if (text(car.get(key)).toUpperCase(Locale.US).contains(s)) {
				return true;
			}
		}
		return false;
	}

	/** A brand name as shown: its string resource. */
	private String text(Object name) {
		return getString((Integer) name);
	}

	private void showCars(List<HashMap<String, Object>> list) {
		carList.clear();
		carList.addAll(list);
		if (carList.size() > 0 && adapter == null) {
			adapter = new BaseDiagAdapter(this, carList, AndroidToLan.getLanguage(this));
			carGrid.setAdapter(adapter);
		} else if (adapter != null) {
			adapter.refresh(carList);
		}
		String cc = MySharedPreferences.getStringValue(this, "CCKey");
		if (carList.size() > 0 && cc != null && cc.length() > 0) {
			// marks the brands with newer programs (NewFlag) and tells the screens (Show_new_action)
			new GetSoftNewVersion(this, carList, new ArrayList<HashMap<String, Object>>(),
					new ArrayList<HashMap<String, Object>>(), new ArrayList<HashMap<String, Object>>()).execute();
		}
	}

	/** Starts the diagnosis of a brand: its program package, then the connector to use. */
	private void startDiagnose(HashMap<String, Object> car) {
		if (car == null) {
			return;
		}
		String softPackageId = String.valueOf(car.get("softPackageId"));
		MySharedPreferences.setString(this, "currentSoftPackageId", softPackageId);
		MySharedPreferences.setString(this, "savesoftPackageId", softPackageId);
		MySharedPreferences.setString(this, "SoftPackageId", softPackageId);
		// the report of this diagnosis: the brand as shown, the program's version
		EasyDiagConstant.car_diagnose_two_titel.clear();
		ReportProduceTool.getInstall();
		ReportProduceTool.resetInstall();
		String language = AndroidToLan.getLanguage(this);
		ReportProduceTool.getInstall().setCarName(text(car.get("zh".equals(language) ? "name_zh" : "name")));
		ReportProduceTool.getInstall().setDiagSoftVer(DBDao.getInstance(this).queryMaxVersion(
				MySharedPreferences.getStringValue(this, "serialNoKey"), String.valueOf(car.get("softId")),
				AndroidToLan.toLan(language), database));
		if (EasyDiagConstant.mChatService == null) {
			EasyDiagConstant.mChatService = new BluetoothChatService(this);
		}
		startActivity(new Intent(this, SelectDerviceActivity.class));
	}

	private void showSearchDialog() {
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		input.setText(carTypeSearch);
		new AlertDialog.Builder(this).setTitle(R.string.search_car_type).setView(input)
				.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						carTypeSearch = input.getText().toString().trim();
						loadCars();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showExitDialog() {
		if (exitDialog != null && exitDialog.isShowing()) {
			return;
		}
		exitDialog = new AlertDialog.Builder(this).setMessage(R.string.exit_app)
				.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.getInstance().exit();
						finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Login, logout, serial changes and finished program downloads ("show") reload the vehicle list. Once the picked
	 * connector is connected the chosen program starts (startProgram), and its menu opens over this screen.
	 */
	private void registerReceivers() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("Connected".equals(intent.getAction())) {
					programToStart = true;
					if (inFront) {
						startProgram();
					}
				} else if ("feedbackMeauData".equals(intent.getAction())) {
					if (inFront) {
						startActivity(new Intent(MainActivity.this, CarDiagnoseActivity.class).putExtra("menuData",
								intent.getSerializableExtra("menuData")));
					}
				} else {
					loadCars();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("Connected");
		filter.addAction("feedbackMeauData");
		filter.addAction("refreshUi");
		filter.addAction("changenumber");
		filter.addAction("Show_serial");
		filter.addAction("show");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below Android 13 a signature permission of this app keeps other apps' broadcasts out.
			registerReceiver(receiver, filter, EasyDiagConstant.RECEIVER_PERMISSION, null);
		}
	}
}

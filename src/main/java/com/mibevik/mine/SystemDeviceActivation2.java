/*
 * Registers (activates) a device serial number for the signed-in account and then starts follow-up
 * software checks. onCreate builds the form and starts getSeriNoAsy, which fills the list of
 * already registered serials. The confirm button checks for a 12-digit number and a non-blank code
 * before running PortRegAsy. A successful registration saves the serial, broadcasts the change,
 * refreshes the list and, depending on stored product flags, chains GetSoftwaresTask or
 * GetShoppingListTask followed by GetiCarScanSoftwaresTask. mHandler turns background failures
 * (message 0 for a timeout, 1 for a failed fetch) and serial strings (message 2) into toasts or a
 * DownloadSoftware run, and the tasks share the activity's dialog and result fields.
 */
package com.mibevik.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.ConfAllowSoftResult;
import com.car.result.DownloadBinResult;
import com.car.result.ProductDTOResult;
import com.car.result.StateResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.DeviceListAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.db.PortThread;
import com.mibevik.entity.DiagSoftDesc;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.ProductDTO;
import com.mibevik.entity.SoftMaxVersion;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.AutoSelectSoftwareActivity;
import com.mibevik.expeditionphone.DownloadBinActivity;
import com.mibevik.expeditionphone.KeyToUpgradeActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.expeditionphone.SerialNumberActivity;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.UpdateSoftware;
import com.mibevik.webservice.X431PadDiagSoftService;
import com.mibevik.webservice.X431PadDiagSoftServiceCodes;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SystemDeviceActivation2 extends Activity {
    private DeviceListAdapter adapter;
    private ListView device_listview;
	private View portView;
	private Button portBtn;
	private EditText portEd;
	private EditText portPwdEd;
	/**
	 * Written by the confirm click handler on the main thread, then read by PortRegAsy both in the
	 * background and in onPostExecute, so each registration uses the values from the click that
	 * started it.
	 */
	private String portNum;
	private String portPwd;
	/**
	 * Shared by PortRegAsy, CheckNeedUpdate and mHandler cases 0 and 1; whichever finishes first
	 * dismisses it, and each dismiss is guarded by isShowing so a second dismiss does nothing.
	 */
	private ProgressDialog progressDialogs;
	private ProgressDialog binProgressDialogs;
	/**
	 * Carries the registration reply from PortRegAsy.doInBackground to its onPostExecute, because
	 * that task's own result type is always null.
	 */
	private StateResult res;
	/**
	 * Both cc and token are reloaded from preferences at the start of getSeriNoAsy and PortRegAsy,
	 * so they always reflect the latest login.
	 */
	private String token;
	private String cc;
	/**
	 * Sent unchanged as the vendor argument of every registerProductForPad call.
	 */
	private String venderCode="86X";
	private Button backBtn;
	private TextView get_device;
	private TextView get_device_captcha;
	private Context context;
	protected LinearLayout car_maintain;
	private LayoutInflater inflater = null;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * replaced; notifyDataSetChanged then redraws the rows.
	 */
	private List<String> seriNoList=new ArrayList<String>();
	/**
	 * Default product type for the registered-serial query; getSeriNoAsy replaces it with the
	 * SERIA_NO_PRODUCT_TYPE preference when that is non-null.
	 */
	private String getSerialNoProductType = "X431 Auto Diag For Android";
	private ProductDTOResult result = null;
	private List<ProductDTO> productDTOs = null;
	/**
	 * Static, so the value outlives this activity; handler case 2 raises it to the database's
	 * download version when that is non-empty, and DownloadSoftware both sends it and compares the
	 * reply against it.
	 */
	public static String DOWNLOAD_BIN_BASE_VERSION = "00.00";
	/**
	 * Kept as fields so the progress-dialog cancel listeners can find and cancel the running task.
	 */
	private GetSoftwaresTask getSoftwaresTask;
	private GetShoppingListTask getShoppingListTask;
	/**
	 * Created by GetShoppingListTask and closed either by that task on failure or by
	 * GetiCarScanSoftwaresTask when it finishes, so one dialog spans both requests.
	 */
	private ProgressDialog iCarScanSelectDialog;
	private int mAllowSelectSoftSize; //允许选择的软件数目
	private List<DiagSoftDesc> mDiagSoftDescs = new ArrayList<DiagSoftDesc>();//可选诊断软件描述列表
	/**
	 * Collects server entries that are newer than the local record; CheckNeedUpdate appends to it
	 * and shows the one-key upgrade dialog when it is non-empty.
	 */
	private List<X431PadSoftDTO>resultList=new ArrayList<X431PadSoftDTO>();
	public Button menuBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// context must be set before creatView, which uses it for the network check, the adapter
		// and the toasts.
		context = this;
		creatView();
	}
	private void creatView() {
		portView = inflater.inflate(R.layout.port_reg2, null);
		portEd = (EditText) portView.findViewById(R.id.port_num);
		portEd.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps typing at 12 characters, the exact length the confirm handler later requires.
        portEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});//设置输入长度为12
		portPwdEd = (EditText) portView.findViewById(R.id.port_pwd_ed);
		portPwdEd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		portBtn = (Button) portView.findViewById(R.id.port_affirm);
		device_listview = (ListView) portView.findViewById(R.id.device_listview);
		// The registered-serial list is fetched only when a network is available; otherwise a
		// toast is shown and the list stays empty.
		if(Common.isNetworkAvailable(context)) {
			new getSeriNoAsy().execute();
		}else{
			Toast.makeText(context, R.string.errorWebConnect, Toast.LENGTH_SHORT).show();
		}
		// The adapter receives mHandler so it can post messages back to this activity. It is built
		// after getSeriNoAsy starts, but that task's onPostExecute runs on the main thread only
		// after creatView returns, so the adapter exists when notifyDataSetChanged is called.
		adapter = new DeviceListAdapter(seriNoList, context, mHandler);
		device_listview.setAdapter(adapter);
		setContentView(portView);
		menuBtn = (Button) portView.findViewById(R.id.menuBtn);
		portBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty number, then length and digits, then blank code, then
				// network. The first one that fails shows its toast and returns, so no request is
				// sent.
				portNum = portEd.getText().toString();
				if ("".equals(portNum)) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_nonum), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (portNum.length() > 5) {
					portNum.substring(0, 5);
				}
				portPwd = portPwdEd.getText().toString();
				// The number must be exactly 12 characters and pass Common.isNumber; for example
				// "12345" fails here with the serialNo_not_exist toast.
				if(portNum.length()!=12 || !Common.isNumber(portNum) ) 
				{
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.serialNo_not_exist),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The code is trimmed only for this blank check; the untrimmed text stored in
				// portPwd is what gets sent.
				if (portPwd.trim().equals("")) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_iden_code), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (Common.isNetworkAvailable(context)) {
					new PortRegAsy().execute();
				} else {
					Toast.makeText(context,context.getResources().getString(R.string.network), Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

		backBtn = (Button) portView.findViewById(R.id.return_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		get_device = (TextView) portView.findViewById(R.id.get_device);
		get_device.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For a Chinese-language UI a web page opens in the browser; any other language
				// gets a dialog with the get-device text and a single confirm button.
				if ("zh".equalsIgnoreCase(AndroidToLan.getLanguage(context))) {
					Uri uri = Uri.parse("http://shop.example");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getResources().getString(
							R.string.get_device_title));
					builder.setMessage(getResources().getString(
							R.string.get_device_message));
					builder.setPositiveButton(
							getResources().getString(R.string.Ensure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		});
		get_device_captcha = (TextView) portView.findViewById(R.id.get_device_captcha);
		get_device_captcha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// Opens SystemVerCodeDetail with no extras.
					Intent intent = new Intent(context,SystemVerCodeDetail.class);
					startActivity(intent);
			}
		});
	}

	// 一键升级提示框
   private void portokCancelDialog(final Context context) {
	   // The confirm button opens KeyToUpgradeActivity. The cancel button dismisses the dialog and
	   // broadcasts Show_new_action with show_new set to true.
	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(context.getResources().getText(R.string.initializeTilte));

	    builder.setMessage(context.getResources().getString(R.string.one_key_update));

	    builder.setPositiveButton(context.getResources().getString(R.string.Ensure),new DialogInterface.OnClickListener(){  
	    	public void onClick(DialogInterface dialog,int which){
	    		dialog.dismiss();
				Intent intent = new Intent(context, KeyToUpgradeActivity.class);
				context.startActivity(intent);
		    } 
	    });
	    
	    builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 发出广播，显示状态栏软件图标右上角未读样式
				Intent intents = new Intent("Show_new_action");
				intents.putExtra("show_new", true);
				context.sendBroadcast(intents);
			}
		});

	    builder.show();
	}
	
	

	@Override
	protected void onResume() {
		// The stored language is reapplied on every resume, so resources loaded after this point
		// use the chosen locale.
		super.onResume();
		changeLanguage();
	}
	
	private void changeLanguage() {
		SharedPreferences languagePreferences = context
				.getSharedPreferences("language_choice", MODE_PRIVATE);
		// Preference ids 1 to 24 each map to one locale; for example id 4 selects German. Id 0, a
		// missing value and any id outside the range all use the system default.
		int id = languagePreferences.getInt("id", 0);
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		switch (id) {
		case 0:
			config.locale = Locale.getDefault();
			break;
		case 1:
			config.locale = new Locale("ar");
			break;
		case 2:
			config.locale = new Locale("cs");
			break;
		case 3:
			config.locale = new Locale("da");
			break;
		case 4:
			config.locale = Locale.GERMAN;
			break;
		case 5:
			config.locale = new Locale("el");
			break;
		case 6:
			config.locale = Locale.ENGLISH;
			break;
		case 7:
			config.locale = new Locale("es");
			break;
		case 8:
			config.locale = new Locale("fa");
			break;
		case 9:
			config.locale = new Locale("fi");
			break;
		case 10:
			config.locale = Locale.FRENCH;
			break;
		case 11:
			config.locale = new Locale("hu");
			break;
		case 12:
			config.locale = Locale.ITALIAN;
			break;
		case 13:
			config.locale = Locale.JAPANESE;
			break;
		case 14:
			config.locale = Locale.KOREAN;
			break;
		case 15:
			config.locale = new Locale("nl");
			break;
		case 16:
			config.locale = new Locale("pl");
			break;
		case 17:
			config.locale = new Locale("pt");
			break;
		case 18:
			config.locale = new Locale("ro");
			break;
		case 19:
			config.locale = new Locale("ru");
			break;
		case 20:
			config.locale = new Locale("sr");
			break;
		case 21:
			config.locale = new Locale("sv");
			break;
		case 22:
			config.locale = new Locale("tr");
			break;
		case 23:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 24:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		default:
			config.locale = Locale.getDefault();
			break;
		}
		// updateConfiguration changes the Resources object that this activity shares, so later
		// getString calls return text in the new locale.
		resources.updateConfiguration(config, dm);
	}
	/**
	 * Started only after GetShoppingListTask succeeds. It reads cc, token and the serial from
	 * preferences itself and asks the product service which diagnostic software may be selected.
	 */
	public class GetiCarScanSoftwaresTask extends
			AsyncTask<String, String, ConfAllowSoftResult> {
		private ProgressDialog getSelectDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ConfAllowSoftResult doInBackground(String... arg0) {
			ProductService service = new ProductService();
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
			String serialNo = MySharedPreferences.getStringValue(context,
					"serialNoKey");
			String displayLan = AndroidToLan.getLanguage(context);
			service.setCc(cc);
			service.setToken(token);
			ConfAllowSoftResult result = service.checkProductSysConf(serialNo,displayLan);
			return result;
		}

		@Override
		protected void onPostExecute(ConfAllowSoftResult result) {
			super.onPostExecute(result);
			// Closes the dialog that GetShoppingListTask opened, whether or not the query
			// succeeded.
			if (iCarScanSelectDialog != null && iCarScanSelectDialog.isShowing()) {
				iCarScanSelectDialog.dismiss();
				iCarScanSelectDialog = null;
			}
			if (result != null && result.getCode() == 0) {
				mAllowSelectSoftSize = result.getAllowSelectSoftSize();
				mDiagSoftDescs = result.getDiagSoftDescList();
				// The selection screen opens only when both the allowed count and the description
				// list are non-empty. Otherwise, for the iCarScan customer, NEED_SELECT is set to
				// false, so later registrations in PortRegAsy skip the shopping-list step.
				if (mAllowSelectSoftSize > 0
						&& mDiagSoftDescs.size() > 0) {
					Intent intent = new Intent(context,
							AutoSelectSoftwareActivity.class);
					intent.putExtra("allowSelectSoftSize", mAllowSelectSoftSize);
					// The cast selects the Serializable overload of putExtra; the list's runtime
					// class must be serializable for the intent to carry it.
					intent.putExtra("diagSoftDescs",
							(Serializable) mDiagSoftDescs);
					startActivity(intent);
				}else{
					if(MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG").equals("iCarScan")){
						MySharedPreferences.setBoolean(context, "NEED_SELECT", false);
					}
				}
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_LONG).show();
					break;
				case 2:
					// msg.obj must be a String serial for message 2; that serial is logged and
					// then checked for a newer bin.
					String productSerialNo = (String) msg.obj;
					Log.e("productSerialNo==", productSerialNo);
					// The check runs only while external storage is mounted; otherwise the sdcard
					// toast is shown.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String cc = MySharedPreferences.getStringValue(context, "CCKey");
						// An empty CC preference means there is no login, so the user is sent to
						// log in and nothing is downloaded.
						if (TextUtils.isEmpty(cc)) {
							SimpleDialog.ToastToLogin(context);
							return;
						}
						if (TextUtils.isEmpty(productSerialNo)) {
							Intent intent = new Intent(context, SerialNumberActivity.class);
							context.startActivity(intent);
							return;
						}
						// 判断最新版本，设定最新版本号
						DBDao dao = DBDao.getInstance(context);
						// A non-empty database version becomes the new static base version; an
						// empty one keeps the previous value, which starts as "00.00".
						String version = dao.getDownloadVersion(MainActivity.database);
						if (version.length() > 0) {
							DOWNLOAD_BIN_BASE_VERSION = version;
						}
						new DownloadSoftware(productSerialNo).execute();
					} else {
						Toast.makeText(context, getResources().getString(R.string.sdcard), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Asks for the latest diagnostic software for the stored serial and compares each entry with
	 * the highest version recorded locally. A progress dialog that cannot be cancelled covers the
	 * request.
	 */
	class CheckNeedUpdate extends AsyncTask<String, String, X431PadSoftListResult> {

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();

		}

		@Override
		protected X431PadSoftListResult doInBackground(String... arg0)
		{
			boolean isExist = false;
			// If the database reports no soft id, updateUpgrade runs before the remote query.
			isExist = DBDao.getInstance(context).isExistSoftId(MainActivity.database);
			if(!isExist)
				DBDao.getInstance(context).updateUpgrade(MainActivity.database);

			X431PadDiagSoftService service = new X431PadDiagSoftService();
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
			String serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
			// countryFlagId is always 1001 here. MainActivity.country is only filled from the
			// current locale when it is null or empty.
			int countryFlagId = 1001;
			//MainActivity.country 未初始化时从当前语言环境获取地区
			if(MainActivity.country == null || MainActivity.country.length() <= 0)
			{
				Configuration configurationlocal = getResources().getConfiguration();
				Locale locale = configurationlocal.locale;
				MainActivity.country = locale.getCountry();
			}
			int lanId = AndroidToLan.getLanId(AndroidToLan.getLanguage(context));
			X431PadSoftListResult result = null;
			try {
				// Serials beginning with "96859" pass "android" as the last argument; all other
				// serials pass an empty string.
				if(serialNo.startsWith("96859")){
					result = service.queryLatestDiagSoftsForEzDiag(cc, token, serialNo, lanId, countryFlagId, "android");
				}else{
					result = service.queryLatestDiagSoftsForEzDiag(cc, token, serialNo, lanId, countryFlagId, "");
				}
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			}catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return result;
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult result)
		{
			super.onPostExecute(result);

			if(result != null)
			{
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}

				if(result.getCode() == -1)
				{
					SimpleDialog.validTokenDialog(context);
				}
				else if(result.getCode() == 0)
				{
					if(result != null && result.getDtoList().size() > 0)
					{
						String serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
						String lanName = AndroidToLan.toLan(AndroidToLan.getLanguage(context));
						for(X431PadSoftDTO dto : result.getDtoList())
						{
							// Versions are compared as numbers parsed from the text after the
							// first "V". For example, a local "V10.20" gives 10.20 and a server
							// "V10.25" gives 10.25, so the entry is added. With no local record
							// maxOld stays 0.0, so any server entry is newer.
							String maxOldVersion = DBDao.getInstance(context).queryMaxVersion(serialNo, dto.getSoftId(), lanName, MainActivity.database);
							double maxOld = 0.0;
							if(maxOldVersion != null)
								maxOld = Double.parseDouble(maxOldVersion.split("V")[1]);
							double version = Double.parseDouble(dto.getVersionNo().split("V")[1]);
							if(maxOld < version)
							{
								dto.setMaxOldVersion(maxOldVersion);
								resultList.add(dto);
							}
						}

						if(resultList.size() > 0) {
							portokCancelDialog(context);
						}

					}

				}
				else
				{
					//发出广播，不显示状态栏软件图标右上角未读样式
					Intent intents = new Intent("Show_new_action");
					intents.putExtra("show_new", false);
					context.sendBroadcast(intents);
				}
			}
			else
			{
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}

				//发出广播，不显示状态栏软件图标右上角未读样式
				Intent intents = new Intent("Show_new_action");
				intents.putExtra("show_new", false);
				context.sendBroadcast(intents);
			}
		}
	}
	/**
	 * Asks the update service for the newest bin file for one serial, starting from
	 * DOWNLOAD_BIN_BASE_VERSION, and opens DownloadBinActivity when the reply names a different
	 * version.
	 */
	class DownloadSoftware extends AsyncTask<String, String, DownloadBinResult> {
		private String productSerialNo;
		private String language;
		private String lanName;

		public DownloadSoftware(String SerialNo) {
			productSerialNo = SerialNo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			binProgressDialogs = new ProgressDialog(context);
			binProgressDialogs.setMessage(getResources().getString(R.string.shopping_wait));
			binProgressDialogs.setCancelable(false);
			if (binProgressDialogs != null && !binProgressDialogs.isShowing()) {
				binProgressDialogs.show();
			}
		}

		@Override
		protected DownloadBinResult doInBackground(String... params) {
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			UpdateSoftware updateSoftware = new UpdateSoftware();
			DownloadBinResult result = null;
			Configuration configurationlocal = getResources().getConfiguration();
			Locale locale = configurationlocal.locale;
			// zh with a TW or HK country becomes "HK" before toLan. Whatever toLan returns, only
			// "CN" is kept and every other value becomes "EN", so the service sees only those two
			// names.
			language = locale.getLanguage();
			String lan_country = locale.getCountry();
			if (language.equalsIgnoreCase("ZH") && (lan_country.equalsIgnoreCase("TW") || lan_country.equalsIgnoreCase("HK"))) {
				language = "HK";
			}
			lanName = AndroidToLan.toLan(language);
			if("CN".equals(lanName)) {
				lanName = "CN";
			}else{
				lanName = "EN";
			}

			try {
				// The same "96859" prefix rule as the software query picks the EzDiag variant of
				// the request.
				if(productSerialNo.startsWith("96859")){
					result = updateSoftware.getBinFileMaxVersionForEzDiag(
							context, cc, productSerialNo, DOWNLOAD_BIN_BASE_VERSION, lanName);
				}else{
					result = updateSoftware.getBinFileMaxVersion(
							context, cc, productSerialNo, DOWNLOAD_BIN_BASE_VERSION, lanName);
				}
			} catch (SocketTimeoutException e) {
			mHandler.obtainMessage(0).sendToTarget();
			}catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DownloadBinResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
					binProgressDialogs.dismiss();
				}
				if (result.getCode() == 0) {
					if (result.getVersioninfo() != null) {
						SoftMaxVersion rs = result.getVersioninfo();
						// Both sides are compared case-insensitively after every "V" is removed
						// from the base, for example "V12.01" becomes "12.01". Any reply that
						// differs, not only a higher one, opens the download screen; an equal or
						// null version shows the isnew toast.
						if (rs.getVersionNo() != null&& !rs.getVersionNo().equalsIgnoreCase(DOWNLOAD_BIN_BASE_VERSION.replace("V", ""))) {
							Intent intent = new Intent(context,
									DownloadBinActivity.class);
							intent.putExtra("downloadBinInfo", rs);
							context.startActivity(intent);
						} else if (rs.getVersionNo() != null&& rs.getVersionNo().equalsIgnoreCase(DOWNLOAD_BIN_BASE_VERSION.replace("V", ""))) {
							Toast.makeText(context, R.string.isnew,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.isnew,
									Toast.LENGTH_SHORT).show();
						}
					}

				} else if (result.getCode() == 405) {
					Toast.makeText(context, R.string.isnew,
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other code is turned into message text by X431PadDiagSoftServiceCodes
					// and shown as a toast.
					X431PadDiagSoftServiceCodes cs = new X431PadDiagSoftServiceCodes();
					String message = cs.queryLatestDiagSoftsCode(result
							.getCode());
					Toast.makeText(context, message,
							Toast.LENGTH_SHORT).show();

				}
			}else{
				// A null result only closes the dialog; timeouts and failures were already
				// reported through mHandler.
				if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
					binProgressDialogs.dismiss();
				}
			}
		}
	}
	/**
	 * Reads cc, token and the serial in its constructor on the main thread, so it must be built
	 * after PortRegAsy saves serialNoKey. The reply travels to onPostExecute in mX431Result, and
	 * doInBackground returns null.
	 */
	class GetShoppingListTask extends
			AsyncTask<String, String, ConfAllowSoftResult> {
		private Context mContext;
		private String cc;
		private String token;
		private String serialNo;
		private X431PadSoftListResult mX431Result = null;

		public GetShoppingListTask(Context context) {
			mContext = context;
			cc = MySharedPreferences.getStringValue(mContext,
					"CCKey");
			token = MySharedPreferences.getStringValue(mContext,
					"TokenKey");
			serialNo = MySharedPreferences.getStringValue(mContext,
					"serialNoKey");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iCarScanSelectDialog = new ProgressDialog(mContext);
			iCarScanSelectDialog.setMessage(getResources().getString(R.string.find_wait));
			if (!iCarScanSelectDialog.isShowing()) {
				iCarScanSelectDialog.show();
			}
			// ProgressDialog is cancelable by default, so back cancels this task through the
			// activity's getShoppingListTask field when it is still running.
			iCarScanSelectDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (getShoppingListTask != null
									&& getShoppingListTask.getStatus() == AsyncTask.Status.RUNNING) {
								getShoppingListTask.cancel(true);
								getShoppingListTask = null;
							}
						}
					});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ConfAllowSoftResult doInBackground(String... arg0) {
			X431PadDiagSoftService service = new X431PadDiagSoftService();
			int lanId = AndroidToLan.getLanId(AndroidToLan
					.getLanguage(mContext));
			int countryFlagId = 1001;
			//MainActivity.country 未初始化时从当前语言环境获取地区
			if(MainActivity.country == null || MainActivity.country.length() <= 0)
			{
				Configuration configurationlocal = mContext.getResources().getConfiguration();
				Locale locale = configurationlocal.locale;
				MainActivity.country = locale.getCountry();
			}
			try {
				if(serialNo.startsWith("96859")){
					mX431Result = service.queryLatestDiagSoftsForEzDiag(cc, token, serialNo, lanId, countryFlagId, "android");
				}else{
					mX431Result = service.queryLatestDiagSoftsForEzDiag(cc, token, serialNo, lanId, countryFlagId, "");
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}catch (NullPointerException e){
				e.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(
				ConfAllowSoftResult result) {
			super.onPostExecute(result);
			if (mX431Result != null) {
				if (mX431Result.getCode() == 0) {
					// The old list is cleared and the static reference is then pointed at the
					// server's list. GetiCarScanSoftwaresTask follows and keeps
					// iCarScanSelectDialog open until it finishes.
					MainActivity.hadShoppedCarList.clear();
					MainActivity.hadShoppedCarList = mX431Result
							.getDtoList();
					GetiCarScanSoftwaresTask getiCarScanSoftwaresTask = new GetiCarScanSoftwaresTask();
					getiCarScanSoftwaresTask.execute();
				} else {
					// A non-zero code or a null reply closes and clears the dialog, and no
					// follow-up task runs.
					if (iCarScanSelectDialog != null
							&& iCarScanSelectDialog.isShowing()) {
						iCarScanSelectDialog.dismiss();
						iCarScanSelectDialog = null;
					}
				}
			} else {
				if (iCarScanSelectDialog != null
						&& iCarScanSelectDialog.isShowing()) {
					iCarScanSelectDialog.dismiss();
					iCarScanSelectDialog = null;
				}
			}
		}
	}
	public class GetSoftwaresTask extends
	AsyncTask<String, String, ConfAllowSoftResult> {
private ProgressDialog getSelectDialog;

@Override
protected void onPreExecute() {
	super.onPreExecute();


	// This task has its own dialog; the cancel listener acts only when the activity's
	// getSoftwaresTask field refers to a running task.
	getSelectDialog = new ProgressDialog(context);
	getSelectDialog.setMessage(getResources().getString(R.string.find_wait));
	if (!getSelectDialog.isShowing()) {
		getSelectDialog.show();
	}
	getSelectDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (getSoftwaresTask != null
							&& getSoftwaresTask.getStatus() == AsyncTask.Status.RUNNING) {
						getSoftwaresTask.cancel(true);
						getSoftwaresTask = null;
					}
				}
			});

}

@Override
protected void onCancelled() {
	super.onCancelled();
}

@Override
protected ConfAllowSoftResult doInBackground(String... arg0) {

	ProductService service = new ProductService();
	String cc = MySharedPreferences.getStringValue(context, "CCKey");
	String token = MySharedPreferences.getStringValue(context, "TokenKey");
	String serialNo = MySharedPreferences.getStringValue(context,
			"serialNoKey");
	String displayLan = AndroidToLan.getLanguage(context);
	service.setCc(cc);
	service.setToken(token);
	ConfAllowSoftResult result = service.checkProductSysConf(serialNo,
			displayLan);
	return result;
}

@Override
protected void onPostExecute(ConfAllowSoftResult result) {
	super.onPostExecute(result);
	if (getSelectDialog != null && getSelectDialog.isShowing()) {
		getSelectDialog.dismiss();
		getSelectDialog = null;
	}
	// Applies the same selection rule as GetiCarScanSoftwaresTask, with no NEED_SELECT update when
	// nothing can be chosen.
	if (result != null && result.getCode() == 0) {
		mAllowSelectSoftSize = result.getAllowSelectSoftSize();
		mDiagSoftDescs = result.getDiagSoftDescList();
		if (mAllowSelectSoftSize > 0
				&& (mDiagSoftDescs.size() > 0)) {
			Intent intent = new Intent(context,
					AutoSelectSoftwareActivity.class);
			intent.putExtra("allowSelectSoftSize", mAllowSelectSoftSize);
			intent.putExtra("diagSoftDescs",
					(Serializable) mDiagSoftDescs);
			startActivity(intent);
		}
	}
}


}
	/**
	 * Loads the serials already registered to the account for the current product type and shows
	 * them in the list.
	 */
	class getSeriNoAsy extends AsyncTask<String, String, ProductDTOResult> {
		
	 @Override
	 protected void onPreExecute() {
		super.onPreExecute();
	}
		@Override
		protected ProductDTOResult doInBackground(String... params) {
			if(MySharedPreferences.getStringValue(context,"SERIA_NO_PRODUCT_TYPE")!=null){
				getSerialNoProductType = MySharedPreferences.getStringValue(context,"SERIA_NO_PRODUCT_TYPE");
            }
			ProductService productClient = new ProductService();
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			productClient.setCc(cc);
			productClient.setToken(token);
			try {
				// The "EasyDiag For Android" type uses the EzDig query with a fixed product name;
				// every other type is passed as-is to the pad query.
				if("EasyDiag For Android".equals(getSerialNoProductType)){
					result = productClient.getRegisteredProductsForEzDig("EasyDiagV2.0");
				} else {
					result = productClient.getRegisteredProductsForPad(getSerialNoProductType);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ProductDTOResult result) {
			super.onPostExecute(result);
			if (result != null) {
				switch (result.getCode()) {
				case 0:
					// On code 0 the list is cleared even when the reply holds no products, so an
					// empty account shows an empty list. Other codes leave the list unchanged.
					seriNoList.clear();
					if (result.getProductDTOs() != null && result.getProductDTOs().size()>0) {
						productDTOs = result.getProductDTOs();
						for(ProductDTO  dto : productDTOs){
							seriNoList.add(dto.getSerialNo());
						}
						}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	}
	class PortRegAsy extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable; it is closed in onPostExecute or by mHandler message 0 after a
			// timeout.
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(R.string.port_now));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			ProductService productClient = new ProductService();

			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			productClient.setCc(cc);
			productClient.setToken(token);
			try {
				// portNum and portPwd are read from fields set by the click handler. A timeout
				// posts handler message 0, and a null failure leaves res null.
				res = null;
				res = productClient.registerProductForPad(portNum, venderCode, portPwd);
			} catch (SocketTimeoutException e) {
			mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null res only closes the dialog. res is a field, cleared at the start of each
			// attempt so an earlier result is not read again here.
			if (res != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Code -1 means the token is no longer valid and the user is shown the token
				// dialog.
				switch (res.getCode()) {
				case -1:
					SimpleDialog.validTokenDialog(context);
					break;
				case 0:// 激活成功
					Toast.makeText(context, context.getResources().getString(R.string.port_success), Toast.LENGTH_SHORT).show();
					// PortThread receives a one-entry list of maps with key "serialNo" and runs on
					// its own thread.
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("serialNo", portNum);
					list.add(map);
					// The new serial is added to the static list only when that list exists, and
					// the list is then saved under SERIAL_LIST_KEY together with the current CC
					// value.
					if(EasyDiagConstant.mSerialNumberList != null)
					{
						EasyDiagConstant.mSerialNumberList.add(portNum);
					}
					// 单独保存一次
					MySharedPreferences.setString(context,
						"curListSerialNo", portNum);
					if(EasyDiagConstant.mSerialNumberList != null) {
						MyCustomerWarnSharedPreferences.setArrayList(context, "SERIAL_LIST_KEY", EasyDiagConstant.mSerialNumberList,
								MySharedPreferences.getStringValue(context,"CCKey"));
					}
					PortThread pth = new PortThread(context, list);
					pth.start();
					// serialNoKey must be saved before the follow-up tasks start, because
					// GetSoftwaresTask and GetShoppingListTask read the serial from this
					// preference.
					MySharedPreferences.setString(context, "serialNoKey", portNum);
					// Two broadcasts announce the new serial: Show_serial and changenumber.
					Intent intent = new Intent("Show_serial");
					context.sendBroadcast(intent);
					Intent intent1 = new Intent("changenumber");//切换序列号
					context.sendBroadcast(intent1);
					// EasyDiag products go straight to the software selection check. The iCarScan
					// customer goes through the shopping-list step only while NEED_SELECT is true.
					if("EasyDiag".equals(MySharedPreferences.getStringValue(context, "SOFT_PRODUCT_TYPE"))){
						GetSoftwaresTask getSoftwaresTask = new GetSoftwaresTask();
						getSoftwaresTask.execute();
					}else{
						if(MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG").equals("iCarScan")
								&& MySharedPreferences.getBooleanValue(context, "NEED_SELECT", false)){
							getShoppingListTask = new GetShoppingListTask(context);
							getShoppingListTask.execute();
						}
					}
					// Reloads the registered list so the new serial appears, then clears both
					// inputs ready for the next entry.
					new getSeriNoAsy().execute();
					portEd.setText("");
					portPwdEd.setText("");
					break;
				// Each remaining case maps one server code to one toast string. Unlisted codes
				// reach the default and show nothing; the dialog has already been closed above.
				case 658:
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_null),
							Toast.LENGTH_SHORT).show();
					break;
				case 660: //此产品不存在
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_product_null),
							Toast.LENGTH_SHORT).show();
					break;
				case 651: //此产品已被注册
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_have_reg),
							Toast.LENGTH_SHORT).show();
					break;
				case 652: //此产品已经作废不允许再注册
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_have_nullify),
							Toast.LENGTH_SHORT).show();
					break;
				case 659:
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_others_reg),
							Toast.LENGTH_SHORT).show();
					break;
				case 650: //不可销售状态的产品
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_not_seller),
							Toast.LENGTH_SHORT).show();
					break;
				case 401:
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_input),
							Toast.LENGTH_SHORT).show();
					break;
				case 656:
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.port_delcar),
							Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.notic_serv),
							Toast.LENGTH_SHORT).show();
					break;
				case 655: //激活码错
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.iden_code_wrong),
							Toast.LENGTH_SHORT).show();
					break;
				case 405: //序列号错
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.serialNo_not_exist),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}else{
				// A null res means the request threw or returned nothing; only the dialog is
				// closed here.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}
}

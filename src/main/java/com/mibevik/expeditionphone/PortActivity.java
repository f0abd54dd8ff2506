/*
 * Registers a device serial number and password with a web service, then checks whether newer
 * diagnostic software is available. The confirm button validates the input and stores it in
 * fields. PortRegAsy then sends it through ProductService off the UI thread and turns the returned
 * code into a toast. On success it returns the panel to UserActivity, saves the serial under
 * "serialNoKey", starts PortThread and sends two broadcasts. It then runs CheckNeedUpdate, which
 * compares server versions with installed ones and may offer the upgrade screen. Both tasks share
 * progressDialogs and report background failures through mHandler.
 */
package com.mibevik.expeditionphone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.car.result.StateResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.db.PortThread;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.view.MenuHorizontalScrollView;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A view rather than an Activity: it is built with a Context and placed into MainActivity.panel
 * like any other panel.
 */
public class PortActivity extends RelativeLayout {
	protected LinearLayout car_maintain;
	private Context context;
	private RelativeLayout menu;
	private LinearLayout mySpaceLay;
	private LinearLayout inforLay;
	private LinearLayout dataLay;
	private LinearLayout circleLay;
	private LinearLayout moreLay;
	private LinearLayout userLay;
	public Button menuBtn;
	private LayoutInflater inflater = null;
	private MenuHorizontalScrollView scrollView;
	private View portView;
	private Button backBtn;
	//序列号输入框
	private EditText portEd;
	//密码输入框
	private EditText portPwdEd;
	//确定按钮
	private Button portBtn;
	
	private String cc;
	private String token;
	private String portPwd;
	/**
	 * Fixed vendor code sent with every registration request.
	 */
	private String venderCode="86X";
	/**
	 * Written by the click listener on the UI thread, then read by PortRegAsy both in the
	 * background and in onPostExecute.
	 */
	private String portNum;
	/**
	 * Carries the registration reply from doInBackground to onPostExecute, because the task's own
	 * String result is always null.
	 */
	private StateResult res;
	/**
	 * Shared by both tasks and mHandler; each onPreExecute replaces it, so the later dismiss calls
	 * act on the most recent dialog.
	 */
	private ProgressDialog progressDialogs;
	/**
	 * Created once in the constructor; CheckNeedUpdate adds each DTO whose server version is newer
	 * than the installed one.
	 */
	private List<X431PadSoftDTO> resultList;

	public PortActivity(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resultList=new ArrayList<X431PadSoftDTO>();
		creatView();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so
	 * handleMessage can show toasts and dismiss dialogs there. Code 0 means a socket timeout and
	 * code 1 means a NullPointerException in a background call.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Inflates port_reg, adds it as a full-size child and wires the confirm and back buttons.
	 */
	private void creatView(){
		scrollView=(MenuHorizontalScrollView) findViewById(R.id.scrollView);
		menu=(RelativeLayout) findViewById(R.id.main_leftmenu);
		portView=inflater.inflate(R.layout.port_reg, null);
		portEd=(EditText) portView.findViewById(R.id.port_num);
		// Restricts the serial field to a numeric keyboard.
		portEd.setInputType(InputType.TYPE_CLASS_NUMBER);
		portPwdEd=(EditText) portView.findViewById(R.id.port_pwd_ed);
		//设置密码输入框的点还是明文显示
		portPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		portBtn=(Button) portView.findViewById(R.id.port_affirm);
		addView(portView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		menuBtn=(Button) portView.findViewById(R.id.menuBtn);
		portBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				portNum=portEd.getText().toString();
				// Stays empty when the input has five characters or fewer, so the prefix test
				// below fails for short input.
				String portStart="";
				if(("").equals(portNum)){
					Toast.makeText(context, context.getResources().getString(R.string.port_nonum), 
				     Toast.LENGTH_SHORT).show();
				}else{
					if(portNum.length()>5){
						portStart=portNum.substring(0, 5);
					}
					portPwd=portPwdEd.getText().toString();
					// Accepted only if the serial is exactly 12 characters, Common.isNumber
					// accepts it, and its first five characters match both the stored "PORT_START"
					// value and "96859", ignoring case. For example, "968591234567" yields "96859"
					// and passes when PORT_START holds that value, while "123451234567" gets the
					// port_warn toast.
					if(portNum.length()==12&&Common.isNumber(portNum)&&portStart.equalsIgnoreCase(MySharedPreferences.getStringValue(context, "PORT_START"))
					&&portStart.equalsIgnoreCase("96859")){
						// The password is checked only after the serial passes. A blank or
						// whitespace-only password is rejected, but the untrimmed text is what
						// gets sent.
						if(portPwd.trim().equals("")){
							Toast.makeText(context, context.getResources().getString(R.string.port_input_pwd), 
							     Toast.LENGTH_SHORT).show();
						}else{
							// Checks connectivity before starting the task, so an offline attempt
							// shows a toast instead of a progress dialog.
							if(Common.isNetworkAvailable(context)){
								new PortRegAsy().execute();
							}else{
								Toast.makeText(context, context.getResources().getString(R.string.network), 
									     Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.port_warn), 
							     Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		backBtn=(Button) portView.findViewById(R.id.returnBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the UserActivity panel using the same three panel calls as a successful
				// registration.
				MainActivity.panel.removePanelContainer();
				View view = new UserActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
			}
		});
	}
	
	/**
	 * Offers the upgrade screen. Confirming starts KeyToUpgradeActivity, while cancelling
	 * broadcasts "Show_new_action" with show_new true, unlike the false sent by CheckNeedUpdate
	 * when the query fails.
	 */
	private void portokCancelDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle((CharSequence) context.getResources().getText(
				R.string.initializeTilte));
		builder.setMessage(context.getResources().getString(
			R.string.one_key_update));
		builder.setPositiveButton(context.getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, KeyToUpgradeActivity.class);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intents = new Intent("Show_new_action");
				intents.putExtra("show_new", true);
				context.sendBroadcast(intents);
			}
		});

		builder.show();
	}
	
	class CheckNeedUpdate extends AsyncTask<String, String, X431PadSoftListResult> { 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {
			// Runs updateUpgrade on the shared database when isExistSoftId reports false, before
			// querying the server.
			boolean isExist = DBDao.getInstance(context).isExistSoftId(MainActivity.database);
			if (!isExist) {
				DBDao.getInstance(context).updateUpgrade(MainActivity.database);
			}
			
			X431PadDiagSoftService service = new X431PadDiagSoftService();
			String cc = MySharedPreferences.getStringValue(context,"CCKey");
			String token = MySharedPreferences.getStringValue(context,"TokenKey");
			String serialNo = MySharedPreferences.getStringValue(context,"serialNoKey");
			
			// Fixed dealer ID passed to the software query.
			int dealerID = 1001;
			// Fills in MainActivity.country from the system locale when it is null or empty,
			// because onPostExecute uses it to choose the language name for the version lookup.
			if (MainActivity.country == null||MainActivity.country.length()<=0) {
				//Fall back to the country of the system locale
				Configuration configurationlocal = getResources().getConfiguration();
				Locale locale = configurationlocal.locale;
				MainActivity.country = locale.getCountry();
			}
			
			String language = AndroidToLan.getLanguage(context);
			int systemLanguageId = AndroidToLan.getLanId(language);
			X431PadSoftListResult result = null;
			try {
				// The platform argument is "android" for serials starting with "96859" and empty
				// for all others.
				if (serialNo.startsWith("96859"))
					result = service.queryLatestDiagSoftsForEzDiag(cc, token,serialNo, systemLanguageId, dealerID, "android");
				else
					result = service.queryLatestDiagSoftsForEzDiag(cc, token,serialNo, systemLanguageId, dealerID, "");
			} catch (SocketTimeoutException ex) {
				ex.printStackTrace();
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				mHandler.obtainMessage(1).sendToTarget();
			}

			return result;
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult result) {
			super.onPostExecute(result);
			// A null result dismisses the dialog and broadcasts show_new false. Code -1 shows the
			// invalid-token dialog. Any code other than -1 or 0 also broadcasts false. Code 0 with
			// no newer software sends no broadcast at all.
			if (result != null) {
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				if(result.getCode()==-1){
					SimpleDialog.validTokenDialog(context);
				}else if(result.getCode() ==0){
					if (result != null && result.getDtoList().size() > 0) {
						String serialNo = MySharedPreferences.getStringValue(context,"serialNoKey");
						String lanName = AndroidToLan.toLan(MainActivity.country);
						String maxOldVersion;
						double maxOld;
						double version;
						for (X431PadSoftDTO dto : result.getDtoList()) {
							maxOldVersion = DBDao.getInstance(context).queryMaxVersion(serialNo, dto.getSoftId(), lanName,MainActivity.database);
							maxOld = 0.0;
							if (maxOldVersion != null) {
								// Version strings are split on "V" and the second piece is parsed
								// as a double. "V10.25" splits into "" and "10.25", giving 10.25.
								// With no installed version, maxOld stays 0.0, so any server
								// version counts as newer.
								maxOld = Double.parseDouble((maxOldVersion.split("V"))[1]);
							}
							version = Double.parseDouble((dto.getVersionNo().split("V"))[1]);
							// For example, installed "V10.20" against server "V10.25" compares
							// 10.20 < 10.25, so that DTO is kept.
							if (maxOld < version) {
								// Stores the installed version string on the DTO, which is null
								// when nothing is installed.
								dto.setMaxOldVersion(maxOldVersion);
								resultList.add(dto);
							}
						}
						
						// The upgrade dialog appears only if at least one entry was collected.
						if (resultList.size() > 0){
							portokCancelDialog(context);
						}
					}
				}else{
					Intent intents = new Intent("Show_new_action");
					intents.putExtra("show_new", false);
					context.sendBroadcast(intents);
				}
			} else {
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Intent intents = new Intent("Show_new_action");
				intents.putExtra("show_new", false);
				context.sendBroadcast(intents);
			}
		}
	}
	
	class PortRegAsy extends AsyncTask<String, String, String> { 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(R.string.port_now));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			ProductService productClient = new ProductService();
			// Credentials are read from preferences on each run and set on the client before the
			// call.
			cc=MySharedPreferences.getStringValue(context, "CCKey");
			token=MySharedPreferences.getStringValue(context, "TokenKey");
			productClient.setCc(cc);
			productClient.setToken(token);
			// Cleared before each call so that a failed request never reuses an earlier reply.
			res=null;
			try {
				res=productClient.registerProductForPad(portNum, venderCode, portPwd);
			} catch (SocketTimeoutException ex) {
				mHandler.obtainMessage(0).sendToTarget(); 
			} catch (NullPointerException ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (res!=null) {
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			// Each known server code maps to its own message. Only code 0 changes state.
			switch (res.getCode()) {
			case -1:
				SimpleDialog.validTokenDialog(context);
				break;
			case 0:
				Toast.makeText(context, context.getResources().getString(R.string.port_success), 
				     Toast.LENGTH_SHORT).show();
				MainActivity.panel.removePanelContainer();
				View view = new UserActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
				
				// PortThread receives a one-element list of maps whose "serialNo" key holds the
				// registered number.
				List<HashMap<String, String>> snList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("serialNo", portNum);
				snList.add(map);
				PortThread thread = new PortThread(context, snList);
		    	thread.start();
				
				// The serial must be saved before CheckNeedUpdate starts, because that task reads
				// "serialNoKey" for both the server query and the version lookup.
				MySharedPreferences.setString(context, "serialNoKey", portNum);
				Intent intent = new Intent("Show_serial");
				context.sendBroadcast(intent);
				Intent intent1 = new Intent("changenumber");
				context.sendBroadcast(intent1);
				// Started after this task's dialog was dismissed; its onPreExecute creates a fresh
				// dialog in the shared field.
				new CheckNeedUpdate().execute();
				break;
			case 405:
				Toast.makeText(context, context.getResources().getString(R.string.serialNo_not_exist), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 401:
				Toast.makeText(context, context.getResources().getString(R.string.port_input), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 655:
				Toast.makeText(context, context.getResources().getString(R.string.port_pwd_wrong), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 650:
				Toast.makeText(context, context.getResources().getString(R.string.port_not_seller), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 651:
				Toast.makeText(context, context.getResources().getString(R.string.port_have_reg), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 652:
				Toast.makeText(context, context.getResources().getString(R.string.port_have_nullify), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 658:
				Toast.makeText(context, context.getResources().getString(R.string.port_null), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 659:
				Toast.makeText(context, context.getResources().getString(R.string.port_others_reg), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 660:
				Toast.makeText(context, context.getResources().getString(R.string.port_product_null), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 656:
				Toast.makeText(context, context.getResources().getString(R.string.port_delcar), 
				     Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(context, context.getResources().getString(R.string.notic_serv), 
				     Toast.LENGTH_SHORT).show();
				break;
			// Unlisted codes close the dialog without any message.
			default:
				break;
		    }
		  }
			else{
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			}
		}
	}
}

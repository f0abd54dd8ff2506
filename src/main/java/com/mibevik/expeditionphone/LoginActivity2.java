/*
 * Runs the sign-in screen: it checks the typed username and password, logs in through
 * WebServiceClient on a background task, stores the credentials and session in
 * MySharedPreferences, and then starts the follow-up work after a successful login. The path is:
 * the login button fills loginKey and loginpwdText, toLogin validates them and starts LoginAsy,
 * and LoginAsy.onPostExecute branches on the server code. On success it sets up Google Play
 * billing (mQuert, then GooglePay), fetches registered products (PortNumAsy), requests discounts
 * (GetDiscountInfoThread to discountHandler), rechecks stored PayPal pay keys (GetPaypalInfoTask),
 * and finally fetches the profile (EndUserFullAsy), which finishes the screen. The nested tasks
 * share the fields cc, token, serialNo, res and paykey, and they reach the UI thread through
 * mHandler, discountHandler and googleHandler.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.GetEndUserFullResult;
import com.car.result.LoginResult;
import com.car.result.ProductDTOResult;
import com.car.result.SysDiscountResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.googlePay.util.IabHelper;
import com.googlePay.util.IabResult;
import com.googlePay.util.Inventory;
import com.googlePay.util.Purchase;
import com.mibevik.db.DBDao;
import com.mibevik.db.PortThread;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.ProductDTO;
import com.mibevik.expedition.client.NotificationService;
import com.mibevik.golo.UpdataUserInfo;
import com.mibevik.mine.SetCountryActivity;
import com.mibevik.service.GetConfigTool;
import com.mibevik.util.Common;
import com.mibevik.util.IPInfoUtil;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.MySoftUpdate;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.XmppTool;
import com.mibevik.webservice.BillService;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.UserServiceClient;
import com.mibevik.webservice.WebServiceClient;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;

/**
 * The caller gets result code 10, or 12 when relayed from registration, always with the extra
 * IfShowDialog set to 1.
 */
public class LoginActivity2 extends Activity {
	private static final boolean D = true;
	private static final String TAG = "LoginActivity2";
	private Context context = this;
	private LinearLayout close;
	private Button regist;
	/**
	 * Points at the most recently created instance and is assigned at the end of onCreate.
	 */
	public static LoginActivity2  loginActivity2=null;
	private WebServiceClient clientService = null;
	/**
	 * Holds the username captured at click time; LoginAsy reads it on its worker thread.
	 */
	private String loginKey = null;
	private String cc;
	private String token;
	private String mobileAppVersion = "1.0";
	private CheckBox remberPwd;
	private TextView pwdreset;
	private EditText editAc;
	private EditText loginPwd;
	private Button login;
	private String loginpwdText = null;
	private LoginResult loginResult;
	private String paykey=null;
	/**
	 * Fixed chat password that RegChatAct uses for both XMPP registration and login, with cc as
	 * the username.
	 */
	private String ChatPasw = "000000";
	/**
	 * Filled after a successful login with the pay keys DBDao stores for the current cc.
	 */
	List<String> listpaykey = new ArrayList<String>();
	ProgressDialog progressDialogs;
	public AlertDialog discountInfoDialog;
	/**
	 * Message codes for googleHandler: GooglePay.onPostExecute sends SUCCESS or FAILURE, and
	 * doInBackground sends CALLBACK_FAILURE when the server rejects the purchase.
	 */
	private final static int SUCCESS = 0;
	private final static int FAILURE = 9;
	private final static int CALLBACK_FAILURE = 10;
	
	/**
	 * Created during field initialisation on the main thread, so its messages run on the UI
	 * thread, where the FAILURE toast must be shown.
	 */
	Handler googleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Log.d(TAG, "登录之后消耗成功");
				break;
			case FAILURE:
				Toast.makeText(LoginActivity2.this, "消耗失败", Toast.LENGTH_LONG).show();
				break;
			case CALLBACK_FAILURE:
				Log.d(TAG, "回调服务器失败");
				break;
			default:
				break;
			}
		}
	};
	
 @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.login_pop2);
	MyApplication.getInstance().addActivity(this);
	creatView();

	loginActivity2=this;
 }
 @Override
protected void onDestroy() {
	
	super.onDestroy();
}

/**
 * Wires the views and restores saved input; when the "first" preference is null or "0", it also
 * starts a thread that imports the PayPal pay key file into the database.
 */
private void creatView() {
	
	//读paykey文件的功能键
	String first=MySharedPreferences.getStringValue(this,"first" );
	// The import runs on a plain thread because it does file and database work; it only happens
	// while "first" is unset or "0".
	if(first==null||first.equalsIgnoreCase("0")){
		ReaadPaykey read = new ReaadPaykey();
		   Thread paykeyRead = new Thread(read);
		   paykeyRead.start();
		}
		
	   // Written on every creation, whatever the "first" check decided.
	   MySharedPreferences.setString(getApplicationContext(), "firstLogin","2");
	   // Without this preference the default "X431 Auto Diag For Android" stays in place, and
	   // PortNumAsy uses that value to choose the product query.
	   if(MySharedPreferences.getStringValue(this,"SERIA_NO_PRODUCT_TYPE") != null){
		   getSerialNoProductType = MySharedPreferences.getStringValue(this,"SERIA_NO_PRODUCT_TYPE");	
	   }
	// 关闭
	close = (LinearLayout) findViewById(R.id.repu_close);
	// 注册
	regist = (Button) findViewById(R.id.register);
	// A color of 0 is fully transparent, so the button shows no background fill.
	regist.setBackgroundColor(0);
	// 用户名
	editAc = (EditText) findViewById(R.id.name);
	// 密码
	loginPwd = (EditText) findViewById(R.id.password);
	loginPwd.setTransformationMethod(PasswordTransformationMethod
			.getInstance());
	// 记住用户名和密码
	remberPwd = (CheckBox) findViewById(R.id.check);
	// The box always starts checked; the stored IfSaveNamePswKey flag only decides what is
	// pre-filled below.
	remberPwd.setChecked(true);
	// 找回密码
	pwdreset = (TextView) findViewById(R.id.pwdreset);

	close.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	regist.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			toRegister();
			finish();
		}
	});
	pwdreset.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard();
			Intent intent = new Intent(LoginActivity2.this,
					FindPwdActivity2.class);
			startActivity(intent);
			finish();
		}
	});
	
	//是否保存过用户名和密码
	boolean isChecked  =  MySharedPreferences.getBooleanValue(LoginActivity2.this, "IfSaveNamePswKey",false);
	//保存过用户名和密码
	if(isChecked){
		editAc.setText(MySharedPreferences.getStringValue(context, "username"));	
		loginPwd.setText(MySharedPreferences.getStringValue(context, "password"));
    }else{
    	//如果没有保存过用户名和密码，那么读取用户名  
    	String usernameLogin = MySharedPreferences.getStringValue(context,"UserNameKwy");
    	editAc.setText(usernameLogin);
    	if (!TextUtils.isEmpty(usernameLogin)) {
			editAc.setSelection(usernameLogin.length());
		}
    }
	login = (Button) findViewById(R.id.login_btn);
	// Saves the checkbox state first and copies both fields into loginKey and loginpwdText for
	// LoginAsy; when the box is unchecked, the stored username is kept and the stored password is
	// set to null before the request is sent.
	login.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 记住密码是否被选中
			boolean isChecked = remberPwd.isChecked();
			MySharedPreferences.setBoolean(getApplicationContext(), "IfSaveNamePswKey", isChecked);
			loginKey = editAc.getText().toString();
			loginpwdText = loginPwd.getText().toString();
			if(!isChecked){
				MySharedPreferences.setString(getApplicationContext(), "username",loginKey);
				MySharedPreferences.setString(getApplicationContext(), "password",null);
			}
			hideKeyboard();
			toLogin();
		}
	});
}

/**
 * Checks run in this order: an empty username shows login_null, an empty password shows
 * pwd_not_null, no network shows the network toast, and only then does LoginAsy start. For
 * example, user "abc" with a blank password gets pwd_not_null and nothing is saved.
 */
private void toLogin() {
	if (!TextUtils.isEmpty(loginKey)) {
		if (!TextUtils.isEmpty(loginpwdText)) {
			// The username is saved as UserNameKwy before the network check, so it is kept even
			// when the device is offline.
			MySharedPreferences.setString(this, "UserNameKwy",
					loginKey);
			// When remember is checked, the password and iflogout=false are stored before the
			// server has replied.
			if (remberPwd.isChecked()) {
				MySharedPreferences.setBoolean(context, "iflogout", false);
				MySharedPreferences.setString(this,"UserPswKey", loginpwdText);
			}
			if (Common.isNetworkAvailable(context)) {
				new LoginAsy().execute();
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.network),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.pwd_not_null),
					Toast.LENGTH_SHORT).show();
		}
	} else {
		Toast.makeText(this,
				getResources().getString(R.string.login_null),
				Toast.LENGTH_SHORT).show();
	}
}

//去注册界面
private void toRegister() {
	Intent intent = new Intent(this, RegEasyDiagActivity.class);
	// Request code 11 is the only one onActivityResult handles.
	startActivityForResult(intent, 11);
	overridePendingTransition(0, 0);
}

/**
 * Registers an XMPP account by sending a SET Registration IQ with cc and ChatPasw. It then waits
 * for the reply that carries the same packet ID, and attempts a chat login whatever the reply was.
 */
private void RegChatAct() {
	try{
		XMPPConnection conn = XmppTool.getConnection();
		if(conn !=null ){
			Registration reg = new Registration();
			reg.setType(IQ.Type.SET);
			reg.setTo(conn.getServiceName());
			HashMap<String, String> attributes = new HashMap<String, String>();
			attributes.put("username", cc);
			attributes.put("password", ChatPasw);
			attributes.put("android", "geolo_createUser_android");
			reg.setAttributes(attributes);
			System.out.println("reg:"+reg);
			// Matching on the packet ID keeps other IQ traffic on the shared connection out of
			// this collector.
			PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),
					new PacketTypeFilter(IQ.class));
			PacketCollector collector = conn.createPacketCollector(filter);
			conn.sendPacket(reg);
			// Blocks for at most Smack's packet reply timeout; nextResult returns null if no reply
			// arrives in that time.
			IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			// The collector must be cancelled, or it keeps queuing matching packets on the
			// connection.
			collector.cancel(); // Stop queuing results
			if (result == null) {
			} else if (result.getType() == IQ.Type.ERROR) {
			} else if (result.getType() == IQ.Type.RESULT) {
			}else{
			}
		}
	}catch (XMPPException xe) {
	} catch (IllegalStateException e) {
		e.printStackTrace();
	}
	// Runs in its own try block, so a failed registration still leads to a login attempt;
	// exceptions are only printed.
	try{
		XMPPConnection conn = XmppTool.getConnection();
		if(conn ==null ){
		}else{
			conn.login(cc, ChatPasw);
		}
	}catch (XMPPException e) {
		e.printStackTrace();
	} catch (IllegalStateException e) {
		e.printStackTrace();
	}
}

/**
 * Back returns result 10 to the caller, resets openshowuser to "0" and broadcasts Nushow_names.
 * Returning true stops the default back handling from running as well; every other key goes to the
 * superclass.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK){
		Intent intent = new Intent();
		intent.putExtra("IfShowDialog", 1);
		setResult(10, intent);
		finish();
		overridePendingTransition(0, 0);
		MySharedPreferences.setString(context, "openshowuser", "0");
		Intent intents = new Intent("Nushow_names");
		context.sendBroadcast(intents);
		return true;
	}
	return super.onKeyDown(keyCode, event);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (requestCode) {
	case 11:
		if (resultCode == 10) {
			Intent intent = new Intent();
			intent.putExtra("IfShowDialog", 1);
			setResult(10, intent);
			finish();
			overridePendingTransition(0, 0);
		} else if(resultCode == 12){
			Intent intent = new Intent();
			intent.putExtra("IfShowDialog", 1);
			setResult(12, intent);
			finish();
			overridePendingTransition(0, 0);
		}else if(resultCode==20||resultCode==21){
			int closeClick=data.getIntExtra("close_click", 0);
			if(closeClick==1){
				finish();
				overridePendingTransition(0, 0);
			}
		}
		break;
	default:
		break;
	}
}
/**
 * The Show_names broadcast is sent by EndUserFullAsy just before or after the screen finishes.
 */
public void sendMsg(){
	Intent intent1 = new Intent("Show_names");
	sendBroadcast(intent1);
}

private void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	// Any view in the window gives the same token, so the password field's token is enough to
	// close the keyboard for the whole form.
	imm.hideSoftInputFromWindow(loginPwd.getWindowToken(), 0);
}

/**
 * Runs the login call. The result is stored in the field loginResult rather than returned, and
 * onPostExecute reads it back on the UI thread.
 */
class LoginAsy extends AsyncTask<String, String, String> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This dialog is stored in the outer field so that mHandler and onPostExecute can dismiss
		// it.
		progressDialogs = new ProgressDialog(LoginActivity2.this);
		progressDialogs.setMessage(getResources().getString(
				R.string.login_wait));
		progressDialogs.show();
		Intent intent=new Intent("CLOSE_DATABASE_OBJECT");
	}

	@Override
	protected String doInBackground(String... params) {
		clientService = new WebServiceClient();
		try {
			// A timeout posts code 0 and any other exception posts code 1 to mHandler, which
			// dismisses the dialog and shows the matching toast.
			loginResult = clientService.userLogin(context, loginKey,
					mobileAppVersion, loginpwdText);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			}catch (Exception e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Makes the button usable again after each attempt; EndUserFullAsy disables it again while
		// the profile is loading.
		login.setClickable(true);
		if (loginResult != null) {
			// Success needs both code 0 and a non-empty cc; a code 0 without a cc falls through to
			// the generic message branch.
			if (loginResult.getCode() == 0
					&& loginResult.getCc() != null
					&& !loginResult.getCc().equals("")) {
				hideKeyboard();
				// The billing key depends on SOFT_PRODUCT_TYPE: exactly "EasyDiag" uses BASIC_KEY,
				// and anything else, including null, uses BASIC_KEY_IDIAG. Setup is asynchronous,
				// and only a successful setup queries the inventory through mQuert.
				if("EasyDiag".equals(MySharedPreferences.getStringValue(LoginActivity2.this, "SOFT_PRODUCT_TYPE"))){
					mIabHelper = new IabHelper(context,
							EasyDiagConstant.BASIC_KEY);
				}else{
					mIabHelper = new IabHelper(context,
							EasyDiagConstant.BASIC_KEY_IDIAG);
				}
				mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if(!result.isFailure()){
							mIabHelper.queryInventoryAsync(mQuert);
						}
					}
				});
				
				

				NotificationService.startActivity = true;

				// cc and token are copied into the fields read by PortNumAsy and EndUserFullAsy,
				// and into the EasyDiagConstant statics.
				cc = loginResult.getCc();
				token = loginResult.getToken();
				EasyDiagConstant.mToken = token;
				EasyDiagConstant.mCC = cc;
				UpdataUserInfo updataUserInfo = new UpdataUserInfo(
						loginResult);
				updataUserInfo.updataInfo();
				// Persisted as CCKey and TokenKey; GetPaypalInfoTask, GooglePay and PortNumAsy
				// read the values back from preferences instead of from the fields.
				MySharedPreferences.setString(getApplicationContext(),"CCKey", cc);
				MySharedPreferences.setString(getApplicationContext(),"TokenKey", token);
				MySharedPreferences.setString(LoginActivity2.this, "UserNameKwy", loginResult.getUserName());

				// With no stored serial number, PortNumAsy fetches one and starts the discount
				// request itself. With a stored serial, the discount request starts at once, and
				// PortNumAsy also runs if mSerialNumberList exists but is empty. For example,
				// serialNoKey set plus an empty list starts both.
				serialNo = MySharedPreferences.getStringValue(
						context, "serialNoKey");
				Log.i(TAG, "LoginActivity2登录之后的序列号是"+serialNo);
				MyCustomerWarnSharedPreferences.getSharedPref(context, cc);
				if (TextUtils.isEmpty(serialNo)) {
					new PortNumAsy(1, cc, token).execute();
				} else {
					if ((EasyDiagConstant.mSerialNumberList != null)
							&& EasyDiagConstant.mSerialNumberList.size() == 0){
						new PortNumAsy(1, cc, token).execute();
					}
					//获取折扣
					new GetDiscountInfoThread(cc, token, serialNo, discountHandler).start();
				}
				// cc is already known to be non-empty here, so in practice the update check
				// depends only on a non-empty token.
				if(!TextUtils.isEmpty(cc)&&!TextUtils.isEmpty(token)){
					MySoftUpdate update = new MySoftUpdate(LoginActivity2.this);
					update.checkUpdateAsync();
				}
				Intent intentnew = new Intent("refreshUi");
				context.sendBroadcast(intentnew);
				Intent loginSuccess = new Intent("loginSucceed");
				context.sendBroadcast(loginSuccess);
				if (getIntent().getBooleanExtra("SystemSetFlag", false)) {
					context.sendBroadcast(new Intent("SystemSetFlag"));
				}
				// loginpassword becomes an empty string when remember is unchecked, so a password
				// is only kept under this key for remembered logins.
				MySharedPreferences.setString(getApplicationContext(), "loginKey",
						editAc.getText().toString());
				MySharedPreferences.setString(getApplicationContext(), "loginpassword",
						remberPwd.isChecked() ? loginPwd.getText().toString() : "");
				// A remembered login stores username, password and IfSaveNamePswKey=true, which
				// creatView uses next time to pre-fill both fields; otherwise the stored password
				// becomes "".
				if (remberPwd.isChecked()) {
					MySharedPreferences.setString(getApplicationContext(), "username",
							editAc.getText().toString());
					MySharedPreferences.setString(getApplicationContext(), "password",
							loginPwd.getText().toString());
					MySharedPreferences.setBoolean(context, "IfSaveNamePswKey", true);
				} else {
					MySharedPreferences.setString(getApplicationContext(), "password","");
				}
				//保存用户名
				MySharedPreferences.setString(getApplicationContext(), "UserNameKwy",loginKey);
				Toast.makeText(
						LoginActivity2.this,
						getResources().getString(R.string.login_success),
						Toast.LENGTH_LONG).show();
				// Set to "1" on success; onKeyDown sets it back to "0".
				MySharedPreferences.setString(context, "openshowuser", "1");
				MySharedPreferences.setString(getApplicationContext(), "usernames", editAc.getText().toString());
				
				//判断是否有未检测的pallpay支付
				listpaykey = DBDao.getInstance(context).queryPayKey(cc, MainActivity.database);
				if(listpaykey.size()>0){
					for(int i=0;i<listpaykey.size();i++){
						paykey=listpaykey.get(i);
						if (Common.isNetworkAvailable(LoginActivity2.this)) {
							new GetPaypalInfoTask().execute();
						} else {
							Toast.makeText(LoginActivity2.this,
									 R.string.network_exception,Toast.LENGTH_SHORT).show();
						}
					}
				}
				// The comparison is with the literal text "null" from the server, and a match
				// opens SetCountryActivity after resetting showCountryToast to "0".
				if(loginResult.getCountry()!=null&&loginResult.getCountry().equals("null")){
					MySharedPreferences.getStringValue(LoginActivity2.this, "showCountryToast");
					MySharedPreferences.setString(LoginActivity2.this, "showCountryToast", "0");
					Intent countryIntent = new Intent(LoginActivity2.this, SetCountryActivity.class);
					startActivity(countryIntent);
				}
				// Any non-null isRegisterSN extra, even an empty one, sends the user to
				// RegisterProt and closes this screen.
				String isNeedReg = getIntent().getStringExtra("isRegisterSN");
				if (isNeedReg != null) {
					Intent intent = new Intent((Activity)context,RegisterProt.class);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				}
				// EndUserFullAsy finishes the screen with result 10 when it completes, whatever it
				// fetched.
				new EndUserFullAsy().execute();
				progressDialogs.dismiss();
			} else if (loginResult.getCode() == 100001) {
				Toast.makeText(
						LoginActivity2.this,
						getResources()
								.getString(R.string.login_user_error),
						Toast.LENGTH_LONG).show();
				progressDialogs.dismiss();
			}else if (loginResult.getCode() == 100002) {
				Toast.makeText(
						LoginActivity2.this,
						getResources()
								.getString(R.string.modi_user_null),
						Toast.LENGTH_LONG).show();
				progressDialogs.dismiss();
			} else if (loginResult.getCode() == 383) {
				Toast.makeText(
						LoginActivity2.this,
						getResources().getString(
								R.string.login_pwd_wrong),
						Toast.LENGTH_LONG).show();
				progressDialogs.dismiss();
			} else if (loginResult.getCode() == 384) {
				Toast.makeText(
						LoginActivity2.this,
						getResources().getString(
								R.string.user_null),
						Toast.LENGTH_LONG).show();
				progressDialogs.dismiss();
			} else if (loginResult.getCode() == 398) {
				Toast.makeText(
						LoginActivity2.this,
						getResources().getString(
								R.string.login_user_throws),
						Toast.LENGTH_LONG).show();
				progressDialogs.dismiss();
			} else {
				// For any other code, the server's own message is shown when it is non-empty;
				// otherwise only the dialog closes.
				if (loginResult.getMessage() != null
						&& !loginResult.getMessage().equals("")) {
					Toast.makeText(context,
							loginResult.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				progressDialogs.dismiss();
	        }
			new VerifyThread(cc).start();
		}else{
			// loginResult is null only when doInBackground threw, and mHandler has already shown
			// the timeout or error toast by then.
			progressDialogs.dismiss();
		}
	}
}

class VerifyThread extends Thread {
	String cc;

	public VerifyThread(String cc) {
		this.cc = cc;
	}

	@Override
	public void run() {
	}
}

/**
 * Runs on the UI thread for errors posted from worker tasks: 0 shows the timeout toast and 1 shows
 * the service error toast, and both first dismiss the login dialog if it is still showing. Other
 * codes land in default and do nothing.
 */
private final Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (progressDialogs != null && progressDialogs.isShowing()) {
				progressDialogs.dismiss();
			}
			Toast.makeText(context, R.string.timeout,
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			if (progressDialogs != null && progressDialogs.isShowing()) {
				progressDialogs.dismiss();
			}
			Toast.makeText(context, R.string.the_service_side_abnormal,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
};

/**
 * Fetches the user's registered products with the given cc and token, stores the first serial
 * number and starts port and discount lookups; the response is kept in the outer field res.
 */
class PortNumAsy extends AsyncTask<String, String, String> {
	private String cc;
	private String token;
	private int which;

	public PortNumAsy(int which, String cc, String token) {
		this.which = which;
		this.cc = cc;
		this.token = token;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		ProductService productClient = new ProductService();
		productClient.setCc(cc);
		productClient.setToken(token);
		try {
			// Only the exact type "EasyDiag For Android" uses the EzDig query with the fixed name
			// "EasyDiagV2.0"; any other type, such as the default "X431 Auto Diag For Android", is
			// passed as-is to the pad query.
			if("EasyDiag For Android".equals(getSerialNoProductType)){
				res = productClient.getRegisteredProductsForEzDig("EasyDiagV2.0");
			}else{
				res = productClient.getRegisteredProductsForPad(getSerialNoProductType);
			}
		} catch (SocketTimeoutException e) {
			mHandler.obtainMessage(14).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only code 0 is acted on; any other code, or a null res after an exception, leaves
		// everything unchanged.
		if (res != null) {
			switch (res.getCode()) {
			case 0:
				// getSerialNo becomes "2" on code 0 even when the product list is empty.
				MySharedPreferences.setString(context, "getSerialNo","2");
				String cckey = MySharedPreferences.getStringValue(context, "CCKey");
				// With products A and B, mSerialNumberList becomes [A, B], curListSerialNo ends as
				// B because each loop pass overwrites it, and serialNoKey is set to A.
				if (res.getProductDTOs() != null && res.getProductDTOs().size()>0) {
					productDTOs = res.getProductDTOs();
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					if (null != EasyDiagConstant.mSerialNumberList) {
						EasyDiagConstant.mSerialNumberList.clear();
					}
					for (ProductDTO dto : productDTOs) {
						HashMap<String, String> map = new HashMap<String, String>();
						// cckey equals this task's cc, because LoginAsy writes CCKey before it
						// starts PortNumAsy.
						map.put("cc", cckey);
						map.put("serialNo", dto.getSerialNo());
						list.add(map);
						if (null != EasyDiagConstant.mSerialNumberList) {
							EasyDiagConstant.mSerialNumberList
									.add(dto.getSerialNo());
						}
						MySharedPreferences.setString(context, "curListSerialNo", dto.getSerialNo());
					}

					// The serial list is saved per user through MyCustomerWarnSharedPreferences,
					// keyed by cc.
					if (null != EasyDiagConstant.mSerialNumberList) {
						MyCustomerWarnSharedPreferences.setArrayList(context,
								"SERIAL_LIST_KEY",
								EasyDiagConstant.mSerialNumberList, cc);
					}
					serialNo = productDTOs.get(0).getSerialNo();
					MySharedPreferences.setString(context, "serialNoKey", serialNo);
					
					//发送广播刷新产品管理编号
					Intent loginSerial =new Intent("setSerialNoForLogin");
					context.sendBroadcast(loginSerial);

					// 读取端口号
					PortThread portThread = new PortThread(context, list);
					// PortThread receives one cc and serial map per product.
					portThread.start();
					// The discount request needs all three values, so it only starts here once
					// serialNo is known.
					if (!TextUtils.isEmpty(cc)
							&& !TextUtils.isEmpty(token)
							&& !TextUtils.isEmpty(serialNo)) {
						// 获取折扣
						new GetDiscountInfoThread(cc, token, serialNo,
								discountHandler).start();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}

private MyBroadcastReceiver receiver;
/**
 * Listens for Wi-Fi state changes and starts GetConfigAsyn only when the attached NetworkInfo
 * reports CONNECTED; a missing networkInfo extra is ignored.
 */
private class MyBroadcastReceiver extends BroadcastReceiver{

	public void onReceive(Context context, Intent intent) {
		if("android.net.wifi.STATE_CHANGE".equals(intent.getAction())){
			Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
			boolean isConnected;
			if (null != parcelableExtra) {
			NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
			NetworkInfo.State state = networkInfo.getState();
			isConnected = state==NetworkInfo.State.CONNECTED;
			Log.e("hxm", "isConnected"+isConnected);
			if (isConnected) {
				Log.i("hxm", "wifi connected");
				new GetConfigAsyn().execute();
			}
		}
		}
	}
}
/**
 * Looks up the area of the current public IP and compares it with the configured area. A different
 * area is stored in GetConfigTool.tempArea and the config is fetched with true; otherwise it is
 * fetched with false. Nothing happens without a network.
 */
class GetConfigAsyn extends AsyncTask<String, String, String>{
	@Override
	protected String doInBackground(String... params) {
		IPInfoUtil ipUitl = new IPInfoUtil();
		if(Common.isNetworkAvailable(context)){
			String nowArea = ipUitl.ipToArea(ipUitl.getNetIp());
			String configArea = InterfaceDao.getInstance().getConfigArea(GetConfigTool.CONFIG_NAME);
			if (!configArea.equals(nowArea)) {
				GetConfigTool.tempArea = nowArea;
				InterfaceDao.getInstance().getConfigFile(true); 
			}else{
				InterfaceDao.getInstance().getConfigFile(false);
			}
		}
	
		return null;
	}
	
}

/**
 * Queries the discount for one serial number on its own thread and forwards the result code to the
 * handler it was given. Code 0 carries the SysDiscountResult in obj, codes 653, 401, 771, 658, 772
 * and 796 are sent without data, and any other code sends no message.
 */
class GetDiscountInfoThread extends Thread{
	private Handler discountHandler;
	private String token;
	private String serialNo;
	private String cc;
	public GetDiscountInfoThread(String cc, String token, String serialNo,Handler discountHandler){
		this.discountHandler = discountHandler;
		this.cc = cc;
		this.token = token;
		this.serialNo = serialNo;
	}
	
	@Override
	public void run() {
		ProductService productService = new ProductService();
		productService.setCc(cc);
		productService.setToken(token);
		final SysDiscountResult sysDiscountResult = productService.getDisCount(serialNo);
		// getCode is called directly, so getDisCount must return a non-null result here.
		final int code = sysDiscountResult.getCode();
		 Message message = new Message();
			switch (code) {
			case 0:
			message.what =0;
			message.obj = sysDiscountResult;
			discountHandler.sendMessage(message);
				break;
			case 653:
				message.what =653;
				discountHandler.sendMessage(message);
				break;
			case 401:
				message.what =401;
				discountHandler.sendMessage(message);
				break;
			case 771:
				message.what =771;
				discountHandler.sendMessage(message);
				break;
			case 658:
				message.what =658;
				discountHandler.sendMessage(message);
				break;
			case 772:
				message.what =772;
				discountHandler.sendMessage(message);
				break;
			case 796:
				message.what =796;
				discountHandler.sendMessage(message);
				break;
		}
		// This thread was built without a Runnable, so Thread.run here has nothing to call.
		super.run();
	}
}

/**
 * Loads the user's full profile. Every outcome ends the same way: result 10 with IfShowDialog=1, a
 * Show_names broadcast and finish. A timeout also posts code 0 to mHandler, and full stays null.
 */
class EndUserFullAsy extends AsyncTask<String, String, String> {
	GetEndUserFullResult full = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The login button stays disabled from here until the screen closes.
		login.setClickable(false);
	}

	@Override
	protected String doInBackground(String... params) {
		UserServiceClient client2 = new UserServiceClient();
		client2.setCc(cc);
		client2.setToken(token);
		try {
			full = client2.getEndUserFullOne(cc);
		} catch (SocketTimeoutException e) {
			mHandler.obtainMessage(0).sendToTarget();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (full == null) {
			Intent intent = new Intent();
			intent.putExtra("IfShowDialog", 1);
			setResult(10, intent);
			sendMsg();
			finish();
			overridePendingTransition(0, 0);
		} else {
			if(full.getAddress() == null){
				Intent intent = new Intent();
				intent.putExtra("IfShowDialog", 1);
				setResult(10, intent);
				sendMsg();
				finish();
				overridePendingTransition(0, 0);
			}else{
				Intent intent = new Intent();
				intent.putExtra("IfShowDialog", 1);
				setResult(10, intent);
				finish();
				sendMsg();
				overridePendingTransition(0, 0);
			}
		}
	}
}

/**
 * Reads the pay key file in which records are separated by "=" and fields by ";". Each record
 * needs at least five fields, and the first is trimmed. For example, "k1;a;b;c;d=k2;e;f;g;h" adds
 * two rows through addPayKey.
 */
class ReaadPaykey implements Runnable{
	
	String paths=EasyDiagConstant.PAYPAL_PATH + "paypal_paykey.txt";
	@Override
	public void run() {
		File files=new File(paths);
		if(files.exists()){
			String ss=readFileSdcard(paths);
			StringBuffer sb=new StringBuffer();
			String [] payKeyAll=ss.split("=");
				for (int i = 0; i < payKeyAll.length; i++) {
					String [] payKey=payKeyAll[i].split(";");
					DBDao.getInstance(context).addPayKey(payKey[0].trim(), payKey[1], payKey[2], payKey[3], payKey[4], MainActivity.database);
					System.out.println("保存数据成功到表文件");
				}
			}
	}

	
}

/**
 * Parses the same "=" and ";" format from DST_FILE, but only prints the file content.
 */
class GetPayKey implements Runnable{
	
	@Override
	public void run() {
		String path=EasyDiagConstant.DST_FILE + "paypal_paykey.txt";
		File file=new File(path);
		if(file.exists()){
		String info=readFileSdcard(path);
		System.out.println(info);
		String [] payKeyAll=info.split("=");
			for (int i = 0; i < payKeyAll.length; i++) {
				String [] payKey=payKeyAll[i].split(";");
			}
		}
	}
	
}

/**
 * Reads the whole file into one buffer sized by available() and decodes it as UTF-8. Any exception
 * is printed and the method returns "", so callers never receive null.
 */
public String readFileSdcard(String fileName){
    String res="";
    try{
    	FileInputStream fin = new FileInputStream(fileName);
    	int length = fin.available();
    	byte [] buffer = new byte[length];
    	fin.read(buffer);    	
    	res = EncodingUtils.getString(buffer, "UTF-8");
    	fin.close();
    	
    }
    catch(Exception e){
    	e.printStackTrace();
    }
    return res;
    }

/**
 * paypal
 */
class GetPaypalInfoTask extends AsyncTask<String, String, String> {
	/**
	 * This task's own dialog hides the outer progressDialogs field, and it is non-cancelable so
	 * the user waits for the check to finish.
	 */
	ProgressDialog progressDialogs;
	WSResult wSResult = new WSResult();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialogs = new ProgressDialog(context);
		progressDialogs.setMessage(getResources().getString(
				R.string.find_wait));
		progressDialogs.setCancelable(false);
		progressDialogs.show();
	}

	@Override
	protected String doInBackground(String... params) {
		BillService softService = new BillService();
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		String token = MySharedPreferences.getStringValue(context, "TokenKey");
		softService.setCc(cc);
		softService.setToken(token);
		try {
			// Exceptions are swallowed, which leaves wSResult as the object created at field
			// initialisation.
			wSResult = softService.checkMobilePaypalPayment(paykey);
		} catch (Exception e) {
			
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (wSResult != null) {
			progressDialogs.dismiss();
			if (wSResult.getCode() == -1) {
				SimpleDialog.validTokenDialog(context);
			} else if (wSResult.getCode() == 0) {
				DBDao.getInstance(context).updatePayKey(paykey, MainActivity.database);
				
			} else if (wSResult.getCode() == 401) {
				Toast.makeText(context,
						R.string.notic_null,
						Toast.LENGTH_SHORT).show();
			} else if (wSResult.getCode() == 653) {
				Toast.makeText(context,
						R.string.ERROR_UNREGISTER_PRODUCT,
						Toast.LENGTH_SHORT).show();
			} else if (wSResult.getCode() == 500) {
				Toast.makeText(context,
						R.string.the_service_side_abnormal,
						Toast.LENGTH_SHORT).show();
			} else if (wSResult.getCode() == 777) {
				DBDao.getInstance(context).updatePayKey(paykey, MainActivity.database);
				Toast.makeText(context,
						R.string.Package_has_to_buy,
						Toast.LENGTH_SHORT).show();
			} else if(wSResult.getCode() == 770){
				Toast.makeText(context,
						R.string.io_exception,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 771){
				Toast.makeText(context,
						R.string.not_match_the_product,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 772){
				Toast.makeText(context,
						R.string.User_didnt_log_in,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 773){
				Toast.makeText(context,
						R.string.package_null,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 774){
				Toast.makeText(context,
						R.string.Serial_numbe_is_empty,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 775){
				Toast.makeText(context,
						R.string.Select_software_number_is_greater,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 776){
				Toast.makeText(context,
						R.string.software_in_the_package,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 778){
				Toast.makeText(context,
						R.string.requesting_data_configuration_errors,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 779){
				Toast.makeText(context,
						R.string.data_is_used_in_invalid_credentials,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 780){
				Toast.makeText(context,
						R.string.Http_request_data_anomalies,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 781){
				Toast.makeText(context,
						R.string.response_when_the_request_data,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 782){
				Toast.makeText(context,
						R.string.When_the_requested_data_CLIENT_ACTION_REQUIRED,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 783){
				Toast.makeText(context,
						R.string.request_data_lack_of_credentials,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 784){
				Toast.makeText(context,
						R.string.request_data_authentication_anomalies,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 785){
				Toast.makeText(context,
						R.string.Request_to_interrupt,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 786){
				Toast.makeText(context,
						R.string.In_response_to_failure,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 787){
				// Builds a dialog whose send button creates a plain-text ACTION_SEND intent
				// addressed to two support addresses. The body includes the server message, and
				// the user picks the app through a chooser; cancel only closes the dialog.
				String paidMessage = context.getString(R.string.paid_not_ok);
				new AlertDialog.Builder(LoginActivity2.this).setTitle(getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE))
				.setMessage(paidMessage)
		           .setPositiveButton(getString(R.string.sendemail), new DialogInterface.OnClickListener() {

		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		     		Intent email = new Intent(android.content.Intent.ACTION_SEND);  
		     		email.setType("text/plain"); 
		     		String[] emailReciver = new String[] { "service@vendor.example","support@vendor.example" };
		     		String emailBody = context.getString(R.string.paid_not_ok)+
		     				context.getString(R.string.paid_status)+
		     				wSResult.getMessage();
		     		// 设置邮件的内容 
		     		//邮件标题
		     		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
		     		email.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE));
		     		//邮件正文
		     		email.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE)+":"+emailBody);
		     		startActivity(Intent.createChooser(email, 
		     		 context.getString(R.string.pleaseselect))); 
		         }
		           }).setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {

		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    				}
		    			}).show();
			}else if(wSResult.getCode() == 788){
				Toast.makeText(context,
						R.string.PAYPAL_PRICE_ERROR,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 789){
				Toast.makeText(context,
						R.string.PAYPAL_ORDER_NULL,
						Toast.LENGTH_SHORT).show();
			}else if(wSResult.getCode() == 790){
				Toast.makeText(context,
						R.string.pay_success,
						Toast.LENGTH_SHORT).show();
				DBDao.getInstance(context).updatePayKey(paykey, MainActivity.database);
			}else if(wSResult.getCode() == 791){
				Toast.makeText(context,
						R.string.PAYPAL_CURRENCY_CODE_ERROR,
						Toast.LENGTH_SHORT).show();
			}
			}else{
				progressDialogs.dismiss();
			}
		}

	}


/**
 * Default product type used by PortNumAsy unless creatView finds SERIA_NO_PRODUCT_TYPE in
 * preferences.
 */
private String getSerialNoProductType = "X431 Auto Diag For Android";
/**
 * Written by PortNumAsy.doInBackground and read in its onPostExecute; it is an outer field, so
 * every PortNumAsy instance uses the same one.
 */
private ProductDTOResult res = null;
private String serialNo;
private List<ProductDTO> productDTOs = null;
private double discountRate; // 折扣比例
private Date startDate; // 折扣开始时间
private Date endDate; // 折扣结束时间
/**
 * Only set to true here, when discountHandler receives code 0.
 */
public static boolean haveDiscount = false;// 判断是否有整个产品的折扣

/**
 * Handles discount results on the UI thread. Code 0 copies rate and dates and broadcasts
 * discount_info with ifShowDiscount read from the ifDiscount preference, which defaults to true.
 * Every code, including those reaching default, ends with a refreshUi broadcast.
 */
private Handler discountHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			SysDiscountResult result = (SysDiscountResult) msg.obj;
			LoginActivity2.haveDiscount = true;
			discountRate = result.getDiscountRate();
			startDate = result.getStartDate();
			endDate =  result.getEndDate();
			if (LoginActivity2.haveDiscount) {
				Intent intent = new Intent("discount_info");
				intent.putExtra("ifShowDiscount",MySharedPreferences.getBooleanValue(context, "ifDiscount",true));
				intent.putExtra("haveDiscount", LoginActivity2.haveDiscount);
				intent.putExtra("discountRate", discountRate);
				intent.putExtra("startDate", startDate);
				intent.putExtra("endDate", endDate);
				sendBroadcast(intent);
			}
			//发送广播通知更新主界面刷新时间
			Intent intentnew = new Intent("refreshUi");
			context.sendBroadcast(intentnew);
			break;

		case 653:
			//发送广播通知更新主界面刷新时间
			Intent intent653 = new Intent("refreshUi");
			context.sendBroadcast(intent653);
			break;
		case 658:
			//发送广播通知更新主界面刷新时间
			Intent intent658 = new Intent("refreshUi");
			context.sendBroadcast(intent658);
			break;
		case 772:
			//发送广播通知更新主界面刷新时间
			Intent intent772 = new Intent("refreshUi");
			context.sendBroadcast(intent772);
			break;
		case 796:
			//发送广播通知更新主界面刷新时间
			Intent intent796 = new Intent("refreshUi");
			context.sendBroadcast(intent796);
			break;
		case 771:
			//发送广播通知更新主界面刷新时间
			Intent intent771 = new Intent("refreshUi");
			context.sendBroadcast(intent771);
			break;

		default:
			//发送广播通知更新主界面刷新时间
			Intent intentdefault = new Intent("refreshUi");
			context.sendBroadcast(intentdefault);
			break;
		}
	};
};

/**
 * Created in LoginAsy.onPostExecute after a successful login; mQuert and GooglePay both rely on
 * it.
 */
private IabHelper mIabHelper;
/**
 * After a successful inventory query, every non-null owned purchase gets its own GooglePay task; a
 * failed query does nothing.
 */
IabHelper.QueryInventoryFinishedListener mQuert = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result,
            Inventory inv) {
        if(result.isFailure()){
        } else {
        	List<Purchase> purchase = inv.getAllPurchases();
        	if(purchase.size() >0){
        		for (int i = 0; i < purchase.size(); i++) {
        			if(purchase.get(i) != null){
        			new GooglePay().execute(purchase.get(i));}
				}
        	}
        }
    }
};

/**
 * Verifies one purchase by sending its original JSON and signature to the server; codes 0 and 790
 * count as accepted and lead to consuming it through the billing service. The consume response is
 * returned and mapped in onPostExecute, with 0 sending SUCCESS and anything else sending FAILURE.
 */
class GooglePay extends AsyncTask<Purchase, String, Integer>{
int response ;
Purchase purchase = null;
	@Override
	protected Integer doInBackground(Purchase... params) {
		String cc = MySharedPreferences.getStringValue(LoginActivity2.this, "CCKey");
		String token = MySharedPreferences.getStringValue(LoginActivity2.this, "TokenKey");
		ProductService softService = new ProductService();
		softService.setCc(cc);
		softService.setToken(token);

		 purchase = params[0];
		WSResult result2 = softService.googlePlayVerify(purchase.getOriginalJson(),
				purchase.getSignature());
		if(result2 != null){
			if(result2.getCode() == 0 || result2.getCode() == 790){
				try {
					// The first argument is the billing API version, and the purchase token
					// identifies what is consumed; a RemoteException is only printed.
					response = mIabHelper.getService().consumePurchase(3, getPackageName(),  purchase.getToken());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				// A null result or any code other than 0 or 790 leaves the purchase unconsumed and
				// reports CALLBACK_FAILURE.
				googleHandler.sendEmptyMessage(CALLBACK_FAILURE);
			}
		}else{
			googleHandler.sendEmptyMessage(CALLBACK_FAILURE);
		}
		return response;
	}
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(result == 0){
			googleHandler.sendEmptyMessage(SUCCESS);
		}else{
			googleHandler.sendEmptyMessage(FAILURE);
		}
		
	}
}
}

/*
 * Runs a registration screen that checks the account, password, confirmation and email locally,
 * then registers the user through a web service and logs them in right away. Register reads the
 * input fields into the reg* fields. Only when every check passes does it start RegAsy, whose
 * background call fills regrs. When regrs carries code 0, onPostExecute starts LoginingAsy with
 * the same regAc/regPwd; a successful login stores the credentials, cc and token in shared
 * preferences and moves on to RegisterIfProt. Both tasks share one progressDialogs slot and report
 * background exceptions through their own Handler.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.car.result.LoginResult;
import com.car.result.RegisterResult;
import com.renvenix.x431frame.R;
import com.mibevik.expedition.client.NotificationService;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.XmppTool;
import com.mibevik.webservice.WebServiceClient;

import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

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

public class RegActivity extends BaseActivity  {
	/**
	 * Input fields; their text is copied into regAc, regPwd, regRpwd and regEmail each time
	 * Register runs.
	 */
	private EditText account,pwdEditText,repwdEditText,emailEditText;
	/**
	 * Written by Register on the UI thread and read afterwards by both background tasks, so
	 * Register must run before either task starts.
	 */
	private String regAc=null;
	private String regPwd=null;
	private String regRpwd=null;
	private String regEmail=null;
    private Context context =this;
	/**
	 * Written in RegAsy.doInBackground and read in onPostExecute; it is null when the request
	 * threw before returning.
	 */
	private RegisterResult regrs =null;
	private LoginResult loginResult;
    private WebServiceClient clientService = null;
    /**
     * Shared by both tasks: LoginingAsy replaces it only after RegAsy.onPostExecute has already
     * dismissed the registration dialog.
     */
    private ProgressDialog progressDialogs; 
    /**
     * Set to true once registration returns code 0.
     */
    private boolean flog = false;
    private Button registerBtn;
    private ImageView toLeft;
    public Button menuBtn;
    /**
     * Sent as the app version with every login request.
     */
    private String mobileAppVersion="1.0";
    /**
     * Chat password used by RegChatAct for every account it registers.
     */
    private String ChatPasw="000000";
    protected LinearLayout  car_maintain;
    private LinearLayout to_login;
    /**
     * Chat account number; it is only assigned when a login returns code 0.
     */
    private String cc;
    private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pop);
		MyApplication.getInstance().addActivity(this);
		creatView();
	}
	
	/**
	 * 初始化界面控件并设置点击事件
	 */
	private void creatView(){
		to_login=(LinearLayout)findViewById(R.id.to_login);
		account =(EditText) findViewById(R.id.account);
		pwdEditText = (EditText) findViewById(R.id.pwd);
		// Masks both password fields; the confirmation field below gets the same treatment.
		pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		repwdEditText =(EditText) findViewById(R.id.regpwd);
		repwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		emailEditText = (EditText) findViewById(R.id.email);
		
		
		toLeft =(ImageView) findViewById(R.id.toleft);
		registerBtn = (Button) findViewById(R.id.registerbtn);
		// Both the login link and the back arrow close this screen with no transition animation.
		to_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Register();
			}
	});
		toLeft.setOnClickListener(new View.OnClickListener() {		  
			  public void onClick(View view) {		  
				  finish();
				  overridePendingTransition(0, 0);
			  }
		});
  } 
	
	private void Register() {
	     // Hides the keyboard first, so every validation toast stays visible.
	     hideKeyboard();		
         regAc=account.getText().toString(); 
         regPwd=pwdEditText.getText().toString();
         regRpwd=repwdEditText.getText().toString();
         regEmail=emailEditText.getText().toString();
         
         // One pattern serves for both account and password: letters, digits, underscore and @,
         // with at least one character because of the plus. For example, "user_01" matches but
         // "user-01" fails.
         String pw = "^[a-zA-Z0-9_@]+$";
         Pattern pat = Pattern.compile(pw);
         
        	 if (!pat.matcher(regAc).matches())
          	{
              Toast.makeText(this, R.string.reg_user_wrong, Toast.LENGTH_LONG).show(); 
          	}else if (!TextUtils.isEmpty(regAc)) {
            	 // Account length must be 5 to 20 inclusive; "abcd" (4 characters) goes to
            	 // reg_user_length.
            	 if (regAc.length() >= 5 && regAc.length() <= 20) {
            	 // Checked before the pattern, so an empty password gets the "input password"
            	 // prompt rather than the format error.
            	 if("".equalsIgnoreCase(regPwd)){
     			   Toast.makeText(this, R.string.inputPw, Toast.LENGTH_LONG).show();
     			   }else if(!pat.matcher(regPwd).matches()){
                   Toast.makeText(this, R.string.reg_pwd_wrong, Toast.LENGTH_LONG).show();   
                   }else if (regPwd.length() >= 6 && regPwd.length() <= 20) {
       			if("".equalsIgnoreCase(regRpwd)){
       			   Toast.makeText(this, R.string.inputPwAgain, Toast.LENGTH_LONG).show();
       			}else if (!regPwd.equals(regRpwd)) {
                 Toast.makeText(this, R.string.reg_pwd_inconfor, Toast.LENGTH_SHORT).show();
			     }else if("".equalsIgnoreCase(regEmail)){
				 Toast.makeText(this, R.string.Input_email_address, Toast.LENGTH_SHORT).show();
			      }else {
				  // The email format is checked before network availability, and the task starts
				  // only after both pass; each failed check shows one toast and stops.
				  if (Common.isEmail(regEmail)) {
					if (Common.isNetworkAvailable(context)) {
					new RegAsy().execute();
					}
					
					else {
						Toast.makeText(this, R.string.network, Toast.LENGTH_LONG).show();
					}
					} else {
						Toast.makeText(this, R.string.reg_ToastEmail, Toast.LENGTH_LONG).show();
					}
				}
                   }else{
                  Toast.makeText(this, R.string.reg_user_pwd, Toast.LENGTH_SHORT).show();
                   }
                   }else{
            Toast.makeText(this, R.string.reg_user_length, Toast.LENGTH_SHORT).show();
            }
        }else{
        	Toast.makeText(this, R.string.login_null, Toast.LENGTH_SHORT).show();
        }
        
 }
 

    /**
     * 方法描述：用用户CC号在聊天服务器上注册账号
     */
    private void RegChatAct() {
		// Registers cc on the XMPP server by in-band registration, using ChatPasw as the password,
		// so cc must already be set by a successful login.
		try {
			XMPPConnection conn = XmppTool.getConnection();
			// With no connection, nothing is sent.
			if (conn != null) {
				Registration reg = new Registration();
				reg.setType(IQ.Type.SET);
				reg.setTo(conn.getServiceName());
				java.util.Map<String, String> attributes = new java.util.HashMap<String, String>();
				attributes.put("username", cc);//设置注册的用户名密码
				attributes.put("password", ChatPasw);
				attributes.put("android", "geolo_createUser_android");
				reg.setAttributes(attributes);
				System.out.println("reg:" + reg);
				// Collects only the IQ reply that carries this request's packet ID.
				PacketFilter filter = new AndFilter(new PacketIDFilter(
						reg.getPacketID()), new PacketTypeFilter(IQ.class));

				PacketCollector collector = conn.createPacketCollector(filter);
				conn.sendPacket(reg);
				// Blocks for up to Smack's default reply timeout; the result is null if no reply
				// arrives in time.
				IQ result = (IQ) collector.nextResult(SmackConfiguration
						.getPacketReplyTimeout());
				// Cancels the collector so the connection stops queuing packets for it.
				collector.cancel();

				if (result == null) {

				} else if (result.getType() == IQ.Type.ERROR) {

				} else if (result.getType() == IQ.Type.RESULT) {

				}
			}
		} catch (XMPPException e) {

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	 private void hideKeyboard() {
	        // Any view's window token identifies this window; the email field's token is used
	        // here.
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);     
			imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);  		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 11, result codes 10 and 12 are passed on to this screen's caller and
		// the screen closes; other codes are ignored.
		switch (requestCode) {
		case 11:
			if (resultCode == 10) {
				setResult(10);
				this.finish();
				overridePendingTransition(0, 0);
			} else if (resultCode == 12) {
				setResult(12);
				this.finish();
				overridePendingTransition(0, 0);
			}
			break;
		}
	}
	/**
	 * 注册异步类
	 */
	class RegAsy extends AsyncTask<String, String, String>
	{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(RegActivity.this);
			progressDialogs.setMessage(RegActivity.this.context.getResources().getString(R.string.reg_now));
			// The dialog cannot be cancelled, so the user cannot resubmit until onPostExecute or
			// the handler dismisses it.
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			clientService = new WebServiceClient();
			try {
				// The email is saved under "savemail" before the request, so it stays saved even
				// if registration fails.
				MySharedPreferences.setString(context, "savemail", regEmail);
				regrs = clientService.registeUser(regAc, regPwd, regEmail, "");
			} catch (SocketTimeoutException e){
				// The Handler was created with this task on the UI thread, so the timeout toast
				// and the dismiss run there, not on the worker thread.
				mHandler.obtainMessage(0).sendToTarget();
			}catch(Exception e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			
			 
			// The outcome goes through the regrs field, not through the return value.
			return null;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (regrs != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				} 
				// Maps server codes to messages; for example 396 shows reg_user_replay, and 392
				// and 394 both show reg_pwd_wrong. Any code not listed falls through to
				// notic_serv. Only code 0 goes on to log in.
				if (regrs.getCode()==0) {
					Toast.makeText(RegActivity.this, R.string.reg_success, Toast.LENGTH_LONG).show();
					flog = true;
					new LoginingAsy().execute();
				} else if (regrs.getCode()==393) {
					Toast.makeText(RegActivity.this, R.string.reg_user_wrong,
							Toast.LENGTH_LONG).show();
				} else if (regrs.getCode()==392) {
					Toast.makeText(RegActivity.this, R.string.reg_pwd_wrong,
							Toast.LENGTH_LONG).show();
				} else if (regrs.getCode()==395) {
					Toast.makeText(RegActivity.this, R.string.reg_email,
							Toast.LENGTH_LONG).show();
				} else if (regrs.getCode()==394) {
					Toast.makeText(RegActivity.this, R.string.reg_pwd_wrong,
							Toast.LENGTH_LONG).show();
				} else if (regrs.getCode()==396) {
					Toast.makeText(RegActivity.this, R.string.reg_user_replay,
							Toast.LENGTH_LONG).show();
				}else if(regrs.getCode()==500)
				{
					Toast.makeText(RegActivity.this, R.string.notic_serv,Toast.LENGTH_LONG).show(); 
				}else if(regrs.getCode()==501)
				{
					Toast.makeText(RegActivity.this, R.string.network,Toast.LENGTH_LONG).show(); 
				}
				else
				{
					Toast.makeText(context, R.string.notic_serv,Toast.LENGTH_LONG).show(); 
				}
			}else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
			
		};

		/**
		 * Case 0 (timeout) dismisses the dialog itself. Case 1 only shows a toast and leaves the
		 * dismissal to onPostExecute.
		 */
		private final Handler mHandler = new Handler() 
		{  
			@Override  
			public void handleMessage(Message msg)
			{  
				switch (msg.what) 
				{  
				    case 0:  
					progressDialogs.dismiss();
					Toast.makeText(RegActivity.this.context, R.string.timeout, Toast.LENGTH_SHORT).show();
					break;
				    case 1:
					Toast.makeText(RegActivity.this.context, R.string.notic_serv, Toast.LENGTH_SHORT).show();
					break;
				}  
			}  	  
		};
	}
	/**
	 * 登录异步类。该类向服务器请求通过用户名和密码获取token及cc号。
	 */
	class LoginingAsy extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			 super.onPreExecute();
			progressDialogs = new ProgressDialog(RegActivity.this);
			 progressDialogs.setMessage(context.getResources().getString(R.string.login_now));
			 progressDialogs.setCancelable(false);
			 progressDialogs.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			clientService =new WebServiceClient();
			try {
				// Logs in with the credentials that were just registered, sending mobileAppVersion
				// with them.
				loginResult = clientService.userLogin(context, regAc, mobileAppVersion, regPwd);	
				
			} catch (SocketTimeoutException e){
				mHandler.obtainMessage(0).sendToTarget();
			}catch(Exception e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			
			return null;
			
		} 
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (loginResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// On code 0, the account and password are stored under several keys, and cc and
				// token are kept both in fields and in preferences before the next screen starts.
				if (loginResult.getCode()==0) {
					NotificationService.startActivity = true ;
					MySharedPreferences.setString(getApplicationContext(),"loginKey",regAc);
					MySharedPreferences.setString(getApplicationContext(),"loginpassword", regPwd);
					MySharedPreferences.setString(getApplicationContext(),"username", regAc);
					MySharedPreferences.setString(getApplicationContext(),"password", regPwd);
					cc = loginResult.getCc();
					token=loginResult.getToken();
					MySharedPreferences.setString(context,"openshowuser", "1");
					MySharedPreferences.setString(getApplicationContext(),"usernames", regAc);
					// An implicit "Show_names" broadcast is sent before the explicit one below.
					Intent intent1 = new Intent("Show_names");
					context.sendBroadcast(intent1);
					//保存Cc和写入token
						MySharedPreferences.setString(getApplicationContext(),
								"CCKey",cc);
						MySharedPreferences.setString(getApplicationContext(),
								"TokenKey",token);
						MySharedPreferences.setString(getApplicationContext(),
								"UserNameKwy",regAc);
					// 跳转界面	
					if(MySharedPreferences.getBooleanValue(getApplicationContext(),"IfShowNoticKey",true))
			    	{
			    		// The explicit intent to RegisterIfProt carries the action "Show_names".
			    		// It is broadcast, then used to start that activity, and this screen
			    		// finishes.
			    		Intent intent = new Intent((Activity)context, RegisterIfProt.class);
			    		intent.setAction("Show_names");
			    		sendBroadcast(intent);
			    		startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
			    	}else
			    	{
						Intent intent = new Intent((Activity)context, RegisterIfProt.class);
			    		intent.setAction("Show_names");
			    		sendBroadcast(intent);
			    		startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
			    	}
				} else if (loginResult.getCode()==383) {
					Toast.makeText(RegActivity.this, R.string.login_pwd_wrong, Toast.LENGTH_LONG).show();
				} else if (loginResult.getCode()==384) {
					Toast.makeText(RegActivity.this, R.string.modi_user_null, Toast.LENGTH_LONG).show();
				} else if (loginResult.getCode()==398) {
					Toast.makeText(RegActivity.this, R.string.login_user_throws, Toast.LENGTH_LONG).show();
				}
				// Runs for every non-null login result. Because cc is only assigned on code 0,
				// other codes pass its earlier value, which is null if no login has succeeded.
				VerifyThread verifyThread=new VerifyThread(cc);
				verifyThread.start();
			}else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
			
		};

		/**
		 * Behaves like RegAsy's handler: case 0 dismisses the login dialog and shows the timeout
		 * toast, and case 1 leaves the dismissal to onPostExecute.
		 */
		private final Handler mHandler = new Handler() 
		{  
			@Override  
			public void handleMessage(Message msg)
			{  
				switch (msg.what) 
				{  
				    case 0:  
					progressDialogs.dismiss();
					Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
					break;
				    case 1:
					Toast.makeText(context, R.string.notic_serv, Toast.LENGTH_SHORT).show();
					break;
				}  
			}  	  
		};

		/**
		 * Keeps the cc value it was given when constructed, separate from the activity's field.
		 */
		class VerifyThread extends Thread {
	        String cc;
			public VerifyThread( String cc){
				this.cc=cc;	
			}

			@Override
			public void run() {
			}
		};

	}
}

/*
 * Validates a new account's username, password, confirmation and email on the UI thread, then
 * registers them through WebServiceClient in RegAsy. When the server answers code 0, it starts
 * LoginingAsy to log in with the same credentials and finishes. Register fills the regAc, regPwd
 * and regEmail fields before either task runs, and both background tasks read those fields. Both
 * tasks assign the shared progressDialogs, so it always holds the most recently shown dialog. A
 * successful login stores credentials, cc and token in MySharedPreferences, broadcasts
 * "Show_names" and opens RegisterIfProt.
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

/**
 * 注册(新版)
 */
public class RegActivity2 extends Activity{
	private EditText account;//用户名
	private EditText pwdEditText;//密码
	private EditText repwdEditText;//确认密码
	private EditText emailEditText;//邮箱
	private Button registerBtn;//注册按钮
	private Button returnBtn;//返回按钮
	private Button closeBtn;//关闭按钮
	private String regAc=null;
	private String regPwd=null;
	private String regRpwd=null;
	private String regEmail=null;
	/**
	 * The activity itself, used by the inner tasks and handlers for toasts, resources and
	 * preferences.
	 */
	private Context context=this;
	/**
	 * Set only by RegAsy.doInBackground and read in its onPostExecute; when registeUser throws, no
	 * new value is assigned.
	 */
	private RegisterResult regrs =null;
	private WebServiceClient clientService = null;
	
	/**
	 * Taken from a successful LoginResult; cc is handed to VerifyThread and used as the XMPP
	 * username in RegChatAct.
	 */
	private String cc;
	private String token;
	private ProgressDialog progressDialogs;
	private LoginResult loginResult;	
	private boolean flog =false;
	private String mobileAppVersion = "1.0";
	public Button menuBtn;
	private ImageView toLeft;
	protected LinearLayout car_maintain;
	private LinearLayout to_login;
	/**
	 * Password sent with every in-band XMPP registration in RegChatAct.
	 */
	private String ChatPasw="000000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pop3);
		MyApplication.getInstance().addActivity(this);
		creatView();

	}
	
	private void creatView(){
		account=(EditText)findViewById(R.id.account);
		pwdEditText=(EditText)findViewById(R.id.pwd);
        //将输入的内容设置为暗文
		pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		repwdEditText=(EditText)findViewById(R.id.regpwd);
        //将输入的内容设置为暗文
		repwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		emailEditText=(EditText)findViewById(R.id.email);

		//点击注册
		registerBtn=(Button)findViewById(R.id.registerbtn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击触发事件
				Register();
			}
		});
		//点击返回
		returnBtn=(Button)findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击触发事件
				finish();
				overridePendingTransition(0, 0);
			}
		});

		//点击关闭X
		closeBtn=(Button)findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击触发事件
				Intent intent = new Intent();
				// The close button reports result code 20 with close_click=1, while the return
				// button finishes without setting a result, so the caller can tell the two apart.
				intent.putExtra("close_click",1);
				setResult(20,intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any dialog still showing is dismissed before the window goes away, otherwise Android
		// reports a leaked window.
		if(progressDialogs!=null&&progressDialogs.isShowing()){
			progressDialogs.dismiss();
		}

	}

	private void Register(){
		//隐藏软键盘
		hideKeyboard();
		regAc=account.getText().toString();//用户名
		regPwd=pwdEditText.getText().toString();//密码
		regRpwd=repwdEditText.getText().toString();//确认密码
		regEmail=emailEditText.getText().toString();//邮箱
		//变量规则
		String pw="^[a-zA-Z0-9_@]+$";
		Pattern pat = Pattern.compile(pw);
		if(!pat.matcher(regAc).matches())
		{
			//可输入a~z A~Z 0~9  _ @
			Toast.makeText(RegActivity2.this, R.string.reg_user_wrong, Toast.LENGTH_LONG).show();
		}
		//判断各个输入框不为空
		else  {
		    if(!TextUtils.isEmpty(regAc)){
		    	//判断用户名 长度
			    if(regAc.length()<5||regAc.length()>20){
			    	Toast.makeText(RegActivity2.this, R.string.reg_user_length, Toast.LENGTH_SHORT).show();
			        return;
			    }
		      Pattern pat1 = Pattern.compile(pw);
		      if("".equalsIgnoreCase(regPwd)){
		        Toast.makeText(RegActivity2.this, R.string.inputPw, Toast.LENGTH_LONG).show();
		      }
		      else if(!pat1.matcher(regPwd).matches()){
		        Toast.makeText(RegActivity2.this, R.string.reg_pwd_wrong, Toast.LENGTH_LONG).show();
		      }
		      else{
		        // Password must be 6 to 20 characters; e.g. "abc12" (5) shows reg_user_pwd and
		        // returns before the confirmation is checked.
		        if(regPwd.length()<6||regPwd.length()>20){
		          Toast.makeText(RegActivity2.this, R.string.reg_user_pwd, Toast.LENGTH_SHORT).show();
		          return;
		        }
		            if("".equalsIgnoreCase(regRpwd)){
		              Toast.makeText(RegActivity2.this, R.string.inputPwAgain, Toast.LENGTH_LONG).show();
		            }
		            else if(!regPwd.equals(regRpwd)){
		              Toast.makeText(RegActivity2.this, R.string.reg_pwd_inconfor, Toast.LENGTH_SHORT).show();
		            }else{
		               if("".equalsIgnoreCase(regEmail)){
		                Toast.makeText(RegActivity2.this, R.string.Input_email_address, Toast.LENGTH_SHORT).show();
		              }
		              else if(Common.isEmail(regEmail)){
		                if(Common.isNetworkAvailable(context)){
		                //提交注册
		                  new RegAsy().execute();
		                }
		                else{
		                  //提示未联网
		                 Toast.makeText(RegActivity2.this, R.string.network, Toast.LENGTH_LONG).show();
		                }
		              }else{
		                Toast.makeText(RegActivity2.this, R.string.reg_ToastEmail, Toast.LENGTH_LONG).show();
		              }
		            }
		      }
		    }else{
				//用户名不能为空
				Toast.makeText(RegActivity2.this, R.string.login_null, Toast.LENGTH_SHORT).show();
			}
		 
		}
		
	}
	/**
	 * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground performs the
	 * request, and onPostExecute reads the outcome from regrs rather than from the returned
	 * string.
	 */
	class RegAsy extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialogs = new ProgressDialog(RegActivity2.this);
			progressDialogs.setMessage(context.getResources().getString(R.string.reg_now));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		/**
		 * Built when the task object is constructed in Register on the UI thread, so it binds to
		 * the main looper and lets doInBackground show toasts from a worker thread.
		 */
		private final Handler mHandler = new Handler(){
       	    @Override
       	    public void handleMessage(Message msg) {
       	        switch (msg.what) {
       	            // Case 0 (timeout) dismisses the dialog itself, while case 1 only shows a
       	            // toast and leaves the dialog to onPostExecute.
       	            case 0:
       	            	//页面显示超时信息
       	            	progressDialogs.dismiss();
     	                Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
       	                break;
       	            case 1:
       	                Toast.makeText(context, R.string.notic_serv, Toast.LENGTH_SHORT).show();
       	                break;
       	        }
       	    }
       	};
		@Override
		protected String doInBackground(String... params) {
			clientService = new WebServiceClient();
			try {
				// The email is saved under "savemail" before the request is sent, so it is stored
				// even when registration fails.
				MySharedPreferences.setString(context, "savemail",regEmail);
				regrs = clientService.registeUser(regAc, regPwd, regEmail, "");
    	    } catch (SocketTimeoutException e) {
    	    	mHandler.obtainMessage(0).sendToTarget();
    	    } catch (Exception e) {
    	    	mHandler.obtainMessage(1).sendToTarget();
    	    }
			// Always null; the outcome reaches onPostExecute through regrs.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(regrs != null){
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				// Code 0 means success; the listed codes map to specific messages (392 and 394
				// both show reg_pwd_wrong), and any other code falls back to notic_serv.
				if(regrs.getCode() == 0){
					Toast.makeText(RegActivity2.this, R.string.reg_success, Toast.LENGTH_LONG).show();
					flog =true;
					//注册成功后执行登录操作
					new LoginingAsy().execute();
					finish();
				}else if(regrs.getCode() == 393){
					Toast.makeText(RegActivity2.this, R.string.reg_user_wrong, Toast.LENGTH_LONG).show();
				}else if(regrs.getCode() == 392){
					Toast.makeText(RegActivity2.this, R.string.reg_pwd_wrong, Toast.LENGTH_LONG).show();
				}else if(regrs.getCode() == 395){
					Toast.makeText(RegActivity2.this, R.string.reg_ToastEmail, Toast.LENGTH_LONG).show();
				}else if(regrs.getCode() == 394){
					Toast.makeText(RegActivity2.this, R.string.reg_pwd_wrong, Toast.LENGTH_LONG).show();
				}else if(regrs.getCode() == 396){
					Toast.makeText(RegActivity2.this, R.string.reg_user_replay, Toast.LENGTH_LONG).show();
				}else if(regrs.getCode() == 500){
					Toast.makeText(RegActivity2.this, R.string.notic_serv, Toast.LENGTH_LONG).show();
				}else if(regrs.getCode() == 501){
					Toast.makeText(RegActivity2.this, R.string.network, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, R.string.notic_serv, Toast.LENGTH_LONG).show();
				}
			}else{
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			}
		}
		
	}
	/**
	 * Same three-stage pattern as RegAsy: it calls userLogin with the registered name,
	 * mobileAppVersion and password, and leaves its outcome in loginResult.
	 */
	class LoginingAsy extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(RegActivity2.this);
			progressDialogs.setMessage(context.getResources().getString(R.string.login_now));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		/**
		 * Like RegAsy's handler, it is bound to the main looper at construction; case 0 dismisses
		 * the dialog and case 1 only shows a toast.
		 */
		private final Handler mHandler = new Handler(){
       	    @Override
       	    public void handleMessage(Message msg) {
       	        switch (msg.what) {
       	            case 0:
       	            	//页面显示超时信息
       	            	progressDialogs.dismiss();
       	                Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
       	                break;
       	            case 1:
       	                Toast.makeText(context, R.string.notic_serv, Toast.LENGTH_SHORT).show();
       	                break;
       	        }
       	    }
       	};
		@Override
		protected String doInBackground(String... params) {
			clientService = new WebServiceClient();
			try {
				loginResult = clientService.userLogin(context, regAc, mobileAppVersion, regPwd);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (Exception e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loginResult != null) {
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				if (loginResult.getCode() == 0) {
					// The same username and password are written under several preference keys, so
					// every one of those keys holds identical values after login.
					MySharedPreferences.setString(getApplicationContext(), "loginKey", regAc);
					MySharedPreferences.setString(getApplicationContext(), "loginpassword", regPwd);
					MySharedPreferences.setString(getApplicationContext(), "username", regAc);
					MySharedPreferences.setString(getApplicationContext(), "password", regPwd);
					cc = loginResult.getCc();
					token = loginResult.getToken();
			        MySharedPreferences.setString(context, "openshowuser", "1");
					MySharedPreferences.setString(getApplicationContext(), "usernames", regAc);
					Intent mintent1 = new Intent("Show_names");
					context.sendBroadcast(mintent1);
					MySharedPreferences.setString(getApplicationContext(), "CCKey", cc);
					MySharedPreferences.setString(getApplicationContext(), "TokenKey", token);
					MySharedPreferences.setString(getApplicationContext(), "UserNameKwy", regAc);

					// IfShowNoticKey defaults to true when unset; either value leads to the same
					// steps: broadcast the RegisterIfProt intent with action Show_names, start it,
					// then finish this screen and LoginActivity2.loginActivity2.
					boolean b = MySharedPreferences.getBooleanValue(getApplicationContext(), "IfShowNoticKey", true);
					if(b){
							Intent intent = new Intent((Activity) context, RegisterIfProt.class);
							intent.setAction("Show_names");
							sendBroadcast(intent);
							startActivity(intent);
							finish();
							LoginActivity2.loginActivity2.finish();
							overridePendingTransition(0, 0);
					}else{
						Intent intent = new Intent((Activity) context, RegisterIfProt.class);
						intent.setAction("Show_names");
						sendBroadcast(intent);
						startActivity(intent);
						finish();
						LoginActivity2.loginActivity2.finish();
						overridePendingTransition(0, 0);
					}

				}else if(loginResult.getCode() == 383){
					Toast.makeText(RegActivity2.this, R.string.login_pwd_wrong, Toast.LENGTH_LONG).show();
				}else if(loginResult.getCode() == 384){
					Toast.makeText(RegActivity2.this, R.string.modi_user_null, Toast.LENGTH_LONG).show();
				}else if(loginResult.getCode() == 398){
					Toast.makeText(RegActivity2.this, R.string.login_user_throws, Toast.LENGTH_LONG).show();
				}
				// Runs for every non-null loginResult, including failure codes, in which case cc
				// still holds whatever it held before this login.
				new VerifyThread(cc).start();
			}else{
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			}
		}
		/**
		 * Keeps its own copy of the cc passed at construction, independent of later changes to the
		 * outer field.
		 */
		class VerifyThread extends Thread{
			String cc;
			public VerifyThread(String cc){
				this.cc=cc;
			}
			@Override
			public void run() {
			}
		}
	}
	
	/**
	 * 隐藏软件盘
	 */
	private void hideKeyboard(){
		// The email field's window token is used because any view in this window identifies the
		// window whose keyboard should be hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only request 11 is handled: result 10 or 12 is passed on unchanged to this activity's
		// caller and the screen closes; other results leave it open.
		switch(requestCode){
		case 11:	
			if(resultCode == 10){
				setResult(10);
				finish();
				overridePendingTransition(0, 0);
			}else if(resultCode == 12){
				setResult(12);
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		    default: break;
		}
	}

	//在线注册XMPP
	private void RegChatAct(){
		// Builds an in-band registration IQ of type SET addressed to the connection's service,
		// with cc as username and ChatPasw as password, then waits for the matching reply.
		try {
			//获取链接管理器
			XMPPConnection conn = XmppTool.getConnection();
			if(conn !=null ){
				Registration reg = new Registration();
				reg.setType(IQ.Type.SET);//注册类型为set
				reg.setTo(conn.getServiceName());//设置目标为当前服务的名字 如：localhost

				java.util.Map<String, String> attributes = new java.util.HashMap<String, String>();

				attributes.put("username", cc);//设置注册的用户名密码

				attributes.put("password", ChatPasw);

				attributes.put("android", "geolo_createUser_android");

				reg.setAttributes(attributes);
				System.out.println("reg:"+reg.getPacketID());

				// The collector is created before sendPacket so a fast reply with the same packet
				// ID is not missed.
				PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),  //查询注册之后从服务器发来的回复信息
						new PacketTypeFilter(IQ.class));
				PacketCollector collector = conn.createPacketCollector(filter);

				conn.sendPacket(reg);

				// Blocks the calling thread for up to SmackConfiguration's reply timeout and
				// returns null if no matching IQ arrives.
				IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());

				// Cancelling removes the collector from the connection so it stops queuing
				// packets.
				collector.cancel();

				if (result == null || result.getType() == IQ.Type.ERROR || result.getType() != IQ.Type.RESULT) {
				}
			}
		} catch (XMPPException e) {

		}catch (IllegalStateException e){
			e.printStackTrace();
		}


	}
}

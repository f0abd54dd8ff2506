/*
 * Shows a password recovery screen inside the main panel for a login account the user types in. It
 * offers two routes: fetch the account's security questions, or ask the server to email a
 * retrieval link. Each button reads the account into findPwdTxt, checks that it is not blank and
 * that the network is up, then starts an AsyncTask. Each task shows a non-cancelable
 * ProgressDialog, calls UserServiceClient off the UI thread, and turns the returned code into a
 * toast or a panel change. A socket timeout posts message 0 to mHandler, which closes the dialog
 * and shows a timeout toast.
 */
package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.car.result.GetSecurityQuestionListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.SecurityQuestionDTO;
import com.mibevik.util.Common;
import com.mibevik.util.Files;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.view.MenuHorizontalScrollView;
import com.mibevik.webservice.UserServiceClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

//找回密碼
public class FindPwdActivity extends RelativeLayout {
	/**
	 * Used for inflation, toasts, dialogs, resources and the views created when navigating. The
	 * inner tasks and the handler reach it through the outer instance.
	 */
	private Context context;
	private MenuHorizontalScrollView scrollView;
	private RelativeLayout menu;
	private Button backBtn;	//返回按鈕
	private Button find_mail;
	private EditText findPWdEd;	//賬號登錄返回EditText
	private Button findButton;
	private View findView;
	private LayoutInflater inflater = null;
	/**
	 * Written on every click of either button and read later by whichever task is running, so the
	 * account sent is the one typed at the last click.
	 */
	private String findPwdTxt;	//登錄賬號
	/**
	 * Locale tag built once in createView and sent with the security question query.
	 */
	private String language = null;
	private String cc;
	private String token;
	/**
	 * Shared by both tasks and mHandler. Each onPreExecute replaces it, so every later dismiss
	 * acts on the most recently shown dialog.
	 */
	private ProgressDialog progressDialogs;
	public Button menuBtn;
	protected LinearLayout car_maintain;
	private LinearLayout inforLay;
	private LinearLayout dataLay;
	private LinearLayout mySpaceLay;
	private LinearLayout userLay;
	private LinearLayout moreLay;
	private LinearLayout circleLay;
	/**
	 * The context is stored before createView runs because the listeners and tasks built there
	 * depend on it.
	 */
	public FindPwdActivity(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		createView();
	}
	
	private void createView(){
		scrollView = (MenuHorizontalScrollView)findViewById(R.id.scrollView);
		menu = (RelativeLayout)findViewById(R.id.main_leftmenu);
		// Turns the device language and country into the tag the question service receives. For
		// example, "zh" with country "TW" becomes "zh-tw", and "zh" with "HK" becomes "zh-hk". Any
		// other pair is passed on as Files.getLanguage() returned it.
		findView = inflater.inflate(R.layout.findpwd, null);{
			language = Files.getLanguage();
			 String country = Files.getCountry();
			 if(language.equals("zh") && country.equalsIgnoreCase("cn")){
				 language = "zh-cn";
			}else if(language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("hk")){
				language = "zh-hk";
			}else if(language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("tw")){
				language = "zh-tw";
			}
			// The inflated layout fills this RelativeLayout in both directions.
			addView(findView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		
			backBtn = (Button)findView.findViewById(R.id.returnBtn);
			// Swaps the panel content back to a new UserActivity view, then opens the panel with
			// openthreePanelContainer, the same sequence used after a successful email request.
			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.panel.removePanelContainer();
					View myApplEetitionView = new UserActivity(context);
					MainActivity.panel.fillPanelContainer(myApplEetitionView);
					MainActivity.panel.openthreePanelContainer();
				}
			});
		menuBtn = (Button)findView.findViewById(R.id.menuBtn);
		findPWdEd = (EditText) findView.findViewById(R.id.findpwd_ed);
		findButton = (Button)findView.findViewById(R.id.find_btn);
		findButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findPwdTxt = findPWdEd.getText().toString();	//登錄賬號
				// Input that is empty or only whitespace shows the find_name toast and starts no
				// request.
				if(findPwdTxt.trim().equals("")||findPwdTxt.trim() == null){
					Toast.makeText(context, context.getResources().getString(R.string.find_name), Toast.LENGTH_SHORT).show();
				}else{
					if(Common.isNetworkAvailable(context)){
						// Only the question route saves the account under "savecc", and it does so
						// before the lookup starts.
						MySharedPreferences.setString(context, "savecc", findPwdTxt);
						// A fresh task is created on each click because an AsyncTask instance can
						// be executed only once.
						new findEncryptedProblemAsy().execute();
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		find_mail = (Button)findView.findViewById(R.id.find_mail);
		find_mail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findPwdTxt = findPWdEd.getText().toString();	//登錄賬號
				if(findPwdTxt.trim().equals("")||findPwdTxt.trim() == null){
					Toast.makeText(context, context.getResources().getString(R.string.find_name), Toast.LENGTH_SHORT).show();
				}else{
					if(Common.isNetworkAvailable(context)){
						// The email route sends the account without saving it to preferences
						// first.
						new findPwdAsy().execute();
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	  }
	}
	/**通过邮件系认找回密码接口**/
	class findPwdAsy extends AsyncTask<String, String, String>{
		/**
		 * Stays null when the call throws, and onPostExecute then only closes the dialog.
		 */
		WSResult result1 = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 	progressDialogs = new ProgressDialog(context);
				progressDialogs.setMessage(context.getResources().getString(R.string.find_wait));
				progressDialogs.setCancelable(false);
				progressDialogs.show();
		}
		@Override
		protected String doInBackground(String... arg0) {
			UserServiceClient client = new UserServiceClient();
			 // The email request sends the cc and token stored under "CCKey" and "TokenKey". The
			 // question request sends neither.
			 cc = MySharedPreferences.getStringValue(context, "CCKey");
    		 client.setCc(cc);
    		 token = MySharedPreferences.getStringValue(context, "TokenKey");
    		 client.setToken(token);
			try {
				result1 = client.sendRetrievePasswodUrlByLoginKey(findPwdTxt);
			 }catch (SocketTimeoutException e) {
				// The background call returns null here, so onPostExecute sees result1 as null.
				// The timeout toast itself comes from mHandler.
				mHandler.obtainMessage(0).sendToTarget();
				System.out.println("超时");
			} catch (NullPointerException e){
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed on both branches, before any toast or navigation.
			if(result1 != null){
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				// Code -1 opens the token dialog. The other listed codes each map to one string
				// resource. A code not listed closes the dialog and shows nothing.
				if(result1.getCode() ==-1){
					SimpleDialog.validTokenDialog(context);
				}else if(result1.getCode() == 401){
					Toast.makeText(context, context.getResources().getString(R.string.find_wait), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 384){
					Toast.makeText(context, context.getResources().getString(R.string.user_null), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 381){
					Toast.makeText(context, context.getResources().getString(R.string.find_email), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 500){
					Toast.makeText(context, context.getResources().getString(R.string.notic_serv), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 501){
					Toast.makeText(context, context.getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 0){
					// On code 0 the screen confirms success and returns the panel to the
					// UserActivity view.
					Toast.makeText(context, context.getResources().getString(R.string.find_success), Toast.LENGTH_LONG).show();
					MainActivity.panel.removePanelContainer();
					View myApplEetitionView = new UserActivity(context);
					MainActivity.panel.fillPanelContainer(myApplEetitionView);
					MainActivity.panel.openthreePanelContainer();
		    	}else if(result1.getCode() == 397){
					Toast.makeText(context, context.getResources().getString(R.string.user_not_set_email), Toast.LENGTH_LONG).show();
				}
			}else{
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			}
		}
	}
	
	/**
	 * Looks up the security questions for findPwdTxt in the language built in createView.
	 */
	class findEncryptedProblemAsy extends AsyncTask<String, String, String>{
		GetSecurityQuestionListResult result1 = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		@Override
		protected String doInBackground(String... arg0) {
			 UserServiceClient client = new UserServiceClient();
    		try {
    			result1 = client.getSecurityQuestionListByLoginKeyAndLang(findPwdTxt,language);
    		}catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
				System.out.println("超时");
			} catch (NullPointerException e) {
			    
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result1 != null){
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				if(result1.getCode() == 401){
					Toast.makeText(context, context.getResources().getString(R.string.find_wait), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 384){
					Toast.makeText(context, context.getResources().getString(R.string.user_null), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 500){
					Toast.makeText(context, context.getResources().getString(R.string.notic_serv), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 501){
					Toast.makeText(context, context.getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
				}else if(result1.getCode() == 0){
				 List<SecurityQuestionDTO> listData = new ArrayList<SecurityQuestionDTO>();
    			 // A code of 0 with an empty list shows the "not set" toast and keeps this screen.
    			 // Otherwise the list is handed to FindPasswordQuestionActivity, which replaces
    			 // the panel content.
    			 if(result1.getSecurityQuestionList().size() == 0){
    				 Toast.makeText(context, context.getResources().getString(R.string.user_not_set_encrypted_problem), Toast.LENGTH_LONG).show();
    			 }else{
    			 listData = result1.getSecurityQuestionList();
    			 MainActivity.panel.removePanelContainer();
    			 View myApplEetitionView = new FindPasswordQuestionActivity(context,listData );
 				 MainActivity.panel.fillPanelContainer(myApplEetitionView);
 				 MainActivity.panel.openthreePanelContainer();	
    			 }
		    	}else if(result1.getCode() == 397){
					Toast.makeText(context, context.getResources().getString(R.string.user_not_set_email), Toast.LENGTH_LONG).show();
				}
				}else{
					if(progressDialogs != null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
				}
		}
	}
		
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds this view.
	 * Messages with any what other than 0 are ignored.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_LONG).show();
				break;
			
			default:
				break;
			}
		}
	};
}

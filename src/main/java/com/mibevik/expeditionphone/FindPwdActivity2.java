/*
 * Runs the same two password recovery routes as a standalone activity built on ChildBaseActivity.
 * It registers itself with MyApplication, sets the findpwd layout as its content and attaches the
 * button handlers. Unlike the panel view, it sets a title, hides the inherited right button, has
 * no back button handling, and stays on screen after a successful email request. A non-empty
 * question list still switches MainActivity.panel to FindPasswordQuestionActivity. Timeouts go
 * through mHandler, which closes the shared dialog and shows a toast.
 */
package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.car.result.GetSecurityQuestionListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.SecurityQuestionDTO;
import com.mibevik.util.Common;
import com.mibevik.util.Files;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.UserServiceClient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class FindPwdActivity2 extends ChildBaseActivity {
	/**
	 * Points at this activity and is assigned in onCreate before any listener can read it.
	 */
	private Context context;
	private EditText findPWdEd;//賬號登錄返回EditText
	private Button findButton;
	/**
	 * Overwritten from the EditText on each click and read later by the running task's background
	 * call.
	 */
	private String findPwdTxt;			//登錄賬號
	private String language = null;
	private String cc;
	private String token;
	/**
	 * Replaced by each task's onPreExecute and closed by that task or by mHandler.
	 */
	private ProgressDialog progressDialogs;
	public Button menuBtn;
	protected LinearLayout car_maintain;
	private Button find_mail;
	/**
	 * setContentView must come before createView, or the findViewById lookups there find no
	 * buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		MyApplication.getInstance().addActivity(this);
		context = this;
		createView();
	}

	private void createView() {
		// btn_right is inherited from ChildBaseActivity and hidden because this screen has no
		// right-hand action.
		setTitle(R.string.user_findPwd);
		btn_right.setVisibility(View.GONE);
		// Builds the locale tag the same way as the panel version, so "zh" with country "CN"
		// becomes "zh-cn".
		language = Files.getLanguage();
		 String country = Files.getCountry();
		 if(language.equals("zh") && country.equalsIgnoreCase("cn")){
			 language = "zh-cn";
		}else if(language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("hk")){
			language = "zh-hk";
		}else if(language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("tw")){
			language = "zh-tw";
		}
	
		findPWdEd = (EditText) findViewById(R.id.findpwd_ed);
		findButton = (Button)findViewById(R.id.find_btn);
		findButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findPwdTxt = findPWdEd.getText().toString();	//登錄賬號
				// Whitespace-only input counts as blank and starts nothing.
				if(findPwdTxt.trim().equals("")||findPwdTxt.trim() == null){
					Toast.makeText(context, context.getResources().getString(R.string.find_name), Toast.LENGTH_SHORT).show();
				}else{
					if(Common.isNetworkAvailable(context)){
						// The account is saved under "savecc" only on this route, before the
						// question lookup runs.
						MySharedPreferences.setString(context, "savecc", findPwdTxt);
						new findEncryptedProblemAsy().execute();
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		find_mail = (Button)findViewById(R.id.find_mail);
		find_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findPwdTxt = findPWdEd.getText().toString();	//登錄賬號
				if(findPwdTxt.trim().equals("")||findPwdTxt.trim() == null){
					Toast.makeText(context, context.getResources().getString(R.string.find_name), Toast.LENGTH_SHORT).show();
				}else{
					if(Common.isNetworkAvailable(context)){
						// Sends the email request with no preference write.
						new findPwdAsy().execute();
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
    
	}
	/**通过邮件系认找回密码接口**/
	class findPwdAsy extends AsyncTask<String, String, String>{
		/**
		 * Null unless the service call returned, which lets onPostExecute tell a timeout or
		 * exception apart from a reply.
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
			 // The cc and token come from preferences at the moment the background work runs, not
			 // when the button is clicked.
			 cc = MySharedPreferences.getStringValue(context, "CCKey");
    		 client.setCc(cc);
    		 token = MySharedPreferences.getStringValue(context, "TokenKey");
    		 client.setToken(token);
			try {
				result1 = client.sendRetrievePasswodUrlByLoginKey(findPwdTxt);
			 }catch (SocketTimeoutException e) {
				// Posts what 0 to mHandler, which runs the toast on the handler's looper instead
				// of this worker thread.
				mHandler.obtainMessage(0).sendToTarget();
				System.out.println("超时");
			} catch (NullPointerException e){
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed whether or not a reply arrived.
			if(result1 != null){
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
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
					// On success only a toast is shown and the activity stays open.
					Toast.makeText(context, context.getResources().getString(R.string.find_success), Toast.LENGTH_LONG).show();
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
	 * Sends no cc or token, only the account and the locale tag.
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
    			 // An empty list shows a toast. A non-empty list replaces the main panel content
    			 // with FindPasswordQuestionActivity.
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
	 * Only message 0 has an effect: it closes the current dialog and shows the timeout string.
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

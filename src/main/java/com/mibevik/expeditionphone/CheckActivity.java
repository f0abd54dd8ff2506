/*
 * Lets the user run three diagnostic-software web-service calls from one screen: checking an
 * activation, listing the software or patches for an activation, and choosing activation software.
 * Each button copies the input fields into shared instance fields. A guard method then checks that
 * serial number and display language are non-empty and that the network is up, and starts an
 * AsyncTask. Each task shows a non-cancellable progress dialog, calls DiagSoftService on a worker
 * thread and stores the reply in a field. It then either shows the reply itself or posts a code to
 * activityHandler, which dismisses the dialog and shows the matching message.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.ActivityDTO;
import com.mibevik.entity.ActivitySoftResult;
import com.mibevik.entity.CheckActivityResult;
import com.mibevik.entity.DiagSoftVersionDetailActivityDTO;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.DiagSoftService;

import java.net.SocketTimeoutException;

public class CheckActivity extends Activity {

	/**
	 * Set to this activity in onCreate; used for dialogs, toasts, string lookups and the
	 * preference reads done inside doInBackground.
	 */
	private Context context;
	private EditText et_serialno,et_displaylan,et_activityid,et_softids;
	private Button btn_check,btn_get,btn_choose;
	private TextView tv_display;
	/**
	 * Written by the click listeners on the UI thread and read later by whichever task runs; all
	 * three tasks share these fields.
	 */
	String serailNo,displayLan,softIds;
	/**
	 * Parsed with Integer.valueOf, so the activity id field must hold a decimal integer, e.g. "12"
	 * gives 12.
	 */
	int activityId;
	/** 进度条. */
	ProgressDialog progressDialogs;
    /** 检测激活返回列表 */
	CheckActivityResult activityResult;
	/** 获取激活对应的诊断软件或补丁列表 */
	ActivitySoftResult activitySoftResult;
	/** REST请求返回结果. */
	WSResult wsResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=CheckActivity.this;
		setContentView(R.layout.checkactivity);
		et_serialno=(EditText) findViewById(R.id.et_serialno);
		et_displaylan=(EditText) findViewById(R.id.et_displaylan);
		et_activityid=(EditText) findViewById(R.id.et_activityid);
		et_softids=(EditText) findViewById(R.id.et_softids);
		btn_check=(Button) findViewById(R.id.btn_check);
		btn_get=(Button) findViewById(R.id.btn_get);
		btn_choose=(Button) findViewById(R.id.btn_choose);
		tv_display=(TextView) findViewById(R.id.tv_display);
		// The check request needs only the serial number and display language.
		btn_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				serailNo=et_serialno.getText().toString().trim();
				displayLan=et_displaylan.getText().toString().trim();
				toCheckActivity();
			}
		});
		// The list request needs the activity id as well as the serial number and display
		// language.
		btn_get.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activityId=Integer.valueOf(et_activityid.getText().toString().trim());
				serailNo=et_serialno.getText().toString().trim();
				displayLan=et_displaylan.getText().toString().trim();
				toGetActivitySoft();
			}
		});
		// displayLan is not refreshed here, yet toChooseActivitysoft requires it non-empty, so the
		// value stored by an earlier check or get click is what passes that guard.
		btn_choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activityId=Integer.valueOf(et_activityid.getText().toString().trim());
				serailNo=et_serialno.getText().toString().trim();
				softIds=et_softids.getText().toString().trim();
				toChooseActivitysoft();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	/**
	 * 检测激活
	 */
	private void toCheckActivity()
	{
		// When either value is empty the method returns with no task and no toast; the network
		// check and toast use MainActivity.contexts rather than this activity.
		if(!TextUtils.isEmpty(serailNo)&&!TextUtils.isEmpty(displayLan))
		{
			//判断是否联网
			if (Common.isNetworkAvailable(MainActivity.contexts)) 
			{
				// A fresh task object is created per click because an AsyncTask instance can be
				// executed only once.
				new CheckActivityAsy().execute();
			} else 
			{
				Toast.makeText(MainActivity.contexts, MainActivity.contexts.getResources().getString(R.string.network), Toast.LENGTH_SHORT) .show();
			}
		}
	}
	/**
	 * 获取激活对应的诊断软件或补丁列表**/
	private void toGetActivitySoft()
	{
		// Same guard as toCheckActivity; the activity id is not checked here.
		if(!TextUtils.isEmpty(serailNo)&&!TextUtils.isEmpty(displayLan))
		{
			//判断是否联网
			if (Common.isNetworkAvailable(MainActivity.contexts)) 
			{
				new GetActivitySoftAsy().execute();
			} else 
			{
				Toast.makeText(MainActivity.contexts, MainActivity.contexts.getResources().getString(R.string.network), Toast.LENGTH_SHORT) .show();
			}
		}
	}
	/**
	 * 选择激活软件
	 */
	private void toChooseActivitysoft()
	{
		// Same guard; softIds is not checked, so an empty list of soft ids is still sent.
		if(!TextUtils.isEmpty(serailNo)&&!TextUtils.isEmpty(displayLan))
		{
			//判断是否联网
			if (Common.isNetworkAvailable(MainActivity.contexts)) 
			{
				new ChooseActivitysoftAsy().execute();
			} else 
			{
				Toast.makeText(MainActivity.contexts, MainActivity.contexts.getResources().getString(R.string.network), Toast.LENGTH_SHORT) .show();
			}
		}
	}
	/**検测激活请求网络数据*/
	class CheckActivityAsy extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared dialog reference; being non-cancellable, the dialog closes only
			// on the success path or through activityHandler.
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// A new service object per request, given the cc and token saved in preferences under
			// "CCKey" and "TokenKey".
			DiagSoftService diagSoftService = new DiagSoftService();
			diagSoftService.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
			diagSoftService.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
			try
			{
				// Only a socket timeout is caught. On a timeout, message 0 is queued and
				// activityResult keeps its earlier value, which is null on the first run.
				activityResult=diagSoftService.checkActivity(serailNo, displayLan);
			}catch (SocketTimeoutException e) {
				activityHandler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// With a null result, message 2 only dismisses the dialog. After a first-run timeout,
			// message 0 is handled first and shows the timeout text, and message 2 then finds the
			// dialog already closed.
			if(activityResult==null){
				activityHandler.obtainMessage(2).sendToTarget();
				return;
			}
			// Codes 401, 384, 500 and 501 are forwarded with the same number as the message's what
			// value; any other non-zero code maps to 2, which only dismisses the dialog.
			int code = activityResult.getCode();
			switch (code) {
			case 0:
				if(activityResult.getActivityDTO()!=null)
				{
					// Only the first ActivityDTO in the list is logged and shown.
					ActivityDTO activityDTO=activityResult.getActivityDTO().get(0);
					Log.e("devuser_activityname", activityDTO.getActivityName());
					Log.e("devuser_activitytype", activityDTO.getActivityType()+"");
					Log.e("devuser_description", activityDTO.getDescription());
					// The success path dismisses the dialog directly instead of going through the
					// handler.
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(activityDTO.getActivityName());
					Toast.makeText(context, (activityDTO.getActivityName()), Toast.LENGTH_LONG).show();
				}else
				{
					activityHandler.obtainMessage(2).sendToTarget();
				}
				break;
			case 401:
				activityHandler.obtainMessage(401).sendToTarget();
				break;
			case 384:
				activityHandler.obtainMessage(384).sendToTarget();
				break;
			case 500://服务端异常
				activityHandler.obtainMessage(500).sendToTarget();
				break;
			case 501://网络连接异常
				activityHandler.obtainMessage(501).sendToTarget();
				break;
			default:
				activityHandler.obtainMessage(2).sendToTarget();
				break;
			}
		}

	}
	/**获取激活对应的诊断软件或补丁列表网络数据*/
	class GetActivitySoftAsy extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			DiagSoftService diagSoftService = new DiagSoftService();
			diagSoftService.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
			diagSoftService.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
			try
			{
				// Same timeout handling as CheckActivityAsy; on a timeout, activitySoftResult
				// keeps its previous value.
				activitySoftResult=diagSoftService.getActivitySoft(activityId, serailNo, displayLan);
			}catch (SocketTimeoutException e) {
				activityHandler.obtainMessage(0).sendToTarget();
			}

			return null;
		}

		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(activitySoftResult==null){
				activityHandler.obtainMessage(2).sendToTarget();
				return;
			}
			int code = activitySoftResult.getCode();
			switch (code) {
			case 0:
				// The two list checks run independently, so a null soft-size list posts message 2
				// but the software list below is still shown if present.
				if(activitySoftResult.getSoftSize()!=null)
				{
					ActivityDTO activityDTO=activitySoftResult.getSoftSize().get(0);
					Log.e("devuser_activityname", activityDTO.getActivityName());
					Log.e("devuser_activitytype", activityDTO.getActivityType()+"");
					Log.e("devuser_description", activityDTO.getDescription());
				}else
				{
					activityHandler.obtainMessage(2).sendToTarget();
				}
				if(activitySoftResult.getListDTO()!=null)
				{
					// The displayed text is the first software entry's name; the dialog is
					// dismissed only when this list is non-null, otherwise message 2 does it.
					DiagSoftVersionDetailActivityDTO diagSoftVersionDTO=activitySoftResult.getListDTO().get(0);
					Log.e("devuser_softname", diagSoftVersionDTO.getSoftName());
					Log.e("devuser_curid", diagSoftVersionDTO.getCurId());
					Log.e("devuser_versionId", diagSoftVersionDTO.getMaxVersionId()+"");
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(diagSoftVersionDTO.getSoftName());
					Toast.makeText(context, diagSoftVersionDTO.getSoftName(), Toast.LENGTH_LONG).show();
				}else
				{
					activityHandler.obtainMessage(2).sendToTarget();
				}
				break;
			case 401:
				activityHandler.obtainMessage(401).sendToTarget();
				break;
			case 384:
				activityHandler.obtainMessage(384).sendToTarget();
				break;
			case 500://服务端异常
				activityHandler.obtainMessage(500).sendToTarget();
				break;
			case 501://网络连接异常
				activityHandler.obtainMessage(501).sendToTarget();
				break;
			default:
				activityHandler.obtainMessage(2).sendToTarget();
				break;
			}
		}

	}
	
	/**
	 * Sends the chosen soft ids for an activity and serial number; the reply is a plain WSResult
	 * whose data is shown on success.
	 */
	class ChooseActivitysoftAsy extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			DiagSoftService diagSoftService = new DiagSoftService();
			diagSoftService.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
			diagSoftService.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
			try
			{
				wsResult=diagSoftService.chooseActivitysoft(activityId, serailNo, softIds);
			}catch (SocketTimeoutException e) {
				activityHandler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(wsResult==null){
				activityHandler.obtainMessage(2).sendToTarget();
				return;
			}
			Message message = null;
			int code = wsResult.getCode();
			switch (code) {
			case 0:
				if(progressDialogs!=null && progressDialogs.isShowing())
				{
					progressDialogs.dismiss();
				}
				// On code 0 the server's data string is toasted; tv_display is left unchanged.
				Toast.makeText(context, wsResult.getData(), Toast.LENGTH_LONG).show();
				break;
			case 401:
				activityHandler.obtainMessage(401).sendToTarget();
				break;
			case 384:
				activityHandler.obtainMessage(384).sendToTarget();
				break;
			case 500://服务端异常
				activityHandler.obtainMessage(500).sendToTarget();
				break;
			case 501://网络连接异常
				activityHandler.obtainMessage(501).sendToTarget();
				break;
			default:
				// For unlisted codes a message with what 2 is built, carrying the server message
				// or the literal text "null" as obj. Case 2 in the handler reads only what, so the
				// text is not shown.
				message = new Message();
				message.what = 2;
				if(wsResult.getMessage()!=null)
				{
					message.obj = wsResult.getMessage();
				}else
				{
					message.obj = "null";
				}
				activityHandler.sendMessage(message);
				break;
			}
		}

	}
	/**
	 * Created with the no-argument constructor on the UI thread, so it is bound to that thread's
	 * Looper and handleMessage runs on the UI thread. This is what lets doInBackground post the
	 * timeout code safely. Every listed case first dismisses the dialog if it is showing. Case 2
	 * stops there; the others put a string resource in tv_display and toast it.
	 */
	private final Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 501:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(context.getString(R.string.network_anomalies));
					Toast.makeText(context, R.string.network_anomalies, Toast.LENGTH_LONG).show();
					break;
				case 1:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(context.getString(R.string.the_service_side_abnormal));
					Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_LONG).show();
					break;
				case 0:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(context.getString(R.string.timeout));
					Toast.makeText(context, R.string.timeout, Toast.LENGTH_LONG).show();
					break;
				case 2:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					break;
				case 401:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(context.getString(R.string.RemoteDiagSoftCode_401));
					Toast.makeText(context, R.string.RemoteDiagSoftCode_401, Toast.LENGTH_LONG).show();
					break;
				case 384:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(context.getString(R.string.user_null));
					Toast.makeText(context, R.string.user_null, Toast.LENGTH_LONG).show();
					break;
				case 500:
					if(progressDialogs!=null && progressDialogs.isShowing())
					{
						progressDialogs.dismiss();
					}
					tv_display.setText(context.getString(R.string.ERROR_SERVER));
					Toast.makeText(context, R.string.ERROR_SERVER, Toast.LENGTH_LONG).show();
					break;
				// Unknown what values are ignored, leaving any progress dialog on screen.
				default:
					break;
			}
		}
	};
}

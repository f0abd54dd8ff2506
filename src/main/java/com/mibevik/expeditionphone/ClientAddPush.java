/*
 * Shows a form for composing a push message and sends it to the chosen devices through a
 * web-service call. A click on the recipient field opens SelectPushObjectActivity, and a broadcast
 * receiver registered in init writes the chosen names back into that field. The Submit click
 * checks login, network and the form fields in turn, then starts SaveInfoTask. That task joins the
 * static selectedList into a comma list, posts it off the UI thread, and shows a toast for the
 * returned code.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.ConcernedProductDTO;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Form for sending a push message to selected serial numbers; the recipient list comes from static
 * fields that SelectPushObjectActivity fills in, and its broadcast SelectPushObject names them.
 */
public class ClientAddPush extends CustomerManagermentLayout implements View.OnClickListener{
	
	public ClientAddPush(Context context) {
		super(context);
		this.context = context;
		// Inflating with this as the parent attaches the layout inside this view, so the
		// findViewById calls in init search the inflated tree.
		baseView = ((Activity)context).getLayoutInflater().inflate(R.layout.client_add_push, this);
		initTopView(baseView);
		setTopView(context, 2);
		init();
	} 
	
	private static final String SelectPushObject = "SelectPushObject";
	private static final long TASK_WHEN = 10000;
	private View baseView;
	private Context context;
	private EditText title;
	/**
	 * Static, so each new ClientAddPush replaces this reference in init and other classes reach
	 * the current one without holding this instance.
	 */
	public static TextView pushObject;
	private EditText content;
	private EditText push;
	private String pushObjects;
	private String titles;
	private String contents;
	private String pushs;
	private Button ok;
	public static TextView messType;
	private ProgressDialog progressDialogs;
	public static boolean isSelectAll = true;
	/**
	 * Read only in SaveInfoTask, where its serials become the recipient list; a null list ends in
	 * the caught NullPointerException.
	 */
	public static ArrayList<String> selectedList;
	public static List<ConcernedProductDTO> dtoList;
	private Timer timer;
	AlertDialog aboutDialog;
	private View aboutDialogView;
	
	private void init(){		
		title = (EditText) baseView.findViewById(R.id.title);
		pushObject = (TextView)baseView.findViewById(R.id.push_object);
		content = (EditText)baseView.findViewById(R.id.specification);
		push = (EditText)baseView.findViewById(R.id.first_name);
		ok = (Button)baseView.findViewById(R.id.Submit);
		messType = (TextView)baseView.findViewById(R.id.messtype); 
		ok.setOnClickListener(this);
		pushObject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context, SelectPushObjectActivity.class);
				context.startActivity(intent);	
			}
		});
		// From Android 14 an app receiver must say whether other apps may reach it (else the
		// registration throws); it is kept to this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(selected, new IntentFilter(SelectPushObject), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before that version the receiver is still registered, but only senders holding
			// EasyDiagConstant.RECEIVER_PERMISSION can deliver to it.
			context.registerReceiver(selected, new IntentFilter(SelectPushObject), EasyDiagConstant.RECEIVER_PERMISSION, null);
		}
	}

	/** SelectPushObjectActivity's choice: the names of the chosen customers (selectedList holds their serials). */
	private final BroadcastReceiver selected = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the display text changes here, and it serves as the non-empty check in onClick;
			// the serials actually sent come from selectedList.
			pushObject.setText(intent.getStringExtra("serialNoList"));
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the single registration in init, so the receiver does not keep this view and
		// its context alive after the view leaves the window.
		context.unregisterReceiver(selected);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Submit) {
			// An empty or missing CC key counts as not logged in and leads to the login prompt
			// instead of validation.
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			if (cc != null && !cc.equals("")) {
				if (Common.isNetworkAvailable(context)) {

					pushObjects = pushObject.getText().toString();
					titles = title.getText().toString();
					contents = content.getText().toString();
					pushs = push.getText().toString();
					// Fields are checked in this order and only the first empty one is reported;
					// messType is only checked for text here and its value is not sent.
					if (TextUtils.isEmpty(pushObjects)) {
						Toast.makeText(context, R.string.please_select_objects, Toast.LENGTH_SHORT).show();
					} else if (pushs.equals("")) {
						Toast.makeText(context, R.string.push_is_no, Toast.LENGTH_SHORT).show();
					} else if (titles.equals("")) {
						Toast.makeText(context, R.string.title_is_no, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(messType.getText())) {
						Toast.makeText(context, R.string.type_is_null, Toast.LENGTH_SHORT).show();
					}
					else if (contents.equals("")) {
						Toast.makeText(context, R.string.specification_is_no, Toast.LENGTH_SHORT).show();
					} else if (!"".equals(titles) && !"".equals(contents) && !"".equals(pushs)) {
						// Reached only when every field is filled, so the task always has a title,
						// content and push name to send.
						new SaveInfoTask().execute();
						
					}
				} else {
					Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();

				}
			} else {
				SimpleDialog.ToastToLogin(context);
			}

		}	
	}
	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the view; what
	 * 0 dismisses any open progress dialog and shows a timeout toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	class SaveInfoTask extends AsyncTask<String, String, String> {
		WSResult wSResult;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			// Not cancelable, so the user cannot leave the form during the request; every path
			// through onPostExecute dismisses it.
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			RegisteredProduct softService = new RegisteredProduct();
			
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				String push=getResources().getString(R.string.push);		
				StringBuffer sb = new StringBuffer();
				// Commas go between entries only: ["A1","B2","C3"] becomes "A1,B2,C3", one entry
				// stays as it is, and an empty list gives "".
				for (int i = 0; i < selectedList.size(); i++) {
					if (i != selectedList.size() - 1) {
						sb.append(selectedList.get(i) + ",");
					} else {
						sb.append(selectedList.get(i));
					}
				}
				String serialNoList = sb.toString();
				// The body joins the content, the localized push label and the push field: content
				// "Oil due", a label "Push" and push "Bob" give "Oil due---Push:Bob".
				wSResult = softService.pushMessageForSelectedUser(serialNoList,4,titles,contents+"---"+push+":"+pushs);
			} catch (NullPointerException e) {
				// selectedList may not have been set; leave wSResult null
			}
			// The result string is unused; onPostExecute reads the wSResult field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (wSResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Codes not listed below give no message; only code 0 clears the form.
				switch (wSResult.getCode()) {
				case 0:
					Toast.makeText(context, R.string.log_succcess,
							Toast.LENGTH_SHORT).show();
					title.setText("");      
					content.setText("");
					push.setText("");
					// messType and selectedList are left as they are, so the next send reuses the
					// same type and serials unless they are chosen again.
					pushObject.setText("");
					break;				
				case 500:
					Toast.makeText(context,
							R.string.ERROR_SERVER, Toast.LENGTH_SHORT).show();
					break;
				case 653:
					Toast.makeText(
							context,
							R.string.ERROR_UNREGISTER_PRODUCT,
							Toast.LENGTH_SHORT).show();
					break;
				case 655:
					Toast.makeText(context,
							R.string.port_pwd_wrong,
							Toast.LENGTH_SHORT).show();
					break;
				case 658:
					Toast.makeText(context, R.string.port_null,
							Toast.LENGTH_SHORT).show();
					break;
				case 681:
					Toast.makeText(context, R.string.focused_by_others,
							Toast.LENGTH_SHORT).show();
					break;
				case 683:
					Toast.makeText(context, R.string.user_not_concerned_product,
							Toast.LENGTH_SHORT).show();
					break;
				case 682:
					Toast.makeText(context, R.string.focused_by_myself,
							Toast.LENGTH_SHORT).show();
					break;
				case 401:
					Toast.makeText(context, R.string.notic_null,
							Toast.LENGTH_SHORT).show();
					break;
				case -1:
					// A code of -1 opens the token dialog from SimpleDialog instead of a toast.
					SimpleDialog.validTokenDialog(context);
					break;
				}
			} else {
				// With no result, the dialog closes silently and the form keeps its contents, so
				// the user can submit again.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}
	

}

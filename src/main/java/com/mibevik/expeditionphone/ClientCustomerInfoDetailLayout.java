/*
 * Shows and edits the customer record of one followed product, identified by the serial number
 * given to the constructor. The constructor inflates the layout and wires the views, then, if the
 * network is up, starts GetCustomerInfo, whose result fills the text fields and the list of
 * downloaded items. UpdateCustomerInfo sends a new name and mobile entered in the edit dialog, and
 * UpdateMaintanceMillage sends the next maintenance mileage. All three tasks share the
 * progressDialogs field and the handler, which closes the progress dialog and shows a timeout
 * toast when a web service call times out. Each task maps the result code to a view update or a
 * toast.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.ConcernedProductInfoResult;
import com.mibevik.entity.CustomerDTO;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 客户管理客户详细布局
 */
public class ClientCustomerInfoDetailLayout extends CustomerManagermentLayout implements View.OnClickListener{
	
		private View baseView;
		private TextView configuration;	
		private TextView customerName;
		private TextView customerMobile;
		private TextView downloadedSoftname;
		private TextView currentMileage;
		private TextView nextMileage;
		private TextView lastUpdateTime;
		private EditText number;
		private ImageView back;
		private Button edit;
		/**
		 * Shared by all three tasks: each onPreExecute replaces it with a new dialog, and
		 * onPostExecute or the handler dismisses whichever one is current.
		 */
		private ProgressDialog progressDialogs;
		private Context context;
		/**
		 * Serial number sent with every web service call, so every task reads and writes the
		 * record of this one product.
		 */
		private String concernedSN;
		/**
		 * Written on the background thread by GetCustomerInfo and read back in its onPostExecute
		 * on the UI thread.
		 */
		private ConcernedProductInfoResult infoResult;
		/**
		 * Replaced by the service's list on a successful load. Each map becomes one row in
		 * downloadedList.
		 */
		private List<Map<String, String>> downloadFunMap = new ArrayList<Map<String,String>>();
		private LinearLayout downloadedList;
		private TextView save;
		private EditText newCustomerName;
		private EditText newMobile;
		private CheckBox modify;
		private LinearLayout modifyLinear;
		
		/**
		 * Requires an Activity context, because the layout and the edit dialog are inflated
		 * through Activity.getLayoutInflater. With no network only a toast is shown and the fields
		 * stay as inflated.
		 */
		public ClientCustomerInfoDetailLayout(Context context, String concernedSN) {
			super(context);
			this.context=context;								
			// Passing this as root attaches the inflated layout to this view, so the findViewById
			// calls in initView must run after this line.
			baseView=((Activity)context).getLayoutInflater().inflate(R.layout.client_info_detail, this);
			this.concernedSN=concernedSN;
			initTopView(baseView);
			setTopView(context,1);
			initView();										
			if(Common.isNetworkAvailable(context)){
				new GetCustomerInfo().execute();
			}else{
				Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
			}
		}
		
		private void initView(){
			downloadedList=(LinearLayout) findViewById(R.id.downloadedList);
			configuration=(TextView) findViewById(R.id.configuration);	
			customerName=(TextView) findViewById(R.id.customerName);
			customerName.setOnClickListener(this);
			customerMobile=(TextView) findViewById(R.id.customerMobile);
			downloadedSoftname=(TextView) findViewById(R.id.downloadedSoftname);
			currentMileage=(TextView) findViewById(R.id.currentMileage);
			nextMileage=(TextView) findViewById(R.id.nextMileage);
			lastUpdateTime=(TextView) findViewById(R.id.lastUpdateTime);
			number=(EditText) findViewById(R.id.number);
			save=(TextView) findViewById(R.id.client_save);
			save.setOnClickListener(this);
			edit=(Button) findViewById(R.id.edit);
			edit.setOnClickListener(this);
			back=(ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
			modifyLinear=(LinearLayout) findViewById(R.id.modifyLinear);
			modify=(CheckBox) findViewById(R.id.modify);
			// The checkbox acts as a toggle for the mileage edit row. When checked, its label
			// becomes cancel and modifyLinear is shown. When unchecked, the label goes back to the
			// modify text and the row is hidden.
			modify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if(isChecked){
						modify.setText(context.getResources().getText(R.string.cancel));
						modifyLinear.setVisibility(VISIBLE);
					}else {
						modify.setText(context.getResources().getText(R.string.client_modify));
						modifyLinear.setVisibility(GONE);
					}
				}
			});
		}
		
		@Override
		public void onClick(View v) {
			
			// Only the edit, back and save views are handled here. The customerName listener also
			// lands in this method but matches none of the branches.
			if(v.getId()==R.id.edit){
				showEditDialog();
			}else if(v.getId()==R.id.back){
				// Back swaps this layout in the panel container for a new
				// ClientCustomerInfoLayout, so no state from this screen is kept.
				MainActivity.panel.removePanelContainer();
				View view=new ClientCustomerInfoLayout(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
            }else if(v.getId()==R.id.client_save){
            	// The trimmed text is sent unchanged as a string. Only emptiness is checked here,
            	// so "   " gives a prompt toast while "12000" starts the update.
            	String kilometerNumber=number.getText().toString().trim();
            	if(kilometerNumber.length()>0){
            		if(Common.isNetworkAvailable(context)){
    					new UpdateMaintanceMillage().execute(kilometerNumber);
    				}else{
    					Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
    				}
            	}else {
            		Toast.makeText(context, R.string.input_nmm, Toast.LENGTH_SHORT).show();
            	}
            	
            } 
		}
		
		/**
		 * Each call inflates a new dialog view and points newCustomerName and newMobile at it, so
		 * the positive button always reads from the dialog it belongs to.
		 */
		private void showEditDialog(){
			View view= ((Activity)context).getLayoutInflater().inflate(R.layout.edit_customer_info, null);
			newCustomerName=(EditText) view.findViewById(R.id.newCustomerName);
			newMobile=(EditText) view.findViewById(R.id.newMobile);
			AlertDialog.Builder buidler=new AlertDialog.Builder(context);
			buidler.setTitle(context.getResources().getText(R.string.edit));
			buidler.setView(view);
			// With cancelable off, the back key and outside touches do not close the dialog. It
			// closes only through its buttons or a successful update.
			buidler.setCancelable(false);
			buidler.setPositiveButton(context.getResources().getText(R.string.sure), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					try {
						// Clearing the private mShowing flag on the dialog's superclass keeps
						// AlertDialog from dismissing itself after this click. The dialog
						// therefore stays open while the input is checked and the update runs. Any
						// exception is printed and the click goes on.
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String cName=newCustomerName.getText().toString();
					String cMobile=newMobile.getText().toString();
					// A name of 1 to 15 characters passes: 15 characters is accepted and 16 gives
					// the length toast. The mobile is only checked for being non-empty.
					if(cName.length()>0){
						
							if(cName.length()<16){
								if(cMobile.length()>0){
									if(Common.isNetworkAvailable(context)){
										// The dialog is handed to the task so that it can close
										// the dialog only after the server accepts the change.
										new UpdateCustomerInfo(dialog).execute(cName,cMobile);
									}else{
										Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, R.string.input_customer_mobile, Toast.LENGTH_SHORT).show();
								}
									
							}else{
								Toast.makeText(context, R.string.cusName_length, Toast.LENGTH_SHORT).show();
							}
								
					}else {
						Toast.makeText(context, R.string.input_customer_name, Toast.LENGTH_SHORT).show();
					}	
				}
			});
			buidler.setNegativeButton(context.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Setting the flag back to true lets cancel close the dialog in the usual
						// way, even after an earlier positive click cleared it.
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框可以关闭
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			buidler.show();
		}
		
		/**
		 * Sends the mileage from the save button and, on success, shows it in nextMileage.
		 */
		class UpdateMaintanceMillage extends AsyncTask<String, String, String>{
			
			WSResult wsReslt;
			String nextMaintanceMillage;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialogs=new ProgressDialog(context);	
				progressDialogs.setMessage(getResources().getString(R.string.find_wait));
				progressDialogs.setCancelable(false);
				progressDialogs.show();
			}

			@Override
			protected String doInBackground(String... params) {
				
				RegisteredProduct softService=new RegisteredProduct();	
				// Credentials are read from shared preferences on every run. cc is both set on the
				// service and passed as the first argument of the call.
				String cc=MySharedPreferences.getStringValue(context, "CCKey");
				String token=MySharedPreferences.getStringValue(context, "TokenKey");
				softService.setCc(cc);
				softService.setToken(token);
				// Kept in a field so that onPostExecute can display the value that was sent.
				nextMaintanceMillage=params[0];
					
				try {
					wsReslt=softService.updateMaintanceMillage(cc, concernedSN,nextMaintanceMillage);
				} catch (NullPointerException e1) {
				} catch (SocketTimeoutException e) {
					
					// On a timeout wsReslt stays null. The handler shows the timeout toast, and
					// onPostExecute only dismisses the progress dialog.
					handler.obtainMessage(0).sendToTarget();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(wsReslt!=null){
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
					// Code 0 updates the view, -1 opens the token dialog, and 680, 401, 500 and
					// 658 each show their own toast. Any other code does nothing visible.
					switch (wsReslt.getCode()) {
					case -1:
						SimpleDialog.validTokenDialog(context);
						break;
					case 0:
						
						number.setText("");
						String customer_nmm=context.getResources().getString(R.string.customer_nmm);
						String client_unit=context.getResources().getString(R.string.client_unit);
						// For a sent value of "8000", the text becomes the customer_nmm label in a
						// font tag with the resource colour, then five spaces, "8000", a space and
						// the client_unit text, all rendered through Html.fromHtml.
						String source="<"+"font color="+context.getResources().getColor(R.color.color_22114812)+">"+customer_nmm+"</font>"+"     "+nextMaintanceMillage+" "+client_unit;
						nextMileage.setText(Html.fromHtml(source));
						// Puts back the collapsed label and hides the edit row after a successful
						// save.
						modify.setText(context.getResources().getText(R.string.client_modify));
						modifyLinear.setVisibility(GONE);
						break;
					case 680:
						Toast.makeText(context, R.string.serialNo_not_concern, Toast.LENGTH_SHORT).show();
						break;
					case 401:
						Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
						break;	
					case 500:
						Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT).show();
						break;
					case 658:
						
						Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
						break;
                    default:
                    	break;	
					}
				}else{
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
				}
			}
			
		}
		
		/**
		 * Sends a new name and mobile from the edit dialog, then updates the shown fields and
		 * closes the dialog on success.
		 */
		class UpdateCustomerInfo extends AsyncTask<String, String, String>{
			
			WSResult wsReslt;
			String cName,cMobile;
			DialogInterface dialog;
			
			public UpdateCustomerInfo(DialogInterface dialog){
				this.dialog=dialog;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialogs=new ProgressDialog(context);	
				progressDialogs.setMessage(getResources().getString(R.string.find_wait));
				progressDialogs.setCancelable(false);
				progressDialogs.show();
			}

			@Override
			protected String doInBackground(String... params) {
				
				RegisteredProduct softService=new RegisteredProduct();	
				String cc=MySharedPreferences.getStringValue(context, "CCKey");
				String token=MySharedPreferences.getStringValue(context, "TokenKey");
				softService.setCc(cc);
				softService.setToken(token);
				// The caller passes exactly two parameters, name then mobile, as in
				// showEditDialog.
				cName=params[0];	
				cMobile=params[1];
				try {
					CustomerDTO customerDTO=new CustomerDTO();
					customerDTO.setCustomerName(cName);
					customerDTO.setCustomerMobile(cMobile);
					wsReslt=softService.updateCustomerInfo(cc, concernedSN, customerDTO);
				} catch (NullPointerException e1) {
				} catch (SocketTimeoutException e) {
					
					handler.obtainMessage(0).sendToTarget();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(wsReslt!=null){
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
					switch (wsReslt.getCode()) {
					case -1:
						SimpleDialog.validTokenDialog(context);
						break;
					case 0:
						// Only code 0 closes the dialog. For every other code and on a timeout it
						// stays open with the typed values, so the user can retry or cancel.
						customerName.setText(cName);
						customerMobile.setText(cMobile);
						// The flag cleared by the positive button is restored before dismiss, so
						// the dialog actually closes.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以关闭
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						break;
					case 680:
						Toast.makeText(context, R.string.serialNo_not_concern, Toast.LENGTH_SHORT).show();
						break;
					case 401:
						Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
						break;	
					case 500:
						Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT).show();
						break;
					case 658:
						
						Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
						break;
                    default:
                    	break;	
					}
				}else{
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
				}
			}
			
		}
		
		/**
		 * Loads the product and customer details once, from the constructor. The code switch
		 * follows the same pattern as the two update tasks.
		 */
		class GetCustomerInfo extends AsyncTask<String, String, String>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialogs=new ProgressDialog(context);	
				progressDialogs.setMessage(getResources().getString(R.string.find_wait));
				progressDialogs.setCancelable(false);
				progressDialogs.show();
			}

			@Override
			protected String doInBackground(String... params) {
				
				RegisteredProduct softService=new RegisteredProduct();	
				String cc=MySharedPreferences.getStringValue(context, "CCKey");
				String token=MySharedPreferences.getStringValue(context, "TokenKey");
				softService.setCc(cc);
				softService.setToken(token);
				
				try {
					// Fills the shared static MainActivity.country from the device locale only
					// when it is still null or empty, so an earlier value is kept.
					if (MainActivity.country == null || MainActivity.country.length() <= 0) {
	        			Configuration configurationlocal = getResources().getConfiguration();
						Locale locale =  configurationlocal.locale;
		        	    MainActivity.country = locale.getCountry();
	        		}
	               String language=AndroidToLan.getLanguage(context);
	       	       int languageId=AndroidToLan.getLanId(language);
	       	       String displayLan;
	       	       // A language id of 1002 requests CN display text. Any other id requests EN.
	       	       if(languageId==1002){
	       	    	   displayLan="CN";
	       	       }else {
	       	    	   displayLan="EN";
	       	       }
	               infoResult=softService.getConcernedProductSNInfo(cc, concernedSN,displayLan);
	           } catch (NullPointerException e1) {
				} catch (SocketTimeoutException e) {
					
					handler.obtainMessage(0).sendToTarget();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(infoResult!=null){
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
					switch (infoResult.getCode()) {
					case -1:
						SimpleDialog.validTokenDialog(context);
						break;
					case 0:
						// Only the string "0" shows unconfigured. Any other value shows
						// configured.
						if(infoResult.getIsConfigured().equals("0")){
							configuration.setText(getResources().getText(R.string.unconfigured));
						}else {
							configuration.setText(getResources().getText(R.string.configured));
						}
						customerName.setText(infoResult.getCustomerName());
						customerMobile.setText(infoResult.getCustomerMobile());
						downloadedSoftname.setText(infoResult.getCarBrandName());
						currentMileage.setText(infoResult.getCurrentMileage());
						lastUpdateTime.setText(infoResult.getConcernBeginTime());
						String customer_nmm=context.getResources().getString(R.string.customer_nmm);
						String client_unit=context.getResources().getString(R.string.client_unit);
						// Built the same way as in UpdateMaintanceMillage, but from the mileage
						// returned by the service.
						String source="<"+"font color="+context.getResources().getColor(R.color.color_22114812)+">"+customer_nmm+"</font>"+"     "+infoResult.getNextMaintanceMileage()+" "+client_unit;
						nextMileage.setText(Html.fromHtml(source));
						downloadFunMap=infoResult.getDownloadFunMap();
						if(downloadFunMap.size()>0){
							// For each map, the row's name shows the "value" entry and its info
							// shows the "key" entry. Rows are appended to downloadedList, which
							// starts with none because this task runs once per layout.
							for(Map<String,String> map:downloadFunMap){
								View view=LayoutInflater.from(context).inflate(R.layout.client_info_detail_item, null);
								TextView name=(TextView) view.findViewById(R.id.name);
								name.setText(map.get("value"));
								TextView info=(TextView) view.findViewById(R.id.info);
								info.setText(map.get("key"));
								downloadedList.addView(view);
							}
						}
						break;
					case 680:
						Toast.makeText(context, R.string.serialNo_not_concern, Toast.LENGTH_SHORT).show();
						break;
					case 401:
						Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
						break;	
					case 500:
						Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT).show();
						break;
					case 658:
						
						Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
						break;
                    default:
                    	break;	
					}
				}else{
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
				}
			}
			
		}
		
		/**
		 * Receives the timeout message posted from the background tasks and runs it on the thread
		 * the handler was created on. Only what == 0 is handled; other messages are ignored.
		 */
		Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					
					// The progress dialog may already be gone, because onPostExecute also
					// dismisses it when the result is null. The isShowing check keeps a second
					// dismiss from running.
					if(progressDialogs!=null && progressDialogs.isShowing()){
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;		
				}
			}
			
		};

}

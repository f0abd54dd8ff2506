/*
 * Loads the products this account follows, adds a customer name to each, shows them in a list, and
 * opens a detail panel for the tapped one. The constructor checks for a stored "CCKey" value and a
 * network, then runs LoadSerialNo, whose background step fetches the product list. On result code
 * 0, onPostExecute hands the list to GetCustomerNameThread, which looks up each serial number and
 * posts SUCCESS, FAIL or 0 to handler. The handler dismisses the shared progress dialog and either
 * fills the ListView or shows a toast; progressDialogs, conProListResult and dtoList are shared
 * across these steps.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.CustomerInfoAdapter;
import com.mibevik.entity.ConcernedProductDTO;
import com.mibevik.entity.ConcernedProductInfoResult;
import com.mibevik.entity.ConcernedProductListResult;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

public class ClientCustomerInfoLayout extends CustomerManagermentLayout {
	private Context context;

	private View baseView;

    private ListView listview;
    private ProgressDialog progressDialogs;
    private ConcernedProductListResult conProListResult;
    private List<ConcernedProductDTO> dtoList;
    private CustomerInfoAdapter adapter;
    private ConcernedProductInfoResult infoResult;
    private static final int SUCCESS = 100;
    private static final int FAIL = 101;
    public ClientCustomerInfoLayout(Context context) {
		super(context);
		this.context = context;
 		// Passing this as the root attaches the inflated layout to this view and returns this
 		// view, so later findViewById calls on baseView search this view's own children.
 		baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.client_customer_info,this);
 		initTopView(baseView);
 		setTopView(context,1);
 		listview = (ListView) baseView.findViewById(R.id.listview); 
 		String cc = MySharedPreferences.getStringValue(context, "CCKey");
        // The list is only requested when a non-empty CC value is stored; a null or empty value
        // sends the user to the login prompt instead.
        if (cc != null && !cc.equals("")) {
            if (Common.isNetworkAvailable(context)) {
                new LoadSerialNo().execute();
            } else {
 			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
 		}
        } else {
            SimpleDialog.ToastToLogin(context);
        }
 		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
 				// The item comes from the adapter at the tapped position; a null item is ignored,
 				// so nothing opens.
 				ConcernedProductDTO dto = (ConcernedProductDTO) arg0.getItemAtPosition(arg2);
 				if(dto!=null){
 					// Clears the current panel content and opens a detail layout built for the
 					// tapped product's serial number.
 					MainActivity.panel.removePanelContainer();
	               View view = new ClientCustomerInfoDetailLayout(context,dto.getSerialNo());
	            	MainActivity.panel.fillPanelContainer(view); 
	            	MainActivity.panel.openthreePanelContainer(); 
				}
			}
		});
	}
    /**
     * As a field initializer this Handler is built before the constructor body runs, on the thread
     * that creates the layout, so messages posted from doInBackground and GetCustomerNameThread
     * are handled on that thread, where views may be touched. What 0 means is timeout, SUCCESS
     * means names are loaded, and FAIL means a lookup failed.
     */
    Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
				// dtoList has already been given customer names by GetCustomerNameThread, which
				// sends SUCCESS only after its loop ends.
				adapter = new CustomerInfoAdapter(context,dtoList);
				listview.setAdapter(adapter);
				break;
			case FAIL:
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}   		
    };
    
    class LoadSerialNo extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            // The dialog is created here and stays open while GetCustomerNameThread runs for code
            // 0; handler dismisses it when that thread reports.
            progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(getResources().getString(R.string.find_wait));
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
				
				// If this throws, conProListResult keeps its earlier value, which is null on the
				// first run; a timeout also posts message 0 so the user sees the timeout toast.
				conProListResult = softService.getConcernedProductList(cc);

			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				handler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(conProListResult!=null){
                // Code -1 shows the token dialog, 0 goes on to the name lookup, and 401 and 405
                // show their toasts.
                if (conProListResult.getCode() == -1) {
                    if (progressDialogs != null
                            && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    SimpleDialog.validTokenDialog(context);
                } else if (conProListResult.getCode() == 0) {
				dtoList = conProListResult.getList();
				// The dialog is left open here; the thread's SUCCESS, FAIL or 0 message closes it.
				new GetCustomerNameThread().start();
                } else if (conProListResult.getCode() == 401) {
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
                } else if (conProListResult.getCode() == 405) {
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context, R.string.focus_product_empty, Toast.LENGTH_SHORT).show();
                }
	   		}else{
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
			}
	   	}
    }
    
    class GetCustomerNameThread extends Thread{
    	public void run() {
    		super.run();
    		RegisteredProduct softService = new RegisteredProduct();
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
            softService.setCc(cc);
            softService.setToken(token);
			try {
				// MainActivity.country is filled from the device locale only when it is null or
				// empty.
				if (MainActivity.country == null || MainActivity.country.length() <= 0) {
					Configuration configurationlocal = getResources().getConfiguration();
					Locale locale = configurationlocal.locale;
					MainActivity.country = locale.getCountry();
				}
				String language = AndroidToLan.getLanguage(context);
				int lanId = AndroidToLan.getLanId(language);
				String lan = "";
				// A language id of 1002 selects "CN" and every other id selects "EN" for the
				// lookups.
				if(lanId == 1002){
					lan = "CN";
				}else{
					lan = "EN";
				}
				// Makes one request per product in order, so three products means three calls
				// before SUCCESS is sent. A null infoResult throws NullPointerException, which
				// stops the loop and posts FAIL, and names set before that point stay in dtoList.
				for(int i = 0;i<dtoList.size();i++){
					infoResult = softService.getConcernedProductSNInfo(cc,dtoList.get(i).getSerialNo(), lan);

					dtoList.get(i).setCustomerName(infoResult.getCustomerName());
				}
				Message msg = new Message();
				msg.what = SUCCESS;
				handler.sendMessage(msg);
			} catch (NullPointerException e) {
				handler.obtainMessage(FAIL).sendToTarget();
			} catch (SocketTimeoutException e) {
				handler.obtainMessage(0).sendToTarget();
			}
    	}
    }

}

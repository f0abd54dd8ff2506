/*
 * Lists customer drafts saved in the local database and uploads a chosen draft as a followed
 * product. init reads the drafts into list and gives the adapter that list and handler. A message
 * 1 carries a Drafts in obj; the handler packs its fields into a six-element String array and runs
 * SaveInfoTask. On result code 0 the task deletes the draft by id, reloads the drafts into the
 * same list and refreshes the adapter; other codes show a toast.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.ClientDraftAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.ConcernProductResult;
import com.mibevik.entity.Drafts;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.net.SocketTimeoutException;
import java.util.List;

public class ClientDraftActivity extends RelativeLayout {
	private Context context;

	private View baseView;

	private ListView listview;

	private ImageView back;

	private List<Drafts> list;

	private ClientDraftAdapter adapter;
	private Button submit;
	private ProgressDialog progressDialogs;
	Handler handler = new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		super.handleMessage(msg);
	    		switch(msg.what){
	    		// Message 0 is posted by doInBackground when the request times out.
	    		case 0:
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
	    			Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
	    			break;
	    		case 1:
	   		    	boolean isAvailable = Common.isNetworkAvailable(context);
	    			if(isAvailable){	
	    				Drafts drafts = (Drafts)msg.obj;
	    				String serialNo = drafts.getSerialNo();
	    				String SerialNoPw = drafts.getPassword();
	    				String customerName = drafts.getName();
	    				String mobile = drafts.getPhoneNum();
	    				String nextMaintanceMileage = drafts.getServiceCycle();
	    				// The id goes into the String array as text because the task takes only
	    				// Strings; doInBackground parses it back to an int.
	    				String id = drafts.getId()+"";
	    				// The order must match the indexes doInBackground reads: 0 serial number,
	    				// 1 password, 2 name, 3 phone, 4 mileage, 5 id.
	    				String[] param = new String[]{serialNo,SerialNoPw,customerName,mobile,nextMaintanceMileage,id};
	    				new SaveInfoTask().execute(param);
	    			}else{
	    				Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();

	    			}
	    			break;
	    		}
	    	}   		
	 };	
	public ClientDraftActivity(Context context) {
		super(context);
		this.context = context;
		baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.client_draft,this);
		init(); 		
	}

	private void init() {
		list = DBDao.getInstance(context).queryDrafts(MainActivity.database);
		listview = (ListView) baseView.findViewById(R.id.listview);
		// The adapter gets handler so it can post message 1 with the chosen draft.
		adapter = new ClientDraftAdapter(context, list,handler);
		listview.setAdapter(adapter);
 		back = (ImageView) baseView.findViewById(R.id.toright);
 		// The back arrow swaps the panel content for a new ClientAddCustomerLayout.
 		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.panel.removePanelContainer();
               View view = new ClientAddCustomerLayout(context);
            	MainActivity.panel.fillPanelContainer(view); 
            	MainActivity.panel.openthreePanelContainer();
			}
		});
	}
	class SaveInfoTask extends AsyncTask<String, String, String>{
		/**
		 * cpr and id carry the request result and the draft id from doInBackground to
		 * onPostExecute.
		 */
		ConcernProductResult cpr;
		int id;
 		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(getResources().getString(R.string.find_wait));
            // Non-cancelable, so the dialog stays open until onPostExecute or the timeout message
            // dismisses it.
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
            String serialNoValue = params[0];
			String serialNoPw = params[1];
			String  phoneNum= params[3];
			String name = params[2];
			String nextMaintanceMileage = params[4];
			id = Integer.parseInt(params[5]);
 			try {
				cpr = softService
		                   .concernProduct(cc,serialNoValue,serialNoPw,phoneNum,name,nextMaintanceMileage);
			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				handler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A missing result or code, as after a timeout or a caught NullPointerException, only
			// closes the dialog.
			if(null==cpr||null==cpr.getCode()){
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
				return;
			}
            if (progressDialogs != null && progressDialogs.isShowing()) {
                progressDialogs.dismiss();
            }
			String code = cpr.getCode();
			// The code is a numeric string; for example "655" parses to 655 and shows the
			// wrong-password toast. Codes with no case show nothing after the dialog closes.
			switch(Integer.parseInt(code)){
			case 0:
				Toast.makeText(context, R.string.log_succcess, Toast.LENGTH_SHORT).show();
                // The uploaded draft is removed by its id, then list is cleared and refilled in
                // place from a fresh query before it is passed to adapter.refresh.
                DBDao.getInstance(context).deleteDrafts(id, MainActivity.database);
                if (list != null) {
                    list.clear();
                }
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<Drafts> lists = DBDao.getInstance(context).queryDrafts(MainActivity.database);

                list.addAll(lists);
				if (adapter != null) {
                    adapter.refresh(list);
                }
				break;
			case -1:
			    SimpleDialog.validTokenDialog(context);
			    break;
			case 401:
				Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(context, R.string.ERROR_SERVER, Toast.LENGTH_SHORT).show();
				break;
			case 655:
				Toast.makeText(context, R.string.port_pwd_wrong, Toast.LENGTH_SHORT).show();	
				break;
			case 658:
				Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
				break;
			case 653:
				Toast.makeText(context, R.string.ERROR_UNREGISTER_PRODUCT, Toast.LENGTH_SHORT).show();
				break;
			case 681:
				Toast.makeText(context, R.string.focused_by_others, Toast.LENGTH_SHORT).show();
				break;
			case 682:
				Toast.makeText(context, R.string.focused_by_myself, Toast.LENGTH_SHORT).show();
				break;
			}
		}	
	}
}

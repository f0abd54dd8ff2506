/*
 * Fetches this device's software packages from a web service each time the screen resumes and
 * shows them in a list, where tapping a package that has details opens a selection screen.
 * onResume starts SoftpackTask only when the network is available. Its background step reads the
 * serial number, CC and token from shared preferences, queries ProductService and stores the reply
 * in packageInfoResult, which onPostExecute then reads on the UI thread. Timeouts and null
 * pointers in the background step go to mHandler instead, which closes the shared progress dialog
 * and shows a toast.
 */
package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.SoftPackageInfoResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SoftPackAdapter;
import com.mibevik.entity.SoftPackageDto;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SoftPackActivity extends BaseActivity implements View.OnClickListener{
	
	private Button backBtn;
	private Context context;
	private RelativeLayout softPaceView;
	private SoftPackageInfoResult packageInfoResult;
	private String cc;
	private String token;
	private ListView listView;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<SoftPackageDto> list = new ArrayList<SoftPackageDto>();
	private SoftPackAdapter adapter;
	/**
	 * Created in onPreExecute and dismissed by whichever path ends the request, onPostExecute or
	 * mHandler.
	 */
	ProgressDialog progressDialogs;
	
	private TextView show_name;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_package);
		MyApplication.getInstance().addActivity(this);
		initLeftBtnNew(this, 0);
		context = this;
		initView();
	}
	
	/**
	 * init views
	 */
	private void initView() {
		show_name = (TextView) findViewById(R.id.show_name);
		show_name.setVisibility(View.VISIBLE);
		String name = MySharedPreferences.getStringValue(
				context, "usernames");
		// With no stored user name the view keeps the layout's own text.
		if (name != null && !"".equals(name)) {
			show_name.setText(name);
		}
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		listView = (ListView) this.findViewById(R.id.packListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SoftPackageDto softPackageDto = (SoftPackageDto)arg0.getItemAtPosition(arg2);
				if (softPackageDto!=null) {
					// Only a package with at least one detail entry opens the selection screen; an
					// empty detail list gives a toast instead.
					if(softPackageDto.getPackageDetailList().size() > 0){
						Intent intent = createSoftSelectIntent();
						Bundle bundle = new Bundle();
						// The receiving screen must read the package under this same "packInfo"
						// key.
						bundle.putSerializable("packInfo", softPackageDto);
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						Toast.makeText(context, R.string.soft_pack_null,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * get Intent for the package selection screen
	 */
	public Intent createSoftSelectIntent() {
		// Returned rather than started so the click handler can attach the package bundle before
		// startActivity.
		Intent de = new Intent(this, SoftSelectActivity.class);
		return de;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the selection screen fetches the list again;
		// without network only a toast shows and the list keeps its earlier rows.
		if(Common.isNetworkAvailable(this)){
			SoftpackTask task = new SoftpackTask();
			task.execute();
		} else {
			Toast.makeText(context, R.string.network_exception,
					Toast.LENGTH_SHORT).show();
		}
	}
	class SoftpackTask extends AsyncTask<String, String, String>{
		
		@Override
	    protected void onPreExecute() {
	        	super.onPreExecute();
	        	progressDialogs = new ProgressDialog(context); 
	        	progressDialogs.setMessage(getResources().getString(R.string.find_wait));
	        	// The user cannot dismiss the dialog while the request runs.
	        	progressDialogs.setCancelable(false);
	        	progressDialogs.show();
	        }

		@Override
		protected String doInBackground(String... params) {
			String serialNo = MySharedPreferences.getStringValue(SoftPackActivity.this,
					"serialNoKey");
			ProductService softService = new ProductService();
			
			// These fields are written here on the background thread.
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			softService.setCc(cc);
			softService.setToken(token);

			//Get the application context information
			Context ctx = BaseActivity.mContexts;
			try {
				// Fills the shared MainActivity.country from the current locale only when it is
				// empty; a device locale of en_US, for example, gives "US".
				if(MainActivity.country == null || MainActivity.country.length() <= 0){
					Configuration configurationlocal = getResources()
							.getConfiguration();
					Locale locale = configurationlocal.locale;
					MainActivity.country = locale.getCountry();
				}
				// The language id comes from the shared BaseActivity context, not from this
				// activity.
				String language = AndroidToLan.getLanguage(ctx);
				int lanId = AndroidToLan.getLanId(language);
				
				packageInfoResult = softService.getSoftPackageInfo(lanId,serialNo);
			} catch (SocketTimeoutException e) {
				// Views cannot be touched off the UI thread, so the error is posted to mHandler: 0
				// for a timeout, 1 for a null pointer.
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e){
				mHandler.obtainMessage(1).sendToTarget();
			}
			// The return value is unused; the outcome reaches onPostExecute only through
			// packageInfoResult.
			return null;
		}

		/**
		 * show the loaded package list or the error for the result code
		 * 
		 * */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When packageInfoResult is null only the dialog is closed, and any error toast came
			// through mHandler.
			if (packageInfoResult != null) {
				
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				// Code 0 means success and fills the list; the other listed codes show a toast or
				// the token dialog, and any unlisted code only closes the dialog.
				switch (packageInfoResult.getCode()) {
				case 0:
					if(list != null ){
						list.clear();
					}
					List<SoftPackageDto> convertList = packageInfoResult.getSoftPackageList();
					for (SoftPackageDto softObject : convertList) {
						list.add(softObject);
					}
					// The adapter is built on the first success and reused afterwards, since it
					// holds the same list object.
					if(adapter == null){
						adapter = new SoftPackAdapter(context, list);
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					break;
				case 401:
					Toast.makeText(context, R.string.notic_null,
							Toast.LENGTH_SHORT).show();
					break;
				case 658:
					Toast.makeText(context, R.string.package_null,
							Toast.LENGTH_SHORT).show();
					break;
				case -1:
					SimpleDialog.validTokenDialog(context);
					break;
				case 500:
					Toast.makeText(context, R.string.notic_serv,
							Toast.LENGTH_SHORT).show();
					break;
				case 793:
					if (packageInfoResult.getMessage() != null) {
						// The toast depends on whether the server message contains this fixed
						// escaped string; a null message shows no toast.
						if(packageInfoResult.getMessage().contains("\u4eba\u6c11\u5e01")){// chinese
							Toast.makeText(context, R.string.buy_softpackage_by_rmb,
									Toast.LENGTH_SHORT).show();
						}else{ // US
							Toast.makeText(context, R.string.buy_softpackage_by_usd,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// Handled the same way as code 793.
				case 794:
					if (packageInfoResult.getMessage() != null) {
						if(packageInfoResult.getMessage().contains("\u4eba\u6c11\u5e01")){
							Toast.makeText(context,R.string.buy_softpackage_by_rmb,
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, R.string.buy_softpackage_by_usd,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}else {
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			}
		}

	}

	/**
	 * Created when the activity is constructed on the UI thread, so handleMessage runs there and
	 * may dismiss the dialog and show toasts.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				if(progressDialogs != null && progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		}
		
	}
}

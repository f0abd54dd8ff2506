/*
 * Lets the user choose which concerned products, shown by customer name, receive a push, then
 * broadcasts that choice. onStart runs GetConcernerNumTask, which fetches the product list. On
 * code 0 it marks every position unselected in selectedMap and starts GetPushObjectsThread, which
 * looks up one customer name per serial number and posts the names to mHandler to build the
 * PushAdapter. On confirm, positions marked true in selectedMap index dtoList and nameList in
 * parallel; the chosen serials go into ClientAddPush.selectedList and the joined names go out in a
 * "SelectPushObject" broadcast.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.PushAdapter;
import com.mibevik.entity.ConcernedProductDTO;
import com.mibevik.entity.ConcernedProductInfoResult;
import com.mibevik.entity.ConcernedProductListResult;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPushObjectActivity extends Activity {
	 private Context context;
	private RegisteredProduct softService;
	private Button backBtn, confirmBtn;
	private ListView pushListView;
	private List<ConcernedProductDTO> dtoList;
	private String cc;
	private String token;
	private String concernedSN;
	private ProgressDialog progressDialogs;
	/**
	 * Message code that mHandler treats as "names loaded".
	 */
	private static final int SUCCESS = 100;
	private PushAdapter adapter;
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private ArrayList<String> nameList;
	/**
	 * Receives the finished name list from the worker thread, dismisses the progress dialog and
	 * builds the adapter on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				nameList = (ArrayList<String>) msg.obj;
				adapter = new PushAdapter(context, nameList);
				pushListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	private ConcernedProductListResult concernedProduct;
	private ConcernedProductInfoResult infoResult;
	private CheckBox checkBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_push_objects);
		initResource();
	}
	
	private void initResource() {
		context = this;
		// The window height is computed as half the display height plus 150; a 1280-pixel display
		// gives 790.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = height/2 + 150;
		backBtn = (Button) this.findViewById(R.id.back);
		confirmBtn = (Button) this.findViewById(R.id.confirm);
		pushListView = (ListView) this.findViewById(R.id.push_serinum_listView);
		checkBox = (CheckBox) this.findViewById(R.id.select_all);
		softService = new RegisteredProduct();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only a toast is shown; the load below is still started.
		if (!Common.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_exception, Toast.LENGTH_LONG)
					.show();
		}
		// A missing cc or token opens the token dialog, but the task still runs.
		if (TextUtils.isEmpty(MySharedPreferences.getStringValue(context,"CCKey"))
				|| TextUtils.isEmpty(MySharedPreferences.getStringValue(context,"TokenKey"))) {
			SimpleDialog.validTokenDialog(context);
		}
		// onStart runs each time the activity becomes visible, so the list is fetched again and
		// the listeners are re-attached.
		new GetConcernerNumTask().execute();
		pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The row's tag holds its PushAdapter.Item; the checkbox is toggled first, and its
				// new state is stored for that position.
				PushAdapter.Item item = (PushAdapter.Item) view.getTag();
				item.checkBox.toggle();
				selectedMap.put(position, item.checkBox.isChecked());
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> seriNumList = new ArrayList<String>();
				ArrayList<String> selectedNameList = new ArrayList<String>();
				// Walks every row position and takes the serial from dtoList and the name from
				// nameList at the same index.
				for (int i = 0; i < pushListView.getCount(); i++) {
					if (selectedMap.get(i)) {
						seriNumList.add(dtoList.get(i).getSerialNo());
						selectedNameList.add(nameList.get(i));
					}
				}
				// Compares against the full item count, so any partial selection clears select-all.
				if (seriNumList.size() < pushListView.getCount()) {
					ClientAddPush.isSelectAll = false;
				}
				// With nothing selected the user gets a toast and the activity stays open.
				if(seriNumList.size()==0) {
					 Toast.makeText(SelectPushObjectActivity.this, R.string.shopping_please, Toast.LENGTH_SHORT).show();
				}else {
					ClientAddPush.selectedList = seriNumList;
					Intent intent =new Intent("SelectPushObject");
					//将当前选择的序列号名称,设置到一个广播中
					StringBuffer sb = new StringBuffer();
					// Joins the names with commas and no trailing comma, so ["A","B","C"] becomes
					// "A,B,C".
					for (int i = 0; i < selectedNameList.size(); i++) {
						if (i != selectedNameList.size()-1) {
							sb.append(selectedNameList.get(i)+",");
						}else {
							sb.append(selectedNameList.get(i));
						}
					}
					String serialNoList = sb.toString();
					intent.putExtra("serialNoList", serialNoList);
					sendBroadcast(intent);
					finish();
				}
			}
		});
		// Checking the box sets every position false and clears ClientAddPush.isSelectAll;
		// unchecking it sets every position true, sets the flag and relabels the box with the
		// invert text.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ignored until the product list has loaded.
				if(dtoList!= null) {
					if (isChecked) {
						ClientAddPush.isSelectAll = false;
						for (int i = 0; i < pushListView.getCount(); i++) {
							selectedMap.put(i, false);
							checkBox.setText(getResources().getString(R.string.check_all));
						}
					}else {
						ClientAddPush.isSelectAll = true;
						for (int i = 0; i < pushListView.getCount(); i++) {
							selectedMap.put(i, true);
						}
						checkBox.setText(getResources().getString(R.string.invert));
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	class GetPushObjectsThread extends Thread {
		@Override
		public void run() {
			// lanId 1002 selects "CN" as the display language and any other value selects "EN".
			int lanId = AndroidToLan.getLanId(MainActivity.country);
			try {
				String displayLan = lanId == 1002 ? "CN" : "EN";
				nameList = new ArrayList<String>();
				// One blocking request per serial, in dtoList order, so each name lines up with
				// its product's position.
				for (int i = 0; i < dtoList.size(); i++) {
					infoResult = softService.getConcernedProductSNInfo(
							cc, dtoList.get(i).getSerialNo(), displayLan);
					nameList.add(infoResult.getCustomerName());
				}
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = nameList;
				mHandler.sendMessage(msg);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
	
	class GetConcernerNumTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the sales list dialog this one stays cancelable.
			progressDialogs = new ProgressDialog(context);
			progressDialogs
			.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Preferences are re-read on every run, so a token saved since the last start is used.
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			concernedSN = MySharedPreferences.getStringValue(context, "serialNoKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				// Exceptions leave concernedProduct at its previous value; a null result skips all
				// of onPostExecute.
				concernedProduct = softService.getConcernedProductList(cc);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (concernedProduct != null) {
				// Code -1 opens the token dialog; code 0 loads names; codes 401 and 405 show their
				// toasts; each branch except code 0 dismisses the dialog here.
				if (concernedProduct.getCode() == -1) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					SimpleDialog.validTokenDialog(context);
				} else if (concernedProduct.getCode() == 0) {
					// For code 0 the dialog is dismissed later, by mHandler, once the names
					// arrive.
					dtoList = concernedProduct.getList();
					if (dtoList != null) {
						for(int i=0; i<dtoList.size();i++) {
							selectedMap.put(i, false);
						}
						new GetPushObjectsThread().start();

					}
				} else if (concernedProduct.getCode() == 401) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.notic_null,Toast.LENGTH_SHORT).show();
				}else if (concernedProduct.getCode() == 405) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.focus_product_empty,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}

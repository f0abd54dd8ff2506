/*
 * Shows the user's software orders from a web service in two lists, unpaid and paid, and lets the
 * user delete one order at a time. On each resume with a network, GetOrderTask clears both lists,
 * fetches every order in the background, and sorts them newest first into unPayList (status 0) or
 * payList (status 1). The first load binds the unpaid list. Tab buttons switch the bound list and
 * listFlag, and a selection mode (delFlag) leads to DeleteOrderTask for the one selected order.
 * The tasks share activity fields for credentials, results and the load dialog, and a timeout
 * posts message 0 to mHandler on the UI thread.
 */
package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SoftOrderAdapter;
import com.mibevik.entity.UserOrder;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SoftOrderActivity extends BaseActivity implements View.OnClickListener {
	private Button backBtn;
	private ListView listView;
	private LayoutInflater inflater = null;
	private Button unPayBtn, cancleBtn, deleteBtn, paidBtn, todelBtn;
	/**
	 * Replaced by the server's full order list on each successful load; the filtered lists below
	 * receive its elements.
	 */
	private List<UserOrder> list = new ArrayList<UserOrder>();
	/**
	 * Holds orders with status 0, while payList holds status 1; the adapter wraps one of these
	 * lists directly, so edits show after notifyDataSetChanged.
	 */
	private List<UserOrder> unPayList = new ArrayList<UserOrder>();
	private List<UserOrder> payList = new ArrayList<UserOrder>();
	private SoftOrderAdapter adapter;
	/**
	 * Selects the shown list that item clicks index into: 0 is paid, 1 is unpaid. It starts at 0,
	 * but the first load sets it to 1.
	 */
	private int listFlag = 0;
	/**
	 * Whether rows are shown in the selection mode used for deleting; it is passed to every new
	 * adapter.
	 */
	private boolean delFlag = false;
	private LinearLayout bootomLay;
	private UserOrderListResult orderListResult;
	private String cc, token;
	private Context context;
	/**
	 * The load dialog. onResume skips a new load while it shows, and mHandler and onDestroy
	 * dismiss it.
	 */
	private ProgressDialog progressDialogs;
	/**
	 * The single order chosen for deletion; it is set before DeleteOrderTask starts and is read by
	 * both its background and post steps.
	 */
	private UserOrder delOrder;
	private WSResult deltResult;
	private RelativeLayout softOrderView;
	/**
	 * Intent actions compared with the action read in initView to decide where back navigation
	 * goes.
	 */
	private final static String ACTION_CHECKORDERS = "ACTION_CHECKORDERS";
	private final static String ACTION_CREATEORDER = "ACTION_CREATEORDER";
	private final static String ACTION_SOFTPACKAGE = "ACTION_SOFTPACKAGE";	
	private String action;
	private X431PadSoftDTO dto;
	private TextView show_name;
	/**
	 * Scratch values the sort comparator writes for the two order times it is comparing.
	 */
	private long millionSeconds0;
	private long millionSeconds1;
	/**
	 * Set when the delete button is pressed; on back it routes to MainActivity unless the screen
	 * was opened with ACTION_SOFTPACKAGE.
	 */
	private boolean deleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist);
		this.context = this;
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	
	
	/**
	 * 界面初始化
	 */
	private void initView(){
		Intent intent = getIntent();
		// Kept so that both back paths can choose between finishing and opening MainActivity.
		action = intent.getAction();		
		backBtn = (Button) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		todelBtn = (Button) this.findViewById(R.id.delectOrder);
		todelBtn.setOnClickListener(this);
		
		paidBtn = (Button) this.findViewById(R.id.payfinish);
		paidBtn.setOnClickListener(this);
		unPayBtn = (Button) this.findViewById(R.id.paynot);
		// The unpaid tab starts highlighted, matching the first load, which binds the unpaid list.
		unPayBtn.setTextColor(Color.YELLOW);
		unPayBtn.setOnClickListener(this);
		bootomLay = (LinearLayout) this.findViewById(R.id.bootomBtn);
		deleteBtn = (Button) this.findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
		cancleBtn = (Button) this.findViewById(R.id.cancel);
		cancleBtn.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.paylistview);
		// 给ListView布局添加监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes the list for the current listFlag. Request code 1
				// brings the result back to onActivityResult.
				Intent intent = createSoftInfoIntent();
				if (listFlag == 0) {
					intent.putExtra("orderInfo", (Serializable) payList.get(arg2));
				} else if (listFlag == 1) {
					intent.putExtra("orderInfo", (Serializable) unPayList.get(arg2));
				}
				startActivityForResult(intent,1);
				overridePendingTransition(0, 0);
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handles the back key the same way as the backBtn branch in onClick.
			if (deleted) {				
				if (ACTION_SOFTPACKAGE != action) {
					Intent intent = createMainActivityIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("initSlidingFlag", 0);
					intent.putExtra("IfShowDialog", 0);
					context.startActivity(intent);
					finish();
				}
			}
			if (ACTION_CHECKORDERS == action) {				
				finish();
			}
			else if (ACTION_CREATEORDER == action) {
				Intent intent = createMainActivityIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("initSlidingFlag", 0);
				intent.putExtra("IfShowDialog", 0);
				context.startActivity(intent);
				finish();
			}
			else {				
				finish();
			}
			// Returning true consumes the back key, so the default handling does not also run.
			return true;
		}

		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {

		if (v.getId() == R.id.backBtn) {				
			if (deleted) {				
				if (ACTION_SOFTPACKAGE != action) {
					Intent intent = createMainActivityIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("initSlidingFlag", 0);
					intent.putExtra("IfShowDialog", 0);
					context.startActivity(intent);
					finish();
				}
			}
			if (ACTION_CHECKORDERS == action) {				
				finish();
			}
			else if (ACTION_CREATEORDER == action) {
				Intent intent = createMainActivityIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("initSlidingFlag", 0);
				intent.putExtra("IfShowDialog", 0);
				context.startActivity(intent);
				finish();
			}
			else {				
				finish();
			}
		} else if (v.getId() == R.id.delectOrder) {
			// Enters selection mode by rebuilding the adapter over the current tab's list with
			// delFlag true.
			delFlag = true;		
			if (listFlag == 0) {
				adapter = new SoftOrderAdapter(context, payList, delFlag);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new SoftOrderAdapter(context, unPayList, delFlag);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			// Swaps the delete toggle for the bottom bar that holds the delete and cancel buttons.
			todelBtn.setVisibility(View.GONE);
			bootomLay.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.payfinish) {
			// On the paid tab, the pressed tab is disabled so it cannot be pressed again.
			// Selection mode is cleared, and the delete toggle is hidden.
			paidBtn.setEnabled(false);
			unPayBtn.setEnabled(true);
			todelBtn.setVisibility(View.INVISIBLE);
			listFlag = 0;
			paidBtn.setTextColor(Color.YELLOW);
			unPayBtn.setTextColor(getResources().getColor(R.color.lightgray));
			delFlag = false;
			bootomLay.setVisibility(View.GONE);
			adapter = new SoftOrderAdapter(context, payList, delFlag);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.paynot) {
			// On the unpaid tab, the delete toggle is shown again and the adapter is rebound to
			// the unpaid list with the current delFlag.
			paidBtn.setEnabled(true);
			unPayBtn.setEnabled(false);
			todelBtn.setVisibility(View.VISIBLE);
			listFlag = 1;
			paidBtn.setTextColor(getResources().getColor(R.color.lightgray));
			unPayBtn.setTextColor(Color.YELLOW);
			adapter = new SoftOrderAdapter(context, unPayList, delFlag);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.deleteBtn) {
			// Selected orders are gathered from both lists, so selections on either tab count
			// toward the total.
			deleted = true;	
			List<UserOrder> delList = new ArrayList<UserOrder>();

			for (int i = 0; i < payList.size(); i++) {
				UserOrder order = payList.get(i);
				if (order.isSelected()) {
					delList.add(order);
				}
			}
			for (int i = 0; i < unPayList.size(); i++) {
				UserOrder order = unPayList.get(i);
				if (order.isSelected()) {
					delList.add(order);
				}
			}
			// Exactly one selected order may be deleted. For example, one selection on each tab
			// gives a count of 2, which shows the order_del_soft toast and sends nothing.
			if (delList.size() > 0) {
				if (delList.size() != 1) {
					Toast.makeText(context, R.string.order_del_soft,
							Toast.LENGTH_SHORT).show();
				} else {					
					// Leaves selection mode before the request is sent, rebuilding the adapter
					// with delFlag false.
					todelBtn.setVisibility(View.VISIBLE);
					bootomLay.setVisibility(View.GONE);
					delFlag = false;	
					if (listFlag == 0) {
						adapter = new SoftOrderAdapter(context, payList,
								delFlag);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new SoftOrderAdapter(context, unPayList,
								delFlag);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

					delOrder = delList.get(0);
					DeleteOrderTask delTask = new DeleteOrderTask();
					delTask.execute();
				}
			} else {
				Toast.makeText(context, R.string.order_please_order,
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.cancel) {
			// Leaves selection mode without deleting, restoring the toggle and rebuilding the
			// adapter.
			todelBtn.setVisibility(View.VISIBLE);
			bootomLay.setVisibility(View.GONE);
			delFlag = false;
			if (listFlag == 0) {
				adapter = new SoftOrderAdapter(context, payList, delFlag);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new SoftOrderAdapter(context, unPayList, delFlag);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// A load that still runs (its dialog is up: onActivityResult's, or one begun before a
		// pause) fills the lists; a second one would add every order again.
		if (progressDialogs != null && progressDialogs.isShowing()) {
			return;
		}
		// Both lists are cleared first because GetOrderTask only appends to them.
		if (Common.isNetworkAvailable(this)) {
			if (payList != null){
				payList.clear();
			}
			if (unPayList != null){
				unPayList.clear();
			}			
			GetOrderTask task = new GetOrderTask();
			task.execute();
		} else {
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Sorts in place, newest first, by orderTime parsed as yyyy-MM-dd HH:mm:ss; a null or empty
	 * list is left unchanged.
	 */
	public void sort(List<UserOrder> list) {
		if (list != null && list.size() > 0){
		// 对list集合进行排序
		Collections.sort(list, new Comparator<UserOrder>() {
			@Override
			public int compare(UserOrder obj0, UserOrder obj1) {
				String time0 = obj0.getOrderTime();
				String time1 = obj1.getOrderTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				try {
					millionSeconds0 = sdf.parse(time0).getTime();
					millionSeconds1 = sdf.parse(time1).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The millisecond difference is mapped to -1, 1 or 0 rather than cast to int. A
				// gap of 3,000,000,000 ms would overflow an int, but here it yields -1, so the
				// later order comes first.
				long result = millionSeconds0 - millionSeconds1;

				return result > 0 ? -1 : (result < 0 ? 1 : 0);

			}
		});
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 is RESULT_CANCELED, which is also what the detail screen returns if
		// it sets no result.
		if (resultCode == 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			else {
				// With no adapter yet, the first load did not finish, so the list is fetched
				// again; onResume, which runs after this, leaves this load to fill the lists.
				GetOrderTask task = new GetOrderTask();
				task.execute();
			}
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// The dialog is dismissed so its window does not outlive the destroyed activity.
		if (progressDialogs != null && progressDialogs.isShowing()) {
			progressDialogs.dismiss();
		}
	}

	/**
	 * Loads all orders. Its string parameters and result are unused, and the outcome travels
	 * through orderListResult.
	 */
	class GetOrderTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(
					R.string.find_wait));
			// Because the dialog cannot be cancelled, the user waits until onPostExecute or the
			// timeout handler dismisses it.
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The serial number and credentials come from shared preferences on every run, so
			// changed values are picked up by the next load.
			String serialNo = MySharedPreferences.getStringValue(
					SoftOrderActivity.this, "serialNoKey");
			ProductService softService = new ProductService();
			cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			// Cleared first so that a failed call cannot leave an earlier run's result for
			// onPostExecute.
			orderListResult = null;
			try {

				// A timeout posts message 0 so the handler dismisses the dialog on the UI thread;
				// orderListResult then stays null.
				orderListResult = softService.getUserOrderList(cc, serialNo);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			}
			catch (NullPointerException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (orderListResult != null) {
	
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Code -1 opens SimpleDialog's token dialog, code 659 shows the check_serialNo
				// toast, and other codes go to MyHttpException's toast.
				if (orderListResult.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				}
				else if (orderListResult.getCode() == 0) {
					// Orders are split by status. Any status other than 0 or 1 is in neither list,
					// and re-sorting after each add leaves the same order as one final sort.
					list = orderListResult.getUserOrder();
					for (int i = 0; i < list.size(); i++) {
						UserOrder order = list.get(i);
						if (order.getStatus() == 0) {
							unPayList.add(order);
							sort(unPayList);
						} else if (order.getStatus() == 1) {
							payList.add(order);
							sort(payList);
						}
					}
					// Only the first load creates the adapter. Later loads notify the existing
					// one, which still wraps whichever list was last bound.
					if (adapter == null) {
						adapter = new SoftOrderAdapter(context,
								unPayList, false);
						listFlag = 1;
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				else if (orderListResult.getCode() == 659) {
					Toast.makeText(context, R.string.check_serialNo,
							Toast.LENGTH_SHORT).show();
				}
				else {
					MyHttpException exception = new MyHttpException(orderListResult.getCode());
					exception.showToast(context);
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}

	class DeleteOrderTask extends AsyncTask<String, String, String> {

		/**
		 * A separate dialog from progressDialogs. mHandler dismisses only progressDialogs, so this
		 * one is closed in onPostExecute.
		 */
		ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(
					R.string.find_wait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			ProductService softService = new ProductService();
			cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			deltResult = null;
			try {
				// Sends delOrder's id to the service; the result is read back on the UI thread in
				// onPostExecute.
				deltResult = softService.cancelOrder(delOrder.getOrderId());
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			}
			catch (NullPointerException e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// deltResult is cleared before each call, so a failed call leaves it null here.
			if (deltResult != null) {
				progressDialog.dismiss();
				if (deltResult.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				}
				 else if (deltResult.getCode() == 0) {
					// On success, delOrder is removed from the list matching its status, then the
					// bound adapter redraws.
					if (delOrder.getStatus() == 1) {
						payList.remove(delOrder);
					} else if (delOrder.getStatus() == 0){
						unPayList.remove(delOrder);
					}
					adapter.notifyDataSetChanged();
				}
				else {
					MyHttpException exception = new MyHttpException(deltResult.getCode());
					exception.showToast(context);
				}
			}
			else {
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so messages the tasks post from background
	 * threads are handled there. Message 0 marks a timeout.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}			
				Toast.makeText(context, R.string.timeout,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};	
	
	/**
	 * The caller adds the order as the orderInfo extra before starting this intent for a result.
	 */
	public Intent createSoftInfoIntent() {
		Intent intent = new Intent(this, SoftOrderInfoActivity.class);
		return intent;
	}
	
	public Intent createMainActivityIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		return intent;
	}
}

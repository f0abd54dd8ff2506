/*
 * Shows the user's orders as a list filtered by status: 1 on the paid tab (selected at start), 0
 * on the unpaid tab, with newest orders first when sorted. The one-argument constructor checks the
 * stored serial number: if there is none it opens the serial number screen, otherwise it starts a
 * fetch. GetOrderTask stores the full server reply in orderListResult. Tab clicks, fetch results
 * and cancel results all refill the shared data list that backs the adapter. Background tasks
 * report back through mHandler message codes, and a "spaceOrder" broadcast starts a new fetch.
 */
package com.mibevik.mine;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SpaceOrderAdapter;
import com.mibevik.entity.UserOrder;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.expeditionphone.SerialNumberActivity;
import com.mibevik.util.Common;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.view.PublicListViewNoFoot;
import com.mibevik.webservice.ProductService;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class My_OrderPaidLayout extends RelativeLayout implements
		View.OnClickListener {

	private RelativeLayout menu = null;

	private View baseView = null;

	private static My_OrderPaidLayout instance = null;

	public Context context;
	private Button returnBtn, unPaidBtn, paidBtn;
	private PublicListViewNoFoot listview;
	/**
	 * The adapter is built on this same list, which is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	public List<UserOrder> data = new ArrayList<UserOrder>();

	private LayoutInflater inflater = null;
	/** 1：已完成交易，0：未完成交易 */
	private int currentSelected = 0;

	private ProductService proService;

	private MyBroadCastReceiver myBroadCastReceiver;
	private boolean receiverRegistered = false;
	private SpaceOrderAdapter adapter;
	/**
	 * Holds the last full reply from the server; both tab filters are rebuilt from it without a
	 * new request.
	 */
	private UserOrderListResult orderListResult;
	private String cc;
	private String token;
	private String serialNo;
	private ProgressDialog progressDialogs;

	/**
	 * The sort comparator writes these fields for each pair of orders it compares.
	 */
	private long millionSeconds0;// 毫秒
	private long millionSeconds1;// 毫秒

	public My_OrderPaidLayout(Context context) {
		super(context);
		this.context = context;

		inflater = LayoutInflater.from(context);
		init();
		String serialNo = MySharedPreferences.getStringValue(
				context, "serialNoKey");
		// A null or empty serial opens SerialNumberActivity with flag "spaceOrder" and starts no
		// fetch.
		if(serialNo == null||serialNo.equals("")){
			Intent intent = new Intent(context,SerialNumberActivity.class);
			intent.putExtra("flag", "spaceOrder");
			context.startActivity(intent);
		}else{
			if(Common.isNetworkAvailable(context)){
				new GetOrderTask().execute();
			}else{
				Toast.makeText(context, R.string.network,Toast.LENGTH_SHORT).show();
			}
		}
		myBroadCastReceiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("spaceOrder");
		// Only this constructor registers the receiver. The flag constructor neither fetches nor
		// listens. It is unregistered on detach and registered again on attach.
		context.registerReceiver(myBroadCastReceiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already registered the receiver, so the flag stops a second
		// registration on first attach.
		if (myBroadCastReceiver != null && !receiverRegistered) {
			context.registerReceiver(myBroadCastReceiver, new IntentFilter("spaceOrder"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag guards this call.
		if (myBroadCastReceiver != null && receiverRegistered) {
			context.unregisterReceiver(myBroadCastReceiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The flag value is never read; only init runs.
	 */
	public My_OrderPaidLayout(Context context, int flag) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		menu = (RelativeLayout) findViewById(R.id.main_leftmenu);
		// Inflated without a parent, then added with MATCH_PARENT params so it fills this layout.
		baseView = inflater.inflate(R.layout.my_orderpaid, null);

		returnBtn = (Button) baseView.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		listview = (PublicListViewNoFoot) baseView.findViewById(R.id.listview);
		addView(baseView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// cc and token are read once here, and both tasks use these cached values.
		cc = MySharedPreferences.getStringValue(context, "CCKey");
		token = MySharedPreferences.getStringValue(context, "TokenKey");
		serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
		// 初始状态，已完成交易选中
		currentSelected = 1;
		if (orderListResult != null && orderListResult.getUserOrder() != null
				&& orderListResult.getUserOrder().size() > 0) {
			data.clear();
			for (UserOrder order : orderListResult.getUserOrder()) {
				if (order.getStatus() == 1) {
					data.add(order);
					sort(data);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.paidBtn) {
			currentSelected = 1;
			paidBtn.setBackgroundResource(R.drawable.space_paid_selected);
			unPaidBtn.setBackgroundResource(R.drawable.space_unpaid);
			// If there is no cached reply or it is empty, data keeps its current contents and only
			// the button backgrounds change.
			if (orderListResult != null
					&& orderListResult.getUserOrder() != null
					&& orderListResult.getUserOrder().size() > 0) {
				data.clear();
				for (UserOrder order : orderListResult.getUserOrder()) {
					if (order.getStatus() == 1) {
						data.add(order);
						sort(data);
					}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.unPaidBtn) {
			currentSelected = 0;
			paidBtn.setBackgroundResource(R.drawable.space_paid);
			unPaidBtn.setBackgroundResource(R.drawable.space_unpaid_selected);
			if (orderListResult != null
					&& orderListResult.getUserOrder() != null
					&& orderListResult.getUserOrder().size() > 0) {
				data.clear();
				for (UserOrder order : orderListResult.getUserOrder()) {
					if (order.getStatus() == 0) {
						data.add(order);
						sort(data);
						}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.returnBtn) {
			// Replaces the panel content with a new My_OrderActivity view and reopens the panel.
			BaseActivity.setHeadName(getResources().getString(R.string.My_order));
			MainActivity.panel.removePanelContainer();
			View view = new My_OrderActivity(context);
			MainActivity.panel.fillPanelContainer(view);
			MainActivity.panel.openthreePanelContainer();
			
		}
	}

	class GetOrderTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(
					R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The serial is read again here rather than taken from the field, so a serial saved
			// after this view was built is used.
			String serialNum = MySharedPreferences.getStringValue(context, "serialNoKey");
			proService = new ProductService();
			proService.setCc(cc);
			proService.setToken(token);
			try {
				// Written on the background thread and read by onPostExecute on the main thread.
				orderListResult = proService.getUserOrderList(cc, serialNum);
			} catch (SocketTimeoutException s) {
				mHandler.obtainMessage(0)
						.sendToTarget();
			}catch (NullPointerException n) {
				mHandler.obtainMessage(1)
				.sendToTarget();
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
				// Reply codes: -1 shows the token dialog, 0 fills the list, 659 asks the user to
				// check the serial, and any other code is shown by MyHttpException.
				if (orderListResult.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				} else if (orderListResult.getCode() == 0) {
					// On success the list always resets to the paid filter (status 1), whichever
					// tab was selected.
					data.clear();
					if (orderListResult.getUserOrder() != null&& orderListResult.getUserOrder().size() > 0) {
						for (UserOrder order : orderListResult.getUserOrder()) {
							if (order.getStatus() == 1) {
								data.add(order);
								sort(data);
								}
						}
					}
					// A new adapter is made only on success. It gets mHandler, whose case 4 reads
					// an order id from arg1.
					adapter = new SpaceOrderAdapter(context,data,mHandler);
					listview.setAdapter(adapter);
				} else if(orderListResult.getCode() == 659){
					Toast.makeText(context, R.string.check_serialNo, Toast.LENGTH_SHORT).show();
				}else {
					MyHttpException e = new MyHttpException(orderListResult.getCode());
					e.showToast(context);
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Codes: 4 cancels an order, 5 means the token is invalid, 0 is a timeout, 1 means the
			// fetch failed, 2 carries a new order list, and 3 means the refresh failed.
			switch (msg.what) {
			case 4: // 取消订单
				if (Common.isNetworkAvailable(context)) {
					// The order id travels as a string and is parsed back in doInBackground.
					new CancelOrderAsy().execute(String.valueOf(msg.arg1));
				} else {
					Toast.makeText(context, R.string.network,Toast.LENGTH_SHORT).show();
				}
				break;
			case 5: // token失效
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				SimpleDialog.validTokenDialog(context);
				break;
				
			case 0: // 请求超时
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1: // 获取数据失败
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				// Ends the list's refresh state without touching the progress dialog.
				listview.onRefreshComplete();
				break;
			case 2: // 刷新订单列表
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// msg.obj is the list posted by CancelOrderAsy, which is never null. It is
				// filtered by the current tab, and this path does not call sort.
				@SuppressWarnings("unchecked")
				List<UserOrder> list = (List<UserOrder>) msg.obj;
				data.clear();
				if (currentSelected == 0) {
					
					for (UserOrder order : list) {
						if (order.getStatus() == 0) {
							data.add(order);
							}
					}
				} else {
					for (UserOrder order : list) {
						if (order.getStatus() == 1) {
							data.add(order);
							}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listview.onRefreshComplete();
				break;
			case 3: // 刷新失败
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Has no onPostExecute. Every outcome reaches the UI through mHandler, and handler cases 0, 2,
	 * 3 and 5 dismiss the dialog.
	 */
	class CancelOrderAsy extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(context.getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		WSResult wsResult;

		@Override
		protected String doInBackground(String... params) {
			proService = new ProductService();
			proService.setCc(cc);
			proService.setToken(token);
			// params[0] is the string from handler case 4. A non-numeric value would throw
			// NumberFormatException, which is not caught here.
			int orderId = Integer.parseInt(params[0]);
			try {
				wsResult = proService.cancelOrder(orderId);
				// 重新获取订单消息
				if (wsResult != null && wsResult.getCode() == -1) {
					mHandler.obtainMessage(5)
							.sendToTarget();
				} else if (wsResult != null && wsResult.getCode() == 0) {
					orderListResult = proService.getUserOrderList(cc, serialNo);
					if (orderListResult != null && orderListResult.getCode() == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						// A null order list becomes an empty list, so the loops in case 2 need no
						// null check.
						msg.obj = orderListResult.getUserOrder() != null ? orderListResult.getUserOrder() : new ArrayList<UserOrder>();
						mHandler.sendMessage(msg);
					} else {
						mHandler.obtainMessage(3)
								.sendToTarget();
					}
				} else {
					mHandler.obtainMessage(3)
					.sendToTarget();
				}
			} catch (SocketTimeoutException s) {
				mHandler.obtainMessage(0)
						.sendToTarget();
			}catch (NullPointerException n) {
				// A NullPointerException posts 3, which only dismisses the dialog.
				mHandler.obtainMessage(3)
				.sendToTarget();
			}
			return null;
		}
	}

	class MyBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("spaceOrder")) {
				// Uses the outer view's context for the network check and the toast, not the
				// context passed to onReceive.
				if (Common.isNetworkAvailable(My_OrderPaidLayout.this.context)) {
					new GetOrderTask().execute();
				} else {
					Toast.makeText(My_OrderPaidLayout.this.context, R.string.network,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	//日期排序
	public void sort(List<UserOrder> data){
		// A null or empty list is left untouched.
		if (data!=null&&data.size()>0) {
			Collections.sort(data, new Comparator<UserOrder>() {
				@Override
				public int compare(UserOrder obj0, UserOrder obj1) {
					// 按日期排序
					String time0 = obj0.getOrderTime();
					String time1 = obj1.getOrderTime();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						millionSeconds0 = simpleDateFormat.parse(time0).getTime();
						millionSeconds1 = simpleDateFormat.parse(time1).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}// 将字符串格式化为日期类型
					// Reversed order gives newest first. For example, with millionSeconds0 = 2000
					// and millionSeconds1 = 1000, the difference is 1000 > 0, so it returns -1 and
					// obj0 goes before obj1. Equal times return 0.
					return millionSeconds0 - millionSeconds1 > 0 ? -1
							: millionSeconds0 - millionSeconds1 < 0 ? 1 : 0;
				}
			});
		}
	}
}

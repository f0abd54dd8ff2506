/*
 * Shows the user's orders inside the main panel. The orders are fetched from ProductService for
 * the stored serial number and split by status into two tabs. GetOrderTask loads the list and
 * fills the adapter in onPostExecute. CancelOrderAsy cancels one order, reloads the list in the
 * background and reports through mHandler. The handler's message codes bring results from the
 * tasks back to the UI thread and dismiss the shared progressDialogs field. currentSelected
 * decides which status the data list keeps; data is cleared and refilled in place before
 * notifyDataSetChanged.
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

/**
 * 我的订单界面
 */
public class My_OrderUnPaidLayout extends RelativeLayout implements
		android.view.View.OnClickListener {

	public Context context;
	private MyBroadCastReceiver myBroadCastReceiver;
	private RelativeLayout menu;

	private Button paidBtn, unPaidBtn;
	private View baseView;
	private Button returnBtn;

	private static My_OrderUnPaidLayout instance;
	/**
	 * Backing list for SpaceOrderAdapter. It is only ever cleared and refilled in place, never
	 * reassigned, so the adapter keeps showing this same list.
	 */
	public List<UserOrder> data = new ArrayList<UserOrder>();
	private PublicListViewNoFoot listview;
	private SpaceOrderAdapter adapter;
	/**
	 * Shared by both tasks: each task's onPreExecute replaces it, and handler cases 0, 2, 3 and 5
	 * dismiss whichever dialog is current.
	 */
	private ProgressDialog progressDialogs;
	private ProductService proService;
	/**
	 * Last response from getUserOrderList, written by both tasks' doInBackground; tab clicks
	 * filter it again without a network call.
	 */
	private UserOrderListResult orderListResult;
	private String cc,token;

	/**
	 * 0 keeps orders with status 0 (the unpaid tab), 1 keeps orders with status 1 (the paid tab).
	 */
	private int currentSelected = 0;

	private LayoutInflater inflater = null;

	/**
	 * Scratch fields written by the sort comparator for the two parsed order times it is
	 * comparing.
	 */
	private long millionSeconds0;
	private long millionSeconds1;
	private String serialNo;
	/**
	 * Keeps the receiver from being registered or unregistered twice across repeated attach and
	 * detach cycles.
	 */
	private boolean receiverRegistered = false;

	class MyBroadCastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any broadcast with action spaceOrder reloads the whole list, provided the network is
			// available.
			if (arg1.getAction().equals("spaceOrder"))// 重新获取订单列表
			{
				if(Common.isNetworkAvailable(context)){
					new GetOrderTask().execute();
				}else {
					Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
				}	
			}
		}

	}	
	public My_OrderUnPaidLayout(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();

		// With a stored serial number the list is fetched at once. Without one,
		// SerialNumberActivity is started with flag spaceOrder so the number can be entered first.
		String serialNo = MySharedPreferences.getStringValue(context,
				"serialNoKey");
		if (serialNo != null&& !serialNo.equals("")) {
			if(Common.isNetworkAvailable(context)){
				new GetOrderTask().execute();
			}else {
				Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
			}	
		}else {
			Intent intent=new Intent(context,SerialNumberActivity.class);
			intent.putExtra("flag", "spaceOrder");
			context.startActivity(intent);
		}

		// 动态注册广播接收器
		myBroadCastReceiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("spaceOrder");
		// Registered with the given context; unregistered on detach and registered again on attach.
		context.registerReceiver(myBroadCastReceiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the one-argument constructor creates the receiver, so a layout built with the
		// two-argument constructor never registers one here.
		if (myBroadCastReceiver != null && !receiverRegistered) {
			context.registerReceiver(myBroadCastReceiver, new IntentFilter("spaceOrder"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (myBroadCastReceiver != null && receiverRegistered) {
			context.unregisterReceiver(myBroadCastReceiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Builds the view only; unlike the other constructor it neither fetches orders nor creates the
	 * broadcast receiver.
	 */
	public My_OrderUnPaidLayout(Context context, int type) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		menu = (RelativeLayout) findViewById(R.id.main_leftmenu);

		baseView = inflater.inflate(R.layout.my_orderunpaid, null);
		returnBtn = (Button) baseView.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		listview = (PublicListViewNoFoot) baseView.findViewById(R.id.listview);
		addView(baseView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// cc and token are read once here and reused by every service call; this serialNo is used
		// by the cancel task's reload.
		cc = MySharedPreferences.getStringValue(context,
				"CCKey");
		
		token = MySharedPreferences.getStringValue(
				context, "TokenKey");
		
		serialNo = MySharedPreferences.getStringValue(context,
				"serialNoKey");
		currentSelected = 0;
		if (orderListResult != null && orderListResult.getUserOrder() != null&& orderListResult.getUserOrder().size() > 0) {
			data.clear();
			for (UserOrder userOrder : orderListResult.getUserOrder()) {
				if (userOrder.getStatus() == 0) {
					data.add(userOrder);
					sort(data);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the UI thread and is also handed to SpaceOrderAdapter. Codes: 0 timeout, 1 load
	 * failure, 2 new order list in obj, 3 only close the dialog, 4 cancel the order whose id is in
	 * arg1, 5 invalid token.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(context, R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
				break;
			case 2:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// The reloaded list is filtered by the current tab, so after a cancel the user
				// stays on the same tab.
				List<UserOrder> userOrders = (List<UserOrder>) msg.obj;
				data.clear();
				if (currentSelected == 0) {
					for (UserOrder userOrder : userOrders) {
						if (userOrder.getStatus() == 0) {
							data.add(userOrder);
						}
					}
				} else {
					for (UserOrder userOrder : userOrders) {
						if (userOrder.getStatus() == 1) {
							data.add(userOrder);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listview.onRefreshComplete();
				break;
			case 3:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				break;
			case 4:
				if(Common.isNetworkAvailable(context)){
					// The id is passed as a string because the task's parameter type is String;
					// doInBackground parses it back to an int.
					new CancelOrderAsy().execute(String.valueOf(msg.arg1));
				}else {
					Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
				}	
				break;
			case 5:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				SimpleDialog.validTokenDialog(context);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Both tab branches refilter the cached orderListResult; when nothing is cached, data is
		// left as it was and only the button backgrounds change.
		if (id == R.id.paidBtn) {
			currentSelected = 1;
			paidBtn.setBackgroundResource(R.drawable.space_paid_selected);
			unPaidBtn.setBackgroundResource(R.drawable.space_unpaid);
			if (orderListResult != null&& orderListResult.getUserOrder() != null&& orderListResult.getUserOrder().size() > 0) {
				data.clear();
				for (UserOrder userOrder : orderListResult.getUserOrder()) {
					if (userOrder.getStatus() == 1) {
						data.add(userOrder);
						sort(data);
					}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (id == R.id.unPaidBtn) {
			currentSelected = 0;
			paidBtn.setBackgroundResource(R.drawable.space_paid);
			unPaidBtn.setBackgroundResource(R.drawable.space_unpaid_selected);
			if (orderListResult != null&& orderListResult.getUserOrder() != null&& orderListResult.getUserOrder().size() > 0) {
				data.clear();
				for (UserOrder userOrder : orderListResult.getUserOrder()) {
					if (userOrder.getStatus() == 0) {
						data.add(userOrder);
						sort(data);
					}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else if (id == R.id.returnBtn) {
			// Replaces this layout in the main panel with the My_OrderActivity view and reopens
			// the panel.
			BaseActivity.setHeadName(getResources().getString(R.string.My_order));
			MainActivity.panel.removePanelContainer();
			View view = new My_OrderActivity(context);
			MainActivity.panel.fillPanelContainer(view);
			MainActivity.panel.openthreePanelContainer();
		}
	}

	/**
	 * 给订单列表排序，按下单时间从新到旧
	 */
	public void sort(List<UserOrder> data) {
		// Sorts newest first. For example, with 10:00 and 11:00 on the same day, obj0 minus obj1
		// is negative, so compare returns 1 and the 10:00 order moves after the 11:00 one.
		if (data != null && data.size() > 0) {
			Collections.sort(data, new Comparator<UserOrder>() {
				public int compare(UserOrder obj0, UserOrder obj1) {
					String oderTime0 = obj0.getOrderTime();
					String oderTime1 = obj1.getOrderTime();
					// Order times must match yyyy-MM-dd HH:mm:ss for parse to succeed.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						millionSeconds0 = sdf.parse(oderTime0).getTime();
						millionSeconds1 = sdf.parse(oderTime1).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return millionSeconds0 - millionSeconds1 > 0 ? -1
							: millionSeconds0 - millionSeconds1 < 0 ? 1 : 0;
				}
			});
		}
	}

	/**
	 * 异步任务得到订单列表
	 */
	class GetOrderTask extends AsyncTask<String, String, String> {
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
			// The serial number is read again here, so a number saved after the constructor ran is
			// picked up.
			String serialNo = MySharedPreferences.getStringValue(context,
					"serialNoKey");
			// A new ProductService is built for each request and given the stored cc and token.
			proService = new ProductService();
			proService.setCc(cc);
			proService.setToken(token);
			try {
				orderListResult = proService.getUserOrderList(cc,serialNo);
			} catch (SocketTimeoutException ee) {
				mHandler.obtainMessage(0).sendToTarget();// 超时
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();// 没有查询到数据
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When no result is held, only the progress dialog is closed and the list is left
			// unchanged.
			if (orderListResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// -1 means the token was rejected, 0 means success, and 659 means a serial number
				// problem; any other code is shown through MyHttpException.
				if(orderListResult.getCode()==-1){
					SimpleDialog.validTokenDialog(context);
				}else if (orderListResult.getCode() == 0) {
					data.clear();
					if (orderListResult.getUserOrder() != null&& orderListResult.getUserOrder().size() > 0) {
						for (UserOrder userOrder : orderListResult	.getUserOrder()) {
							if (userOrder.getStatus() == 0) {
								data.add(userOrder);
								sort(data);
							}
						}
					}
					// A fresh adapter is set on each successful load and given mHandler, so
					// messages posted through it reach the cases above.
					adapter = new SpaceOrderAdapter(context, data, mHandler);
					listview.setAdapter(adapter);
				} else if (orderListResult.getCode() == 659) {
					Toast.makeText(context, R.string.check_serialNo, Toast.LENGTH_SHORT).show();
				} else {
					MyHttpException httpException = new MyHttpException(
							orderListResult.getCode());
					httpException.showToast(context);
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}

	/**
	 * 取消订单
	 */
	class CancelOrderAsy extends AsyncTask<String, String, String> {
		/**
		 * Response of the cancel call; it is read only inside doInBackground.
		 */
		WSResult wsResult;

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
			proService = new ProductService();
			proService.setCc(cc);
			proService.setToken(token);
			int id = Integer.parseInt(arg0[0]);
			try {
				wsResult = proService.cancelOrder(id);
				
				// Every outcome handled in this try block ends in handler message 0, 2, 3 or 5,
				// each of which dismisses the dialog. This matters because this task has no
				// onPostExecute.
				if (wsResult != null && wsResult.getCode()==-1) {
					mHandler.obtainMessage(5).sendToTarget();// token无效
				}else if (wsResult != null && wsResult.getCode()==0) {// 响应成功
					// After a successful cancel the whole list is fetched again on this background
					// thread and sent to the UI as message 2. A missing or failed result sends
					// message 3 instead.
					orderListResult = proService.getUserOrderList(cc,serialNo);
					if (orderListResult != null && orderListResult.getCode() == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						// A null order list is replaced by an empty one so that case 2 can iterate
						// it safely.
						msg.obj = orderListResult.getUserOrder() != null ? orderListResult.getUserOrder() : new ArrayList<UserOrder>();
						mHandler.sendMessage(msg);
					} else {
						mHandler.obtainMessage(3).sendToTarget();// 无数据
					}
				} else {
					mHandler.obtainMessage(3).sendToTarget();// 取消失败
				}
			} catch (SocketTimeoutException ee) {
				mHandler.obtainMessage(0).sendToTarget();// 超时
			} catch (NullPointerException e) {
				mHandler.obtainMessage(3).sendToTarget();// 无数据
			}
			return null;
		}
	}
}

/*
 * Shows the user's unpaid orders for the stored serial number and lets them open or cancel one. On
 * each resume it either asks for a serial number through SerialNumberActivity or runs
 * GetOrderTask, which fetches the order list through ProductService, keeps status-0 orders, sorts
 * them newest first and binds them to a SpaceOrderAdapter. The edit button toggles a delete mode
 * through mEditStatus and the static isShowCancelBtn. A message 4 on mHandler starts
 * CancelOrderAsy, which cancels the order, fetches the list again and posts message 2 so the
 * handler can refilter and redisplay it.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SpaceOrderAdapter;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.UserOrder;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Unpaid Orders Page
 * 
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class UnPaidOrdersActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "UnPaidOrdersActivity";
	private static final boolean DEBUG = false;

	// Set in onCreate before initResources, because the preference reads there need it.
	private Context mContext = null;
	
	private Button mReturnBtn, mEditBtn;
	private TextView mTitle, mToastView;
	private ListView mUnpaidListview;
	private ProgressBar mProgressBar;
	
	private UserOrderListResult mOrderListResult;
	private ProductService mProductService;
	// Holds only the orders currently shown; both tasks and the handler clear and refill it in
	// place.
	public List<UserOrder> mUserOrderList = new ArrayList<UserOrder>();
	private SpaceOrderAdapter mAdapter = null;
	private String	mCC, mSerialNumber, mToken, mFromWhere;
	private ProgressDialog mProgressDialog;
	// Static, so its value is shared by every instance of this screen; initResources resets it to
	// false on each creation.
	public static boolean isShowCancelBtn = false;
	
	// mEditStatus is 0 in normal mode and 1 in delete mode; mCurrentSelected is only ever set to 0
	// in this class.
	private int mCurrentSelected = 0, mEditStatus = 0;
	private String mCurrentSoftwareName = "";
	// Scratch values written by the sort comparator on each comparison.
	private long mMillionSeconds0, mMillionSeconds1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		setContentView(R.layout.unpaid_orders);
		initResources();
		
		mUnpaidListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In delete mode a row tap only leaves delete mode and does not open the order.
				if (mEditStatus == 0) {
					toPay(parent, position);
				} else {
					hideDeleteBtn();
				}
			}
		});
	}

	// Opens the order detail screen for the tapped row, choosing ESSoftOrderInfoActivity when the
	// stored SOFT_PRODUCT_TYPE equals "EasyDiag" and SoftOrderInfoActivity otherwise.
	protected void toPay(AdapterView<?> parent, int position) {
		Intent intent = null;
		UserOrder userOrder = (UserOrder) parent.getItemAtPosition(position);
		if ("EasyDiag".equals(MySharedPreferences.getStringValue(mContext, "SOFT_PRODUCT_TYPE"))) {
			intent = new Intent(mContext, ESSoftOrderInfoActivity.class);
		} else {
			intent = new Intent(mContext, SoftOrderInfoActivity.class);
		}
		mFromWhere = "MyOrderPage";
		intent.putExtra("orderInfo", userOrder);
		intent.putExtra("fromWhere", mFromWhere);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume refreshes the list after returning from the detail screen.
		getOrders();
	}
	
	private void getOrders() {
		// Without a serial number the list cannot be requested, so the serial number screen is
		// opened first with request code 100.
		if (!TextUtils.isEmpty(mSerialNumber)) {
			if (Common.isNetworkAvailable(mContext)) {
				new GetOrderTask().execute();
			} else {
				// With no network, the spinner is hidden and the network message is shown in place
				// of the list.
				mProgressBar.setVisibility(View.GONE);
				mToastView.setText(getResources().getString(R.string.network));
				mToastView.setVisibility(View.VISIBLE);
			}
		} else {
			Intent intent =	new Intent(mContext, SerialNumberActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the request-100 screen rereads the serial number and
		// starts the fetch.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			mSerialNumber = MySharedPreferences.getStringValue(mContext, "serialNoKey");
			if (Common.isNetworkAvailable(mContext)) {
				new GetOrderTask().execute();
			} else {
				Toast.makeText(mContext, R.string.network, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initResources() {
		mCurrentSelected = 0;
		mEditStatus = 0;
		isShowCancelBtn = false;
		mReturnBtn = (Button) findViewById(R.id.return_btn);
		mReturnBtn.setOnClickListener(this);
		mEditBtn = (Button) findViewById(R.id.share_btn);
		mEditBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_selector));
		mEditBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.head_title);
		mTitle.setText(getResources().getString(R.string.order_unpaid));
		mCC = MySharedPreferences.getStringValue(mContext, "CCKey");
		// A failed read leaves an empty serial number, which sends getOrders to the serial number
		// screen.
		try {
			mSerialNumber = MySharedPreferences.getStringValue(mContext, "serialNoKey");
		} catch (Exception e) {
			mSerialNumber = "";
			e.printStackTrace();
		}
		mToken = MySharedPreferences.getStringValue(mContext, "TokenKey");
		mUnpaidListview = (ListView) findViewById(R.id.unpaid_listview);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_getunpaidorder);
		mToastView = (TextView) findViewById(R.id.tv_no_order);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.return_btn) {
			UnPaidOrdersActivity.this.finish();
		} else if (id == R.id.share_btn) {
			// The edit button does nothing while the list is empty.
			if (mUserOrderList.size() > 0) {
				if (mEditStatus == 0) {
					showDeleteBtn();
				} else if (mEditStatus == 1) {
					hideDeleteBtn();
				}
			}
		}
	}

	private void showDeleteBtn() {
		mEditBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirm_selector));
		mEditStatus = 1;
		// The adapter is then refreshed so its rows are redrawn with the new flag.
		isShowCancelBtn = true;
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private void hideDeleteBtn() {
		mEditBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_selector));
		mEditStatus = 0;
		isShowCancelBtn = false;
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 timeout, 1 fetch failure, 2 new order list in obj, 3 close the
			// progress dialog, 4 cancel request with the order id in arg1 and a software name in
			// obj, 5 expired token.
			switch (msg.what) {
			case 0:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				List<UserOrder> userOrderList = (List<UserOrder>) msg.obj;
				mUserOrderList.clear();
				// Since mCurrentSelected stays 0 here, only unpaid (status 0) orders are kept.
				if (mCurrentSelected == 0) {
					for (UserOrder userOrder : userOrderList) {
						if (userOrder.getStatus() == 0) {
							mUserOrderList.add(userOrder);
						}
					}
				} else {
					for (UserOrder userOrder : userOrderList) {
						if (userOrder.getStatus() == 1) {
							mUserOrderList.add(userOrder);
						}
					}
				}
				sort(mUserOrderList);
				// An existing adapter is told to refresh; a new one is built only when none exists
				// yet.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new SpaceOrderAdapter(mContext, mUserOrderList, mHandler);
					mUnpaidListview.setAdapter(mAdapter);
				}
				break;
			case 3:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 4:
				if (Common.isNetworkAvailable(mContext)) {
					new CancelOrderAsy().execute(String.valueOf(msg.arg1));
					// The name is kept so CancelOrderAsy can compare it with the stored
					// softwareNameKey.
					mCurrentSoftwareName = (String) msg.obj;
				} else {
					Toast.makeText(mContext, R.string.network, Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				SimpleDialog.validTokenDialog(mContext); 
				break;
				default:
					break;
			}
		}
	};

	// Fetches the order list in the background and maps the response code to a screen state in
	// onPostExecute.
	class GetOrderTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			mProductService = new ProductService();
			mProductService.setCc(mCC);
			mProductService.setToken(mToken);
			try {
				// The list is requested only for serial numbers starting with the stored
				// PORT_START prefix or with "96859"; otherwise mOrderListResult keeps its earlier
				// value.
				if (mSerialNumber != null
						&& (mSerialNumber.startsWith(MySharedPreferences.getStringValue(mContext, "PORT_START"))
							|| mSerialNumber.startsWith("96859"))) {
					mOrderListResult = mProductService.getUserOrderList(mCC, mSerialNumber);
				}
			} catch (Exception e) {
				// Any failure during the request is reported through message 0, which shows the
				// timeout toast.
				mHandler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means no response was stored, so only the spinner is hidden.
			if (mOrderListResult != null) {
				mProgressBar.setVisibility(View.GONE);
				// Code -1 shows the expired-token dialog, 0 is success, 659 means an unknown
				// serial number, and other codes are shown by MyHttpException.
				if (mOrderListResult.getCode() == -1) { // The token is outdated, need log in
					SimpleDialog.validTokenDialog(mContext);
				} else if (mOrderListResult.getCode() == 0) { // Success
					if (mOrderListResult.getUserOrder() != null && mOrderListResult.getUserOrder().size() > 0) {
					mUserOrderList.clear();
						for (UserOrder userOrder : mOrderListResult.getUserOrder()) {
						if (userOrder.getStatus() == 0) { // Unpaid
							mUserOrderList.add(userOrder);
								Log.e(TAG, userOrder.toString());
						}
					}
					// The empty-list message appears when orders came back but none had status 0.
					if (mUserOrderList.size() > 0) {
						sort(mUserOrderList);
					} else {
						mToastView.setText(getResources().getString(R.string.have_no_unpaidorder));
						mToastView.setVisibility(View.VISIBLE);
					}
				} else {
						// doInBackground always returns null, so an empty or missing order list
						// shows get_data_fail here.
						if (result == null) {
							mToastView.setText(getResources().getString(R.string.get_data_fail));
						} else {
							mToastView.setText(getResources().getString(R.string.have_no_unpaidorder));
						}
						mToastView.setVisibility(View.VISIBLE);
					}
					// A new adapter is bound after each successful fetch, even when the list is
					// empty.
					mAdapter = new SpaceOrderAdapter(mContext, mUserOrderList, mHandler);
					mUnpaidListview.setAdapter(mAdapter);
				} else if (mOrderListResult.getCode() == 659) {  // The serial number does not exist
					Toast.makeText(mContext, R.string.check_serialNo, Toast.LENGTH_SHORT).show();
				} else { // Other Errors show as below codes
					MyHttpException e = new MyHttpException(mOrderListResult.getCode());
					e.showToast(mContext);
				}
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 *  Ordered by time in descending order
	 * 
	 * @param userOrderList
	 */
	public void sort(List<UserOrder> userOrderList) {
		// Sorts in place by order time, newest first; null or empty lists are left alone.
		if (userOrderList != null && userOrderList.size() > 0) {
			Collections.sort(userOrderList, new Comparator<UserOrder>() {

				@Override
				public int compare(UserOrder lhs, UserOrder rhs) {
					String time0 = lhs.getOrderTime();
					String time1 = rhs.getOrderTime();
					// A new formatter per comparison keeps the parsing local to each call.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						mMillionSeconds0 = sdf.parse(time0).getTime();
						mMillionSeconds1 = sdf.parse(time1).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Comparing signs instead of returning the long difference cast to int avoids
					// overflow; e.g. 5000 ms against 3000 ms gives a positive difference, so -1
					// places the first order ahead.
					return mMillionSeconds0 - mMillionSeconds1 > 0 ? -1 : mMillionSeconds0 - mMillionSeconds1 < 0 ? 1 : 0;
				}
			});
		}
	}

	// Cancels one order by id and then refreshes the list through mHandler; a progress dialog
	// stays up until a handler message closes it.
	class CancelOrderAsy extends AsyncTask<String, String, String> {
		WSResult mWsResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(mContext.getResources().getString(R.string.canceling_orders));
			// The dialog cannot be dismissed by the user, so each path must send a message that
			// closes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			mProductService = new ProductService();
			mProductService.setCc(mCC);
			mProductService.setToken(mToken);
			// params[0] is the order id sent as arg1 with message 4 and turned into a string for
			// execute.
			int orderId = Integer.parseInt(params[0]);
			try {
				mWsResult = mProductService.cancelOrder(orderId);
				// An expired token posts message 5, which closes the dialog and shows the login
				// prompt.
				if (mWsResult != null && mWsResult.getCode() == -1) { // The token is outdated, need log in
					mHandler.obtainMessage(5).sendToTarget();
				} else if (mWsResult != null && mWsResult.getCode() == 0) {
					// The order is canceled successfully
					String softwareName = "";
					try {
						softwareName = MySharedPreferences.getStringValue(mContext, "softwareNameKey")+ "...";
					} catch (Exception e) {
						softwareName = "";	
						e.printStackTrace();
					}
					
					// The stored name gets "..." appended before it is compared with the name
					// taken from message 4.
					if(!TextUtils.isEmpty(softwareName) && softwareName.equals(mCurrentSoftwareName)){
						EasyDiagConstant.isDeleteOneOrder = true;
					}
					// After a successful cancel the list is fetched again so onPostExecute can
					// redisplay it.
					mOrderListResult = mProductService.getUserOrderList(mCC, mSerialNumber);
				} else {
					mHandler.obtainMessage(3).sendToTarget();
				}
			} catch (SocketTimeoutException e) {
				// A socket timeout posts message 0, which closes the dialog and shows the timeout
				// toast.
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(3).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-empty list is handed to the handler as message 2; otherwise message 3 just
			// closes the dialog.
			if (mOrderListResult != null && mOrderListResult.getUserOrder() != null && mOrderListResult.getUserOrder().size() > 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.obj = mOrderListResult.getUserOrder();
				mHandler.sendMessage(msg);
			} else {
				mHandler.obtainMessage(3).sendToTarget();
			}
		}
	}
}

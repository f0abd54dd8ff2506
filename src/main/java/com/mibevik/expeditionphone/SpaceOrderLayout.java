/*
 * Shows the user's orders in two tabs, unpaid (status 0) and paid (status 1), fetched from
 * ProductService with the cc and serial number kept in shared preferences. GetOrderTask loads the
 * list in the background. It keeps the whole result in orderListResult and fills the shared data
 * list that the adapter displays. Tab clicks, a "spaceOrder" broadcast and a finished cancel all
 * refill data in place and notify the adapter. Background threads report to the UI thread through
 * mHandler's numbered messages, and the adapter receives mHandler so it can post message 4 with an
 * order id. Both tasks share one progressDialogs field and write the same orderListResult.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SpaceOrderAdapter;
import com.mibevik.entity.UserOrder;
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

public class SpaceOrderLayout extends MySpaceManagermentLayout implements
        View.OnClickListener {
    private static SpaceOrderLayout instance;
    /**
     * Backing list handed to SpaceOrderAdapter; it is cleared and refilled rather than replaced,
     * so notifyDataSetChanged on the existing adapter shows the new rows.
     */
    public List<UserOrder> data = new ArrayList<UserOrder>();
    public Context context;
    private SpaceOrderAdapter adapter;
    private ProductService proService;
    /**
     * cc, token and serialNo are read once in init; CancelOrderAsy reloads with this serialNo,
     * while GetOrderTask reads the serial number from preferences again on each run.
     */
    private String cc;
    private String token;
    private String serialNo;
    /**
     * Last fetched result, written from background threads by both tasks; tab clicks filter it
     * without a new request.
     */
    private UserOrderListResult orderListResult;
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Guards attach/detach so the receiver is never registered twice or unregistered while not
     * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    private Button paidBtn;
    private Button unPaidBtn;
    /**
     * 0 selects the unpaid tab and 1 the paid tab; the value equals the order status the tab
     * shows.
     */
    private int currentSelected = 0;
    private ProgressDialog progressDialogs;
    private PublicListViewNoFoot listview;
    /**
     * Scratch values written by the sort comparator for the two order times being compared.
     */
    private long millionSeconds0, millionSeconds1;
    private View baseView;

    /**
     * With no stored serial number it opens SerialNumberActivity with flag "spaceOrder" instead of
     * loading; otherwise it loads only when the network is available and shows a toast if not.
     */
    public SpaceOrderLayout(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        baseView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.space_order, this);
        initTopView(baseView);
        setTopView(context, 2);
        init();
        String serialNo = MySharedPreferences.getStringValue(context,
                "serialNoKey");
        if (serialNo == null || serialNo.equals("")) {
            Intent intent = new Intent(context, SerialNumberActivity.class);
            intent.putExtra("flag", "spaceOrder");
            context.startActivity(intent);
        } else {
            if (Common.isNetworkAvailable(context)) {
                new GetOrderTask().execute();
            } else {
                Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // The receiver is registered on the given context. A "spaceOrder" broadcast loads the
        // orders again. It is unregistered on detach and registered again on attach.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("spaceOrder");
        context.registerReceiver(myBroadCastReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
     * Builds the same views but starts no load and registers no receiver, so the list has no
     * adapter until a GetOrderTask finishes.
     */
    public SpaceOrderLayout(Context context, int type) {
        super(context);
        this.context = context;
        baseView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.space_order, this);
        initTopView(baseView);
        setTopView(context, 2);
        init();
    }

    /**
     * Marks the unpaid button selected to match the default currentSelected of 0.
     */
    private void init() {
        paidBtn = (Button) findViewById(R.id.paidBtn);
        paidBtn.setOnClickListener(this);
        unPaidBtn = (Button) findViewById(R.id.unPaidBtn);
        unPaidBtn.setOnClickListener(this);
        unPaidBtn.setBackgroundResource(R.drawable.space_unpaid_selected);
        listview = (PublicListViewNoFoot) findViewById(R.id.listview);
        cc = MySharedPreferences
                .getStringValue(context, "CCKey");
        token = MySharedPreferences.getStringValue(context,
                "TokenKey");
        serialNo = MySharedPreferences.getStringValue(context,
                "serialNoKey");
    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("spaceOrder")) {
                if (Common.isNetworkAvailable(SpaceOrderLayout.this.context)) {
                    new GetOrderTask().execute();
                } else {
                    Toast.makeText(SpaceOrderLayout.this.context,
                            R.string.network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Switching tabs refilters the cached orderListResult; if nothing has been fetched or the list
     * is empty, data stays as it was and only the button backgrounds change.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.paidBtn) {
            currentSelected = 1;
            paidBtn.setBackgroundResource(R.drawable.space_paid_selected);
            unPaidBtn.setBackgroundResource(R.drawable.space_unpaid);
            if (orderListResult != null && orderListResult.getUserOrder() != null
                    && orderListResult.getUserOrder().size() > 0) {
                data.clear();
                for (UserOrder order : orderListResult.getUserOrder()) {
                    // Paid tab keeps orders with status 1.
                    if (order.getStatus() == 1) {
                        data.add(order);
                        sort(data);
                    }
                }
            }
            if(adapter!=null)
            {
                adapter.notifyDataSetChanged();
            }
           
        } else if (v.getId() == R.id.unPaidBtn) {
            currentSelected = 0;
            paidBtn.setBackgroundResource(R.drawable.space_paid);
            unPaidBtn.setBackgroundResource(R.drawable.space_unpaid_selected);
            if (orderListResult != null && orderListResult.getUserOrder() != null
                    && orderListResult.getUserOrder().size() > 0) {
                data.clear();
                for (UserOrder order : orderListResult.getUserOrder()) {
                    // Unpaid tab keeps orders with status 0.
                    if (order.getStatus() == 0) {
                        data.add(order);
                        sort(data);
                    }
                }
            }if(adapter!=null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts newest first by orderTime in "yyyy-MM-dd HH:mm:ss" form; for example, an order at
     * 10:00:00 is placed before one at 09:30:00 on the same day.
     */
    public void sort(List<UserOrder> data) {
        if (data != null && data.size() > 0) {
            Collections.sort(data, new Comparator<UserOrder>() {

                public int compare(UserOrder obj1, UserOrder obj2) {
                    String time0 = obj1.getOrderTime();
                    String time1 = obj2.getOrderTime();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    try {
                        millionSeconds0 = sdf.parse(time0).getTime();
                        millionSeconds1 = sdf.parse(time1).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Maps the sign of the long difference to -1, 1 or 0 instead of casting it to
                    // int, which could overflow for large gaps; a larger (later) first time yields
                    // -1 and sorts first.
                    return millionSeconds0 - millionSeconds1 > 0 ? -1
                            : (millionSeconds0 - millionSeconds1 < 0 ? 1 : 0);
                }
            });
        }
    }
    /**
     * Bound to the thread that constructs the layout, so its cases run on the UI thread: 0
     * timeout, 1 fetch failed, 2 fresh list in obj, 3 dismiss only, 4 cancel the order in arg1, 5
     * invalid token.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 网络连接超时
                case 0:
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                    break;
                // 获取数据为空
                case 1:
                    Toast.makeText(context, R.string.get_data_fail,
                            Toast.LENGTH_SHORT).show();
                    listview.onRefreshComplete();
                    break;
                case 2:
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    // The list comes from CancelOrderAsy's reload; filtering by currentSelected
                    // keeps the user on the tab they were viewing.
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

                    }if(adapter!=null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    listview.onRefreshComplete();
                    break;
                case 3:
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    break;
                // The order id travels as arg1 and is passed as a string, which CancelOrderAsy
                // parses back to an int.
                case 4:
                    if (Common.isNetworkAvailable(context)) {
                        new CancelOrderAsy().execute(String.valueOf(msg.arg1));
                    } else {
                        Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    // Server answered code -1 to the cancel request, so the token dialog is shown.
                    SimpleDialog.validTokenDialog(context);
                break;
            }
        }
    };

    /**
     * Shows a non-cancelable wait dialog, fetches the order list off the UI thread and handles the
     * result code in onPostExecute on the UI thread.
     */
    class GetOrderTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(context.getResources().getString(R.string.find_wait));
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String serialNum = MySharedPreferences.getStringValue(context,
                    "serialNoKey");
            // A new service is built per run so it carries the current cc and token fields.
            proService = new ProductService();
            proService.setCc(cc);
            proService.setToken(token);
            try {
                orderListResult = proService
                        .getUserOrderList(cc, serialNum);
            } catch (SocketTimeoutException e) {
                // Timeouts and null dereferences inside the service call are turned into handler
                // messages instead of crashing the worker thread.
                mHandler.obtainMessage(0).sendToTarget();
            } catch (NullPointerException e){
                mHandler.obtainMessage(1).sendToTarget();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If no result was ever stored, the task only closes the dialog.
            if (orderListResult != null) {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
                // Code -1 means an invalid token, 0 success, 659 a serial-number problem; any
                // other code is shown through MyHttpException.
                if (orderListResult.getCode() == -1) {
                    SimpleDialog.validTokenDialog(context);
                } else if (orderListResult.getCode() == 0) {
                    data.clear();
                    if (orderListResult.getUserOrder() != null && orderListResult.getUserOrder().size() > 0) {
                        for (UserOrder order : orderListResult.getUserOrder()) {
                            if (order.getStatus() == 0) {
                                // Only unpaid orders are loaded here, which matches the unpaid tab
                                // selected by init.
                                data.add(order);
                                sort(data);
                            }
                        }

                    }
                    // A new adapter is created on each successful load and given mHandler so its
                    // rows can post cancel requests.
                    adapter = new SpaceOrderAdapter(context, data, mHandler);
                    listview.setAdapter(adapter);
                } else if (orderListResult.getCode() == 659){
                    Toast.makeText(context, R.string.check_serialNo,Toast.LENGTH_SHORT).show();
                }else {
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
    
    /**
     * Cancels one order by id, then on success fetches the list again and posts it as message 2 so
     * the handler refilters it for the current tab; failures post 3 to close the dialog.
     */
    class CancelOrderAsy extends AsyncTask<String, String, String>{
    	WSResult wsResult;
    	protected void onPreExecute() {
            super.onPreExecute();
            progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(context.getResources().getString(R.string.find_wait));
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }
		@Override
		protected String doInBackground(String... params) {
			proService = new ProductService();
            proService.setCc(cc);
            proService.setToken(token);
			int orderId = Integer
	                .parseInt(params[0]);
			try {
				// Code -1 sends message 5 (invalid token), 0 triggers the reload, and a null
				// result or any other code sends message 3.
				wsResult = proService.cancelOrder(orderId);
				if (wsResult != null && wsResult.getCode() == -1) {

					mHandler.obtainMessage(5).sendToTarget();
				}else if (wsResult != null && wsResult.getCode() == 0) {
					orderListResult = proService
			                .getUserOrderList(cc,
			                		serialNo);
					
					if (orderListResult!=null && orderListResult.getCode()==0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						// An empty list replaces a null order list so the handler's loop in case 2
						// always has a list to iterate.
						msg.obj = orderListResult.getUserOrder()!=null ? orderListResult.getUserOrder() : new ArrayList<UserOrder>();
						mHandler.sendMessage(msg);
						
					}else{
	                	mHandler.obtainMessage(3).sendToTarget();					
					}
				}else{
					mHandler.obtainMessage(3).sendToTarget();
				}
				
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
        	} catch (NullPointerException e){
        		
        		// A null dereference during cancel or reload only closes the dialog through
        		// message 3.
        		mHandler.obtainMessage(3).sendToTarget();
			}
			return null;
		}
    	
    	
    }
}

/*
 * Shows one order, passed in the "orderInfo" intent extra, and lets the user pay it by PayPal
 * checkout, an Alipay trade request, a web page, bank transfer or Google Play in-app billing, or
 * ask for an invoice. onCreate reads the order, and initView fills the views, picks which payment
 * methods are visible from the order status, lanId and currency, and starts GetOrderInfoTask to
 * load the order's items. Each payment path runs in its own AsyncTask. The web page, zero-price,
 * Google Play and server-checked PayPal paths end in toastToDownloadSoftware once payment is
 * confirmed, which opens SoftwareOptionsActivity. The tasks share activity fields such as cc,
 * token, payKey, orderResult and the progressDialogs dialog, so one task can show a dialog that a
 * later task dismisses. Timeouts, the purchase notice and the bank transfer prompt go through
 * mHandler messages 10, 11 and 12.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.appDemo4.BaseHelper;
import com.alipay.android.appDemo4.Rsa;
import com.car.result.AlipayRSATradeDTOResult;
import com.car.result.OrderDetailInfoResult;
import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.googlePay.util.IabHelper;
import com.googlePay.util.IabResult;
import com.googlePay.util.Purchase;
import com.mibevik.adapter.OrderInfoAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.OrderBillPostInfoResult;
import com.mibevik.entity.OrderDetail;
import com.mibevik.entity.QueryAlipayRSATrade;
import com.mibevik.entity.UserOrder;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.BillService;
import com.mibevik.webservice.ProductService;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

/**
 * Activity for one order's details and payment; it is its own click listener for every payment row
 * and button wired in initView.
 */
public class SoftOrderInfoActivity extends BaseActivity implements OnClickListener {
	static String TAG = "SoftOrderInfoActivity";

    private Button backBtn;
    private TextView orderName;
    private TextView orderSN;
    private TextView serialNo;
    private TextView mOrderTimeView;
    private TextView orderCount;
    private TextView softwareAmount;
    private TextView priceType;
    private Button mNeedInvoiceBtn;
	private Button purchaseNotes;
	private LinearLayout huiKuanLay;
	private LinearLayout paypalLinear;
	private RelativeLayout bill,wangYeLay;
	private RelativeLayout taoBaoLay;
	/**
	 * Static, so the caller tag read in onCreate stays visible to the billing setup callback in
	 * initView. "MyOrderPage", "softPack" or any other value each change whether the Google Play
	 * row is shown.
	 */
	public static String fromWhere;

	private OrderDetailInfoResult detailInfoListResult;
	private OrderInfoAdapter infoAdapter;

	private UserOrder orderInfo = null;
	private TextView mWebpagePayView;
	private ProgressBar mProgressBar;

   	private PayPal  payPal;
	private String cc;
	private String token;
	private CheckoutButton checkoutButton;
	private QueryAlipayRSATrade queryAlipayRSATrade;
	private AlipayRSATradeDTOResult taoBaoInfoResult;
	private ProgressDialog mProgress = null;
	private String payKey = null;
	private ProgressDialog progressDialogs;
	private ListView infoListView;
	private List<OrderDetail> mOrderDetailList;
	/**
	 * Currency id of the current order, copied from orderInfo in initView; priceFlag and the
	 * currency label are chosen from it.
	 */
	public static int flag;
	
	private String mPriceFlagText = null;
	private TextView mTitleView;
	private LinearLayout mPayMethodView;
	private OrderBillPostInfoResult orderResult;
	private Context context;
	private int lanId;
	/**
	 * Kept so the back button, the back key and the progress dialog's cancel listener can cancel
	 * the item-loading request while it runs.
	 */
	private GetOrderInfoTask task;//获取订单明细
	private RelativeLayout mGooglePayView;
	private IabHelper mIabHelper;
	private String mGooglePlayId;
	/**
	 * Set true only when the user leaves for the web payment page; onResume then starts
	 * GetOrdersTask to check whether that payment went through.
	 */
	private boolean isPaybyWebPage = false;
	private String language = null;
	/**
	 * Set by the billing setup callback; until it is true, the Google Play row shows a "check
	 * in-app support" dialog instead of starting a purchase.
	 */
	private boolean iap_ok = false;
	/**
	 * Static database handle opened in onCreate; GooglePay uses it to store purchases the server
	 * did not accept.
	 */
	public static SQLiteDatabase sqLiteDatabase;
	/**
	 * Reads the order and the caller tag from the intent. Without an order it shows a toast and
	 * finishes with no transition animation, so initView never runs on a null order. Otherwise it
	 * initialises PayPal and builds the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
    	orderInfo = (UserOrder)intent.getSerializableExtra("orderInfo");
    	// A failure reading the extra falls back to an empty caller tag, which later counts as
    	// neither "MyOrderPage" nor "softPack".
    	try{
    	fromWhere = intent.getStringExtra("fromWhere");
    	}catch(Exception e){
    		fromWhere = "";
    		e.printStackTrace();
    	}
    	if("MyOrderPage".equals(fromWhere)){
    		setContentView(R.layout.order_content_whitebg);
    	}else {
    		setContentView(R.layout.order_content_whitebg);
		}

    	isPaybyWebPage = false;
    	context = this;
    	language = AndroidToLan.getLanguage(context);
    	// The connection is stored in a static field before any task can run, because GooglePay's
    	// failure path writes to it.
    	sqLiteDatabase = DBDao.getInstance(context).getConnection();
    	MyApplication.getInstance().addActivity(this);
    	if(orderInfo==null){
    		Toast.makeText(context, R.string.order_exit_null,Toast.LENGTH_SHORT).show();
    		finish();
    		overridePendingTransition (0, 0);
    	}else {

    		// PayPal is initialised here so that onResume can later fetch the same instance with
    		// PayPal.getInstance().
    		payPal = PayPal.initWithAppID(context, "PAYPAL_APP_ID", 1);
    		initView();
		}
	}

	/**
	 * The PayPal checkout button is rebuilt on every resume, but only when initView ran (orderInfo
	 * and priceFlag set), the PayPal area is visible and lanId is not 1002. Each time it replaces
	 * whatever the area held before.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(orderInfo != null && priceFlag != null && paypalLinear.getVisibility() == View.VISIBLE && lanId != 1002){
			payPal = PayPal.getInstance();
			payPal.setLanguage(AndroidToLan.getLanguage(mContexts));
			checkoutButton = payPal.getCheckoutButton(this,
					0, 2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			checkoutButton.setLayoutParams(params);
			// Clearing the container first keeps repeated resumes from stacking several checkout
			// buttons.
			paypalLinear.removeAllViews();
			paypalLinear.addView(checkoutButton);
			checkoutButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The PayPal path is not a web payment, so the flag is cleared to keep the
					// next onResume from polling order status.
					isPaybyWebPage = false;
					payPalWay();
				}
			});
		}
		// Coming back from the browser after a web payment: check on the server whether the order
		// is now paid.
		if(isPaybyWebPage){
			new GetOrdersTask().execute();
		}
	}

	/**
	 * Finds and fills every view from orderInfo, then decides which payment methods are shown and
	 * starts loading the order's items. Visibility is set in layers: first from status and lanId,
	 * then overridden for the PayPal area from the currency. Because of this the order of the
	 * steps matters.
	 */
	private void initView() {
		mPayMethodView = (LinearLayout)findViewById(R.id.linear_pay_method);
		// Payment methods are shown for any status other than 1; status 1 is also the case that
		// gets the "order content" title below.
		if(orderInfo.getStatus()!=1){
			mPayMethodView.setVisibility(View.VISIBLE);//待支付的订单才能选择支付方式
		}
		
		mTitleView = (TextView)findViewById(R.id.software_pay_title);
		if(orderInfo.getStatus()==1){
			mTitleView.setText(getResources().getString(R.string.order_content));
		}

		mGooglePayView = (RelativeLayout)findViewById(R.id.rela_google_pay);
		// getGooglePlayId must not return null here, because toLowerCase is called on it directly;
		// an empty id leaves the Google Play row hidden in the setup callback.
		mGooglePlayId =orderInfo.getGooglePlayId().toLowerCase(Locale.getDefault());
		mIabHelper = new IabHelper(context, EasyDiagConstant.BASIC_KEY_IDIAG);//google支付
		// Setup completes asynchronously, so the Google Play row starts hidden and only becomes
		// visible from this callback. A failed setup leaves iap_ok false and the row unchanged.
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					iap_ok = true;
					if("MyOrderPage".equals(fromWhere)){
						if(!TextUtils.isEmpty(mGooglePlayId)){
							mGooglePayView.setVisibility(View.VISIBLE);
						}
					}else if("softPack".equals(fromWhere)){
						mGooglePayView.setVisibility(View.GONE);
					}else {
						// For callers other than "MyOrderPage" and "softPack", the row also
						// depends on the checkbox of OrderConfirmActivity. That static field must
						// already be set when this callback fires.
						if (!TextUtils.isEmpty(mGooglePlayId) && !OrderConfirmActivity.mCheckBox.isChecked()) {
							mGooglePayView.setVisibility(View.VISIBLE);
						}
					}

				}
			}
		});
		
		mGooglePayView.setOnClickListener(this);

		// Fills the shared country code from the device locale when MainActivity has none yet.
		if(MainActivity.country == null || MainActivity.country.length() <= 0){
            Configuration configuration = getResources().getConfiguration();
            Locale locale = configuration.locale;
            MainActivity.country = locale.getCountry();
        }
        String la = AndroidToLan.getLanguage(context);
		lanId = AndroidToLan.getLanId(la);
		bill = (RelativeLayout)findViewById(R.id.bill);
		bill.setOnClickListener(this);

		paypalLinear = (LinearLayout)findViewById(R.id.paypal);
		mNeedInvoiceBtn = (Button) findViewById(R.id.need_invoice);
		mNeedInvoiceBtn.setOnClickListener(this);
		softwareAmount = (TextView) findViewById(R.id.software_amount);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		purchaseNotes = (Button)findViewById(R.id.purchaseNotes);
		purchaseNotes.setOnClickListener(this);
		taoBaoLay = (RelativeLayout)findViewById(R.id.taobao);
		taoBaoLay.setOnClickListener(this);
		huiKuanLay = (LinearLayout)findViewById(R.id.huikuan);
		huiKuanLay.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_getorders);
		mProgressBar.setVisibility(View.GONE);
		mWebpagePayView = (TextView) findViewById(R.id.tv_webpagepay);
		// Unpaid orders (status 0) with lanId 1002 get the web Alipay label, the invoice button
		// and the Alipay row. Other unpaid orders get the web PayPal label and the PayPal area.
		// Bank transfer is hidden in both cases.
		if (orderInfo != null && orderInfo.getStatus() == 0 && lanId == 1002) {
			mWebpagePayView.setText(getResources().getString(
					R.string.buy_with_webalipay));
			mNeedInvoiceBtn.setVisibility(View.VISIBLE);
			taoBaoLay.setVisibility(View.VISIBLE);
			paypalLinear.setVisibility(View.GONE);
			huiKuanLay.setVisibility(View.GONE);
		}else if(orderInfo !=null && orderInfo.getStatus() ==0){
			mWebpagePayView.setText(getResources().getString(
					R.string.buy_with_webpaypal));
			taoBaoLay.setVisibility(View.GONE);
			paypalLinear.setVisibility(View.VISIBLE);
			huiKuanLay.setVisibility(View.GONE);
		}

		// PayPal 或 支付宝在线支付
		wangYeLay = (RelativeLayout)findViewById(R.id.wangye);
		wangYeLay.setOnClickListener(this);
		orderName = (TextView) findViewById(R.id.softName);
		orderName.setText(orderInfo.getOrderName());
		orderSN = (TextView) findViewById(R.id.orderID);
		orderSN.setText(orderInfo.getOrderSN());
		serialNo = (TextView) findViewById(R.id.orderXulhao);
		serialNo.setText(orderInfo.getSerialNo());
		mOrderTimeView = (TextView) findViewById(R.id.order_time);
		// Drops everything from the first dot on, e.g. "10:15:30.0" becomes "10:15:30"; a time
		// without a dot is shown as is.
		mOrderTimeView.setText(orderInfo.getOrderTime().contains(".") ? orderInfo.getOrderTime().split("\\.")[0] : orderInfo.getOrderTime());
		orderCount = (TextView) findViewById(R.id.orderCount);
		orderCount.setText(orderInfo.getTotalPrice()+"");
		// Currency ids map as 4 to RMB, 11 to USD, 13 to HKD and 14 to EUR. Any other id keeps
		// priceFlag "RMB" and leaves mPriceFlagText null, so the currency label shows no text.
		flag = orderInfo.getCurrencyId();
		priceFlag="RMB";
		if(flag==4){
			priceFlag="RMB";
			mPriceFlagText=getString(R.string.RMB);
		}else if(flag ==11){
			priceFlag="USD";
			mPriceFlagText=getString(R.string.USD);
		}else if(flag==13){
			priceFlag="HKD";
			mPriceFlagText=getString(R.string.HKD);
		}else if(flag==14){
			priceFlag="EUR";
			mPriceFlagText=getString(R.string.EUR);
		}
		priceType = (TextView) findViewById(R.id.priceType);
		priceType.setText(mPriceFlagText);
		
		// This overrides the PayPal visibility set above: only an unpaid order with lanId 1001
		// priced in RMB hides PayPal and shows the unsupported-currency toast. Every other case
		// shows the PayPal area, including lanId 1002.
		if(orderInfo !=null && orderInfo.getStatus()==0 && lanId==1001){
			if(priceFlag.equalsIgnoreCase("RMB")){
				paypalLinear.setVisibility(View.GONE);
				Toast.makeText(this, R.string.ERROR_UNSUPPORT_paypal_CURRENCY_TYPE, Toast.LENGTH_SHORT).show();
			}else {
				paypalLinear.setVisibility(View.VISIBLE);
			}
		}else {
			paypalLinear.setVisibility(View.VISIBLE);
		}
		
		//软件列表
		infoListView = (ListView) findViewById(R.id.infoListView);
		// Items are only requested with a network connection; otherwise the list stays empty and a
		// toast is shown.
		if(Common.isNetworkAvailable(this)){
			task=new GetOrderInfoTask();
			task.execute();
		}else{
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
		// The stored CC value is read here so onActivityResult can pass it to addPayKey even if no
		// task has refreshed it yet.
		cc = MySharedPreferences.getStringValue(context,"CCKey");
	}


	/**
	 * Dispatches clicks by view id. Each payment choice except the web page clears isPaybyWebPage,
	 * so only a trip to the browser triggers the status check in onResume.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backBtn) {
			// Stops the item-loading request before leaving so its onPostExecute does not touch a
			// finished activity.
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);//如果 Task还在运行，则先取消它
			}
			finish();
		}else if (view.getId() == R.id.purchaseNotes){
			if(lanId == 1002){
				Common.showDialog(context, getResources().getText(R.string.purchase_notes).toString(), getResources().getText(R.string.purchase_notes_content).toString(),getResources().getText(R.string.Ok).toString());
			}	
		}else if(view.getId() == R.id.taobao){//阿里支付！
			isPaybyWebPage = false;
			// A price of 0 skips Alipay and marks the order complete on the server, a negative
			// price is refused with a toast, and a positive price starts the Alipay trade request.
			if(orderInfo.getTotalPrice()==0){
				if(Common.isNetworkAvailable(context)){
					new CompletePay().execute();
				}else {
					Toast.makeText(context,R.string.network_exception, Toast.LENGTH_SHORT).show();
				}				
			}else if(orderInfo.getTotalPrice()<0){
				Toast.makeText(context, R.string.price_lessthan_zero , Toast.LENGTH_SHORT).show();
				return;
			}else{
				byTaoBao();//使用淘宝支付
			}
		}else if(view.getId() == R.id.huikuan){//银行汇款
			isPaybyWebPage = false;
			// The transfer prompt is built in mHandler case 12, which offers to open
			// OfflinePaymentActivity.
			mHandler.obtainMessage(12).sendToTarget();
		}else if(view.getId() == R.id.wangye){//在线支付!跳转网页
			// Set before leaving for the browser so that onResume, on return, runs GetOrdersTask
			// to check the order.
			isPaybyWebPage = true;
			Intent intent  = new Intent();
			intent.setAction(Intent.ACTION_VIEW);  
			Uri content_url;
			// The payment page URL is looked up by key and gets the order number as the orderSn
			// query parameter; lanId 1002 uses the Alipay page and every other lanId the PayPal
			// page.
			if(lanId == 1002){
				content_url=Uri.parse(InterfaceDao.search(InterfaceConfig.ALIPAY_MOBILE_ALIPAY)+"?orderSn="+orderInfo.getOrderSN());
			}else{
				content_url = Uri.parse(InterfaceDao.search(InterfaceConfig.PAYPAL_MOBILE_PAYPAL)+"?orderSn="+orderInfo.getOrderSN());
			}
			intent.setData(content_url);
			startActivity(intent);
		}else if(view.getId() == R.id.bill){
			isPaybyWebPage = false;
			if(Common.isNetworkAvailable(context)){
				// A bill result with code 0 from an earlier request means a bill already exists,
				// so no new request is sent.
				if(orderResult != null && orderResult.getCode() == 0){
					Toast.makeText(context, R.string.exist_bill, Toast.LENGTH_SHORT).show();
				}else {
					new GetOrderBillInfoTask().execute();
				}
			}else {
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
		}else if(view.getId() == R.id.need_invoice){
			if(Common.isNetworkAvailable(context)){
				if(orderResult != null && orderResult.getCode() == 0){
					Toast.makeText(context, R.string.exist_bill, Toast.LENGTH_SHORT).show();
				}else {
					new GetOrderBillInfoTask().execute();
				}
			}else{
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
		}else if(view.getId() == R.id.rela_google_pay){//google支付
			if(Common.isNetworkAvailable(context)){
				// Marks that a Google Play flow is running so onActivityResult passes results to
				// mIabHelper.
				isGoogleplay = true;
				if(!isBuy){
					if (iap_ok) {
						// Request code 10001 comes back in onActivityResult; the order number is
						// sent as the purchase's developer payload.
						mIabHelper.launchPurchaseFlow(this,mGooglePlayId, 10001,mPayFinish,orderInfo.getOrderSN());
					}else {
						showDialog(getResources().getString(R.string.check_inapp_support));
					}
				}else {
					showDialog(getResources().getString(R.string.already_owned));
				}
			}else {
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * Builds a PayPal payment for the order's total in the currency chosen in initView, with the
	 * order number as memo. It starts checkout with request code 1, and the result comes back in
	 * onActivityResult.
	 */
	private void payPalWay() {
		//paypal支付
		PayPalPayment newPayment = new PayPalPayment();			
		// getTotalPrice goes through the BigDecimal(double) constructor, so the subtotal carries
		// the exact binary value of that number.
		newPayment.setSubtotal(new BigDecimal(orderInfo.getTotalPrice()));
		newPayment.setCurrencyType(priceFlag);
		newPayment.setRecipient("payments@merchant.example");
		newPayment.setMerchantName("Sample Merchant Inc.");
		newPayment.setMemo(orderInfo.getOrderSN());
		PayPalInvoiceData invoice = new PayPalInvoiceData();
		invoice.setTax(new BigDecimal("0"));// 设置为零，保证了与订单页面的金额一致。
		invoice.setShipping(new BigDecimal("0"));// 设置为零，保证了与订单页面的金额一致。
		Intent paypalIntent = payPal.checkout(newPayment, this);
		startActivityForResult(paypalIntent, 1);
		
	}

	private boolean isGoogleplay = false;
	/**
	 * Google Play results go to mIabHelper first when a billing flow was started. After that,
	 * resultCode -1 (RESULT_OK) is treated as a finished PayPal checkout and 2 as a failed one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(isGoogleplay&&!mIabHelper.handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case -1:
			// The pay key is saved locally with status "0" before asking the server.
			// GetServicePaypalInfoTask and GetPaypalInfoTask later pass the same payKey field to
			// updatePayKey.
			payKey = data.getStringExtra("com.paypal.android.PAY_KEY");
			String serialNos = MySharedPreferences.getStringValue(context, "serialNoKey");
			DBDao.getInstance(this).addPayKey(cc,serialNos,orderInfo.getOrderSN(),payKey,"0",MainActivity.database);
			new GetServicePaypalInfoTask().execute();			
			break;
		case 2:
			Toast.makeText(context, R.string.pay_faild, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a message in a dialog that can only be closed with its confirm button.
	 */
	private void showDialog(String str){
		AlertDialog.Builder dialog  =new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.alert));
		dialog.setMessage(str);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();
	}
	
	// ..............................................................................Begin支付宝...............................
	private void byTaoBao(){
		// Without a network connection the trade request is not started, and only a toast is
		// shown.
		if(Common.isNetworkAvailable(this)){
			GetTaobaoInfoTask taoBaoInfo=new GetTaobaoInfoTask();
			taoBaoInfo.execute();
		}else {
			Toast.makeText(this,R.string.network_exception,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Asks the server for a signed Alipay trade for this order. The result is kept in the
	 * taoBaoInfoResult field and handled on the UI thread.
	 */
	class GetTaobaoInfoTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog goes in the shared progressDialogs field, so a later task that assigns
			// the field loses this reference.
			progressDialogs=new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			ProductService softService=new ProductService();
			// cc and token are refreshed from preferences on every run, so a new login is picked
			// up.
			cc = MySharedPreferences.getStringValue(context,"CCKey");
			token = MySharedPreferences.getStringValue(context,"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			queryAlipayRSATrade=new QueryAlipayRSATrade();
			queryAlipayRSATrade.setBasePath("http://shop.example/");
			queryAlipayRSATrade.setOrderId(orderInfo.getOrderId());
			
			// Any exception is swallowed, leaving taoBaoInfoResult as it was; onPostExecute then
			// only dismisses the dialog when the field is null.
			try {
			taoBaoInfoResult=softService.queryAlipayRSATrade(queryAlipayRSATrade);
			} catch (Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(taoBaoInfoResult!=null){
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
				Log.e(TAG, "支付宝支付返回代码"+taoBaoInfoResult.getCode());
				// Code -1 opens the invalid-token dialog, 0 goes on to payTaoBao, and any other
				// code is shown as a toast through MyHttpException.
				if(taoBaoInfoResult.getCode()==-1){
					SimpleDialog.validTokenDialog(context);
				}else if(taoBaoInfoResult.getCode()==0){
					Log.e(TAG,"getSignData="+ taoBaoInfoResult.getAlipayRSATradeDTO().getSignData());
					Log.e(TAG,"getSignType="+ taoBaoInfoResult.getAlipayRSATradeDTO().getSignType());
					Log.e(TAG,"getSign="+ taoBaoInfoResult.getAlipayRSATradeDTO().getSign());
					payTaoBao();//支付宝支付
				}else{			
					MyHttpException exception=new MyHttpException(taoBaoInfoResult.getCode());
					exception.showToast(context);
				}				
			}else{
				if(progressDialogs!=null&&progressDialogs.isShowing()){
					progressDialogs.dismiss();
				}
			}
		}
	}
	


	String getSignType() {
		return "sign_type=\""+"RSA\"";
	}

	String sign(String signType, String content) {
		return Rsa.sign(content,"RSA_PRIVATE_KEY");
	}
	
	private boolean checkInfo(){
		String partner="ALIPAY_PARTNER_ID";
		String seller="ALIPAY_SELLER_ID";
		return (partner != null && partner.length() > 0)
				&& (seller != null && seller.length() > 0);
	}

	private void payTaoBao(){
	}
	/**
	 * Dismisses the Google Play wait dialog if one exists and clears the field so a second call
	 * does nothing; errors while dismissing are only printed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs after a payment is confirmed. It sets EasyDiagConstant.ifPayedSuccess when the stored
	 * software name matches the name of any item in the order. It then shows a non-cancelable
	 * success dialog whose button opens SoftwareOptionsActivity with downloadFlag "more" and
	 * finishes this activity.
	 */
	public  void toastToDownloadSoftware() {

			String softwareName="";
			// A failing preferences read keeps the empty name, and the matching loop below still
			// runs.
			try{
				softwareName = MySharedPreferences.getStringValue(mContexts,"softwareNameKey");
				}catch(Exception e){

				}
			if (mOrderDetailList != null && mOrderDetailList.size() > 0) {
				for(int i=0;i<mOrderDetailList.size();i++){
					if(softwareName.equals(mOrderDetailList.get(i).getSoftName())){
						EasyDiagConstant.ifPayedSuccess = true;
					}
				}
			}

		AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
		builder2.setTitle(getResources().getString(R.string.order_notic));
		builder2.setMessage(getResources().getString(R.string.payed_success));
		builder2.setCancelable(false);
		builder2.setPositiveButton(getResources().getString(R.string.Ensure),	new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						orderListChange = true;
						Intent intent = new Intent(SoftOrderInfoActivity.this,SoftwareOptionsActivity.class);
						intent.putExtra("downloadFlag","more");
						startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
					}
				});
		builder2.show();
	}
	// ..............................................................................End支付宝...............................
	//获取订单明细--异步请求网络数据
	class GetOrderInfoTask extends AsyncTask<String, String, String> {
		/**
		 * This field shadows the activity's progressDialogs, so the item-loading dialog is
		 * separate from the one the other tasks share.
		 */
		ProgressDialog progressDialogs;
		
		@Override
		protected void onPreExecute() {
			//在doInBackground方法执行之前执行
			super.onPreExecute();
			progressDialogs=new ProgressDialog(mContexts);
			progressDialogs.setMessage(getString(R.string.find_wait));
			if(!progressDialogs.isShowing()){
				progressDialogs.show();
			}
			// Cancelling the dialog cancels the task and clears the task field, so the back
			// handlers do not cancel it again.
			progressDialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){
						Log.e(TAG, "对话框监听取消异步任务...");
						task.cancel(true);
						task=null;
					}
				}
			});
		}

		//关键方法，该方法内的代码是在后台线程里面执行的
		@Override
		protected String doInBackground(String... params) {
			
			ProductService softService=new ProductService();
			cc = MySharedPreferences.getStringValue(context,"CCKey");
			token = MySharedPreferences.getStringValue(context,"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
			// detailInfoListResult is an activity field written from the background thread and
			// read in onPostExecute.
			detailInfoListResult=softService.getUserOrderDetailInfo(orderInfo.getOrderId());
			if(detailInfoListResult!=null){
				Log.e(TAG, "执行完了异步任务请求...");
				Log.e(TAG, "请求结果个数是"+detailInfoListResult.getOrderDetailList().size());
			}
			} catch (NullPointerException e) {
				
			}  catch (SocketTimeoutException e) {
				mHandler.obtainMessage(10).sendToTarget();
			}
			return null;
		}

		//这里得到的结果就是doInBackground方法执行之后返回的结果，在UI线程里面执行
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute still runs its checks here, and a cancelled run only logs this line.
			if(this.isCancelled()){
				Log.e(TAG, "异步线程更新UI");
			}
			if(progressDialogs!=null&& progressDialogs.isShowing()){
				progressDialogs.dismiss();
				progressDialogs=null;
			}
			// Code -1 shows the invalid-token dialog, 0 fills the list, and any other code becomes
			// a MyHttpException toast. A null result shows nothing.
			if(detailInfoListResult!=null){
				if(detailInfoListResult.getCode()==-1){
					SimpleDialog.validTokenDialog(context);
				}else if(detailInfoListResult.getCode()==0){

					mOrderDetailList = detailInfoListResult.getOrderDetailList();
					// getIcons turns the order details into the list shown by the adapter; the
					// item count label uses that list's size.
					list = DBDao.getInstance(SoftOrderInfoActivity.this).getIcons(mOrderDetailList, MainActivity.database);
					softwareAmount.setText(String.valueOf(list.size()));
					infoAdapter = new OrderInfoAdapter(context, list, language);
					infoListView.setAdapter(infoAdapter);
					// A free order is completed on the server right away, with no payment step.
					if(orderInfo.getTotalPrice()==0){
						if(Common.isNetworkAvailable(context)){
							new CompletePay().execute();
						}else {
							Toast.makeText(context,R.string.network_exception, Toast.LENGTH_SHORT).show();
						}	
					}
				}else{
					MyHttpException exception=new MyHttpException(detailInfoListResult.getCode());
					exception.showToast(context);
				}				
			}
			// Message 11 shows the purchase notes once per install, and only with lanId 1002.
			if(orderInfo.getStatus() == 0&&orderInfo.getTotalPrice() != 0){//待支付且非免费订单，提示购买须知
				mHandler.obtainMessage(11).sendToTarget();
			}
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e(TAG, "取消了获取订单明细异步任务...");
		}
		
	}

	/**
	 * The back key cancels a running item request and clears the field before finishing. super
	 * still handles the key afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				Log.e(TAG, "返回键取消异步任务...");
				task.cancel(true);//如果 Task还在运行，则先取消它
				task = null;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the UI thread. Case 1 reads an Alipay result string, 10 shows the timeout toast, 11
	 * shows the one-time purchase notes, and 12 asks whether to open the bank transfer screen.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String)msg.obj;
			if(!TextUtils.isEmpty(strRet)){
				Log.e(TAG, strRet);
			}
	    	switch (msg.what) {
			case 1:{
				// The trade status is cut out between "resultStatus={" and "};memo=". For
				// "resultStatus={9000};memo={}" the start is 0 + 14 = 14, the end is 18, and the
				// status is "9000". Only "9000" leads to the success dialog. A missing marker
				// makes substring throw, and the catch then shows the raw string.
				closeProgress();
				try {
					String tradeStatus = "resultStatus={";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);
					Log.e(TAG, "tradeStratus="+tradeStatus);
					if(tradeStatus.equals("9000")){

						toastToDownloadSoftware();
					}else {
						// 失败
						BaseHelper.showDialog((Activity)context, context.getResources().getString(R.string.order_notic), getResources().getString(R.string.pay_faild), R.drawable.infoicon);
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showDialog((Activity)context, context.getResources().getString(R.string.order_notic), strRet, R.drawable.infoicon);
				}

			}
				break;
			case 10:{
				Toast.makeText(context, R.string.timeout,Toast.LENGTH_SHORT).show();
			}
			break;
			case 11:{//消息提醒,支付宝和银行汇款和paypal支付
				// A missing value or "1" counts as not yet shown. It is set to "2" after this
				// message, whether or not the dialog appeared, so the notes show at most once.
				String showPurchase = MySharedPreferences.getStringValue(getApplicationContext(), "showPurchase");
				if (showPurchase == null || showPurchase.equals("1")) {
					if(lanId == 1002){
						Common.showDialog(context, getResources().getText(R.string.purchase_notes).toString(), getResources().getText(R.string.purchase_notes_content).toString(),getResources().getText(R.string.Ok).toString());
					}
				}
				MySharedPreferences.setString(getApplicationContext(), "showPurchase","2");
			}
			break;
			case 12:{
				//点击完汇款按钮之后显示的提示窗
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getResources().getString(R.string.order_notic));
				builder.setMessage(getResources().getString(R.string.paystyle_notic));
				builder.setPositiveButton(getResources().getString(R.string.Ensure), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent  = new Intent(SoftOrderInfoActivity.this,OfflinePaymentActivity.class);
						startActivity(intent);				

					}
				});
				builder.show();									
			}
			break;

			default:
				break;
			}
	    
	    };
	};	
	
	// ..............................................................................Begin获取订单存根列表...............................
	class GetOrdersTask extends AsyncTask<String, String, String>{
		
		/**
		 * Field initialisers run when the task is created on the UI thread, so the serial number
		 * is read before the request starts.
		 */
		String serialNos = MySharedPreferences.getStringValue(context, "serialNoKey");
		
		UserOrderListResult mOrderListResult;
		List<UserOrder> mOrderList;
		
		ProductService mProService = new ProductService();
		@Override
		protected void onPreExecute() {
			//在doInBackground方法执行之前执行
			super.onPreExecute();
			progressDialogs=new ProgressDialog(context);
			progressDialogs.setMessage(getString(R.string.paypal_get_status));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
			
			mProService.setCc(MySharedPreferences.getStringValue(context,"CCKey"));
			mProService.setToken(MySharedPreferences.getStringValue(context,"TokenKey"));
		}
		
		//关键方法，该方法内的代码是在后台线程里面执行的
		@Override
		protected String doInBackground(String... params) {
			try {
				// Asks for all of the user's orders; the CC comes from the activity's cc field,
				// which initView or an earlier task filled.
				mOrderListResult = mProService.getUserOrderList(cc, serialNos);				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		//这里得到的结果就是doInBackground方法执行之后返回的结果，在UI线程里面执行
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialogs.dismiss();
			// Cleared so that later resumes do not start the status check again.
			isPaybyWebPage = false;
			mProService =null;
			mOrderList = mOrderListResult.getUserOrder();
			if(mOrderList.size()>0){
				for(int i=0;i<mOrderList.size();i++){
					if(mOrderList.get(i).getOrderId() == orderInfo.getOrderId()&&mOrderList.get(i).getStatus()==0){
						showDialog(getResources().getString(R.string.failed_by_webpage));
					}else if(mOrderList.get(i).getOrderId() == orderInfo.getOrderId() && mOrderList.get(i).getStatus() == 1){
						toastToDownloadSoftware();
					}
				}
			}else {
				showDialog(getResources().getString(R.string.failed_by_webpage));
			}
			
		}
		
	}
	// ..............................................................................End获取订单存根列表...............................
	
	// ..............................................................................Begin查询paypaL订单状态...............................
	class GetServicePaypalInfoTask extends AsyncTask<String, String, String>{

		/**
		 * Read when the task is created on the UI thread, before the request.
		 */
		String serialNos = MySharedPreferences.getStringValue(context, "serialNoKey");
		
		UserOrderListResult mOrderListResult;
		List<UserOrder> mOrderList;
		
		ProductService mProService = new ProductService();
		@Override
		protected void onPreExecute() {
			//在doInBackground方法执行之前执行
			super.onPreExecute();
			progressDialogs=new ProgressDialog(context);
			progressDialogs.setMessage(getString(R.string.paypal_get_status));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
			
			mProService.setCc(MySharedPreferences.getStringValue(context,"CCKey"));
			mProService.setToken(MySharedPreferences.getStringValue(context,"TokenKey"));
		}
		
		//关键方法，该方法内的代码是在后台线程里面执行的
		@Override
		protected String doInBackground(String... params) {
			try {
				// A timeout or null pointer leaves mOrderListResult null, which onPostExecute
				// reads directly.
				mOrderListResult = mProService.getUserOrderList(cc, serialNos);				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		//这里得到的结果就是doInBackground方法执行之后返回的结果，在UI线程里面执行
		@Override
		protected void onPostExecute(String result) {
			// The dialog from onPreExecute stays open unless this method dismisses it. When the
			// order is still unpaid, or the list is empty and a network is available,
			// GetPaypalInfoTask reuses the still-set progressDialogs field and dismisses it when
			// it finishes.
			super.onPostExecute(result);
			mProService =null;
			mOrderList = mOrderListResult.getUserOrder();
			//查看用户订单列表
			if(mOrderList.size()>0){
				for(int i=0;i<mOrderList.size();i++){
					// Unpaid: ask the server to check the PayPal pay key. Paid: mark the stored
					// pay key as done, hide the checkout button and close the dialog. The loop
					// stops at the first entry for this order.
					if(mOrderList.get(i).getOrderId() == orderInfo.getOrderId()&&mOrderList.get(i).getStatus()==0){
						//订单未支付，向服务器查询paypal支付状态
						new GetPaypalInfoTask().execute();
						break;
					}else if(mOrderList.get(i).getOrderId() == orderInfo.getOrderId() && mOrderList.get(i).getStatus() == 1){
						//交易成功
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey,MainActivity.database);
						Toast.makeText(mContexts, getString(R.string.paypal_success), Toast.LENGTH_LONG).show();
						if(checkoutButton != null){
							checkoutButton.setVisibility(View.GONE);
						}
						progressDialogs.dismiss();
						break;
					}
				}
			}else {
				if(Common.isNetworkAvailable(mContexts)){
					//服务器端查询paypal购买状态
					new GetPaypalInfoTask().execute();
				}else{
					progressDialogs.dismiss();
					Toast.makeText(mContexts, getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	// ..............................................................................End查询paypaL订单状态...............................
	
	// ..............................................................................Begin获取paypaL购买状态...............................
	class GetPaypalInfoTask extends AsyncTask<String, String, String>{

		/**
		 * Server answer for the pay key check, read on the UI thread.
		 */
		WSResult wSResult;

		@Override
		protected void onPreExecute() {
			//在doInBackground方法执行之前执行
			super.onPreExecute();
			// A new dialog is only created when no shared dialog exists, so a dialog left open by
			// GetServicePaypalInfoTask is reused.
			if(progressDialogs==null){
				progressDialogs=new ProgressDialog(context);
				progressDialogs.setMessage(getString(R.string.paypal_get_status));
				progressDialogs.show();
			}
			
		}
		
		//关键方法，该方法内的代码是在后台线程里面执行的
		@Override
		protected String doInBackground(String... arg0) {
			
			BillService softService=new BillService();
			cc = MySharedPreferences.getStringValue(context,"CCKey");
			token = MySharedPreferences.getStringValue(context,"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				// Without a pay key nothing is sent and wSResult stays null.
				if(payKey!=null)
					wSResult = softService.checkMobilePaypalPayment(payKey);
				else
					progressDialogs.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		//这里得到的结果就是doInBackground方法执行之后返回的结果，在UI线程里面执行
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
				// Code -1 shows the invalid-token dialog. Code 0 marks the pay key done and shows
				// the success flow. Codes 777 and 790 also mark the pay key done but only show a
				// toast. Code 787 shows a dialog that can send the server message by email. Every
				// other listed code maps to its own toast, and unlisted codes show nothing.
				if(wSResult !=null){
					if(wSResult.getCode()==-1){
						SimpleDialog.validTokenDialog(context);
					}else if(wSResult.getCode()==0){
						
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey,MainActivity.database);
						toastToDownloadSoftware();
					}else if(wSResult.getCode()==401){
						Toast.makeText(context,R.string.notic_null, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==653){
						Toast.makeText(context,R.string.ERROR_UNREGISTER_PRODUCT, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==500){
						Toast.makeText(context,R.string.the_service_side_abnormal, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==777){
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey,MainActivity.database);
						Toast.makeText(context,R.string.Package_has_to_buy, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==770){
						Toast.makeText(context,R.string.io_exception, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==771){
						Toast.makeText(context,R.string.not_match_the_product, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==772){
						Toast.makeText(context,R.string.User_didnt_log_in, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==773){
						Toast.makeText(context,R.string.package_null, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==774){
						Toast.makeText(context,R.string.Serial_numbe_is_empty, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==775){
						Toast.makeText(context,R.string.Select_software_number_is_greater,Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==776){
						Toast.makeText(context,R.string.software_in_the_package, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==778){
						Toast.makeText(context,R.string.requesting_data_configuration_errors, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==779){
						Toast.makeText(context,R.string.data_is_used_in_invalid_credentials, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==780){
						Toast.makeText(context,R.string.Http_request_data_anomalies,Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==781){
						Toast.makeText(context,R.string.response_when_the_request_data, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==782){
						Toast.makeText(context,R.string.When_the_requested_data_CLIENT_ACTION_REQUIRED, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==783){
						Toast.makeText(context,R.string.request_data_lack_of_credentials, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==784){
						Toast.makeText(context,R.string.request_data_authentication_anomalies, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==785){
						Toast.makeText(context,R.string.Request_to_interrupt, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==786){
						Toast.makeText(context,R.string.In_response_to_failure, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==787){
						String paidMessage;
						// The text joins two string resources and the server's message; the email
						// body below is built the same way.
						paidMessage=context.getString(R.string.paid_not_ok)+context.getString(R.string.paid_status)+wSResult.getMessage();
						new AlertDialog.Builder(SoftOrderInfoActivity.this).
						setTitle(getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE)).
						setMessage(paidMessage).setPositiveButton(getString(R.string.sendemail),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								dialog.dismiss();
								Intent email = new Intent(Intent.ACTION_SEND); 
								email.setType("text/plain"); 
								String[] emailReciver = new String[] {"service@company.example","support@company.example"};
								
								String emailBody = context.getString(R.string.paid_not_ok)+context.getString(R.string.paid_status)+wSResult.getMessage();
								
								email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver); 
							
								//subject为邮件主题       
								email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE)); 
								//text为邮件具体内容
								email.putExtra(Intent.EXTRA_TEXT, getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE)+":"+emailBody); 
								//系统当出选择发送邮件的界面
								startActivity(Intent.createChooser(email, context.getString(R.string.pleaseselect)));        
							}
							
						}).
						setNegativeButton(
								context.getResources().getString(R.string.Cancel),
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.dismiss();
								}
							}).show();
						
					}else if(wSResult.getCode()==788){
						Toast.makeText(context,R.string.PAYPAL_PRICE_ERROR, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==789){
						Toast.makeText(context,R.string.PAYPAL_ORDER_NULL, Toast.LENGTH_SHORT).show();
					}else if(wSResult.getCode()==790){
						Toast.makeText(context,R.string.pay_success,Toast.LENGTH_SHORT).show();
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey,MainActivity.database);
					}else if(wSResult.getCode()==791){
						Toast.makeText(context,R.string.PAYPAL_CURRENCY_CODE_ERROR, Toast.LENGTH_SHORT).show();
					}
				}
				// Closes the dialog whichever code came back, including when wSResult is null.
				progressDialogs.dismiss();
				
			}

	}	
	// ..............................................................................End获取paypaL购买状态...............................
	
	private boolean isBuy = false;//标识用户是否已经购买
	/**
	 * Currency code for PayPal, set in initView; onResume also uses it as a sign that initView has
	 * run.
	 */
	private String priceFlag = null;
	/**
	 * Set to true after a confirmed payment.
	 */
	private boolean orderListChange=false;// 订单或者软件下载列表是否需要刷新
	/**
	 * Order items with icons, built in GetOrderInfoTask and shown by infoAdapter.
	 */
	private List<OrderDetail> list = null;

	//google支付回调
	IabHelper.OnIabPurchaseFinishedListener mPayFinish = new IabHelper.OnIabPurchaseFinishedListener() {

		// A failed purchase shows the library's message, except that response -1005 shows nothing.
		// A successful purchase is sent to the server by GooglePay before it is consumed.
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				if(result.getResponse()!=-1005)
					showDialog(result.getMessage());
			} else {
				// 购买完成回调中回调自己的服务器进行验证
				GooglePay googlePay = new GooglePay();
				googlePay.execute(info);
			}
		}
	};
	// 消费完成回调
	IabHelper.OnConsumeFinishedListener mConsumeFinish = new IabHelper.OnConsumeFinishedListener() {

		// Consumption is the last Google Play step. Success sets isBuy, so later clicks show
		// "already owned", and posts message 0 for the success flow; failure posts message 9.
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				isBuy = true;
				googleHandler.sendEmptyMessage(0);
			} else {
				googleHandler.sendEmptyMessage(9);
			}
		}
	};
	
	/**
	 * Message 0 means paid, 9 means consuming failed, 10 means the server rejected the purchase
	 * but it was stored for a later retry, and 11 means storing it failed.
	 */
	private Handler googleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				showDialog(getResources().getString(R.string.insert_failed));
				break;
			case 0:
				orderListChange = true;
				toastToDownloadSoftware();
				break;
			case 9:

				showDialog(getResources().getString(R.string.consumed_failed));
				break;
			case 10:
				showDialog(getResources().getString(R.string.callback_server_failed));
				break;
			default:
				break;
			}
		};
	};


	// 处理购买成功操作
	class GooglePay extends AsyncTask<Purchase, String, WSResult> {
		/**
		 * Kept from doInBackground so onPostExecute can consume or store the same purchase.
		 */
		Purchase purchase = null;

		@Override
		protected void onPreExecute() {
			//在doInBackground方法执行之前执行
			super.onPreExecute();
			// 显示等待画面
			mProgress = new ProgressDialog(context);
			mProgress.setMessage(getResources().getString(R.string.find_wait));
			mProgress.setCancelable(false);
			mProgress.show();
		}
		
		@Override
		protected WSResult doInBackground(Purchase... params) {
			// Uses local cc and token, so the activity's shared fields are left as they are.
			String cc = MySharedPreferences.getStringValue(context,"CCKey");
			String token = MySharedPreferences.getStringValue(context,"TokenKey");
			ProductService softService = new ProductService();
			softService.setCc(cc);
			softService.setToken(token);
			purchase = params[0];

			// The server checks the purchase's original JSON and signature; the result decides
			// between consuming and storing it.
			WSResult result = softService.googlePlayVerify(purchase.getOriginalJson(), purchase.getSignature());
			return result;
		}

		@Override
		protected void onPostExecute(WSResult wsResult) {
			//在doInBackground方法执行之后执行
			super.onPostExecute(wsResult);
			
			// closeProgress dismisses the mProgress dialog shown in onPreExecute; a null result
			// then leaves the purchase unconsumed with no message.
			closeProgress();
			
			if (wsResult != null) {
				// Codes 0 and 790 count as accepted and lead to consuming the purchase. Any other
				// code stores the purchase with insertToCallBack; a row id of -1 means the insert
				// failed.
				if (wsResult.getCode() == 0 || wsResult.getCode() == 790) {// 服务器回调成功
					mIabHelper.consumeAsync(purchase, mConsumeFinish);// 消费购买

				} else {// 服务器回调失败
					
					Long rowNum = DBDao.getInstance(mContexts).insertToCallBack(sqLiteDatabase,
							purchase.getOriginalJson(), purchase.getSignature());
					if(rowNum == -1){
						googleHandler.sendEmptyMessage(11);
					}else {
						googleHandler.sendMessage(googleHandler.obtainMessage(10, purchase));
					}
				}
			}
		}

	}

	/**
	 * Marks an order complete on the server without payment; it is used for orders whose total
	 * price is 0.
	 */
	class CompletePay extends AsyncTask<String, String, String>{
		com.mibevik.entity.CompletePay completePay;

		@Override
		protected String doInBackground(String... arg0) {
			
			try {
				ProductService service = new ProductService();
				service.setCc(MySharedPreferences.getStringValue(context,"CCKey"));
				service.setToken(MySharedPreferences.getStringValue(context,"TokenKey"));
				// Falls back to order id 0 when no order is set; the request is still sent with
				// that id.
				int orderId = 0;
				if(orderInfo!=null)
					orderId = orderInfo.getOrderId();
				completePay = service.completePay(orderId, 1,context);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(10).sendToTarget();
			} catch (NullPointerException e) {
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result after a timeout or null pointer shows nothing here; the timeout toast
			// comes from mHandler.
			if(completePay != null){
				if(completePay.getCode() == -1){
					SimpleDialog.validTokenDialog(context);
				}else if (completePay.getCode() == 0) {
					toastToDownloadSoftware();
				}else {
					Toast.makeText(SoftOrderInfoActivity.this, completePay.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

	/**
	 * Asks the server whether the order already has a bill, and opens MakeBillActivity when it
	 * does not. The result is kept in orderResult, so later invoice clicks that find code 0 skip
	 * the request.
	 */
	class GetOrderBillInfoTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			BillService billService = new BillService();

			cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			billService.setCc(cc);
			billService.setToken(token);
			try {
				// Keyed by order number, not order id.
				orderResult = billService.getOrderBillPostInfo(orderInfo.getOrderSN());
			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(10).sendToTarget();
			} 
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialogs != null && progressDialogs.isShowing()) {
				progressDialogs.dismiss();
			}
			// Code -1 shows the invalid-token dialog, 792 opens the bill form for this order
			// number, and 0 shows the bill-exists toast. Other codes and a null result show
			// nothing.
			if (orderResult != null && orderResult.getCode() == -1) {
				SimpleDialog.validTokenDialog(context);
			} else if (orderResult != null && orderResult.getCode() == 792) {
				Intent intent = new Intent(context, MakeBillActivity.class);
				intent.putExtra("orderSn", orderInfo.getOrderSN());
				startActivity(intent);
			} else if (orderResult != null && orderResult.getCode() == 0) {
				Toast.makeText(context, R.string.exist_bill,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Shows one user order and lets the user pay for it or ask for an invoice. Payment can go through
 * Google Play in-app billing, PayPal, an Alipay trade query, a zero-price completion call, a web
 * page or an offline remittance screen. onCreate reads the UserOrder extra and sets up the billing
 * helper when the order has a product id. initView then fills the header and starts
 * GetOrderInfoTask, which loads the detail rows and creates the PayPal checkout button. Payment
 * outcomes come back through onActivityResult, the billing listeners and two Handlers that carry
 * worker-thread results onto the UI thread. The tasks share the fields cc, token, progressDialogs
 * and their result objects, so a later step reads what an earlier one stored.
 */
package com.mibevik.easydiag.expeditionphone;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.appDemo4.BaseHelper;
import com.alipay.android.appDemo4.ResultChecker;
import com.alipay.android.appDemo4.Rsa;
import com.car.result.AlipayRSATradeDTOResult;
import com.car.result.OrderDetailInfoResult;
import com.car.result.UserOrderListResult;
import com.car.result.WSResult;
import com.renvenix.EasyDiag.R;
import com.googlePay.util.IabHelper;
import com.googlePay.util.IabResult;
import com.googlePay.util.Purchase;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.OrderBillPostInfoResult;
import com.mibevik.entity.OrderDetail;
import com.mibevik.entity.QueryAlipayRSATrade;
import com.mibevik.entity.UserOrder;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.expeditionphone.MakeBillActivity;
import com.mibevik.expeditionphone.OfflinePaymentActivity;
import com.mibevik.expeditionphone.SoftwareOptionsActivity;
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

public class SoftOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout paypalLinear;
	private ListView infoListView;
	private CheckoutButton checkoutButton;
	private PayPal payPal;
	private TextView orderName, orderSN, serialNo, orderCount, priceType,
			softwareAmount;
	private RelativeLayout bill, taoBaoLay, wangYeLay;
	private LinearLayout huiKuanLay,linear1,linear2,linear3,linear4,linear5;

	/**
	 * Written by GetOrderInfoTask on its background thread and read in its onPostExecute; it stays
	 * null when the request throws.
	 */
	private OrderDetailInfoResult detailInfoListResult;
	private AlipayRSATradeDTOResult taoBaoInfoResult;
	private UserOrder orderInfo;
	private OrderInfoAdapter infoAdapter;
	private Context context;
	private Button purchaseNotes,backBtn;
	private CheckBox invoiceBox;
	/**
	 * Set by GetOrderBillInfoTask. Once its code is 0, a click on the bill row shows the "bill
	 * exists" toast without sending another request.
	 */
	private OrderBillPostInfoResult orderResult;
	/**
	 * Stays null until onActivityResult gets RESULT_OK for a request other than 10001.
	 * GetPaypalInfoTask only asks the server when it is set, and updatePayKey uses it to mark the
	 * local record paid.
	 */
	private String payKey = null;
	/**
	 * Static database handle passed to DBDao.insertToCallBack when server verification of a Google
	 * Play purchase fails; this class never assigns it.
	 */
	public static SQLiteDatabase sqLiteDatabase;
	/**
	 * Region id that AndroidToLan derives from the country code. The value 1001 gates hiding
	 * PayPal for RMB orders, and 1002 is the only value for which the purchase-notes button opens
	 * its dialog.
	 */
	private int lanId;
	/**
	 * Three-letter currency code passed to PayPal. It stays "RMB" when the order's currency id
	 * matches none of the mapped cases.
	 */
	private String priceFlag= null;
	private String mPriceFlagText = null;
	
    /**
     * Shared by GetOrderBillInfoTask, GetTaobaoInfoTask, GetServicePaypalInfoTask and
     * GetPaypalInfoTask; each replaces or reuses it, so only the latest dialog is reachable for
     * dismissal.
     */
    private ProgressDialog progressDialogs;	//正常情况，发送请求时，的加载进度效果
	/**
	 * cc and token are reread from preferences by each task's background step, so they hold
	 * whatever the most recent task loaded.
	 */
	private String token;
	private String cc;
	private LinearLayout billLinear;
	private ImageView img1;
	private LinearLayout googlePay;
	private String googlePlayId;
	/**
	 * Created only when the order has a non-empty Google Play product id; otherwise it stays null,
	 * which is why onDestroy checks it.
	 */
	private IabHelper mIabHelper;

	/**
	 * Set only by the setup callback. A googlePay click before setup succeeds shows the "check
	 * in-app support" toast.
	 */
	private boolean iap_ok = false;// 判断是否支持谷歌支付
	/**
	 * Becomes true only after a purchase has been verified and consumed; later googlePay clicks
	 * then show the "already owned" message and start no new flow.
	 */
	private boolean isBuy = false;// 判断是否支付

	/**
	 * Receives Google Play results from payService's thread and from mConsumeFinishe. 0 means
	 * consumption succeeded, 1 means the server accepted the purchase, 10 means verification
	 * failed but the purchase was saved locally, and 11 means the local save failed.
	 */
	private Handler googleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Marks the order list as changed so the back paths report it to the calling
				// screen.
				orderListChange = true;
					String address1 = context.getResources().getString(R.string.purchased_finished);
					complain(address1);
				break;
			case 1:// 本地支付成功后，支付后台
				closeProgress();
				// msg.obj is the Purchase that payService put into obtainMessage; the outcome of
				// consumption arrives in mConsumeFinishe.
				mIabHelper.consumeAsync((Purchase) msg.obj, mConsumeFinishe);
				break;
			case 10:
				closeProgress();
				String address = getResources().getString(R.string.callback_server_failed);
				complain(address);
				break;
			case 11:
				// 添加到数据库失败
				String failed = getResources().getString(R.string.insert_failed);
				complain(failed);
				break;
			}
		};
	};
	/**
	 * Callback for the purchase flow started from the googlePay click. Failures show the helper's
	 * message except response -1005, which is ignored silently; successes go to payService for
	 * server verification.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPayFinish = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
					if (result.getResponse() != -1005) {
						complain(result.getMessage());
					}
			} else {
				payService(info);
			}
		}

	};

	/**
	 * Only a successful consume changes state; on failure isBuy stays false and no message is
	 * shown, so the user can press googlePay again.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishe = new IabHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				isBuy = true;
				googleHandler.sendEmptyMessage(0);
			}

		}
	};
	static String TAG = "SoftOrderInfoActivity";
	/**
	 * Set true on the first googlePay click and never reset, so from then on every activity result
	 * is offered to the billing helper first.
	 */
	private boolean isGoogleplay = false;
 	private QueryAlipayRSATrade queryAlipayRSATrade;
 	/**
 	 * Holds the dialog from showDialog. closeProgress dismisses it and sets it to null, so a
 	 * second closeProgress call does nothing.
 	 */
 	private ProgressDialog mProgress = null;
 	/**
 	 * Handles Alipay-style results: 1 carries a result string in msg.obj. 10 is posted by the
 	 * tasks when a SocketTimeoutException is caught, and 11 stores "2" under showPurchase in
 	 * preferences.
 	 */
 	private Handler mHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			String strRet = (String) msg.obj;
 			switch (msg.what) {
 			case 1: {
 				closeProgress();
 				try {
 					// The status sits between "resultStatus={" and "};memo=". For
 					// "resultStatus={9000};memo={...}", indexOf finds "resultStatus=" at 0, adding
 					// the 14-char length of "resultStatus={" gives 14, the end marker is at 18,
 					// and substring(14, 18) is "9000".
 					String tradeStatus = "resultStatus={";
 					int imemoStart = strRet.indexOf("resultStatus=");
 					imemoStart += tradeStatus.length();
 					int imemoEnd = strRet.indexOf("};memo=");
 					tradeStatus = strRet.substring(imemoStart, imemoEnd);
 					new ResultChecker(strRet);
 					// Only "9000" shows the success dialog; any other status, including an empty
 					// one, shows pay_faild.
 					if (tradeStatus.equals("9000")) {
 						AlertDialog.Builder builders = new AlertDialog.Builder(context);
 						builders.setTitle(getResources().getString(R.string.order_notic));
 						builders.setMessage(getResources().getString(R.string.pay_success));
 						builders.setCancelable(false);
 						builders.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
 							public void onClick(DialogInterface dialog, int id) {
 								dialog.dismiss();
 								// Set only when the user confirms the success dialog, just before
 								// SoftwareOptionsActivity is opened.
 								orderListChange = true;
 								Intent intent = new Intent(SoftOrderInfoActivity.this, SoftwareOptionsActivity.class);
 								startActivity(intent);
 							}
 						});
 						AlertDialog alert = builders.create();
 						alert.show();
 					} else {
 						BaseHelper
 								.showDialog(
 										((Activity) SoftOrderInfoActivity.this.context),
 										SoftOrderInfoActivity.this.context.getResources()
 												.getString(
 														R.string.order_notic),
 										SoftOrderInfoActivity.this.getResources().getString(R.string.pay_faild),
 												R.drawable.infoicon);
 					}
 				} catch (Exception e) {
 					e.printStackTrace();
 					BaseHelper
 							.showDialog(
 									((Activity) SoftOrderInfoActivity.this.context),
 									SoftOrderInfoActivity.this.context
 											.getResources().getString(
 													R.string.order_notic),
 									strRet, R.drawable.infoicon);
 				}
 			}
 				break;
 			case 10: {
 				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
 			}
 				break;
 				// This case never closes progress or reads msg.obj; it only records the
 				// preference.
 				case 11:
 			        	MySharedPreferences.setString(getApplicationContext(), "showPurchase", "2");
 			            break;
 			}

 		}
 	};
 	/**
 	 * Detail rows after DBDao.getIcons has matched them against the local database; they feed both
 	 * the count label and the adapter.
 	 */
 	private List<OrderDetail> list = null;
 	
 	/**
 	 * Reported to the caller as the "orderListChange" extra by both the back button and the back
 	 * key.
 	 */
 	private boolean orderListChange = false;
 	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_content);
		context = this;
		MyApplication.getInstance().addActivity(this);
		// Without an "orderInfo" extra the screen finishes before initView, so no view field or
		// billing helper is set up.
		orderInfo = (UserOrder) getIntent().getSerializableExtra("orderInfo");
		if (orderInfo == null) {
			Toast.makeText(context, R.string.order_exit_null,Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(0, 0);
		} else { 
			
			googlePay = (LinearLayout) findViewById(R.id.googlePay);
			googlePlayId = orderInfo.getGooglePlayId();
			// Billing setup is asynchronous, so the googlePay row's visibility is decided only
			// when the callback arrives. The click listener is attached either way and falls back
			// to the support toast while iap_ok is false.
			if(!TextUtils.isEmpty(googlePlayId)) {
				mIabHelper = new IabHelper(context, EasyDiagConstant.BASIC_KEY);
				mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isFailure()) {
							iap_ok = true;
							googlePay.setVisibility(View.VISIBLE);
						} else {
							googlePay.setVisibility(View.GONE);
						}

					}
				});
			}
			googlePay.setOnClickListener(this);
			initView();
		}

	}

	private void initView() {
        // Falls back to the device locale's country when MainActivity.country is empty, and writes
        // it back into that static field so later lookups reuse it.
        if (MainActivity.country == null || MainActivity.country.length() <= 0) {
            Configuration config = getResources().getConfiguration();
            Locale local = config.locale;
            MainActivity.country = local.getCountry();//国家
        }
        //获取地区国家后台对应ID
        lanId = AndroidToLan.getLanId(MainActivity.country);
		
		linear1=(LinearLayout) findViewById(R.id.linear1);
		linear2=(LinearLayout) findViewById(R.id.linear2);
		linear3=(LinearLayout) findViewById(R.id.linear3);
		linear4=(LinearLayout) findViewById(R.id.linear4);
		linear5=(LinearLayout) findViewById(R.id.linear5);
		img1=(ImageView) findViewById(R.id.img1);
		bill = (RelativeLayout) findViewById(R.id.bill);
		invoiceBox = (CheckBox) findViewById(R.id.invoice_checkbox);
		softwareAmount = (TextView) findViewById(R.id.software_amount);
		bill.setOnClickListener(this);
		paypalLinear = (LinearLayout) findViewById(R.id.paypal);

		billLinear = (LinearLayout) findViewById(R.id.billLinear);
        // The invoice area is hidden and purchase notes made invisible, but their listeners stay
        // attached, so showing them again needs only a visibility change.
        billLinear.setVisibility(View.GONE);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		purchaseNotes = (Button) findViewById(R.id.purchaseNotes);
        purchaseNotes.setVisibility(View.INVISIBLE);
		purchaseNotes.setOnClickListener(this);
        //taobao支付
        taoBaoLay = (RelativeLayout) findViewById(R.id.taobao);
        taoBaoLay.setOnClickListener(this);

        huiKuanLay = (LinearLayout) findViewById(R.id.huikuan);
        huiKuanLay.setOnClickListener(this);

		//隐藏支付宝支付按钮,直接显示paypal支付
        taoBaoLay.setVisibility(View.GONE);
        paypalLinear.setVisibility(View.VISIBLE);

		huiKuanLay.setVisibility(View.GONE);

		wangYeLay = (RelativeLayout) findViewById(R.id.wangye);
		wangYeLay.setOnClickListener(this);
		
		orderName = (TextView) findViewById(R.id.softName);
		orderName.setText(orderInfo.getOrderName());
		orderSN = (TextView) findViewById(R.id.orderID);
		orderSN.setText(orderInfo.getOrderSN());
		serialNo = (TextView) findViewById(R.id.orderXulhao);
		serialNo.setText(orderInfo.getSerialNo());
		orderCount = (TextView) findViewById(R.id.orderCount);
		// Concatenating "" turns the numeric total into text for setText.
		orderCount.setText(orderInfo.getTotalPrice() + "");
        
		// Currency id mapping: 4 to RMB, 11 to USD, 13 to HKD, 14 to EUR. An unmatched id keeps
		// the code "RMB" and leaves mPriceFlagText null for the priceType label.
		int flag = orderInfo.getCurrencyId();
	    priceFlag = "RMB";
	    
		if (flag == 4) {// 人民币
			priceFlag = "RMB";
			mPriceFlagText = getString(R.string.RMB);
		} else if (flag == 11) {// 美元
			priceFlag = "USD";
			mPriceFlagText = getString(R.string.USD);
		} else if (flag == 13) {// 港币
			priceFlag = "HKD";
			mPriceFlagText = getString(R.string.HKD);
		} else if (flag == 14) {// 欧元
			priceFlag = "EUR";
			mPriceFlagText = getString(R.string.EUR);
		}

		priceType = (TextView) findViewById(R.id.priceType);
		priceType.setText(mPriceFlagText);
		
		// Example: status 0, lanId 1001, currency 4 hides PayPal and shows the
		// unsupported-currency toast; the same order in USD shows it. Any other status or region
		// always shows PayPal.
		if(orderInfo!= null){
			if (orderInfo.getStatus()==0 && this.lanId == 1001) {
				if (priceFlag.equalsIgnoreCase("RMB")) {
					paypalLinear.setVisibility(View.GONE);
					Toast.makeText(this, R.string.ERROR_UNSUPPORT_paypal_CURRENCY_TYPE, Toast.LENGTH_SHORT).show();
				}else{
					paypalLinear.setVisibility(View.VISIBLE);
				}
			}else{
	        	 paypalLinear.setVisibility(View.VISIBLE);
	         }
		}

		infoListView = (ListView) findViewById(R.id.infoListView);
		// GetOrderInfoTask is the only place payPal and checkoutButton are created, so without a
		// network no PayPal button is ever added.
		if (Common.isNetworkAvailable(this)) {
			GetOrderInfoTask task = new GetOrderInfoTask();
			task.execute();
		} else {
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}

		// Cached for onActivityResult, which stores it with the PayPal pay key.
		cc = MySharedPreferences.getStringValue(context,
				"CCKey");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends result code 0 with orderListChange to the caller before finishing without an
		// animation.
		case R.id.backBtn:
			Intent intent = new Intent(this, SoftOrderActivity.class);
			intent.putExtra("orderListChange", orderListChange);
			setResult(0, intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.purchaseNotes:
			// The dialog opens only for region id 1002; in other regions the click does nothing.
			if (lanId == 1002) {
				Common.showDialog(context, getResources().getText(R.string.purchase_notes).toString(), getResources().getText(R.string.purchase_notes_content).toString(), getResources().getText(R.string.Ok).toString());
			}
			break;
		case R.id.bill:
			if (Common.isNetworkAvailable(context)) {
				// A cached code 0 means a bill already exists. Otherwise GetOrderBillInfoTask asks
				// the server, which either opens MakeBillActivity or confirms the existing bill.
				if (orderResult!=null && orderResult.getCode() == 0) {
					Toast.makeText(context, R.string.exist_bill, Toast.LENGTH_SHORT).show();
				} else {
					new GetOrderBillInfoTask().execute();
				}
			} else {
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.taobao:// 淘宝付款
			// A zero total skips payment entirely and calls CompletePay; any other amount goes
			// through a confirmation dialog to byTaoBao.
			if (orderInfo.getTotalPrice() == 0) {
				if (Common.isNetworkAvailable(context)) {
					new CompletePay().execute();
				} else {
					Toast.makeText(context, R.string.network_exception,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 淘宝支付
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getResources().getString(R.string.order_notic)); //标题
				builder.setMessage(getResources().getString(R.string.prompt));      //内容
				builder.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						byTaoBao();
					}
				});
				builder.show();
			}
			break;
		case R.id.googlePay:
			if (Common.isNetworkAvailable(context)) {
				// Set before launching so onActivityResult hands the result to the helper. 10001
				// is also the request code onActivityResult excludes from PayPal handling, and the
				// order number travels as the purchase payload.
				isGoogleplay = true;
				if (!isBuy) {
					if(iap_ok){
						mIabHelper.launchPurchaseFlow(this, googlePlayId, 10001, mPayFinish,
								orderInfo.getOrderSN());
					} else {
						Toast.makeText(context, R.string.check_inapp_support, Toast.LENGTH_LONG).show();
					}
				} else {
					String address = getResources().getString(R.string.already_owned);
					complain(address);
				}
			} else {
				Toast.makeText(context, R.string.network_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wangye:
			// Opens the fixed web order page in whatever app handles ACTION_VIEW.
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://store.example/mycar/pad/order/showOrder_user.action");
			it.setData(content_url);
			startActivity(it);
			break;
		case R.id.huikuan:
			Intent iten = new Intent(this, OfflinePaymentActivity.class);
			startActivity(iten);
			break;
		default:
			break;
		}
	}

	/**
	 * Verification is a network call, so it runs on a new thread behind mProgress. googleHandler
	 * closes mProgress for messages 1 and 10, and server codes 0 and 790 are both accepted.
	 */
	public void payService(Purchase info) {
		mProgress = showDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ProductService softService = new ProductService();
				// These locals shadow the fields cc and token, so this thread leaves the shared
				// fields unchanged.
				String cc = MySharedPreferences.getStringValue(context, "CCKey");
				String token = MySharedPreferences.getStringValue(context, "TokenKey");
				softService.setCc(cc);
				softService.setToken(token);
				WSResult result = softService.googlePlayVerify(info
						.getOriginalJson(), info.getSignature());
				if (result != null && (result.getCode() == 0 || result.getCode() == 790)) {
						googleHandler
								.sendMessage(googleHandler.obtainMessage(1, info));
					} else {// 校验失败，存入数据库
						// A rejected or missing server result stores the purchase JSON and
						// signature locally. A row id of -1 means the insert failed and posts 11;
						// otherwise 10 is posted.
						Long rowNum = DBDao.getInstance(context).insertToCallBack(sqLiteDatabase ,info.getOriginalJson(), info.getSignature());
						if (rowNum == -1) {
							googleHandler.sendEmptyMessage(11);
						} else {
							googleHandler
							.sendMessage(googleHandler.obtainMessage(10,
									info));
						}
					}
			}
		}).start();

	}

	/**
	 * Builds a PayPal payment from the order total, the currency code chosen in initView and the
	 * order number as memo. It starts checkout with request code 1, and the result returns to
	 * onActivityResult.
	 */
	private void payPalWay() {
		PayPalPayment newPayment = new PayPalPayment();
		newPayment.setSubtotal(new BigDecimal(orderInfo.getTotalPrice()));
		newPayment.setCurrencyType(priceFlag);
		newPayment.setRecipient("merchant@company.example");
		newPayment.setMerchantName("Example Merchant");
		newPayment.setMemo(orderInfo.getOrderSN());
		PayPalInvoiceData invoice = new PayPalInvoiceData();
		invoice.setTax(new BigDecimal("0"));
		invoice.setShipping(new BigDecimal("0"));
		// payPal is non-null here because this method is reached only from the checkout button,
		// which GetOrderInfoTask creates after initializing payPal.
		Intent paypalIntent = payPal.checkout(newPayment, this);
		startActivityForResult(paypalIntent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// After the first googlePay click, every result is first offered to the billing helper,
		// which routes purchase results to mPayFinish.
		if(isGoogleplay){
			if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Any RESULT_OK except the billing request code is treated as a PayPal checkout.
			if(requestCode != 10001){
				payKey = data.getStringExtra("com.paypal.android.PAY_KEY");
				String serialNos = MySharedPreferences.getStringValue(context, "serialNoKey");
				// The pay key is stored locally with status "0". updatePayKey later marks it when
				// the server reports codes 0, 777 or 790, or when the order list shows the order
				// as status 1.
				DBDao.getInstance(this).addPayKey(cc, serialNos, orderInfo.getOrderSN(), payKey, "0", MainActivity.database);
				// Server verification starts with the order-list check, which may then chain to
				// GetPaypalInfoTask.
				new GetServicePaypalInfoTask().execute(); // 去服务器校验
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		// Result code 2 is the only non-OK, non-cancel code that produces a message.
		case 2:
			Toast.makeText(context, R.string.pay_faild,Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void byTaoBao() {
		if (Common.isNetworkAvailable(this)) {
			GetTaobaoInfoTask taoBaoInfo = new GetTaobaoInfoTask();
			taoBaoInfo.execute();
		} else {
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the order's detail rows, initializes the PayPal library, and on completion adds the
	 * checkout button to paypalLinear.
	 */
	class GetOrderInfoTask extends AsyncTask<String, String, String> {
		/**
		 * This local dialog shadows the activity field, so the other tasks never see or dismiss
		 * it.
		 */
		ProgressDialog progressDialogs;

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
			ProductService softService = new ProductService();
			cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				// A NullPointerException is swallowed and leaves the result null; a timeout also
				// posts mHandler message 10 for a toast.
				detailInfoListResult = softService
						.getUserOrderDetailInfo(orderInfo.getOrderId());
			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(10).sendToTarget();
			}

			payPal = PayPal.initWithAppID(context, "YOUR_PAYPAL_APP_ID",
					1);
			payPal.setLanguage("en");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (detailInfoListResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// -1 opens the token-invalid dialog, 0 fills the list, and any other code is shown
				// through MyHttpException.
				if (detailInfoListResult.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				} else if (detailInfoListResult.getCode() == 0) {

					List<OrderDetail> details = detailInfoListResult.getOrderDetailList();
					list = DBDao.getInstance(SoftOrderInfoActivity.this).getIcons(details, MainActivity.database);
					softwareAmount.setText(String.valueOf(list.size()));
					
					infoAdapter = new OrderInfoAdapter(context, list);
					infoListView.setAdapter(infoAdapter);
				} else {
					MyHttpException exception = new MyHttpException(
							detailInfoListResult.getCode());
					exception.showToast(context);
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
			// Runs whether or not the detail request succeeded, so the PayPal button appears even
			// when the list stays empty.
			checkoutButton = payPal.getCheckoutButton(
					SoftOrderInfoActivity.this, 0, 2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			checkoutButton.setLayoutParams(params);
			paypalLinear.addView(checkoutButton);
			
			checkoutButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payPalWay();
					
				}
			});
		}
	}

	private void payTaoBao() {
	}

	/**
	 * sign the order info.
	 */
	String sign(String signType, String content) {
		String privateKey = "YOUR_RSA_PRIVATE_KEY";
		return Rsa.sign(content, privateKey);
	}

	/**
	 * get the sign type we use.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * check that the alipay partner and seller ids are set.
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_SELLER_ID";
		if (partner == null || partner.length() == 0 || seller == null || seller.length() == 0)
			return false;
		return true;
	}

	/**
	 * Exceptions from dismiss are printed and ignored, so the caller continues either way.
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
	 * Sets the same result as the back button, then lets the default key handling proceed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, SoftOrderActivity.class);
			intent.putExtra("orderListChange", orderListChange);
			setResult(0, intent);
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases the billing helper only when one was created for a Google Play order.
        if (mIabHelper != null) mIabHelper.dispose();
	}
	
	/**
	 * Plain message dialog whose OK button only closes it.
	 */
	void complain(String message) {
		alert(message);
	} 
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(message);
		bld.setNeutralButton(R.string.Ok, null);
		bld.create().show();
	}
	/**
	 * Creates a new non-cancelable dialog each call, stores it in mProgress and returns it;
	 * payService stores it again.
	 */
	ProgressDialog showDialog() {
		mProgress = null;
		mProgress = new ProgressDialog(context);
		mProgress.setMessage(getResources().getString(R.string.find_wait));
		mProgress.setCancelable(false);
		mProgress.show();
		return mProgress;
	}
	
	  /**
	   * Asks the server directly whether the PayPal pay key was paid, then shows one message per
	   * result code. It is started only from GetServicePaypalInfoTask.
	   */
	  class GetPaypalInfoTask extends AsyncTask<String, String, String> {
			WSResult wSResult;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// A dialog is created only when the field is null. GetServicePaypalInfoTask always
				// assigns one before starting this task, so normally that still-showing dialog is
				// reused and dismissed at the end.
				if (progressDialogs == null) {
					progressDialogs = new ProgressDialog(context);
					progressDialogs.setMessage(getString(R.string.paypal_get_status));
					progressDialogs.setCancelable(false);
					progressDialogs.show();
				}
			}

			@Override
			protected String doInBackground(String... params){
				BillService softService = new BillService();

				cc = MySharedPreferences.getStringValue(context, "CCKey");
				token = MySharedPreferences.getStringValue(context, "TokenKey");
				softService.setCc(cc);
				softService.setToken(token);
				// Every exception is swallowed, leaving wSResult null; onPostExecute then only
				// dismisses the dialog.
				try {
					
					if (payKey!=null) {
						wSResult = softService.checkMobilePaypalPayment(payKey);
					}else{
						progressDialogs.dismiss();
					}
				} catch (NullPointerException e) {} catch (Exception e) {

				}
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (wSResult!=null) {
					if (wSResult.getCode() == -1) {
						SimpleDialog.validTokenDialog(context);
					} else if (wSResult.getCode() == 0) {// success
						Toast.makeText(context, R.string.pay_success,Toast.LENGTH_SHORT).show();
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey, MainActivity.database);
						
					} else if (wSResult.getCode() == 401) {// no result
						Toast.makeText(context, R.string.notic_null,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 653) {
						Toast.makeText(context, R.string.ERROR_UNREGISTER_PRODUCT,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 500) {
						Toast.makeText(context, R.string.the_service_side_abnormal,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 777) {
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey, MainActivity.database);
						Toast.makeText(context, R.string.Package_has_to_buy,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 770) {
						Toast.makeText(context, R.string.io_exception,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 771) {
						Toast.makeText(context, R.string.not_match_the_product,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 772) {
						Toast.makeText(context, R.string.User_didnt_log_in,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 773) {
						Toast.makeText(context, R.string.package_null,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 774) {
						Toast.makeText(context,
								R.string.Serial_numbe_is_empty, Toast.LENGTH_SHORT)
								.show();
					} else if (wSResult.getCode() == 775) {
						Toast.makeText(context,
								R.string.Select_software_number_is_greater,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 776) {
						Toast.makeText(context,
								R.string.software_in_the_package, Toast.LENGTH_SHORT)
								.show();
					} else if (wSResult.getCode() == 778) {
						Toast.makeText(context,
								R.string.requesting_data_configuration_errors,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 779) {
						Toast.makeText(context,
								R.string.data_is_used_in_invalid_credentials,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 780) {
						Toast.makeText(context,
								R.string.Http_request_data_anomalies,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 781) {
						Toast.makeText(context,
								R.string.response_when_the_request_data,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 782) {
						Toast.makeText(context,
								R.string.When_the_requested_data_CLIENT_ACTION_REQUIRED,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 783) {
						Toast.makeText(context,
								R.string.request_data_lack_of_credentials,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 784) {
						Toast.makeText(context,
								R.string.request_data_authentication_anomalies,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 785) {
						Toast.makeText(context, R.string.Request_to_interrupt,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 786) {
						Toast.makeText(context, R.string.In_response_to_failure,
								Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 787) {
						String  mess = context.getString(R.string.paid_not_ok)+context.getString(R.string.paid_status)+wSResult.getMessage();
		            		new AlertDialog.Builder(SoftOrderInfoActivity.this)
			                .setTitle(getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE))
			                .setMessage(mess)
			                .setPositiveButton(getString(R.string.sendemail), new DialogInterface.OnClickListener() { 
			                    public void onClick(DialogInterface dialog, int which) { 
			                    	dialog.dismiss();
			                    	Intent email = new Intent(Intent.ACTION_SEND);
			            		    email.setType("text/plain");

			            		    String[] emailReciver = new String[]{"service@company.example","support@company.example"};                             
			            		    String mess = context.getString(R.string.paid_not_ok)+context.getString(R.string.paid_status)+wSResult.getMessage();  

			            		    email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			            		    email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.PAYPAL_TRANSACTION_NOT_COMPLETE));
			            		    
			            		    email.putExtra(Intent.EXTRA_TEXT, R.string.auth_info+
			            		    		":"              
			            		    + mess);    

			            		    /* 发送意图 */
			            		    startActivity(Intent.createChooser(email, context.getString(R.string.pleaseselect)));
								  } 
			                 }) 
			                .setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() { 
			                    public void onClick(DialogInterface dialog, int which) { 
			                    	dialog.dismiss();
			                    } 
			                }) 
			                .show(); 
					} else if (wSResult.getCode() == 788) {
						Toast.makeText(context, R.string.PAYPAL_PRICE_ERROR,Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 789) {
						Toast.makeText(context, R.string.PAYPAL_ORDER_NULL,Toast.LENGTH_SHORT).show();
					} else if (wSResult.getCode() == 790) {
						Toast.makeText(context, R.string.pay_success,Toast.LENGTH_SHORT).show();
						DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey, MainActivity.database);
						
					} else if (wSResult.getCode() == 791) {
						Toast.makeText(context, R.string.PAYPAL_CURRENCY_CODE_ERROR,Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every branch, including a null result.
				progressDialogs.dismiss();
			}

		}
	

	/**
	 * Asks whether an invoice exists for this order number and stores the answer in orderResult,
	 * which the bill click also reads.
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
				orderResult = billService.getOrderBillPostInfo(orderInfo.getOrderSN());
			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				// A timeout leaves orderResult unchanged and posts the timeout toast through
				// mHandler.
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
			// -1 opens the token dialog, 792 opens MakeBillActivity with the order number, and 0
			// reports an existing bill. A null result or any other code only closes the dialog.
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
	/**
	 * 查询支付宝 RSA 交易信息
	 */
	class GetTaobaoInfoTask extends AsyncTask<String, String, String> {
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
			ProductService softService = new ProductService();
			cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			queryAlipayRSATrade = new QueryAlipayRSATrade();
			queryAlipayRSATrade.setBasePath("http://store.example/");
			queryAlipayRSATrade.setOrderId(orderInfo.getOrderId());
			try {
				taoBaoInfoResult = softService.queryAlipayRSATrade(queryAlipayRSATrade);
			
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (taoBaoInfoResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				if (taoBaoInfoResult.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				} else if (taoBaoInfoResult.getCode() == 0) {
					// 支付
					System.out.println("getSignData="+taoBaoInfoResult.getAlipayRSATradeDTO().getSignData());
					System.out.println("getSignType="+taoBaoInfoResult.getAlipayRSATradeDTO().getSignType());	
					System.out.println("getSign="+taoBaoInfoResult.getAlipayRSATradeDTO().getSign());
					payTaoBao();
				} else {
					MyHttpException exception = new MyHttpException(
							taoBaoInfoResult.getCode());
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
	 * Completes a zero-price order without a dialog. The id falls back to 0 when orderInfo is
	 * null, and a null result shows nothing except the timeout toast posted on
	 * SocketTimeoutException.
	 */
	class CompletePay extends AsyncTask<String, String, String> {
		com.mibevik.entity.CompletePay completePay;
		@Override
		protected String doInBackground(String... params) {
			try {
				ProductService service = new ProductService();

				String cc = MySharedPreferences.getStringValue(context, "CCKey");
				String token = MySharedPreferences.getStringValue(context, "TokenKey");
				service.setCc(cc);
				service.setToken(token);
				int orderId = 0;
				if (orderInfo != null) {
					orderId = orderInfo.getOrderId();
				}
				completePay = service.completePay(orderId, 1, context);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(10).sendToTarget();
			} catch (NullPointerException e) { }
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (completePay != null) {
				// 0 opens SoftwareOptionsActivity; any code other than -1 and 0 shows the server's
				// message.
				if (completePay.getCode() == -1) {
					SimpleDialog.validTokenDialog(context);
				} else if (completePay.getCode() == 0) {

					Intent intent = new Intent(context,SoftwareOptionsActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(SoftOrderInfoActivity.this, completePay.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fetches the user's order list after a PayPal checkout to see whether the server already
	 * records this order as paid. If not, it hands off to GetPaypalInfoTask, leaving its dialog
	 * open for that task to reuse.
	 */
	class GetServicePaypalInfoTask extends AsyncTask<String, String, String> {
		UserOrderListResult mOrderListResult;
		ProductService mProService;
		List<UserOrder> mOrderList;
		String serialNos = "";
		/**
		 * The constructor runs on the UI thread when the task is created, reading the serial
		 * number saved under serialNoKey.
		 */
		GetServicePaypalInfoTask(){
			serialNos = MySharedPreferences.getStringValue(context, "serialNoKey");
			mProService = new ProductService();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getString(R.string.paypal_get_status));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
			
			mProService.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
			mProService.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
		}

		@Override
		protected String doInBackground(String... params) {
    		try {
    			// Uses the field cc, set in initView or by a previous task, together with the
    			// serial number.
    			mOrderListResult = mProService.getUserOrderList(cc, serialNos);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mProService = null;
			if (mOrderListResult == null) {
				progressDialogs.dismiss();
				return;
			}
			mOrderList = mOrderListResult.getUserOrder();
			// The first entry whose id matches this order decides. Example: for an entry with this
			// order's id and status 1, the local key is marked paid and the checkout button
			// hidden; with status 0, GetPaypalInfoTask checks the pay key directly.
			if (mOrderList.size() > 0) {
				for (int i = 0; i < mOrderList.size(); i++) {
                    if (mOrderList.get(i).getOrderId() == orderInfo.getOrderId() && mOrderList.get(i).getStatus() == 0) {
                        new GetPaypalInfoTask().execute();
                        return;
                    } else if (mOrderList.get(i).getOrderId() == orderInfo.getOrderId() && mOrderList.get(i).getStatus() == 1) {
                        //本地更新成已支付，检测到paypal支付
                    	 DBDao.getInstance(SoftOrderInfoActivity.this).updatePayKey(payKey, MainActivity.database);
                         Toast.makeText(BaseActivity.mContexts, getString(R.string.paypal_success), Toast.LENGTH_LONG).show();
                        
                         //隐藏paypal支付按钮
                         if (checkoutButton != null) {
                         	checkoutButton.setVisibility(View.GONE);
						}
                         
                         progressDialogs.dismiss();
                         return;
                    }                  
                }
            } else {				// 服务器数据返回为空值
                // An empty list also falls through to the pay-key check when a network is
                // available; without one the dialog closes with a network toast.
                if (Common.isNetworkAvailable(BaseActivity.mContexts)) {
                    new GetPaypalInfoTask().execute();
                } else {
                    progressDialogs.dismiss();
                    Toast.makeText(BaseActivity.mContexts, getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            }
		}
	}

}

/*
 * Shows the software packages picked for an order, totals their prices, lets the user deduct
 * points from that total, and submits the order. onCreate reads the intent extras, finds the
 * views, fills the list and unit labels, then starts GetUserIntegralsTask to load the points
 * balance and rates that the points text watcher needs. The next button runs CreatOrderTask, which
 * builds a DiagSoftOrder and calls one of three ProductService create methods. Timeouts and null
 * pointers during creation reach the user through handler. On a success code the order number goes
 * to GetUserOrderThread, whose reply reaches cartHandler and opens an order details screen.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftOrderResult;
import com.car.result.IntegralsTypeAndRateResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.OrderConfirmAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.IntegralsTypeAndRate;
import com.mibevik.entity.UserOrder;
import com.mibevik.util.Common;
import com.mibevik.util.GetUserOrderThread;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.ToastTools;
import com.mibevik.webservice.ProductService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 用于显示选中订单的软件信息
 */
@SuppressLint("HandlerLeak")
public class OrderConfirmActivity extends Activity implements View.OnClickListener {

	private final static String TAG = OrderConfirmActivity.class.getSimpleName();
	private Context mContext;
	private OrderConfirmAdapter mAdapter;
	
	private ListView mSoftwareListview;
	private Button mReturnBtn;
	private Button mNextBtn;
	private TextView mTitleView;
	private EditText mJifenView;
	/**
	 * Static, so it holds the checkbox of the most recently created instance; it is read in
	 * onClick and on CreatOrderTask's background thread.
	 */
	public static CheckBox mCheckBox;
	private TextView mAccountView;
	private TextView mTotalIntegralsView;
	private TextView mAmountView;
	private TextView mTotalPriceView;
	private TextView mDanweiView;
	private TextView mJifenToastView;
	private TextView mTotalPriceDanwei;
	
	private Intent mIntent;
	private CreatOrderTask mCreatOrderTask;
	
	private String mPriceFlagText;
	/**
	 * Total minus the points deduction, set only when the typed points pass the currency rule;
	 * onClick rejects the order when it is negative.
	 */
	private double mFactPrice;
	
	/**
	 * The value "cart" makes a successful order also delete the selected items from the shopping
	 * cart table.
	 */
	private String mFrom;//从购物车界面还是单独软件界面跳转过来
	
	/**
	 * Last points value parsed from the input field; it keeps its previous value when the field is
	 * emptied or the text exceeds int range, because the parse is skipped then.
	 */
	private int mIntegral;
	/**
	 * Written on GetUserIntegralsTask's background thread and read in its onPostExecute.
	 */
	private WSResult mIntegralsRateResult;
	/**
	 * Rate strings stay null until the rates reply is parsed; the text watcher multiplies the
	 * typed points by them.
	 */
	private String mRMBRate;
	private String mUSDRate;
	private String mEURRate;
	
	/**
	 * For currency 4 points must be a multiple of RMB_NUM, for currency 11 at least USD_NUM;
	 * EUR_NUM is only a modulo divisor.
	 */
	private static final int RMB_NUM = 10;
	private static final int USD_NUM = 60;
	private static final int EUR_NUM = 80;
	
	/**
	 * Compared with the parsed id of each rate entry to decide which field receives its rate.
	 */
	private static final int RMB_RATE = 20002;
	private static final int USD_RATE = 30002;
	
	/**
	 * Static; when equal to "myOrderPage" the details screen is started with "fromWhere" set to
	 * "MyOrderPage".
	 */
	public static String fromWhere;
	
	/**
	 * 订单中软件的货币类型
	 */
	private int mCurrencyFlag;
	/**
	 * Gates the debug Log.d calls.
	 */
	private static final boolean DEBUG = true;
	private RelativeLayout rela_info;
	private ProgressDialog progressDialogs;
	
	/**
	 * Written in CreatOrderTask.doInBackground and read in its onPostExecute.
	 */
	private DiagSoftOrderResult orderListResult;
	
	private ProgressBar pb_integral_rate;
	
	
	/**
	 * initResources must come before showSoftwares, because the latter writes into the views found
	 * there; the points request is started last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		mContext = this;		
		Intent intent = getIntent();
		// showSoftwares iterates this list and reads element 0, so the extra must hold at least
		// one item.
		mSoftwareList = (List<DiagSoftOrderInfo>) intent.getSerializableExtra("softwareList");
		mFrom = intent.getStringExtra("from");
		// getStringExtra gives null when the extra is absent; every later comparison is
		// "myOrderPage".equals(fromWhere), so null is tolerated.
		try {
			fromWhere = getIntent().getStringExtra("fromWhere");
		} catch (Exception e) {
			fromWhere="";
			e.printStackTrace();
		}
		if ("myOrderPage".equals(fromWhere)) {
			setContentView(R.layout.order_confirm_greybg);
		} else {
			setContentView(R.layout.order_confirm_greybg);	
		}
		// Passed on unchanged to the order details screen.
		isRenew = intent.getBooleanExtra("isRenew", false);
		initResources();
		showSoftwares();

		
		/**
		 * 获取积分和当前各币种与积分汇率
		 */
		getUserIntegrals();
		
	}

	/**
	 * 获取积分和当前各币种与积分汇率
	 */
	private void getUserIntegrals() {
		// Without a network the balance stays 0 and the rates stay null, so any positive points
		// input gets the not-enough toast.
		if (Common.isNetworkAvailable(mContext)) {
			new GetUserIntegralsTask().execute();
		} else {
			ToastTools.showLongToast(mContext, getResources().getString(R.string.network_exception));
		}		
	}

	/*
	 * 展示软件包 
	 */
	private void showSoftwares() {
		// The adapter is attached only for a non-empty list.
		if (mSoftwareList != null && mSoftwareList.size() > 0) {
			mAdapter = new OrderConfirmAdapter(mContext, mSoftwareList);
			mSoftwareListview.setAdapter(mAdapter);	
		}		

		/*
		 * 计算总价
		 */
		for (DiagSoftOrderInfo diagSoftOrderInfo : mSoftwareList) {
			// Prices are strings summed as doubles, e.g. "12.5" and "7.5" give 20.0; showSoftwares
			// runs once, so the total is not counted twice.
			mTotalPrice += Double.parseDouble(diagSoftOrderInfo.getPrice());	
		}
		/*
		 * 订单中软件的货币类型
		 */
		mCurrencyFlag = mSoftwareList.get(0).getCurrencyId();
		if (mCurrencyFlag == 4) {
				this.mPriceFlagText = (String)getResources().getText(R.string.RMB);
		} else if (mCurrencyFlag == 11) {
				this.mPriceFlagText = (String)getResources().getText(R.string.USD);
		} else if (mCurrencyFlag == 13) {
			mPriceFlagText = (String)getResources().getText(R.string.HKD);
		} else if (mCurrencyFlag == 14) {
			mJifenToastView.setText(getResources().getString(R.string.eur_toast));
			mPriceFlagText = (String)getResources().getText(R.string.EUR);
		}	
		
		mDanweiView.setText(mPriceFlagText);
		mTotalPriceDanwei.setText(mPriceFlagText);
		mAmountView.setText("" + mSoftwareList.size()); //软件数量
		// mTotalPriceView is hidden but its text is still read by onClick and passed to the
		// details screen.
		mTotalPriceView.setText("" + mTotalPrice);
	}
	
	private List<DiagSoftOrderInfo> mSoftwareList = null;
	
	/**
	 * Sum of item prices before any points deduction; the deduction never changes it.
	 */
	private double mTotalPrice = 0.0;
	/**
	 * Points balance; 0 until GetUserIntegralsTask succeeds.
	 */
	private int mTotalIntegrals = 0;
	
	
	/**
	 * 初始化资源
	 */
	private void initResources() {
		/*
		 * 返回键 
		 */
		mReturnBtn = (Button) findViewById(R.id.return_btn);
		mReturnBtn.setOnClickListener(this);
		
		/*
		 * 显示软件简要信息listview
		 */
		mSoftwareListview = (ListView)findViewById(R.id.lv_software);
		
		/*
		 * 订单确认标题 
		 */
		mTitleView = (TextView)findViewById(R.id.head_title);
		mTitleView.setText(getResources().getString(R.string.order_confirm));
		
		/*
		 * 下一步 
		 */
		mNextBtn = (Button)findViewById(R.id.share_btn);
		// The header's share button is reused as the next-step button.
		mNextBtn.setBackgroundResource(R.drawable.next_step_selector);
		mNextBtn.setOnClickListener(this);
		
		/*
		 * 是否选择积分抵扣 
		 */
		mCheckBox = (CheckBox)findViewById(R.id.cb_select);
		// Hidden once the rates reply has been parsed.
		pb_integral_rate = (ProgressBar) findViewById(R.id.pb_integral_rate);
		
		
		/*
		 * 输入使用的积分
		 */
		mJifenView = (EditText)findViewById(R.id.et_jifen);
		mJifenView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Before every edit the deduction shows "0" and the price the full total, so input
				// that then fails a currency rule leaves a zero deduction, which onClick rejects.
				mAccountView.setText("0");
				mTotalPriceView.setText("" + mTotalPrice);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String integrals = mJifenView.getText().toString();//获取输入积分
				//判断输入的数值是否过大
				if (!TextUtils.isEmpty(integrals)) {
					// BigInteger detects values beyond int range before Integer.parseInt, e.g.
					// "3000000000" exceeds Integer.MAX_VALUE, shows a toast and returns.
					BigInteger exInt = new BigInteger(integrals);
					if (exInt.compareTo(BigInteger.valueOf(Integer.MAX_VALUE))==1) {
						ToastTools.showShortToast(mContext, getResources().getString(R.string.number_is_over));
						return;
					}else{
						mIntegral = Integer.parseInt(integrals);
					}
				}
				
				// Zero or empty input computes nothing, leaving the "0" deduction.
				if (!TextUtils.isEmpty(integrals) && mIntegral > 0) {
					
					if (mIntegral > mTotalIntegrals) {
						ToastTools.showShortToast(mContext, getResources().getString(R.string.integrals_not_enough));
					} else if (mCurrencyFlag == 4) {
						// Only multiples of 10 are priced: 35 points leave the deduction at "0",
						// while 30 points at a rate of "0.1" deduct 3.0 and set mFactPrice to the
						// total minus 3.0.
						if (mIntegral % RMB_NUM == 0) {
							double dindanMinusPrice = mIntegral * Double.parseDouble(mRMBRate);								
							BigDecimal bd = new BigDecimal(dindanMinusPrice);
							// Rounded half up to two decimals for display, e.g. 1.236 shows as
							// 1.24.
							dindanMinusPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入显示
							mAccountView.setText("" + dindanMinusPrice);
							mFactPrice = mTotalPrice - dindanMinusPrice;
						}			
					} else if (mCurrencyFlag == 11) {
						// USD uses a minimum of USD_NUM points rather than a multiple.
						if (mIntegral >= USD_NUM) {
							double dindanMinusPrice = mIntegral * Double.parseDouble(mUSDRate);								
							BigDecimal bd = new BigDecimal(dindanMinusPrice);
							dindanMinusPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入显示
							mAccountView.setText("" + dindanMinusPrice);
							mFactPrice = mTotalPrice - dindanMinusPrice;
						}
					} else if (mCurrencyFlag == 11) {
						if (mIntegral % EUR_NUM == 0) {
							double dindanMinusPrice = mIntegral * Double.parseDouble(mEURRate);								
							BigDecimal bd = new BigDecimal(dindanMinusPrice);
							dindanMinusPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入显示
							mAccountView.setText("" + dindanMinusPrice);
							mFactPrice = mTotalPrice - dindanMinusPrice;
						}						
					} 								
				} 
			}
		});
		//积分抵扣金额
		mAccountView = (TextView)findViewById(R.id.tv_account);
		//当前可用积分
		mTotalIntegralsView = (TextView)findViewById(R.id.tv_can_use_jifen);
		//软件包数量
		mAmountView = (TextView)findViewById(R.id.tv_software_amount);
		//原价TextView
		mTotalPriceView = (TextView)findViewById(R.id.tv_total_price);
		mTotalPriceView.setVisibility(View.GONE);
		//货币单位
		mDanweiView = (TextView)findViewById(R.id.tv_danwei);
		
		mJifenToastView = (TextView)findViewById(R.id.jifen_toast);
		
		mTotalPriceDanwei = (TextView)findViewById(R.id.tv_total_price_danwei);
		
		rela_info = (RelativeLayout) findViewById(R.id.rela_info);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	//选择积分抵扣时先校验抵扣金额，再创建订单
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_btn) {
			if (mCheckBox.isChecked()) {
				// With points chosen, the shown deduction must be positive and both the hidden
				// total and mFactPrice non-negative before an order is created.
				double account = Double.parseDouble(mAccountView.getText().toString());
				if (TextUtils.isEmpty(mAccountView.getText().toString()) || account <= 0 
						|| Double.parseDouble(mTotalPriceView.getText().toString()) < 0 
						|| mFactPrice < 0) {
					ToastTools.showShortToast(mContext, getResources().getString(R.string.integrals_error));
					return;
				}
			}
			
			// A new task is created per click and kept in mCreatOrderTask so the progress dialog's
			// cancel listener can stop it.
			mCreatOrderTask = new CreatOrderTask();
			mCreatOrderTask.execute();
		} else if (id == R.id.return_btn) {
			finish();
		}
	}
	/**
	 * 从购物车删除订单中的软件
	 */
	private void delete() {
		// Removes every item of SoftShoppCarActivity.selected from the database and sets
		// ifDeletedCarfromCart when one of them matches the stored softwareNameKey name.
		ShoppingCar shoppingCar = null;
		List<ShoppingCar> deleteLists = new ArrayList<ShoppingCar>();
		String softwareName = MySharedPreferences.getStringValue(mContext, "softwareNameKey");
		for (int i = 0; i < SoftShoppCarActivity.selected.size(); i++) {
			 shoppingCar = SoftShoppCarActivity.selected.get(i);
		    deleteLists.add(shoppingCar);		
			if (softwareName.equals(shoppingCar.getSoftName())) {
				EasyDiagConstant.ifDeletedCarfromCart = true;						      
			}
	    }
		DBDao dao = DBDao.getInstance(this);
		dao.deleteShoppingCar(deleteLists, MainActivity.database);		
	}

	private boolean isRenew = false;
	
	/**
	 * 创建订单异步任务
	 */
	class CreatOrderTask extends AsyncTask<String, String, String> {
		DiagSoftOrder orderInfo = null;
		
		/**
		 * Read from preferences when the task is constructed, on the UI thread, and reused in
		 * doInBackground and onPostExecute.
		 */
		String cc = MySharedPreferences.getStringValue(OrderConfirmActivity.this, "CCKey");
		String token = MySharedPreferences.getStringValue(OrderConfirmActivity.this, "TokenKey");
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(OrderConfirmActivity.this);
			progressDialogs.setMessage(getResources().getString(R.string.shopping_now));
			// Cancelling the dialog cancels a running task; AsyncTask then calls onCancelled
			// instead of onPostExecute.
			progressDialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mCreatOrderTask != null && mCreatOrderTask.getStatus() == Status.RUNNING) {
						mCreatOrderTask.cancel(true);
						mCreatOrderTask = null;
					}
				}
			});
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			ProductService softService = new ProductService();
			softService.setCc(cc);
			softService.setToken(token);
			
			double totalPrice = 0.0;
			// buyType, currencyId and serialNo are overwritten per item, so the order header takes
			// them from the last item.
			int buyType = 0;
			//整单的货币ID 订单中的每个软件本身是有一个货币ID
			int currencyId = 0;
			String serialNo = null;
			List<DiagSoftOrderInfo> dsois = new ArrayList<DiagSoftOrderInfo>();
			for (DiagSoftOrderInfo diagSoftOrderInfo : mSoftwareList) {
				buyType = diagSoftOrderInfo.getBuyType();
				currencyId = diagSoftOrderInfo.getCurrencyId();
				String price = diagSoftOrderInfo.getPrice();
				serialNo = diagSoftOrderInfo.getSerialNo();
				int softId = diagSoftOrderInfo.getSoftId();
				String softName = diagSoftOrderInfo.getSoftName();
				String softwareName = MySharedPreferences.getStringValue(mContext, "softwareNameKey");
				if (softName.equals(softwareName)) {
					// Set when any ordered item matches the name stored under softwareNameKey.
					EasyDiagConstant.ifStateChanged = true;						      
				}
				totalPrice += Double.parseDouble(diagSoftOrderInfo.getPrice());
				String version = diagSoftOrderInfo.getVersion();
				DiagSoftOrderInfo dsoi = new DiagSoftOrderInfo();
				dsoi.setCurrencyId(currencyId);
				dsoi.setPrice(price);
				dsoi.setSerialNo(serialNo);
				dsoi.setSoftId(softId);
				dsoi.setSoftName(softName);
				// Unless the serial number starts with this fixed prefix, a leading-style "V" is
				// removed, e.g. "V10.2" becomes "10.2"; for prefixed serials the copy gets no
				// version.
				boolean contains = serialNo.startsWith("96859");
				if (!contains){//去除"V"
					dsoi.setVersion(version.replace("V", ""));
				}
				dsois.add(dsoi);
			}
			
			try {
				orderInfo = new DiagSoftOrder();
				orderInfo.setBuyType(buyType);
				orderInfo.setCc(cc);
				orderInfo.setCurrencyId(currencyId);
				orderInfo.setSerialNo(serialNo);
				orderInfo.setSoftOrderList(dsois);
				
				//四舍五入display
				BigDecimal bd = new BigDecimal(totalPrice);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				orderInfo.setTotalPrice(bd + "");
				
				// Points path when the box is checked and points were parsed; otherwise the
				// discount path when SoftInfoActivity.mHaveDiscount is set; otherwise the plain
				// create call.
				if (mCheckBox.isChecked() && mIntegral > 0) {
					if (DEBUG) {
						Log.d(TAG, "调用积分营销生成订单接口");
					}
					orderListResult = softService.createDiagSoftOrderWithIntegration(orderInfo, mIntegral);
				} else if (SoftInfoActivity.mHaveDiscount) {
					orderListResult = softService.createDiagSoftOrderByDiscount(orderInfo);
				} else {
					orderListResult = softService.createDiagSoftOrder(orderInfo);
				}
			} catch (SocketTimeoutException e) {
				handler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				handler.obtainMessage(2).sendToTarget();
			}
			// The outcome travels in orderListResult, not in this return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Code -1 opens the token dialog, 0 keeps the dialog open until cartHandler closes it,
			// 793 and 794 show a toast chosen by currency 4 or 11, other codes go to
			// MyHttpException; a null result only closes the dialog.
			if (orderListResult != null) {
				if (orderListResult.getCode()==-1) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					SimpleDialog.validTokenDialog(OrderConfirmActivity.this);
				}else if (orderListResult.getCode() == 0) {
					EasyDiagConstant.ifhaveCreatedOrder=true;
					if("cart".equals(mFrom)){
				    	 delete();
				     }				
					 String orderSn = orderListResult.getOrderSn();
					// The new order's details are fetched only when the preferences and the order
					// number are all non-empty.
					if (!TextUtils.isEmpty(cc) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(orderSn)) {
						new GetUserOrderThread(cc, token, orderSn, cartHandler).start();	
					}
					
				} else if(orderListResult.getCode() == 793) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					if (orderInfo.getCurrencyId() == 4) {
						Toast.makeText(OrderConfirmActivity.this, R.string.buy_softpackage_by_usd, Toast.LENGTH_SHORT).show();
					} else if (orderInfo.getCurrencyId() == 11) {
						Toast.makeText(OrderConfirmActivity.this, R.string.buy_softpackage_by_rmb, Toast.LENGTH_SHORT).show();
					}				
				} else if (orderListResult.getCode() == 794) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					if (orderInfo.getCurrencyId() == 4) {
						Toast.makeText(OrderConfirmActivity.this, R.string.buy_soft_by_usd, Toast.LENGTH_SHORT).show();
					} else if (orderInfo.getCurrencyId() == 11) {
						Toast.makeText(OrderConfirmActivity.this, R.string.buy_soft_by_rmb, Toast.LENGTH_SHORT).show();
					}				
				} else {
						if (progressDialogs != null && progressDialogs.isShowing()) {
							progressDialogs.dismiss();
						}
						MyHttpException myHttpException = new MyHttpException(orderListResult.getCode());
					 	myHttpException.showToast(OrderConfirmActivity.this);
				    }
				}else{
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
				}
	    
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mCreatOrderTask != null) {
				Log.d(TAG, "" + mCreatOrderTask.getClass().getSimpleName() + "has been canceled");
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler cartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				
				UserOrder orderInfo = (UserOrder) msg.obj;
				String softProductType = MySharedPreferences.getStringValue(OrderConfirmActivity.this, "SOFT_PRODUCT_TYPE");
				// The stored product type decides which details activity opens.
				if ("EasyDiag".equals(softProductType)) {
					mIntent = new Intent(OrderConfirmActivity.this, ESSoftOrderInfoActivity.class);
				} else {
					mIntent = new Intent(OrderConfirmActivity.this, SoftOrderInfoActivity.class);					
				}
				mIntent.putExtra("orderInfo", orderInfo);
				// This is the total before the points deduction.
				mIntent.putExtra("totalPrice", mTotalPriceView.getText().toString());//订单中软件的总价
				
				if ("myOrderPage".equals(fromWhere)) {
					mIntent.putExtra("fromWhere","MyOrderPage");
				}
				mIntent.putExtra("isRenew", isRenew);
				startActivity(mIntent);
				break;
			case -1:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(OrderConfirmActivity.this, R.string.create_order_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				break;
			}
		}
	};
	
	
	
	/**
	 * 获取积分和当前各币种与积分汇率异步加载类
	 */
	class GetUserIntegralsTask extends AsyncTask<String, String, String> {
		/**
		 * Balance reply; the onPostExecute parameter has the same name, hence this.result there.
		 */
		private WSResult result;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String cc = MySharedPreferences.getStringValue(mContext, "CCKey");
			String token = MySharedPreferences.getStringValue(mContext, "TokenKey");
			// With an empty preference value both calls are skipped and the results stay null.
			if (!TextUtils.isEmpty(cc)) {
				ProductService softService = new ProductService();
				softService.setCc(cc);
				softService.setToken(token);
				result = softService.getUserIntegrals(cc);
				mIntegralsRateResult = softService.getCurrentTypesAndRate();				
			}			
			
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// this.result is checked first, so mIntegralsRateResult is only dereferenced after
			// both requests ran.
			if (this.result != null && this.result.getCode() == 0
					&& this.result.getData() != null && mIntegralsRateResult.getData() != null) {
				mTotalIntegrals = Integer.parseInt(this.result.getData());
				mTotalIntegralsView.setText("" + mTotalIntegrals);
				
				ObjectMapper objectMapper = new ObjectMapper();			
				IntegralsTypeAndRateResult integralsTypeAndRateResult;
				try {
					// Jackson maps the rates JSON string into IntegralsTypeAndRateResult.
					integralsTypeAndRateResult = objectMapper.readValue(mIntegralsRateResult.getData(), IntegralsTypeAndRateResult.class);
					if (DEBUG) {
						Log.d(TAG, integralsTypeAndRateResult.getData().toString());
					}
					for (IntegralsTypeAndRate integralsTypeAndRate : integralsTypeAndRateResult.getData()) {
						// Each entry id is parsed as an int; entries matching neither id are
						// ignored.
						int id = Integer.parseInt(integralsTypeAndRate.getId());
						switch (id) {
						case RMB_RATE:
							mRMBRate = integralsTypeAndRate.getRate();
							break;
						case USD_RATE:
							mUSDRate = integralsTypeAndRate.getRate();
							break;
						default:
							break;
						}
					}
					
					// The bar is hidden only after the rates parsed without an exception.
					if (pb_integral_rate!=null) {
						pb_integral_rate.setVisibility(View.GONE);
					}
					if (mCurrencyFlag == 4) {
						mJifenToastView.setText(getResources().getString(R.string.rmb_toast));
					} else if (mCurrencyFlag == 11) {
						double dolRate = Double.parseDouble(mUSDRate);
						// The hint is filled with USD_NUM, the rate and total divided by rate,
						// e.g. a total of 120 at rate "0.5" gives 240.0.
						mJifenToastView.setText(getResources().getString(R.string.dol_toast_modify, USD_NUM, mUSDRate, USD_NUM, (mTotalPrice/dolRate), mTotalPrice));
					} else if (mCurrencyFlag == 14) {
						mJifenToastView.setText(getResources().getString(R.string.eur_toast));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(OrderConfirmActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(OrderConfirmActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}

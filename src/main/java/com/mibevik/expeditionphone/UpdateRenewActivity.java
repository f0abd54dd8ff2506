/*
 * Shows the renewal page for one diagnostic software package passed in the launching Intent, loads
 * its upgrade price and documents in the background, and lets the user buy, add to cart, share, or
 * open the downloaded PDFs. onCreate reads the Intent extras and calls initView, which binds views
 * and resets the shared EasyDiagConstant flags; then SoftLanTask fills sofePriceResult and mPrice
 * and downloads and unzips the documents. onResume rebuilds the PDF paths and sets button
 * visibility from static flags that other screens change. Both purchase paths need a loaded,
 * non-empty price list and a positive mPrice. Background work reports back through mHandler and
 * getUserOrderHandler.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftOrderResult;
import com.car.result.DiagSoftPriceResult;
import com.car.result.SoftPackageInfoResult;
import com.renvenix.sharesdk.share.ShareMyApplicationUtil;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SoftPackAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.DiagSoftDocResult;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.entity.DiagSoftPrice;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.SoftPackageDto;
import com.mibevik.entity.UserOrder;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.image.AsyncImageView;
import com.mibevik.md5.MD5;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.GetUserOrderThread;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.ToastTools;
import com.mibevik.util.Unzip;
import com.mibevik.webservice.DocumentService;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.X431PadDiagSoftService;
import com.zenmeno.thread.GetShareUrlAsy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most buttons share this activity's onClick; purchaseImmeBtn and the package list rows get their
 * own listeners instead.
 */
public class UpdateRenewActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = "UpdateRenewActivity";
	private Button backBtn;
	private Button addSppCarBtn;
	private Button toPayBtn;
	private Button sofeZhuyBtn;
	private Button checkDownload;
	private Button returnBtn;
	private Button purchaseImmeBtn;
	private ProgressBar pb_get_price;
	private ProgressDialog progressDialogs;
	public Button mShare;
	/**
	 * True when launched with the "seedetail" extra; initView then hides the share, price,
	 * purchase, cart, more-info and package-list views.
	 */
	private boolean isSeeDetail;
	
	 /**
	  * onDestroy unregisters it only when it is non-null.
	  */
	 private StateBroadCastReceiver receiver;

	private X431PadSoftDTO dsoftDTo;
	private String serialNo;
	/**
	 * cc and token are read from preferences ("CCKey", "TokenKey") in initView and read again by
	 * each background task before its web-service calls.
	 */
	private String cc;
	private String token;
	private List<ShoppingCar> cartList;
	private TextView cartAmount;
	private Button btn_update_renew;

	private RelativeLayout mGetpackageRelaView;
	private ProgressBar mGetPaiceProgressBar;
	private TextView mGetPackageView;
	// 折扣价格线性布局
	private LinearLayout mDiscountPriceLinear;
	// 折扣有效期线性布局
	private LinearLayout mDiscountEndDateLinear;
	// 删除线
	private TextView mDeleteLine;
	private TextView mDiscountDate;
	/**
	 * Written by SoftLanTask on a worker thread. Purchase paths take the currency id from its
	 * first DiagSoftPrice entry, so they check that the list is non-null and non-empty first.
	 */
	private DiagSoftPriceResult sofePriceResult;
	private SoftPackageInfoResult packageInfoResult;
	/**
	 * Starts at 0 and is set from the first price entry; if a discount applies it is multiplied by
	 * discountRate, e.g. 100.0 × 0.8 = 80.0. toOrderConfirmActivity and addToCart refuse any value
	 * not above zero.
	 */
	private double mPrice;
	private String mIcon;
	private int mSoftId;
	/**
	 * Language id derived from MainActivity.country and sent with the share-URL request.
	 */
	private int mlan;
	private String mHText = "";
	private String softPackageId = "";
	/**
	 * docZip and docUnzip are copied from EasyDiagConstant in onResume; update, introduction and
	 * attention are the three PDF paths built from docUnzip there.
	 */
	private String update = "", introduction = "", attention = "", docZip = "", docUnzip = "";
	private DiagSoftDocResult softDocResult;
	private TextView softName;
	private String softNameStr = "";// 软件的名称
	private TextView softVer;
	private TextView softLang;
	private String softVersion = "";
	private ListView packageListView;
	private SoftPackAdapter adapter;
	private AsyncImageView softImage;
	/**
	 * Same list object that SoftPackAdapter holds, so GetPackageTask clears and refills it in
	 * place and then only calls notifyDataSetChanged.
	 */
	private List<SoftPackageDto> mList = new ArrayList<>();

	private Intent intent;
	private TextView mSoftPrice;
	private TextView softMoreInfoView;
	private LinearLayout linear_price;
	private TextView mCarName;
	private Typeface mTypeface;

	private TextView mDiscountPrice;
	private Button softShuomBtn;
	private Button softJiesBtn;
	private RelativeLayout relaCart;
	/**
	 * Comes from the "purchased" extra (default 0); initView forces it to 1 for DEMO and EOBD and
	 * uses it to choose which buttons to hide.
	 */
	private int purchased;
	private String orderSn;
	private DiagSoftOrderResult orderListResult;
	private static final String ACTION_CHECKORDERS = "ACTION_CHECKORDERS";
	/**
	 * Static, so every instance shares it; onCreate sets it to false, and it selects the discount
	 * branch in the price display and in CreateOneNewOrderTask.
	 */
	public static boolean mHaveDiscount;
	/**
	 * 1 leaves prices unchanged; it is also passed to SoftSelectActivity when a package row is
	 * tapped.
	 */
	private double discountRate = 1;// 折扣价率
	private Date startDate, endDate;// 折扣有效期
	private String startTime, endTime;// 格式化的有效期
	private Context context;
	public static String country;
	/**
	 * Static currency id of the first price entry; onPostExecute of SoftLanTask maps 4, 11, 13 and
	 * 14 to the RMB, USD, HKD and EUR strings.
	 */
	public static int mFlag;

	@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_renew);
		
		MyApplication.getInstance().addActivity(this);
		context = this;
		Intent intent = getIntent();
		if (intent != null) {

			// The "dto" extra must be present: its package id, version, soft id and language id
			// are read here and in initView without null checks.
			dsoftDTo = (X431PadSoftDTO) intent.getSerializableExtra("dto");
			// The upper-cased package id is used in document paths, the zip file name and the cart
			// entry, so these all share one spelling.
			softPackageId = dsoftDTo.getSoftPackageID().toUpperCase(Locale.getDefault());
			softVersion = dsoftDTo.getVersionNo();
			softNameStr = intent.getStringExtra("softName");
			mIcon = intent.getStringExtra("icon");

			purchased = intent.getIntExtra("purchased", 0);
			mHaveDiscount = false;// 默认没有
			// 获取intent中的值
			isSeeDetail = intent.getBooleanExtra("seedetail", false);
			// Saves the software name under "softwareNameKey" so other screens can read it from
			// preferences.
			MySharedPreferences.setString(context, "softwareNameKey",
					softNameStr);
			// Formats the discount dates as yyyy-MM-dd; endTime is shown next to the discounted
			// price once the price loads.
			if (mHaveDiscount) {
				discountRate = intent.getDoubleExtra("discountRate", 1);
				startDate = (Date) intent.getSerializableExtra("startDate");
				endDate = (Date) intent.getSerializableExtra("endDate");
				// 将日期转换为“yyyy-MM-dd”格式字符串
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				startTime = dateFormat.format(startDate);
				endTime = dateFormat.format(endDate);
			}
		}
		// initView must run before SoftLanTask, because that task's onPostExecute writes into the
		// views bound there.
		initView();
		if (Common.isNetworkAvailable(this)) {
			new SoftLanTask().execute();
		} else {
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 comes from jumpSelectSerial. On RESULT_OK the price and documents are
		// loaded again, and SoftLanTask re-reads "serialNoKey" from preferences.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				if (Common.isNetworkAvailable(SoftInfoActivity.mContexts)) {
					new SoftLanTask().execute();
				} else {
					Toast.makeText(this, R.string.network_exception,
							Toast.LENGTH_SHORT).show();
				}
			}
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	
		// The cart count is queried again on each resume, so items added or removed in the cart
		// screen show up when the user comes back.
		DBDao dao = DBDao.getInstance(context);
		List<ShoppingCar> cartList = dao.getShoppingList(cc,
				MainActivity.database);
		// 购物车的件数
		cartAmount.setText(String.valueOf(cartList.size()));
		// 只要创建了一个订单,状态就改变,隐藏购买、加入购物车、去付款和检测下载按钮
		if (EasyDiagConstant.ifStateChanged && EasyDiagConstant.ifhaveCreatedOrder) {
			purchaseImmeBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
			toPayBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.GONE);
		}
		// 只要删除了一个购物车的软件包就显示加入购物车
		if (EasyDiagConstant.ifDeletedCarfromCart) {
			String addToCartStr = getResources().getString(R.string.soft_add_shopping);
			addSppCarBtn.setText(addToCartStr);
			addSppCarBtn.setClickable(true);
		}
		// 只要付款成功，就显示检测下载按钮，其他的按钮全部隐藏
		if (EasyDiagConstant.ifPayedSuccess) {
			purchaseImmeBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
			toPayBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.VISIBLE);
		}
		// 只要删除了一个未付款订单，就显示加入购物车和立即购买，隐藏去付款和检测下载
		if (EasyDiagConstant.isDeleteOneOrder) {
			purchaseImmeBtn.setVisibility(View.VISIBLE);
			addSppCarBtn.setVisibility(View.VISIBLE);
			toPayBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.GONE);
		}
		// 只要有订单，则先判断网络是否可用,不可用提示
		if (EasyDiagConstant.ifhaveCreatedOrder && 
				!Common.isNetworkAvailable(this)) {
			
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
		// Rebuilt on every resume, e.g. docUnzip + "DOCUMENT/" + package id + "/" + version +
		// "/UPDATE.PDF". The document buttons in onClick open these paths only if the file exists.
		docZip = EasyDiagConstant.DOC_ZIP;
		docUnzip = EasyDiagConstant.DOC_UNZIP;

		update = docUnzip + "DOCUMENT/" + softPackageId + "/" + softVersion
				+ "/UPDATE.PDF";
		introduction = docUnzip + "DOCUMENT/" + softPackageId + "/"
				+ softVersion + "/INTRODUCTION.PDF";
		attention = docUnzip + "DOCUMENT/" + softPackageId + "/" + softVersion
				+ "/ATTENTION.PDF";
	
		// A new listener replaces the old one on every resume. Without a saved serial it opens the
		// picker; with one, it continues to order confirmation only if the serial appears in
		// mSerialNumberList.
		purchaseImmeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String serialNumber = MySharedPreferences.getStringValue(
						context, "serialNoKey");
				if (serialNumber == null
						|| serialNumber.equals("")) {
					jumpSelectSerial();

				} else {
					// Stays true until a matching serial is found; a match starts order
					// confirmation and ends the loop.
					boolean flag = true;
					for (int i = 0; i < EasyDiagConstant.mSerialNumberList
							.size(); i++) {
						if (serialNumber
								.equals(EasyDiagConstant.mSerialNumberList.get(i))) {
							toOrderConfirmActivity();
							flag = false;
							break;
						}
					}

					if (flag) {
						Toast.makeText(context, R.string.check_serialNo,
								Toast.LENGTH_SHORT).show();
						// If the list is empty only the toast appears, because there is nothing to
						// pick from.
						if (EasyDiagConstant.mSerialNumberList.size() > 0) {
							jumpSelectSerial();
						}
					}

				}
			}
		});
	}
	/**
	 * Builds one DiagSoftOrderInfo for this software and sends it as "softwareList" to
	 * OrderConfirmActivity, with "isRenew" true. If no price has loaded, or mPrice is not above
	 * zero, it shows a price_error toast and starts nothing.
	 */
	protected void toOrderConfirmActivity() {
		String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");

		if (sofePriceResult != null && sofePriceResult.getDiagSoftPriceList() != null
				&& sofePriceResult.getDiagSoftPriceList().size() > 0) {
			// The currency is taken from the first price entry, so the price list must be
			// non-empty.
			int currencyId = ((DiagSoftPrice) sofePriceResult.getDiagSoftPriceList().get(0))
					.getCurrencyId();
			// 实例化订单实体
			List<DiagSoftOrderInfo> orderInfoList = new ArrayList<>();
			DiagSoftOrderInfo orderInfo = new DiagSoftOrderInfo();
			// 设置订单实体的属性
			orderInfo.setSerialNo(serialNo);
			orderInfo.setSoftName(dsoftDTo.getSoftName());
			// Removes every "V" from the version, e.g. "V10.5" becomes "10.5".
			orderInfo.setVersion(softVersion.replace("V", ""));
			if (mPrice > 0) {
				// The price becomes a string by concatenation, so 80.0 is sent as "80.0".
				orderInfo.setPrice(mPrice + "");
			} else {
				ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
				return;
			}
			orderInfo.setCurrencyId(currencyId);
			// The soft id string must parse as an int, otherwise Integer.parseInt throws
			// NumberFormatException.
			orderInfo.setSoftId(Integer.parseInt(dsoftDTo.getSoftId()));
			orderInfo.setIcon(mIcon);
			orderInfo.setSoftPackageId(softPackageId);
			// Sets the same currency id again from the first price entry.
			orderInfo.setCurrencyId(((DiagSoftPrice) sofePriceResult.getDiagSoftPriceList().get(0))
					.getCurrencyId());
			// 设置时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			String currentDate = format.format(new Date());
			orderInfo.setDate(currentDate);
			// This path uses buy type 1; the cart entry uses "0" and CreateOneNewOrderTask uses 0.
			orderInfo.setBuyType(1);

			orderInfoList.add(orderInfo);

			// 启动订单确认activity
			Intent intent = new Intent(mContexts, OrderConfirmActivity.class);
			// putExtra数据
			intent.putExtra("softwareList", (Serializable) orderInfoList);
			intent.putExtra("from", "SoftInfoPage");
			intent.putExtra("isRenew", true);
			startActivity(intent);

		}else {
			ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
		}

	}
	/**
	 * Opens SelectSerialNoActivity with request code 100, whose result onActivityResult handles.
	 * The cast requires mSerialNumberList to be an ArrayList instance.
	 */
	private void jumpSelectSerial() {
		Intent getSerialNoIntent = new Intent(context,
				SelectSerialNoActivity.class);
		getSerialNoIntent.putStringArrayListExtra("serialNoList",
				(ArrayList<String>) EasyDiagConstant.mSerialNumberList);
		startActivityForResult(getSerialNoIntent, 100);
		// Writes false to "selectSerialKey" right after the picker is launched.
		MySharedPreferences.setBoolean(mContexts, "selectSerialKey", false);

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@SuppressLint("DefaultLocale")
	private void initView() {
		// 初始化状态标记
		initVariableStatas();

		// 获取本地cc和token
		cc = MySharedPreferences.getStringValue(this, "CCKey");
		token = MySharedPreferences.getStringValue(this, "TokenKey");

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		addSppCarBtn = (Button) findViewById(R.id.toSppCar);
		addSppCarBtn.setOnClickListener(this);

		toPayBtn = (Button) findViewById(R.id.toPay);
		toPayBtn.setVisibility(View.GONE);
		toPayBtn.setOnClickListener(this);
		// 重新启⽤一个按钮⽤来标记跳转到订单确认界⾯的购买按钮
		btn_update_renew = (Button) findViewById(R.id.btn_update_renew);
		btn_update_renew.setOnClickListener(this);

		// 价格的进度条

		pb_get_price = (ProgressBar) findViewById(R.id.pb_get_price);

		checkDownload = (Button) findViewById(R.id.checkDownload);
		checkDownload.setOnClickListener(this);
		// 显示折扣有效期这个TextView
		mDiscountDate = (TextView) findViewById(R.id.discount_date);
		purchaseImmeBtn = (Button) findViewById(R.id.purchase_imme);

		cartAmount = (TextView) findViewById(R.id.cart_amount);
		returnBtn = (Button) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(this);

		relaCart = (RelativeLayout) findViewById(R.id.rela_cart);
		linear_price = (LinearLayout) findViewById(R.id.linear_price);
		mShare = (Button) findViewById(R.id.share_btn);
		mShare.setOnClickListener(this);
		// 折扣价格
		mDiscountPriceLinear = (LinearLayout) findViewById(R.id.the_discount_price_linear);
		// 折扣有效期
		mDiscountEndDateLinear = (LinearLayout) findViewById(R.id.discount_endDate_linear);
		mDeleteLine = (TextView) findViewById(R.id.delete_line);

		DBDao dao = DBDao.getInstance(this);
		// The count is written only for a non-empty list, otherwise the TextView keeps its layout
		// text. addToCart later parses this text as an int.
		cartList = dao.getShoppingList(cc, MainActivity.database);

		if (cartList != null && cartList.size() > 0) {

			// 购物车的件数
			cartAmount.setText(String.valueOf(cartList.size()));

		}
		relaCart.setOnClickListener(this);
		mDiscountPrice = (TextView) findViewById(R.id.discount_price);

		packageListView = (ListView) findViewById(R.id.packListView);
		mGetpackageRelaView = (RelativeLayout) findViewById(R.id.rela_getsoftwarepackage);
		mGetPaiceProgressBar = (ProgressBar) findViewById(R.id.pb_getprice);
		mGetPackageView = (TextView) findViewById(R.id.tv_getsoftwarepackage);

		// ListView的监听事件
		packageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EasyDiagConstant.ifStateChanged = false;
				EasyDiagConstant.ifhaveCreatedOrder = false;

				SoftPackageDto softPackageDto = (SoftPackageDto) parent
						.getItemAtPosition(position);
				if (softPackageDto != null) {
					if (softPackageDto.getPackageDetailList().size() > 0) {
						Intent intent = createSoftSelectIntent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("packInfo", softPackageDto);
						bundle.putDouble("discountRate", discountRate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(context, R.string.soft_pack_null,
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		// DEMO and EOBD count as purchased whatever the Intent says.
		if (softNameStr.equals("DEMO") || softNameStr.equals("EOBD")) {
			// 演示和EOBD默认视为已购买
			purchased = 1;
		}
		// 1 hides purchase, download and add-to-cart; 0 hides purchase, pay and add-to-cart; any
		// other value leaves the layout defaults. purchaseImmeBtn is hidden in both branches.
		if (purchased == 1) {
			purchaseImmeBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
		} else if (purchased == 0) {
			purchaseImmeBtn.setVisibility(View.GONE);
			toPayBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
		}

		softShuomBtn = (Button) findViewById(R.id.softShuoming);
		softShuomBtn.setOnClickListener(this);
		softJiesBtn = (Button) findViewById(R.id.softJies);
		softJiesBtn.setOnClickListener(this);
		sofeZhuyBtn = (Button) findViewById(R.id.softZhuyi);
		sofeZhuyBtn.setOnClickListener(this);
		mSoftPrice = (TextView) findViewById(R.id.softPrice);

		softName = (TextView) findViewById(R.id.softName);
		// 设置softname
		if (!TextUtils.isEmpty(softNameStr)) {
			softName.setText(softNameStr);

		}
		softVer = (TextView) findViewById(R.id.softVer);
		softVer.setText(dsoftDTo.getVersionNo());
		softLang = (TextView) findViewById(R.id.softLag);
		// The language id string must parse as an int before Common maps it to a display name.
		softLang.setText(Common.getLanguageName(context,
				Integer.parseInt(dsoftDTo.getLanId())));

		softImage = (AsyncImageView) findViewById(R.id.softFalg);
		
		// For Chinese with "PORT_START" set to that exact value it shows a drawable image;
		// otherwise it shows the package id as text in the impact font and hides the image.
		if(AndroidToLan.getLanguage(context).equals("zh")&&
				MySharedPreferences.getStringValue(mContexts, "PORT_START").equals("96579")){
			//如果是中文,显示国旗,不显示车头
			mCarName = (TextView) findViewById(R.id.carName);
			//用反射得到资源的id
			Class drawableObj = R.drawable.class;
			Field field;
			try {
				// Reflection finds the static int field in R.drawable named by mIcon. A missing or
				// null name throws, is caught and logged, the image stays unset, and mCarName
				// stays visible.
				field = drawableObj.getDeclaredField(mIcon);
				int id = field.getInt(null);
				softImage.setImageResource(id);
				mCarName.setVisibility(View.GONE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			//根据 车头 名称显示车头
			
			mTypeface = Typeface.createFromAsset(context.getAssets(),
					"impact.ttf");
			
			mCarName = (TextView) findViewById(R.id.carName);
			
			mCarName.setTypeface(mTypeface);
			//字母全部改成大写
			String tempCarName = dsoftDTo.getSoftPackageID().toUpperCase();
			if (tempCarName.equals("EOBD2")) {
				tempCarName = "EOBD";
			}
			mCarName.setText(tempCarName);
			//隐藏国旗
			softImage.setVisibility(View.GONE);
		}
		
		softMoreInfoView = (TextView) findViewById(R.id.softMoreInfo);
		// 查看详情时，屏蔽某些按钮
		if (isSeeDetail) {
			mShare.setVisibility(View.GONE);
			linear_price.setVisibility(View.GONE);
			purchaseImmeBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
			relaCart.setVisibility(View.GONE);
			softMoreInfoView.setVisibility(View.GONE);
			packageListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the two share-readiness flags that mHandler checks and the five order and cart flags
	 * that onResume reads.
	 */
	private void initVariableStatas() {
		// 软件分享是否能点击
		MainActivity.mIsShareUrl = false;
		MainActivity.mIsShareTexts = false;
		// 重置订单和购物车的状态标记
		EasyDiagConstant.ifStateChanged = false;
		EasyDiagConstant.ifhaveCreatedOrder = false;
		EasyDiagConstant.ifDeletedCarfromCart = false;
		EasyDiagConstant.ifPayedSuccess = false;
		EasyDiagConstant.isDeleteOneOrder = false;

	}
	/**
	 * 点击事件监听:包括,返回,加入购物车,查看购物车,检测下载,去付款,查看文档,分享,续费
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		/** 返回⽤户界⾯ */
		if (v.getId() == R.id.backBtn) {
			finish();
			overridePendingTransition(0, 0);

			/** 立即加⼊购物车 */
		} else if (v.getId() == R.id.toSppCar) {
			addToCart();

			/** 跳转到即将完成部分，也就是展示购物车 */
		} else if (v.getId() == R.id.rela_cart) {
			toSeeCart();

			/** 检测下载,跳转到软件下载界面 */
		} else if (v.getId() == R.id.checkDownload) {
			// Opens the download screen for this package only, with "downloadFlag" set to "one".
			Intent intent = new Intent(this,SoftwareOptionsActivity.class);
			intent.putExtra("SOFT_PACKAGE_ID", softPackageId);
			intent.putExtra("downloadFlag", "one");
			startActivity(intent);
			overridePendingTransition(0, 0);

			/** 去付款,跳转到未付款订单界面 */
		} else if (v.getId() == R.id.toPay) {
			// Clears the order flags, then opens UnPaidOrdersActivity with the ACTION_CHECKORDERS
			// action.
			EasyDiagConstant.ifDeletedCarfromCart = false;
			EasyDiagConstant.ifhaveCreatedOrder = false;
			EasyDiagConstant.ifStateChanged = false;
			
				Intent intent = createSoftInfoIntent();
				intent.setAction(ACTION_CHECKORDERS);
				startActivity(intent);
				overridePendingTransition(0, 0);
		

			/** 包含的软件列表 */
		} else if (v.getId() == R.id.softShow) {
			Intent intent = createSoftPackIntent();
			startActivity(intent);
			overridePendingTransition(0, 0);
			/** 软件说明 */
		} else if (v.getId() == R.id.softShuoming) {
			// 点击文档名称字符串跳转到打开文件的界面
			if (new File(update).exists()) {
				Intent intent = getPdfFileIntent(update);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 在没有接收此Intent意图的程序时，系统会抛出异常ActivityNotFoundException
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.main_tools_pdf), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.main_file_null),
						Toast.LENGTH_SHORT).show();
			}
			/** 软件介绍 */
		} else if (v.getId() == R.id.softJies) {
			if (new File(introduction).exists()) {
				Intent intent = getPdfFileIntent(introduction);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 在没有接收此Intent意图的程序时，系统会抛出异常ActivityNotFoundException
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.main_tools_pdf), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.main_file_null),
						Toast.LENGTH_SHORT).show();
			}
			/** 购买注意 */
		} else if (v.getId() == R.id.softZhuyi) {
			if (new File(attention).exists()) {
				Intent intent = getPdfFileIntent(attention);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 在没有接收此Intent意图的程序时，系统会抛出异常ActivityNotFoundException
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.main_tools_pdf), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.main_file_null),
						Toast.LENGTH_SHORT).show();
			}
		}else if (v.getId() == R.id.share_btn) {
			// 分享,获取软件名,价格,语言,版本
			mHText = context.getString(R.string.software_name)
					+ softName.getText().toString() + "\n"
					+ context.getString(R.string.software_price)
					+ mSoftPrice.getText().toString() + "\n"
					+ context.getString(R.string.soft_checked_lanuage)
					+ softLang.getText().toString() + "\n"
					+ context.getString(R.string.soft_checked_version1)
					+ softVer.getText().toString();
			EasyDiagConstant.ifStateChanged = false;
			EasyDiagConstant.ifhaveCreatedOrder = false;
			EasyDiagConstant.ifDeletedCarfromCart = false;

			// If no country is known yet, the current locale's country is stored in
			// MainActivity.country; the same fallback appears in both background tasks.
			if (MainActivity.country == null || MainActivity.country.length() <= 0) {
				Configuration configuration = getResources().getConfiguration();
				Locale locale = configuration.locale;
				MainActivity.country = locale.getCountry();
			}
			mlan = AndroidToLan.getLanId(MainActivity.country);
			String softId = MySharedPreferences.getStringValue(mContexts,
					"msoftId_share");
			/*
			 * 如果已保存分享的软件ID就使用它,否则从数据库查询当前软件包的软件ID
			 */
			if (softId == null || "0".equals(softId)) {
				softPackageId = dsoftDTo.getSoftPackageID().toUpperCase(Locale.getDefault());
				softId = DBDao.getInstance(context).querySoftId(
						softPackageId,MainActivity.database) + "";
				mSoftId = Integer.parseInt(softId);
			}
			mSoftId = Integer.parseInt(softId);
			// GetShareUrlAsy gets mHandler; messages 409 to 411 there combine the URL result with
			// the text flag set just below.
			new GetShareUrlAsy(cc, token, mSoftId, mlan, mHandler).execute();
			// The share text is saved under "mHTexts", and mIsShareTexts marks it as ready for
			// case 409 in mHandler.
			MySharedPreferences.setString(MainActivity.contexts, "mHTexts",
					mHText);
			MainActivity.mIsShareTexts = true;
		}else if (v.getId() == R.id.return_btn) {
			finish();
		} else if (v.getId() == R.id.btn_update_renew) {
			// 将订单显示在订单确认界面
			toOrderConfirmActivity();
		}

	}

	/**
	 * 进入购物车界面,进入前重置状态标记.
	 */
	private void toSeeCart() {
		// Clears the order and cart flags before opening the cart screen so that onResume does not
		// hide buttons for stale reasons on return.
		EasyDiagConstant.ifStateChanged = false;
		EasyDiagConstant.ifhaveCreatedOrder = false;
		EasyDiagConstant.ifDeletedCarfromCart = false;

		Intent intent = new Intent(this, SoftShoppCarActivity.class);
		startActivity(intent);

	}

	/**
	 * 加入购物车的具体操作,先判断购物车里是否已经存在这一项,
	 * 如果已经存在,就不添加进去,并提示"已存在", 如果没有存在,就添加进去,然后修改按钮的样式和点击事件
	 */
	private void addToCart() {
		// Requires a loaded price list; without one it only shows soft_price_null. Entries are
		// keyed by the saved CC and serial and get buy type "0".
		if (sofePriceResult != null && sofePriceResult.getDiagSoftPriceList() != null
				&& sofePriceResult.getDiagSoftPriceList().size() > 0) {
			String serialNo = MySharedPreferences.getStringValue(this,
					"serialNoKey");
			DBDao dao = DBDao.getInstance(this);
			ShoppingCar sCar = new ShoppingCar();
			sCar.setCc(MySharedPreferences.getStringValue(this, "CCKey"));
			sCar.setSoftName(dsoftDTo.getSoftName());
			sCar.setSoftId(dsoftDTo.getSoftId());
			sCar.setVersion(dsoftDTo.getVersionNo());
			if (mPrice > 0) {
				sCar.setPrice(mPrice + "");
			} else {
				ToastTools.showShortToast(mContexts,getResources().getString(R.string.price_error));
				return;
			}
			sCar.setCurrencyId(((DiagSoftPrice) sofePriceResult.getDiagSoftPriceList().get(0))
					.getCurrencyId() + "");
			sCar.setSerialNo(serialNo);
			sCar.setBuyType("0");
			sCar.setIcon(mIcon);
			sCar.setSoftPackageId(softPackageId);

			// 先判断是否存在,为true表示已经存在,否则再执行添加
			boolean isExist = dao.addShoppingCarBefore(sCar,MainActivity.database);
			
			// addShoppingCarBefore returns true for an entry that already exists; in that case
			// only a toast is shown and nothing is inserted.
			if(isExist){//存在
				Toast.makeText(this, R.string.soft_buy_now, Toast.LENGTH_SHORT)
				.show();
			}else{
				boolean isSuccess = dao.addShoppingCar(sCar, MainActivity.database);//true为添加成功
				// After a successful insert the button turns into a disabled "already in cart"
				// label so the same item cannot be added twice from this page.
				if(isSuccess){
					addSppCarBtn.setText(R.string.already_in_cart);
					addSppCarBtn.setClickable(false);
					//购物车的件数
					int count = Integer.parseInt(cartAmount.getText().toString());
					cartAmount.setText(String.valueOf(count+1));
					
				}else{
					//添加失败
					Toast.makeText(this, R.string.soft_add_faild, Toast.LENGTH_SHORT).show();
				}
			}
			
		} else {
			Toast.makeText(this, R.string.soft_price_null,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * POSTs "docId=…&docType=…" to the document download URL with headers cc and sign, where sign
	 * is the MD5 of docId + docType + token, and writes the body to docZip + package id + ".zip".
	 * Returns true only when the bytes read add up exactly to Content-Length.
	 */
	public boolean downloadDocumentWs(String cc, String token, String docType,
			String docId) {
		boolean isSuccess = false;

		String dateCenter = "docId=" + docId + "&docType=" + docType;
		String sign = MD5.getMD5Str(docId + docType + token);
		InputStream is = null;
		OutputStream fos = null;
		int fileSize;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(
					InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_PHONE_SOFT))
					.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("content-type",
					"application/x-www-form-urlencoded");
			con.setRequestProperty("cc", cc);
			con.setRequestProperty("sign", sign);
			con.setDoInput(true);
			con.setDoOutput(true);
			OutputStreamWriter out = new OutputStreamWriter(
					con.getOutputStream());
			out.write(dateCenter);
			out.flush();
			out.close();

			is = con.getInputStream();
			fileSize = con.getContentLength();
			Log.i("SoftInfoActivity", "文件长度是" + fileSize);
			int downloadSize = 0;

			// An unknown (-1) or zero Content-Length skips the download, and the method returns
			// false.
			if (fileSize > 0) {
				byte[] bs = new byte[1024];
				File file2 = new File(docZip);
				if (!file2.exists())
					file2.mkdirs();
				String zipName = docZip + softPackageId + ".zip";
				fos = new FileOutputStream(zipName);
				// 本次读⼊⻓度
				int len;
				// Example: Content-Length 3000 read in chunks of 1024, 1024 and 952 adds up to
				// 3000 on the last chunk, so isSuccess becomes true.
				while ((len = is.read(bs)) != -1) {
					fos.write(bs, 0, len);
					downloadSize += len;
					if (downloadSize == fileSize) {
						isSuccess = true;
					}
				}
			}
		} catch (SocketTimeoutException e) {
			// A timeout posts message 0, which shows the timeout toast on the main thread; the
			// method still returns false.
			mHandler.obtainMessage(0).sendToTarget();
		} catch (Exception e) {
			isSuccess = false;
		} finally {
			// Closes both streams in finally so a failure in the middle does not leave the file or
			// connection open.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	/**
	 * Builds a VIEW intent for the local file as application/pdf; FLAG_ACTIVITY_NEW_TASK starts
	 * the viewer in its own task.
	 */
	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.addCategory("android.intent.category.DEFAULT");
		// 设置打开效果
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));// path为文件路径
		i.setDataAndType(uri, "application/pdf");
		return i;
	}

	/**
	 * These factory methods only bind an explicit Intent to the target screen; callers add extras,
	 * actions and transitions.
	 */
	public Intent createSoftInfoIntent() {
		Intent intent = new Intent(this, UnPaidOrdersActivity.class);
		return intent;
	}

	public Intent createSoftCarIntent() {
		Intent intent = new Intent(this, SoftShoppCarActivity.class);
		return intent;
	}

	public Intent createSoftPackIntent() {
		Intent intent = new Intent(this, SoftPackActivity.class);
		return intent;
	}

	// 创建显示软件包的内容
	public Intent createSoftSelectIntent() {
		Intent intent = new Intent(this, SoftSelectActivity.class);
		return intent;
	}

	/**
	 * 对服务器返回的软件包集合按照SoftPackageDto的amount字段的值从小到大排列
	 */
	public void sortList(List<SoftPackageDto> list) {
		// Sorts in place, smallest amount first, e.g. amounts 30, 10, 20 become 10, 20, 30.
		// Collections.sort is stable, so packages with the same amount keep their server order.
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<SoftPackageDto>() {

				@Override
				public int compare(SoftPackageDto obj0, SoftPackageDto obj1) {
					int number0 = obj0.getAmount();
					int number1 = obj1.getAmount();
					return number0 - number1 > 0 ? 1 : (number0 - number1 < 0 ? -1
							: 0);
				}

			});
		}
	}

	/**
	 * 当前的Handler继承Handler时,会产生内存泄露的警告
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 409:
				// The share dialog opens only when both the text and the URL are ready; both flags
				// are then cleared so a later 409 does not open it again.
				if (MainActivity.mIsShareTexts) {
					if (MainActivity.mIsShareTexts && MainActivity.mIsShareUrl) {
						ShareMyApplicationUtil.initImagePath(context);
						MainActivity.mIsShareTexts = false;
						MainActivity.mIsShareUrl = false;
						ShareMyApplicationUtil mShareUtil = new ShareMyApplicationUtil();
						mShareUtil.showShare(false, null, context);
					}
				}
				break;
			case 410:
				// 410 and 411 report which half of the share is missing: 410 means the URL arrived
				// without text, 411 means the text is ready but there is no URL.
				if (!MainActivity.mIsShareTexts && MainActivity.mIsShareUrl) {
					Toast.makeText(context, context.getResources().getString(R.string.share_no_text),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 411:
				if (MainActivity.mIsShareTexts && !MainActivity.mIsShareUrl) {
					Toast.makeText(context, context.getResources().getString(R.string.share_no_url),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Codes 0 and 1 also close any order progress dialog, since order creation can fail in
			// the same way.
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 获取软件包信息
	class GetPackageTask extends AsyncTask<String, String, String> {
		String toastMessage;

		public GetPackageTask(String message) {
			toastMessage = message;
		}

		@Override
		protected void onPreExecute() {
			// 开始请求网络前显示状态栏
			super.onPreExecute();
			mGetPackageView.setText(toastMessage);
			mGetpackageRelaView.setVisibility(View.VISIBLE);
			
		}

		@Override
		protected String doInBackground(String... params) {
			String serialNo = MySharedPreferences.getStringValue(
					UpdateRenewActivity.this, "serialNoKey");
			ProductService softService = new ProductService();
			// Writes the fresh CC and token into the activity fields, which other code reads
			// later.
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				if (MainActivity.country == null || MainActivity.country.length() <= 0) {
					Configuration configuration = getResources().getConfiguration();
					Locale locale = configuration.locale;
					MainActivity.country = locale.getCountry();
				}

				int lanId = AndroidToLan.getLanId(MainActivity.country);
				// Only SocketTimeoutException and NullPointerException are caught here; they post
				// message 0 or 1, and packageInfoResult keeps its previous value.
				packageInfoResult = softService.getSoftPackageInfo(lanId,
						serialNo);
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The status row is hidden in both branches; a null result then ends without a toast
			// of its own.
			if (packageInfoResult == null) {// 获取软件包信息出错
				mGetpackageRelaView.setVisibility(View.GONE);
				return;
			} else
				mGetpackageRelaView.setVisibility(View.GONE);
			switch (packageInfoResult.getCode()) {
			case -1:
				SimpleDialog.validTokenDialog(UpdateRenewActivity.this.context);
				break;
			case 0:
				EasyDiagConstant.ifhaveCreatedOrder = false;

				// Refills the shared list in place; it is sorted again after each add, so the
				// final order is ascending by amount.
				if (mList != null) {
					mList.clear();
				}
				for (SoftPackageDto dto : packageInfoResult.getSoftPackageList()) {
					mList.add(dto);
					// 这里进行排序,允许软件包金额相同
					boolean isTure = mList != null & mList.size() > 0;
					if (isTure) {
						sortList(mList);
					}
				}
				// The adapter is created once with mList; later loads only notify it, because it
				// holds the same list.
				if (adapter == null) {
					adapter = new SoftPackAdapter(context, mList);

					packageListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;
			case 658:// 软件包为空
				Toast.makeText(
						context,
						R.string.package_null, Toast.LENGTH_SHORT)
						.show();

				break;
			// 793 and 794 are handled the same way: the toast names the RMB variant when the
			// server message contains the Chinese word for RMB, and the USD variant otherwise. A
			// null message shows nothing.
			case 793:
				if (packageInfoResult.getMessage() != null) {
					
					if (packageInfoResult.getMessage().contains("人民币")) {
						
						Toast.makeText(
								context,
								R.string.buy_softpackage_by_rmb, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(
								context,
								R.string.buy_softpackage_by_usd, Toast.LENGTH_SHORT)
								.show();
					}
				}

				break;
			case 794:
				if (packageInfoResult.getMessage() != null) {
					
					if (packageInfoResult.getMessage().contains("人民币")) {
						Toast.makeText(
								context,
								R.string.buy_softpackage_by_rmb, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(
								context,
								R.string.buy_softpackage_by_usd, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case 500:// 服务器维护
				Toast.makeText(context, R.string.
							notic_serv, Toast.LENGTH_SHORT).show();
				break;
			case 401:
				Toast.makeText(context, R.string.notic_null,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Loads the upgrade price, then looks up this version's document and downloads and unzips it,
	 * all on a worker thread; onPostExecute shows the price and reports errors.
	 */
	class SoftLanTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mGetPaiceProgressBar.setVisibility(View.VISIBLE);
			// 开始请求网络前显示状态栏
		}

		@Override
		protected String doInBackground(String... params) {
			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");

			softService.setCc(cc);
			softService.setToken(token);

			try {

				// 获取价格
				ProductService softPriceService = new ProductService();
				softPriceService.setCc(cc);
				softPriceService.setToken(token);
				// 没有国家信息的话,使用本地默认国家
				int lanId;
				if (MainActivity.country == null || MainActivity.country.length() <= 0) {
					Configuration configuration = getResources().getConfiguration();
					Locale locale = configuration.locale;
					MainActivity.country = locale.getCountry();
				}

				lanId = AndroidToLan.getLanId(MainActivity.country);
				// For the "EasyDiagA" product type the language id sent with the price request is
				// always 1001, whatever the country.
				if (MySharedPreferences.getStringValue(UpdateRenewActivity.this,
						"PRODUCT_TYPE").equals("EasyDiagA")) {
					lanId = 1001;
				}
				sofePriceResult = softPriceService.getDiagUpgradeSoftPrice(
						serialNo,
						Integer.parseInt(dsoftDTo.getSoftId()),
						lanId);

				// 获取对应的文档
				DocumentService document = new DocumentService();

				document.setCc(cc);
				document.setToken(token);
				try {
					// Documents are requested only when a version detail id exists. This has its
					// own try so that a document failure does not discard the price already
					// fetched.
					if (!dsoftDTo.getVersionDetailId().equals("")) {
						softDocResult = document.getDiagSoftDoc(dsoftDTo.getVersionDetailId(), dsoftDTo.getLanId());
					}
				} catch (SocketTimeoutException e) {
					mHandler.obtainMessage(0).sendToTarget();
				} catch (NullPointerException e) {
					mHandler.obtainMessage(1).sendToTarget();
				}

				// Downloads with doc type "1" and unzips into docUnzip only after a complete
				// download, which creates the files that the onResume paths point to.
				if (softDocResult != null
						&& softDocResult.getCode() == 0) {
					// 获取docid
					int docId = softDocResult.getDocId();
					boolean isSuccess = downloadDocumentWs(cc, token, "1",
							"" + docId);
					if (isSuccess) {
						// docZip指明存放zip包的路径,docUnzip为解压缩之后的路径
						Unzip.unZip(docZip + softPackageId + ".zip", docUnzip, false);
					}
				}
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mGetPaiceProgressBar.setVisibility(View.GONE);
			// Each price result code maps to a toast or the token dialog; only code 0 fills the
			// price views and mPrice.
			if (sofePriceResult != null) {
				switch (sofePriceResult.getCode()) {
				case -1:
					SimpleDialog.validTokenDialog(context);
					break;
				case 500:// 服务器维护
					Toast.makeText(UpdateRenewActivity.this, R.string.notic_serv,
							Toast.LENGTH_SHORT).show();

					break;
				case 401:
					Toast.makeText(UpdateRenewActivity.this, R.string.notic_null,
							Toast.LENGTH_SHORT).show();
					break;
				// 软件价格为空
				case 750:
					Toast.makeText(UpdateRenewActivity.this,
							R.string.soft_price_null,
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					// Code 0 assumes the price list has at least one entry and uses the first.
					DiagSoftPrice diagSoftPrice = (DiagSoftPrice) sofePriceResult
							.getDiagSoftPriceList().get(0);
					// 货币类型
					mFlag = diagSoftPrice.getCurrencyId();
					// 根据货币类型显示不同的符号
					String mPriceFlagText = "RMB";
					if (mFlag == 4) {
						mPriceFlagText = (String) context.getResources().getText(R.string.RMB);
					} else if (mFlag == 11) {
						mPriceFlagText = (String) context.getResources().getText(R.string.USD);
					} else if (mFlag == 13) {
						mPriceFlagText = (String) context.getResources().getText(R.string.HKD);
					} else if (mFlag == 14) {
						mPriceFlagText = (String) context.getResources().getText(R.string.EUR);
					}					
					// Example: price 99.0 with currency 11 shows "99.0" followed by the USD string
					// on both the label and the renew button.
					mSoftPrice.setText(diagSoftPrice.getPrice() + mPriceFlagText);
					btn_update_renew.setText(diagSoftPrice.getPrice()
							+ mPriceFlagText);
					// 获取价格成功的话,去掉进度条
					pb_get_price.setVisibility(View.GONE);
					mPrice = diagSoftPrice.getPrice();
					// With a discount, mPrice is replaced by the discounted value, e.g. 100.0 ×
					// 0.8 shows 80.0, and later orders and cart entries use 80.0.
					if (mHaveDiscount) {
						// 显示TextView
						mDiscountPriceLinear.setVisibility(View.VISIBLE);
						mDiscountEndDateLinear.setVisibility(View.VISIBLE);
						mDeleteLine.setVisibility(View.VISIBLE);

						// 设置值
						mDiscountDate.setText(endTime);// 折扣有效期
						mDiscountPrice.setText(mPrice * discountRate + mPriceFlagText);// 折扣价格
						mPrice = mPrice * discountRate;
					}
				}
				
			}
			// Document result codes only produce toasts; a missing document does not block
			// purchase.
			if (softDocResult != null) {
				switch (softDocResult.getCode()) {
				case 610:
					Toast.makeText(UpdateRenewActivity.this, R.string.soft_doc_null,
							Toast.LENGTH_SHORT).show();
					break;
				case 500:// 服务器维护
					Toast.makeText(UpdateRenewActivity.this, 
							R.string.notic_serv, Toast.LENGTH_SHORT).show();
					break;
				case 401:
					Toast.makeText(UpdateRenewActivity.this, R.string.notic_null,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Creates one order on the server for this software, using buy type 0 and mPrice as both item
	 * price and total. On success it fetches the order details and opens the order info screen.
	 */
	class CreateOneNewOrderTask extends AsyncTask<String, String, String> {
		DiagSoftOrder  diagSoftOrderDTO = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in a field because mHandler and getUserOrderHandler dismiss it
			// later.
			progressDialogs = new ProgressDialog(UpdateRenewActivity.this);
			progressDialogs.setMessage(getResources().getString(R.string.shopping_now));
			progressDialogs.show();
			// 请求网络前显示进度条
		}
		@Override
		protected String doInBackground(String... params) {
			ProductService softService = new ProductService();
			String cc = MySharedPreferences.getStringValue(UpdateRenewActivity.this,
					"CCKey");
			String token = MySharedPreferences.getStringValue(UpdateRenewActivity.this,
					"TokenKey");

			String serialNo = MySharedPreferences.getStringValue(UpdateRenewActivity.
					this, "serialNoKey");
			int buyType = 0;
			// Runs outside the try, so the price list must already be loaded and non-empty before
			// the task starts.
			int currencyId = ((DiagSoftPrice) sofePriceResult.getDiagSoftPriceList().get(0))
					.getCurrencyId();
			// 实体化实体数据列表
			List<DiagSoftOrderInfo> orderInfoList = new ArrayList<DiagSoftOrderInfo>();
			DiagSoftOrderInfo orderInfo = new DiagSoftOrderInfo();
			orderInfo.setCurrencyId(currencyId);
			orderInfo.setPrice("" + mPrice);
			orderInfo.setSerialNo(serialNo);
			orderInfo.setSoftId(Integer.parseInt(dsoftDTo.getSoftId()));
			orderInfo.setSoftName(dsoftDTo.getSoftName());
			orderInfo.setVersion(softVersion.replace("V", ""));
			orderInfoList.add(orderInfo);

			// 封装实体Bean并调⽤创建新订单webserver接⼜
			try {
				diagSoftOrderDTO = new DiagSoftOrder();
				diagSoftOrderDTO.setBuyType(buyType);
				diagSoftOrderDTO.setCc(cc);
				diagSoftOrderDTO.setCurrencyId(currencyId);
				diagSoftOrderDTO.setSerialNo(serialNo);
				diagSoftOrderDTO.setSoftOrderList(orderInfoList);
				diagSoftOrderDTO.setTotalPrice(mPrice + "");
				softService.setCc(cc);
				softService.setToken(token);
				// A discounted page uses the discount order endpoint, so the server sees the
				// reduced total.
				if(mHaveDiscount){
					orderListResult = softService
							.createDiagSoftOrderByDiscount(diagSoftOrderDTO);
				}else{
					orderListResult = softService
							.createDiagSoftOrder(diagSoftOrderDTO);
				}
				
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(orderListResult!=null){
			if (orderListResult.getCode() == -1) {
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				SimpleDialog.validTokenDialog(UpdateRenewActivity.this);
			} else if(orderListResult.getCode() == 0){
				// Setting both flags makes onResume hide the purchase, cart, pay and download
				// buttons when the user returns here.
				EasyDiagConstant.ifStateChanged = true;
				EasyDiagConstant.ifhaveCreatedOrder = true;
				orderSn = orderListResult.getOrderSn();

				if (!TextUtils.isEmpty(orderSn)) {

					// The order details are fetched on another thread that reports to
					// getUserOrderHandler; the progress dialog stays open until that handler
					// closes it.
					new GetUserOrderThread(cc, token, orderSn,
							getUserOrderHandler).start();
				}

				overridePendingTransition(0, 0);
				
			}else if(orderListResult.getCode() == 793){
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Code 793 shows the USD message for currency 4 and the RMB message for 11; 794
				// works the same way with other strings. Other currencies show no toast.
				if(diagSoftOrderDTO.getCurrencyId() == 4) {
					Toast.makeText(UpdateRenewActivity.this, 
							R.string.buy_softpackage_by_usd,Toast.LENGTH_SHORT).show();
				} else if (diagSoftOrderDTO.getCurrencyId() == 11) {
					Toast.makeText(UpdateRenewActivity.this, 
							R.string.buy_softpackage_by_rmb,Toast.LENGTH_SHORT).show();
				}
			}else if(orderListResult.getCode() == 794){
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				if(diagSoftOrderDTO.getCurrencyId() == 4) {
					Toast.makeText(UpdateRenewActivity.this, 
							R.string.buy_soft_by_usd,Toast.LENGTH_SHORT).show();
				} else if (diagSoftOrderDTO.getCurrencyId() == 11) {
					Toast.makeText(UpdateRenewActivity.this, 
							R.string.buy_soft_by_rmb,Toast.LENGTH_SHORT).show();
				}
			} else {
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// MyHttpException turns any other result code into its own toast.
				MyHttpException exception = new MyHttpException(orderListResult.getCode());
				exception.showToast(UpdateRenewActivity.this);
			}
			}else{
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler getUserOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// For what 0, msg.obj carries the UserOrder. The detail screen depends on
				// "SOFT_PRODUCT_TYPE": "EasyDiag" opens ESSoftOrderInfoActivity, anything else
				// opens SoftOrderInfoActivity.
				UserOrder userOrder = (UserOrder) msg.obj;
				if ("EasyDiag".
						equals(MySharedPreferences.getStringValue(
								UpdateRenewActivity.this, "SOFT_PRODUCT_TYPE"))) {
					intent = new Intent(UpdateRenewActivity.this,
							ESSoftOrderInfoActivity.class);
				} else {
					intent = new Intent(UpdateRenewActivity.this,
							SoftOrderInfoActivity.class);
				}

				intent.putExtra("orderInfo", userOrder);
				startActivity(intent);
				break;
			case -1:
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// A -1 reply means the order details could not be loaded and shows
				// create_order_failed as a long toast.
				Toast.makeText(context,
						R.string.create_order_failed, Toast.LENGTH_LONG)
						.show();
				break;

			default:
				if (progressDialogs != null
						&& progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
                break;
			}
		}
	};
	// 广播接收器：状态改变时隐藏购买相关按钮
	class StateBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("STATE_CHANGED".equals(intent.getAction())) {
				purchaseImmeBtn.setVisibility(View.GONE);
				addSppCarBtn.setVisibility(View.GONE);
				toPayBtn.setVisibility(View.GONE);
				checkDownload.setVisibility(View.GONE);

			}

		}
	}
}

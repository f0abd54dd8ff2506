/*
 * Shows one diagnostic software item with its price, language, car label and package list, and
 * lets the user buy it directly or through the local shopping cart. On creation it may first ask
 * the user to pick one of several device serial numbers. After that, SoftLanTask fetches and
 * unzips the item's PDF documents and then starts GetPackageTask, which loads the package list and
 * sorts it. Purchase and cart clicks run NewUserOrOldTask, and its server answer posts message 2
 * to mHandler, which calls toOrderConfirmActivity or addToCart according to BuyOrShopcart. Button
 * visibility is shared with other screens through static flags in EasyDiagConstant, which initView
 * resets and onResume reads again.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftOrderResult;
import com.car.result.SoftPackageInfoResult;
import com.car.result.WSResult;
import com.renvenix.sharesdk.share.ShareMyApplicationUtil;
import com.renvenix.widget.LoadDialog;
import com.renvenix.widget.SelectMessageDialog;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SoftPackAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.DiagSoftDocResult;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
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
import com.mibevik.util.NLog;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.StringUtils;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class SoftInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button backBtn, addSppCarBtn, returnBtn,toPayBtn, checkDownload,purchaseImmeBtn;
	private TextView softMoreInfoView,mSoftPrice,softName,softLang,softVer,cartAmount,mCarName,mGetPackageView;
	private AsyncImageView softImage;
	private ListView packageListView;
	private SoftPackAdapter adapter;
	private Context context;
	public static String country;
	private SoftPackageInfoResult packageInfoResult;
	// cc and token start out from preferences and are reassigned by the background tasks. update,
	// introduction and attention hold the full paths of the three PDFs, which onResume builds
	// under the docUnzip folder.
	private String cc,token,update="",docZip = "",docUnzip = "",introduction="",attention="";
	private X431PadSoftDTO dsoftDTo;
	private List<ShoppingCar> cartList;
	private String softPackageId = "";
	// This list is also the adapter's data. GetPackageTask clears and refills this same object, so
	// the adapter only needs notifyDataSetChanged.
	private List<SoftPackageDto> mList = new ArrayList<SoftPackageDto>(); // 软件包数据对象
	public static int mFlag;
	private DiagSoftDocResult softDocResult;
	public Button mShare;
	private RelativeLayout mGetpackageRelaView;
	private Typeface mTypeface;
	private LinearLayout linear_price;
	private String softVersion="",softNameStr="";
	private String orderSn;
	private Intent intent;

	// When the seedetail extra is true, initView hides the share, price, purchase, cart, more-info
	// and package views, so the page becomes read-only.
	private boolean isSeeDetail;
	private RelativeLayout relaCart;
	private int mlan; // 点击分享按钮取到当前语言
	private String language;
	private String mIcon;
	private int mSoftId;
	private double mPrice;
	// Currency code of the item. initView maps 4, 11, 13 and 14 to the RMB, USD, HKD and EUR
	// labels, and CreateOneNewOrderTask uses 4 and 11 to choose its currency mismatch message.
	private Integer mCurrencyId = 0;
	private ProgressDialog progressDialogs;
	private DiagSoftOrderResult orderListResult;
	private StateBroadCastReceiver receiver;
	private int purchased;

	private final static String ACTION_CHECKORDERS = "ACTION_CHECKORDERS";

	private Button softShuomBtn,softJiesBtn,sofeZhuyBtn;

	// Static, so one value is shared by every instance. onCreate sets it to false, and
	// CreateOneNewOrderTask calls the discount order service only while it is true.
	public static boolean mHaveDiscount = false;
	private double discountRate = 1;
	// Starts at 2, which neither branch of message 2 in mHandler handles. Nothing is ordered or
	// added until one of the two buttons sets 0 or 1 before starting NewUserOrOldTask.
	private int BuyOrShopcart = 2;  // 0为立即购买  1为添加到购物车
	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_mess);
		MyApplication.getInstance().addActivity(this);
		context = this;
		// Read once here. The language id derived from it selects the package list language and
		// the share language.
		language = AndroidToLan.getLanguage(context);

		// 接收由前一个开始页传递过来的数据
		Intent intent = getIntent();
		if (intent != null) {
			dsoftDTo = (X431PadSoftDTO) intent.getSerializableExtra("dto");
			// 取到当前软件包的标识
			softPackageId = dsoftDTo.getSoftPackageID().toUpperCase(Locale.getDefault());
			softVersion = dsoftDTo.getVersionNo();
			softNameStr = intent.getStringExtra("softName");
			mIcon = intent.getStringExtra("icon");
			purchased = intent.getIntExtra("purchased", 0);
			mPrice = dsoftDTo.getPrice();
			mCurrencyId = dsoftDTo.getCurrencyId();
			mHaveDiscount = false;
			
			isSeeDetail = intent.getBooleanExtra("seedetail", false);
			MySharedPreferences.setString(context, "softwareNameKey", softNameStr);

			if (mHaveDiscount) {
				discountRate = intent.getDoubleExtra("discountRate", 1);
			}
		}

		// initView must run before the tasks below, because GetPackageTask writes to views that
		// initView looks up.
		initView();

		// This call changes the shared EasyDiagConstant.mSerialNumberList in place. For example,
		// [A, B, A] becomes the two entries A and B, and an empty list becomes a single empty
		// string.
		List<String> newList = removeDuplicateWithOrder(EasyDiagConstant.mSerialNumberList);

		// With two or more distinct serials and selectSerialKey still true, the user picks a
		// serial once (request 100). The flag is then cleared so later visits skip the prompt, and
		// loading waits for onActivityResult. Otherwise loading starts at once when a network is
		// available.
		if (newList.size() > 1
				&& MySharedPreferences.getBooleanValue(mContexts,
				"selectSerialKey", true)) {
			Intent getSerialNoIntent = new Intent(context,SelectSerialNoActivity.class);
			getSerialNoIntent.putStringArrayListExtra("serialNoList", (ArrayList<String>) newList);
			startActivityForResult(getSerialNoIntent, 100);
			MySharedPreferences.setBoolean(mContexts,
					"selectSerialKey", false);
		} else {
			if (Common.isNetworkAvailable(this)) {
				new SoftLanTask().execute();
			} else {
				Toast.makeText(this, R.string.network_exception,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Rebuilds the given list from a HashSet, so duplicates are dropped and the remaining entries
	// come in whatever order the set yields. The same list object is returned, not a copy.
	@Override
	List<String> removeDuplicateWithOrder(List<String> list) {
		if (list != null && list.size() > 0) {
			HashSet<String> set = new HashSet<String>(list);
			list.clear();
			list.addAll(set);
		} else {
			list.add(new String((""))); // 列表为空时加入一个空序列号
		}

		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the serial picker started in onCreate triggers loading.
		// Any other result leaves the page without documents or a package list.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (Common.isNetworkAvailable(mContexts)) {
				new SoftLanTask().execute();
			} else {
				Toast.makeText(this, R.string.network_exception,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The cart is recounted on every resume, so changes made on the cart screen show when the
		// user comes back. The count is the number of DB rows for the current cc.
		List<ShoppingCar> list = DBDao.getInstance(context).getShoppingList(cc, MainActivity.database);
		cartAmount.setText(String.valueOf(list.size()));


		// The checks below run in order, and each can overwrite what an earlier one set. For
		// example, with ifPayedSuccess and isDeleteOneOrder both true, the last block wins and the
		// purchase and cart buttons end up visible while pay and download are hidden.
		if (EasyDiagConstant.ifStateChanged && EasyDiagConstant.ifhaveCreatedOrder) { // 立即购买
			purchaseImmeBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
			toPayBtn.setVisibility(View.VISIBLE);
			checkDownload.setVisibility(View.GONE);
		}

		if (EasyDiagConstant.ifDeletedCarfromCart) {
			String addToCartStr = getResources().getString(R.string.soft_add_shopping);
			addSppCarBtn.setText(addToCartStr);
			addSppCarBtn.setClickable(true);
		}

		if (EasyDiagConstant.ifPayedSuccess) {
			purchaseImmeBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
			toPayBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.VISIBLE);
		}

		if (EasyDiagConstant.isDeleteOneOrder) {
			purchaseImmeBtn.setVisibility(View.VISIBLE);
			addSppCarBtn.setVisibility(View.VISIBLE);
			toPayBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.GONE);
		}

		// A newly created order can change which packages apply, so the list is reloaded with the
		// refresh message as its banner text.
		if (EasyDiagConstant.ifhaveCreatedOrder) {
			if (Common.isNetworkAvailable(this)) {
				new GetPackageTask(getResources().getString(R.string.refresh_package_list)).execute();
			} else {
				Toast.makeText(this, R.string.network_exception,
						Toast.LENGTH_SHORT).show();
			}
		}

		// The PDF paths are rebuilt on each resume from the shared doc folders. For package ID ABC
		// and version V1.0, the update file is docUnzip + DOCUMENT/ABC/V1.0/UPDATE.PDF.
		docZip = EasyDiagConstant.DOC_ZIP;
		docUnzip = EasyDiagConstant.DOC_UNZIP;
		// 各个pdf的名含   update 升级记录、 introduction 软件介绍、 attention 使用注意
		update = docUnzip + "DOCUMENT/" + softPackageId +"/" + softVersion + "/UPDATE.PDF";
		introduction = docUnzip + "DOCUMENT/" + softPackageId +"/" + softVersion + "/INTRODUCTION.PDF";
		attention = docUnzip + "DOCUMENT/" + softPackageId +"/" + softVersion + "/ATTENTION.PDF";

		// The purchase-now listener is attached here rather than in initView, so it is replaced on
		// every resume. It repeats the serial check of the add-to-cart branch in onClick but sets
		// BuyOrShopcart to 0.
		purchaseImmeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The saved serial must match an entry of the known serial list. The first match
				// records the buy choice and starts the server check. An empty or missing saved
				// serial returns without any message.
				boolean flag = true;
				String serialNumber = MySharedPreferences.getStringValue(context, "serialNoKey");
				if (serialNumber == null || serialNumber.equals("")) {
					return;
				} else {
					for (int i = 0; i < EasyDiagConstant.mSerialNumberList.size(); i++) {
						if (serialNumber.equals(EasyDiagConstant.mSerialNumberList.get(i))) {
							flag = false;
							BuyOrShopcart = 0;
							new NewUserOrOldTask(serialNumber).execute();
							break;
						}
					}

					// No match: the user is told to check the serial and the shared list is
					// deduplicated in place. Every path after the toast returns.
					if (flag) {
						Toast.makeText(context, R.string.check_serialNo, Toast.LENGTH_SHORT).show();
						List<String> newList = removeDuplicateWithOrder(EasyDiagConstant.mSerialNumberList);
						if(newList.size() == 1
								&& newList.get(0).equals("")) {
							return;
						} 
						
						if (newList.size() > 0) {
							return;
						}
					}
				}
			}
		});
	}

	// Builds a one-item order for the confirmation screen from the item's name, id, icon, package
	// ID and price, stamped with today's date and buy type 0. It is reached through message 2 of
	// mHandler when BuyOrShopcart is 0.
	protected void toOrderConfirmActivity() {
		String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");

			// A price of zero or less never reaches the order screen; the price error toast is
			// shown instead.
			if (mPrice > 0) {
				List<DiagSoftOrderInfo> orderInfoList = new ArrayList<DiagSoftOrderInfo>();
				DiagSoftOrderInfo orderInfo = new DiagSoftOrderInfo();
				
				orderInfo.setSerialNo(serialNo);
				orderInfo.setSoftName(dsoftDTo.getSoftName());
				// Every V is removed from the version, so V10.20 becomes 10.20. An empty or null
				// version passes through unchanged.
				orderInfo.setVersion(!TextUtils.isEmpty(softVersion) ? softVersion.replace("V", "") : softVersion);
				if (!TextUtils.isEmpty(mSoftPrice.getText().toString())
						&& mPrice > 0) {
					orderInfo.setPrice( "" + mPrice);
					orderInfo.setCurrencyId(mCurrencyId);
				} else {
					ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
					return;
				}
				// The soft id is stored as a string and parsed to int here, so a non-numeric value
				// throws NumberFormatException.
				orderInfo.setSoftId(Integer.parseInt(dsoftDTo.getSoftId()));
				orderInfo.setIcon(mIcon);
				orderInfo.setSoftPackageId(softPackageId);
				// The date is formatted as yyyy-MM-dd in the default time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = format.format(new Date());
				orderInfo.setDate(currentDate);
				orderInfo.setBuyType(0);
				orderInfoList.add(orderInfo);

				Intent intent = new Intent(mContexts, OrderConfirmActivity.class);
				intent.putExtra("softwareList", (Serializable) orderInfoList);
				intent.putExtra("from", "SoftInfoPage");
				startActivity(intent);
			} else {
				ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver object was set, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// Looks up every view, wires the listeners and fills the views from the fields set in
	// onCreate. The shared flags are cleared first, so state left by an earlier visit does not
	// change the buttons in onResume.
	@SuppressLint("DefaultLocale")
	private void initView() {
		// 初始化变量的状态
		initVariableStatas();

		cc = MySharedPreferences.getStringValue(this, "CCKey");
		token = MySharedPreferences.getStringValue(this, "TokenKey");

		softVer = (TextView) findViewById(R.id.softVer);
		softVer.setText(softVersion);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		
		addSppCarBtn = (Button) findViewById(R.id.toSppCar);
		addSppCarBtn.setOnClickListener(this);
		
		toPayBtn = (Button) findViewById(R.id.toPay);
		toPayBtn.setOnClickListener(this);

		checkDownload = (Button) findViewById(R.id.checkDownload);
		checkDownload.setOnClickListener(this);

		purchaseImmeBtn = (Button) findViewById(R.id.purchase_imme);

		cartAmount = (TextView) findViewById(R.id.cart_amount);

		returnBtn = (Button) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(this);
		
		relaCart = (RelativeLayout) findViewById(R.id.rela_cart);
		
		linear_price = (LinearLayout) findViewById(R.id.linear_price);
		
		mShare = (Button) findViewById(R.id.share_btn);
		
		if (MySharedPreferences.getStringValue(this, "CUSTOME_IDIAG").equals("iCarScan")) {
			mShare.setVisibility(View.GONE);
		}
		
		mShare.setOnClickListener(this);
		
		DBDao dao = DBDao.getInstance(this);
		cartList = dao.getShoppingList(cc, MainActivity.database);
		// The badge is written here only when the cart has rows. onResume rewrites it anyway,
		// including a count of zero.
		if (cartList != null && cartList.size() > 0 ) {
			cartAmount.setText(String.valueOf(cartList.size()));
		}
		
		relaCart.setOnClickListener(this);

		packageListView = (ListView) findViewById(R.id.packListView);
		
		mGetpackageRelaView = (RelativeLayout) findViewById(R.id.rela_getsoftwarepackage);
		mGetPackageView = (TextView) findViewById(R.id.tv_getsoftwarepackage);
		
		// Tapping a package clears the order flags and opens its detail screen, passing the
		// package and discountRate. A package with an empty detail list only shows a toast.
		packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				EasyDiagConstant.ifStateChanged = false;
				EasyDiagConstant.ifhaveCreatedOrder = false;
				SoftPackageDto softPackageDto = (SoftPackageDto) parent.getItemAtPosition(position);
				if (softPackageDto != null) {
					if (softPackageDto.getPackageDetailList().size() > 0) {
						Intent intent = createSoftSelectIntent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("packInfo", softPackageDto);
						bundle.putDouble("discountRate", discountRate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(context, R.string.soft_pack_null, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// purchased comes from the intent. 1 shows the download button, 0 shows the pay button,
		// and any other value keeps the layout defaults. Both branches hide the purchase-now and
		// add-to-cart buttons.
		if (purchased == 1) {  // 已购买
			purchaseImmeBtn.setVisibility(View.GONE);
			checkDownload.setVisibility(View.VISIBLE);
			addSppCarBtn.setVisibility(View.GONE);
		} else if(purchased == 0){ // 未购买
			purchaseImmeBtn.setVisibility(View.GONE);
			toPayBtn.setVisibility(View.VISIBLE);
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
		if (!TextUtils.isEmpty(softNameStr)) {
			softName.setText(softNameStr);
		}

		softLang = (TextView) findViewById(R.id.softLag);
		softLang.setText(Common.getLanguageName(context,Integer.parseInt(dsoftDTo.getLanId())));
		
		softImage = (AsyncImageView) findViewById(R.id.softFalg);
		// When the language is Chinese and a specific PORT_START value is stored, the image is a
		// drawable found by reflection, using mIcon as the field name. Any failure in the lookup
		// is caught and only printed.
		if (AndroidToLan.getLanguage(context).equals("zh") && MySharedPreferences.getStringValue(mContexts, "PORT_START").equals("96579")) {
			Field field;
			try {
				field = R.drawable.class.getDeclaredField(mIcon);
				int resid = field.getInt(null);
				softImage.setImageResource(resid);
				mCarName.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// In every other case the image is hidden and the upper-cased package ID is shown as
			// text in the impact font from assets, with EOBD2 shown as EOBD.
			mTypeface = Typeface.createFromAsset(context.getAssets(),"impact.ttf");
			mCarName = (TextView) findViewById(R.id.carName);
			mCarName.setTypeface(mTypeface);
			String tempCarName = dsoftDTo.getSoftPackageID().toUpperCase();
			if (tempCarName.equals("EOBD2")) {
				tempCarName = "EOBD";
			}
			mCarName.setText(tempCarName);
			softImage.setVisibility(View.GONE);
		}
		
		softMoreInfoView = (TextView) findViewById(R.id.softMoreInfo);
		
		if (isSeeDetail) {
			mShare.setVisibility(View.GONE);
			linear_price.setVisibility(View.GONE);
			purchaseImmeBtn.setVisibility(View.GONE);
			addSppCarBtn.setVisibility(View.GONE);
			relaCart.setVisibility(View.GONE);
			softMoreInfoView.setVisibility(View.GONE);
			packageListView.setVisibility(View.GONE);
		}
		// The price text is the double value followed by the currency label. For mPrice 99.0 and
		// currency 11 it reads 99.0 followed by the USD string; an unknown code leaves the label
		// empty.
		if (mCurrencyId != null) {
			String priceFlag = "";
			if (mCurrencyId == 4) {
				priceFlag = (String) context.getResources().getText(R.string.RMB);
			} else if (mCurrencyId == 11) {
				priceFlag = (String) context.getResources().getText(R.string.USD);
			} else if (mCurrencyId == 13) {
				priceFlag = (String) context.getResources().getText(R.string.HKD);
			} else if (mCurrencyId == 14) {
				priceFlag = (String) context.getResources().getText(R.string.EUR);
			}
			mSoftPrice.setText(mPrice + priceFlag);
		}
	}
	
	// Resets the share flags in MainActivity and the order-state flags in EasyDiagConstant. Other
	// screens set these statics and onResume reads them, so a leftover true would otherwise change
	// the buttons on a new visit.
	private void initVariableStatas() {
		MainActivity.mIsShareUrl = false;  //分享url为　false;
		MainActivity.mIsShareTexts = false; //分享内容　false;
		EasyDiagConstant.ifStateChanged = false;
		EasyDiagConstant.ifhaveCreatedOrder = false;
		EasyDiagConstant.ifDeletedCarfromCart = false;
		EasyDiagConstant.ifPayedSuccess = false;
		EasyDiagConstant.isDeleteOneOrder = false;
	}

	// Dispatches on the view id. Back and return close the page, the cart area opens the cart,
	// download opens the options screen for this package, pay opens the unpaid orders list, the
	// three document buttons open PDFs, and share starts a share request.
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBtn){ // 返回按钮
			finish();
			overridePendingTransition(0, 0);
		}else if(v.getId() == R.id.toSppCar){ // 添加到购物车

			// Same serial check as the purchase-now listener, but it sets BuyOrShopcart to 1 so
			// that message 2 adds the item to the cart instead of ordering it.
			boolean flag = true;
			String serialNumber = MySharedPreferences.getStringValue(context, "serialNoKey");
			if (serialNumber == null || serialNumber.equals("")) {
				return;
			} else {
				for (int i = 0; i < EasyDiagConstant.mSerialNumberList.size(); i++) {
					if (serialNumber.equals(EasyDiagConstant.mSerialNumberList.get(i))) {
						flag = false;
						BuyOrShopcart = 1;
						new NewUserOrOldTask(serialNumber).execute();
						break;
					}
				}

				if (flag) {
					Toast.makeText(context, R.string.check_serialNo, Toast.LENGTH_SHORT).show();
					List<String> newList = removeDuplicateWithOrder(EasyDiagConstant.mSerialNumberList);
					if(newList.size() == 1
							&& newList.get(0).equals("")) {
						return;
					} 
					
					if (newList.size() > 0) {
						return;
					}
				}
			}
		}else if(v.getId() == R.id.rela_cart){ // 查看购物车
			toSeeCart();
		}else if(v.getId() == R.id.checkDownload){ // 查看下载
			// Passes this package ID with downloadFlag set to one, then finishes this page so back
			// does not return to it.
			Intent intent = new Intent(this, SoftwareOptionsActivity.class);
			intent.putExtra("SOFT_PACKAGE_ID", softPackageId);
			intent.putExtra("downloadFlag", "one");
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}else if(v.getId() == R.id.toPay){ // 支付
			// The order flags are cleared before leaving, so coming back here does not reapply the
			// created-order layout in onResume.
			EasyDiagConstant.ifDeletedCarfromCart = false;
			EasyDiagConstant.ifhaveCreatedOrder = false;
			EasyDiagConstant.ifStateChanged = false;
			Intent intent = createSoftInfoIntent();
			intent.setAction(ACTION_CHECKORDERS);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}else if(v.getId() == R.id.softShow){ // 软件包单选/多选
			Intent intent = createSoftPackIntent();
			startActivity(intent);
			overridePendingTransition(0, 0);
		}else if (v.getId() == R.id.softShuoming) { // 升级记录
			// 检测文件是否存在
			if (new File(update).exists()) {
				Intent intent = getPdfFileIntent(update);
				// Each PDF button first checks that the unzipped file exists. If no installed app
				// can show PDFs, startActivity throws ActivityNotFoundException and a toast
				// explains this. The introduction and attention buttons below follow the same
				// steps.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context,context.getResources().getString(R.string.main_tools_pdf),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.main_file_null),Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.softJies) { // 软件使用介绍
			// 检测文件是否存在
			if (new File(introduction).exists()) {
				Intent intent = getPdfFileIntent(introduction);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) { 
					Toast.makeText(context,context.getResources().getString(R.string.main_tools_pdf),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.main_file_null),Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.softZhuyi) { //软件使用注意

			if (new File(attention).exists()) {
				Intent intent = getPdfFileIntent(attention);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context,context.getResources().getString(R.string.main_tools_pdf),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.main_file_null),Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.share_btn) {  //分享
			// The share text has three labelled lines: name, price and language, taken from what
			// the views show right now. It is saved under mHTexts, and mIsShareTexts is set so
			// mHandler knows the text is ready.
			mHText = context.getString(R.string.software_name)+ softName.getText().toString()+ "\n"
					+ context.getString(R.string.software_price)+ mSoftPrice.getText().toString()+ "\n"
					+ context.getString(R.string.soft_checked_lanuage)+ softLang.getText().toString()+ "\n";
			EasyDiagConstant.ifStateChanged = false;
			EasyDiagConstant.ifhaveCreatedOrder = false;
			EasyDiagConstant.ifDeletedCarfromCart = false;
			
			// Fills MainActivity.country from the device locale while it is still empty.
			// SoftLanTask and GetPackageTask do the same.
			if (MainActivity.country == null || MainActivity.country.length() <= 0) {
				Configuration configurationlocal = getResources().getConfiguration();
				Locale locale = configurationlocal.locale;
				MainActivity.country = locale.getCountry();
			}
			mlan = AndroidToLan.getLanId(language);
			String softId = MySharedPreferences.getStringValue(mContexts, "msoftId_share");
			// When no share id is stored, or the stored id is 0, the id is looked up in the local
			// DB by package ID. Either way the string is then parsed into mSoftId.
			if (softId == null || "0".equals(softId)) {
				softPackageId = dsoftDTo.getSoftPackageID().toUpperCase(Locale.getDefault());
				softId = "" + DBDao.getInstance(context).querySoftId(softPackageId,MainActivity.database);
				mSoftId = Integer.parseInt(softId);
			} 
			mSoftId = Integer.parseInt(softId);
			// GetShareUrlAsy receives cc, token, the software id, the language id and mHandler.
			// Cases 409 to 411 of mHandler act on the share flags.
			new GetShareUrlAsy(cc, token, mSoftId, mlan,mHandler).execute();
			MySharedPreferences.setString(MainActivity.contexts, "mHTexts", mHText);
			MainActivity.mIsShareTexts = true;
		} else if(v.getId() == R.id.return_btn){
			finish();
		}
	}

	// Holds the share text that onClick builds, so it stays available after the click returns.
	private String mHText = "";
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				NLog.i("ykw", "点击哪个按钮------" + BuyOrShopcart);
				if(BuyOrShopcart == 0){
					toOrderConfirmActivity();
				} else if (BuyOrShopcart == 1) {
					addToCart();
				}
				break;
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				break;
			// Opens the share panel only when both the text and the URL are ready, and clears both
			// flags so the panel opens once per request.
			case 409:
				if (MainActivity.mIsShareTexts && MainActivity.mIsShareUrl) {
					ShareMyApplicationUtil.initImagePath(context);
					MainActivity.mIsShareTexts = false;
					MainActivity.mIsShareUrl = false;
					ShareMyApplicationUtil mShareUtil = new ShareMyApplicationUtil();
					// 显示分享模块
					mShareUtil.showShare(false, null, context);
				}
				break;
			// 410 and 411 each warn about the missing half only while the flags are in that exact
			// state; otherwise the message is ignored.
			case 410:
				if (!MainActivity.mIsShareTexts && MainActivity.mIsShareUrl) {
					Toast.makeText(context, context.getResources().getString(R.string.share_no_text), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 411:
				if (MainActivity.mIsShareTexts && !MainActivity.mIsShareUrl) {
					Toast.makeText(context, context.getResources().getString(R.string.share_no_url), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		};
	};

	// Clears the order flags before opening the cart, so returning here does not reapply those
	// layouts in onResume.
	private void toSeeCart() {
		EasyDiagConstant.ifStateChanged = false;
		EasyDiagConstant.ifhaveCreatedOrder = false;
		EasyDiagConstant.ifDeletedCarfromCart = false;
		Intent intent = new Intent(this, SoftShoppCarActivity.class);
		startActivity(intent);
	}

	/**
	 * 添加到购物车中
	 */
	private void addToCart() {
		// Adds this item to the local cart table with the current cc and saved serial. A price of
		// zero or less writes nothing and only shows the price-null toast.
		if (mPrice > 0) {
			String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
			DBDao dao = DBDao.getInstance(this);
			ShoppingCar sCar = new ShoppingCar();
			sCar.setCc(MySharedPreferences.getStringValue(this, "CCKey"));
			sCar.setSoftName(dsoftDTo.getSoftName());
			sCar.setSoftId(dsoftDTo.getSoftId());
			sCar.setVersion(dsoftDTo.getVersionNo());
			if (mPrice > 0) {
				sCar.setPrice( ""+ mPrice);
			} else {
				ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
				return;
			}
			sCar.setCurrencyId(""+ mCurrencyId);
			sCar.setSerialNo(serialNo);
			sCar.setBuyType("0");
			sCar.setIcon(mIcon);
			sCar.setSoftPackageId(softPackageId);
			// addShoppingCarBefore returns true when the item is already in the cart. In that case
			// the buy-now toast is shown instead of adding a second row.
			boolean isExist = dao.addShoppingCarBefore(sCar, MainActivity.database);
			if (!isExist) { // 该软件不在购物车中,开始添加到购物车中
				boolean isSuccess = dao.addShoppingCar(sCar, MainActivity.database);
				if (isSuccess) {
					addSppCarBtn.setText(R.string.already_in_cart);
					addSppCarBtn.setClickable(false);
					// On success the badge is incremented from its current text, so 3 becomes 4.
					// The button stays locked until onResume sees ifDeletedCarfromCart.
					int count = Integer.parseInt(cartAmount.getText().toString());
					cartAmount.setText(String.valueOf(count + 1));
					
				} else {
					Toast.makeText(this, R.string.soft_add_faild, Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(this, R.string.soft_buy_now, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.soft_price_null, Toast.LENGTH_SHORT).show();
		}
	}

	// First loader. On a background thread it asks DocumentService for the item's document record,
	// downloads the document zip and unzips it. Its onPostExecute then starts GetPackageTask
	// whether or not those steps succeeded.
	class SoftLanTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// cc and token are read again from preferences on the worker thread and written back
			// into the activity fields.
			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			softService.setCc(cc);
			softService.setToken(token);

			try {
				ProductService softPriceService = new ProductService();
				softPriceService.setCc(cc);
				softPriceService.setToken(token);
				if (MainActivity.country == null|| MainActivity.country.length() <= 0) {
					Configuration configurationlocal = getResources()
							.getConfiguration();
					Locale locale = configurationlocal.locale;
					MainActivity.country = locale.getCountry();
				}
				AndroidToLan.getLanId(language);

				if (MySharedPreferences.getStringValue(SoftInfoActivity.this, "PRODUCT_TYPE").equals("EasyDiagA")) {
				}
				DocumentService document = new DocumentService();
				document.setCc(cc);
				document.setToken(token);
				
				try {
				// A timeout or NullPointerException from this call posts message 0 or 1 to
				// mHandler and leaves softDocResult unchanged. The steps below are skipped while
				// it is null.
				softDocResult = document.getDiagSoftDoc(dsoftDTo.getVersionDetailId(),dsoftDTo.getLanId());
				} catch (SocketTimeoutException e1) {
					mHandler.obtainMessage(0).sendToTarget();// 请求超时
				} catch (NullPointerException  e2) {
					mHandler.obtainMessage(1).sendToTarget();
				}
				if (softDocResult != null) {
					if (softDocResult.getCode() == 0) {
						// 开始软件doc文档下载

						int docId = softDocResult.getDocId();
						// Only code 0 leads to a download, using docType 1 and the returned docId.
						// The unzip of docZip + packageId + .zip into docUnzip runs only when the
						// whole file arrived.
						boolean isSuccess = downloadDocumentWs(cc,token,"1","" + docId);
						if (isSuccess) {
							// 完成下载后就开始解压
							Unzip.unZip(docZip + softPackageId + ".zip",docUnzip, false);
						}
					}
				}
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Error codes from the document lookup (401, 500, 610) are shown as toasts, and other
			// codes show nothing. The package list is fetched next in every case.
			if (softDocResult != null) {
				switch (softDocResult.getCode()) {
				case 401:
					Toast.makeText(SoftInfoActivity.this, R.string.notic_null, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(SoftInfoActivity.this, R.string.notic_serv, Toast.LENGTH_SHORT).show();
					break;
				case 610:
					Toast.makeText(SoftInfoActivity.this, R.string.soft_doc_null, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
			// 获取软件包信息
			new GetPackageTask(getResources().getString(R.string.getting_softwarepackage)).execute();
		}
	}

	/**
	 * 下载所需文档
	 */
	public boolean downloadDocumentWs(String cc,String token, String docType, String docId) {

		// Posts docId and docType as a form to the document download endpoint, signs the request
		// with an MD5 of docId + docType + token in the sign header, and streams the reply into
		// docZip + packageId + .zip. Returns true only when the number of bytes read equals
		// Content-Length.
		boolean isLoadSuccess = false; // 是否下载成功
		String param = "docId=" + docId + "&docType=" + docType;

		OutputStreamWriter out = null;

		InputStream is = null;
		OutputStream fos = null;

		try {// 构建连接
			// For docId 57 and docType 1, the signed text is 571 followed by the token.
			String mMd5Text = docId + docType + token;
			String md5 = MD5.getMD5Str(mMd5Text);
			HttpURLConnection con = (HttpURLConnection) new URL(InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_DOCUMENT)).openConnection();
			con.setRequestMethod("POST");
			// 设置通用的请求属性
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			con.setRequestProperty("cc", cc);
			con.setRequestProperty("sign", md5);
			/**
			 * 以下2行设置允许输入和输出
			 */
			con.setDoInput(true);
			con.setDoOutput(true);
			// 构建完毕

			// 开始传输数据
			out = new OutputStreamWriter(con.getOutputStream());
			// The writer is flushed and closed before getInputStream, so the whole form body is
			// sent first.
			out.write(param);
			out.flush();
			out.close();

			// 获取返回数据
			// 开始下载
			is = con.getInputStream();

			// getContentLength returns -1 when the server gives no length. Both that case and 0
			// return false without writing a file.
			int fileSize = con.getContentLength();// 根据响应获取文件大小

			Log.i("SoftInfoActivity", "文件长度是" + fileSize);
			if (fileSize > 0) { // 服务器返回了内容
				byte[] bs = new byte[1024];
				int len;
			
				// 生成文件目录
				File file = new File(docZip);
				if (!file.exists()) {
					file.mkdirs();
				}
				int downloadSize = 0;
				// Overwrites any earlier zip for the same package ID.
				String zipName = docZip + softPackageId + ".zip";
				fos = new FileOutputStream(zipName);
				// Success is set when the running total exactly reaches the declared size. With a
				// size of 2500, reads of 1024, 1024 and 452 bytes set it on the third pass; a
				// shorter stream leaves it false.
				while ((len = is.read(bs)) != -1) {
					fos.write(bs, 0, len);
					downloadSize += len;
					if (downloadSize == fileSize) { // 下载完毕
						isLoadSuccess = true;
					}
				}

			} else {
				isLoadSuccess = false;
			}
		} catch (SocketTimeoutException e) {
			// A timeout also posts message 0 so the user sees the timeout toast; the method still
			// returns false.
			mHandler.obtainMessage(0).sendToTarget();// 请求超时
		} catch (Exception e) {
			isLoadSuccess = false;
		} finally {
			// The file and network streams are closed in finally, so an error during the download
			// does not leave them open.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return isLoadSuccess; // 是否下载成功
	}

	/**
	 * 获取PDF文件
	 */
	public Intent getPdfFileIntent(String path) {

		// Builds a VIEW intent for a local PDF from a file Uri, with NEW_TASK set. Callers catch
		// ActivityNotFoundException because there may be no viewer installed.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "application/pdf");
		return intent;

	}

	/**
	 * 未付款订单界面
	 */
	public Intent createSoftInfoIntent() {
		// This and the three factories below each return a plain explicit intent with no extras;
		// callers add extras and start it.
		Intent intent = new Intent(this, UnPaidOrdersActivity.class);
		return intent;
	}

	/**
	 * 购物车软件界面
	 */
	public Intent createSoftCarIntent() {
		Intent intent = new Intent(this, SoftShoppCarActivity.class);
		return intent;
	}

	/**
	 * 软件包单选/多选
	 */
	public Intent createSoftPackIntent() {
		Intent intent = new Intent(this, SoftPackActivity.class);
		return intent;
	}

	/**
	 * 软件包详细
	 */
	public Intent createSoftSelectIntent() {
		Intent intent = new Intent(this, SoftSelectActivity.class);
		return intent;
	}
	
	// Second loader. It shows a banner with the given message, fetches the packages for the saved
	// serial and current language, and fills mList sorted by amount. It runs after SoftLanTask and
	// on resume after an order was created.
	class GetPackageTask extends AsyncTask<String, String, String> {
		String toastMessage;

		public GetPackageTask(String toastMessage) {
			this.toastMessage = toastMessage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mGetPackageView.setText(toastMessage);
			mGetpackageRelaView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// The serial saved by the serial picker or by earlier screens decides which packages
			// the server returns.
			String serialNo = MySharedPreferences.getStringValue(SoftInfoActivity.this, "serialNoKey");
			// 查询对应的软件包
			ProductService softService = new ProductService();
			cc = MySharedPreferences.getStringValue(context, "CCKey");
			token = MySharedPreferences.getStringValue(context, "TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				if (MainActivity.country == null || MainActivity.country.length() <= 0) {
					Configuration configurationlocal = getResources().getConfiguration();
					Locale locale = configurationlocal.locale;
					MainActivity.country = locale.getCountry();
				}
				// The language id is derived from the language read in onCreate.
				int lanid = AndroidToLan.getLanId(language);
				packageInfoResult = softService.getSoftPackageInfo(lanid,serialNo); // 查询对应的软件包
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();// 请求超时
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The banner is hidden whether or not a result arrived. When the request threw, the
			// error toast comes from mHandler instead.
			if (packageInfoResult != null) {
				mGetpackageRelaView.setVisibility(View.GONE);
				switch (packageInfoResult.getCode()) {
				// -1 opens the invalid-token dialog.
				case -1:
					SimpleDialog.validTokenDialog(SoftInfoActivity.this);
					break;
				case 0:
					// Code 0 clears the created-order flag so the next onResume does not reload
					// again, then refills mList in place.
					EasyDiagConstant.ifhaveCreatedOrder = false;
					if (mList != null) {
						mList.clear();
					}
					// sortList runs after each add, so once the last item is added the whole list
					// is in ascending amount order.
					for (SoftPackageDto dto : packageInfoResult.getSoftPackageList()) {
						mList.add(dto);
						if (mList != null & mList.size() > 0) {
							sortList(mList);
						}
					}

					// The adapter is created once around mList. Later loads only notify it, which
					// works because mList stays the same object.
					if (adapter == null) {
						adapter = new SoftPackAdapter(context, mList);
						packageListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					break;

				case 401:
					Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
					break;

				case 500:
					Toast.makeText(context, R.string.notic_serv, Toast.LENGTH_SHORT).show();
					break;

				case 658:
					Toast.makeText(context, R.string.package_null, Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				mGetpackageRelaView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按 amount 升序排列
	 * 
	 * @param list
	 */
	public void sortList(List<SoftPackageDto> list) {
		// Sorts in place by getAmount, ascending; amounts 30, 10, 20 become 10, 20, 30. Equal
		// amounts keep their relative order because Collections.sort is stable.
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<SoftPackageDto>() {
				@Override
				public int compare(SoftPackageDto sop1, SoftPackageDto sop2) {
					int m = sop1.getAmount();
					int n = sop2.getAmount();
					// Returns only -1, 0 or 1, taken from the sign of the difference.
					return m - n > 0 ? 1 : m - n < 0 ? -1 : 0;
				}
			});

		}
	}

	// Shown when the purchase state is 2. It asks the user to buy a software package first; OK
	// opens SoftPackActivity and cancel does nothing.
	private void messageDiag() {
		new SelectMessageDialog() {

			@Override
			public void yesOnClickListener() {
				Intent buySoftPackageIntent = new Intent();
				buySoftPackageIntent.setClass(mContexts,SoftPackActivity.class);
				startActivity(buySoftPackageIntent);
			}

			@Override
			public void noOnClickListener() {
			}
		}.showDialog(this, R.string.order_notic, R.string.must_buy_softpackage,R.string.Ok, R.string.cancel, false, true);
	}

	// Checks the purchase state of the given serial on the server before a buy or cart action,
	// showing the shared LoadDialog while it runs.
	class NewUserOrOldTask extends
			AsyncTask<String, String, WSResult> {
		String serialNo = "";

		public NewUserOrOldTask(String serial) {
			serialNo = serial;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadDialog.show(mContexts);
		}

		@Override
		protected WSResult doInBackground(String... params) {
			String cc = MySharedPreferences.getStringValue(mContexts, "CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			ProductService productService = new ProductService();
			productService.setCc(cc);
			productService.setToken(token);

			// Runs on the background thread. The result goes to onPostExecute, which dismisses the
			// dialog first in every case.
			WSResult wsResult = productService.getNormalPurchaseState(serialNo);
			NLog.i("ykw", "接口调试 wsResult:" + wsResult.toString());

			return wsResult;
		}

		@Override
		protected void onPostExecute(WSResult result) {
			super.onPostExecute(result);
			LoadDialog.dismiss(mContexts);
			if (result != null) {
				switch (result.getCode()) {
				case -1:
					SimpleDialog.validTokenDialog(SoftInfoActivity.this);
					break;
				case 0:
					String data = result.getData();
					NLog.i("ykw", "接口调试data :" + data);
					if (!StringUtils.isEmpty(data)) {
						// Data 1 posts message 2 so mHandler continues the chosen buy or cart
						// action. Data 2 shows the package purchase prompt. Any other data, or
						// empty data, does nothing.
						if (data.equals("1")) {
							mHandler.obtainMessage(2).sendToTarget();
						} else if (data.equals("2")) {
							messageDiag();
						}
					}
					break;

				case 401:
					// 未找到序列号
					ToastTools.showToast(
							mContexts,
							getResources().getString(
									R.string.ERROR_SERIAL_NOEXIST));
					break;

				// 402 means the product is unregistered; 400 shows the generic notice.
				case 402:
					ToastTools
							.showToast(
									mContexts,
									getResources()
											.getString(
													R.string.ERROR_UNREGISTER_PRODUCT));
					break;
				case 400:
					ToastTools.showToast(mContexts,
							getResources().getString(R.string.notic_null));
					break;
				}
			} else {
				// A null result shows the verification failure toast.
				ToastTools.showToast(mContexts,
						getResources().getString(R.string.set_verify_failure));
			}
		}
	}

	// On a STATE_CHANGED broadcast, switches the page to the pay layout, the same layout onResume
	// shows for a created order.
	class StateBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("STATE_CHANGED".equals(intent.getAction())) {
				purchaseImmeBtn.setVisibility(View.GONE);
				addSppCarBtn.setVisibility(View.GONE);
				toPayBtn.setVisibility(View.VISIBLE);
				checkDownload.setVisibility(View.GONE);
			}
		}
	}

	// Creates a server order for this single item at mPrice, using the discount call when
	// mHaveDiscount is set. On success it sets the order flags and fetches the order through
	// GetUserOrderThread, whose answer reaches getUserOrderHandler.
	class CreateOneNewOrderTask extends AsyncTask<String, String, String> {

		public CreateOneNewOrderTask() {
		}

		DiagSoftOrder diagSoftOrderDTO = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up after a successful order and is dismissed by
			// getUserOrderHandler. Every other outcome dismisses it in onPostExecute.
			progressDialogs = new ProgressDialog(SoftInfoActivity.this);
			progressDialogs.setMessage(getResources().getString(R.string.shopping_now));
			progressDialogs.show();
		
		}

		@Override
		protected String doInBackground(String... params) {
			ProductService softService = new ProductService();
			String cc = MySharedPreferences.getStringValue(
					SoftInfoActivity.this, "CCKey");
			String token = MySharedPreferences.getStringValue(
					SoftInfoActivity.this, "TokenKey");
			String serialNo = MySharedPreferences.getStringValue(
					SoftInfoActivity.this, "serialNoKey");
			// Buy type 0 matches the value used for the cart row and the order confirmation.
			int buyType = 0;

			List<DiagSoftOrderInfo> orderInfoList = new ArrayList<DiagSoftOrderInfo>();
			DiagSoftOrderInfo orderInfo = new DiagSoftOrderInfo();
			orderInfo.setCurrencyId(mCurrencyId);
			orderInfo.setPrice( "" + mPrice);
			orderInfo.setSerialNo(serialNo);
			orderInfo.setSoftId(Integer.parseInt(dsoftDTo.getSoftId()));
			orderInfo.setSoftName(dsoftDTo.getSoftName());
			orderInfoList.add(orderInfo);

			try {
				diagSoftOrderDTO = new DiagSoftOrder();
				diagSoftOrderDTO.setBuyType(buyType);
				diagSoftOrderDTO.setCc(cc);
				diagSoftOrderDTO.setCurrencyId(mCurrencyId);
				diagSoftOrderDTO.setSerialNo(serialNo);
				diagSoftOrderDTO.setSoftOrderList(orderInfoList);
				// The total equals the item's price because the order holds exactly one entry.
				diagSoftOrderDTO.setTotalPrice( ""+mPrice);
				softService.setCc(cc);
				softService.setToken(token);
				if (mHaveDiscount) {
					orderListResult = softService
							.createDiagSoftOrderByDiscount(diagSoftOrderDTO);
				} else {
					orderListResult = softService
							.createDiagSoftOrder(diagSoftOrderDTO);
				}
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();// 请求超时
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (orderListResult != null) {
				if (orderListResult.getCode() == -1) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					SimpleDialog.validTokenDialog(SoftInfoActivity.this);
				} else if (orderListResult.getCode() == 0) {
					// These flags make onResume switch to the pay layout and reload the packages
					// when the user returns.
					EasyDiagConstant.ifStateChanged = true;
					EasyDiagConstant.ifhaveCreatedOrder = true;
					orderSn = orderListResult.getOrderSn();
					
					if (!TextUtils.isEmpty(orderSn)) {
						// The order is fetched using the activity's cc and token fields. It starts
						// only when the server returned a non-empty order number.
						new GetUserOrderThread(cc, token, orderSn, getUserOrderHandler).start();
					} 
					
					overridePendingTransition(0, 0);
				} else if (orderListResult.getCode() == 793) {
					
					// 793 and 794 are currency mismatch answers. For currency 4 the message points
					// to USD, for 11 it points to RMB, and other currencies show no message.
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					if (diagSoftOrderDTO.getCurrencyId() == 4) {
						Toast.makeText(SoftInfoActivity.this,
						R.string.buy_softpackage_by_usd,Toast.LENGTH_SHORT).show();
					} else if (diagSoftOrderDTO.getCurrencyId() == 11){
						Toast.makeText(SoftInfoActivity.this,
						R.string.buy_softpackage_by_rmb,Toast.LENGTH_SHORT).show();
					}
					
				} else if (orderListResult.getCode() == 794) {
					
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					if (diagSoftOrderDTO.getCurrencyId() == 4) {
						Toast.makeText(SoftInfoActivity.this,
						R.string.buy_soft_by_usd,Toast.LENGTH_SHORT).show();
					} else if (diagSoftOrderDTO.getCurrencyId() == 11){
						Toast.makeText(SoftInfoActivity.this,
						R.string.buy_soft_by_rmb,Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any other code is turned into a user message by MyHttpException.
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					MyHttpException exception = new MyHttpException(
							orderListResult.getCode());
					exception.showToast(SoftInfoActivity.this);
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}
	
	// Receives the order fetched after creation. Case 0 carries a UserOrder in msg.obj and opens
	// the order screen; -1 reports that creating the order failed. Every case dismisses the
	// progress dialog.
	private Handler getUserOrderHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				UserOrder userOrder = (UserOrder) msg.obj;
				// When SOFT_PRODUCT_TYPE is EasyDiag, the EasyDiag order screen opens; otherwise
				// the general order screen opens. The choice is stored in the intent field before
				// the order extra is added.
				if ("EasyDiag".equals(MySharedPreferences.getStringValue(
						SoftInfoActivity.this, "SOFT_PRODUCT_TYPE"))) {
					intent = new Intent(SoftInfoActivity.this,ESSoftOrderInfoActivity.class);
				} else {
					intent = new Intent(SoftInfoActivity.this,SoftOrderInfoActivity.class);
				}
				intent.putExtra("orderInfo", userOrder);
				startActivity(intent);
				break;
			case -1:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context,
						R.string.create_order_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				break;
			}
		};
	};
}

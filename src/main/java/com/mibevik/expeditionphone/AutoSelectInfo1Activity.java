/*
 * Shows the details page for one diagnostic software package and drives buying it. onCreate reads
 * the package DTO and flags from the intent, initView binds the buttons and shows or hides the
 * purchase controls, and SoftLanTask then loads the price and downloads and unzips the package's
 * PDF documents in the background. The purchase, cart, pay and share buttons either open other
 * activities or start background work. GetPackageTask and CreateOneNewOrderTask talk to the
 * product service, and their results come back through onPostExecute and two Handlers. State flows
 * between this page and the cart, order and payment pages through static flags in EasyDiagConstant
 * and MainActivity, which onResume reads to decide which buttons are visible.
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
import android.view.View;
import android.widget.AdapterView;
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
 * 汽车软件详情
 */
public class AutoSelectInfo1Activity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = AutoSelectInfo1Activity.class.getSimpleName();
    /**
     * Action set on the intent that opens UnPaidOrdersActivity from the pay button.
     */
    private static final String ACTION_CHECKORDERS = "ACTION_CHECKORDERS";
    /**
     * 跳转到详情基础javabeen
     */
    private X431PadSoftDTO dsoftDTo;
    private Button backBtn;
    /**
     * Last bundle list result from GetPackageTask, written on the worker thread and read in
     * onPostExecute.
     */
    private SoftPackageInfoResult packageInfoResult;
    /**
     * The activity itself, kept so inner tasks, handlers and listeners can build toasts and
     * dialogs.
     */
    private Context context;
    //是否有促销价
    public static boolean mHaveDiscount;
    // 捆绑包 listview
    private ListView packageListView;
    /**
     *促销软件新添
     */
    private RelativeLayout mGetpackageRelaView;
    /**
     * Label inside the loading row; GetPackageTask writes its constructor message here before the
     * request starts.
     */
    private TextView mGetPackageView;
    /**
     * Spinner shown while SoftLanTask loads the price and documents.
     */
    private ProgressBar mGetPaiceProgressBar;
    private Button sofeZhuyBtn; //注意事项
    private Button softJiesBtn;//软件介绍
    private Button softShuomBtn;//更新说明
    // 是否是查看软件详情
    private boolean isSeeDetail;
    //软件price
    private TextView mSoftPrice;
    //软件名称
    private String softNameStr = "";
    private TextView softName;
    // 软件信息
    private String downloadUrl = "http://softcenter.example/mobile/softCenter/downloadDocumentWs.action";
    /**
     * Folder that receives the downloaded document zip; set in onResume and read by
     * downloadDocumentWs.
     */
    private String docZip = "";
    /**
     * Folder the document zip is extracted into; the three PDF paths are built under it.
     */
    private String docUnzip = "";
    // 文档路径
    private String update = "", introduction = "", attention = "";
    // 软件捆绑包ID
    private String softPackageId = "";
    // 软件版本信息
    private String softVersion = "";
    /**
     * Shows the version text exactly as the DTO gives it, including any leading "V".
     */
    private TextView softVer;
    // 软件语言
    private TextView softLang;
    private AsyncImageView softImage;
    // 软件图标
    private String mIcon;
    //软件价格flag
    public static int mFlag;
    // cc
    private String cc;
    // Token
    private String token;
    // 序列号
    private String serialNo;
    // Intent
    private Intent intent;
	/**
	 * Order number returned by a successful order creation, used to fetch the full order.
	 */
	private String orderSn;
    // 捆绑包适配
    private SoftPackAdapter adapter;
    // 捆绑包列表
    private List<SoftPackageDto> mList = new ArrayList<SoftPackageDto>();
    /**
     * Share text built from the visible name, price, language and version labels.
     */
    private String mHText = "";
    /**
     * Price used for orders and the cart. It is set from the first price entry and, when
     * mHaveDiscount is set, multiplied by discountRate. A value of 0 or below makes ordering and
     * adding to the cart show a price error.
     */
    private double mPrice;
    /**
     * 立即购买，加入购物车，即将支付，检查下载按钮
     */
    private Button purchaseImmeBtn, addSppCarBtn, toPayBtn, checkDownload;
    // 购物车数量
    private TextView cartAmount, softMoreInfoView;
    //返回按钮
    private Button returnBtn;
    //其他折扣率
    private double discountRate = 1.0;
    /**
     * Cart icon area; a tap opens the shopping cart page.
     */
    private RelativeLayout relaCart;
    /**
     * Price row, hidden when the page is only for viewing details.
     */
    private LinearLayout linear_price;
    /**
     * Share button; public so it can be reached from outside the class.
     */
    public Button mShare;//更多分享
    //开始日期
    private Date startDate;
    //结束日期
    private Date endDate;
    //开始时间
    private String startTime;
    //结束时间
    private String endTime;
    /**
     * Price result from SoftLanTask. Ordering and the cart use only its first DiagSoftPriceList
     * entry, so that list must be non-empty before either can proceed.
     */
    private DiagSoftPriceResult sofePriceResult;
    private LinearLayout mDiscountPriceLinear;
    /**
     * Row with the discount end date, shown only when a discount applies.
     */
    private LinearLayout mDiscountEndDateLinear;
    private TextView mDiscountPrice;
    private TextView mDiscountDate;
    /**
     * Strike line over the original price, shown together with the discount rows.
     */
    private TextView mDeleteLine;
    /**
     * Document lookup result; its code 0 starts the download in the background, and other codes
     * give toasts in onPostExecute.
     */
    private DiagSoftDocResult softDocResult;
    //广播接收着
    private StateBroadCastReceiver receiver;
    /**
     * Font loaded from assets for the package-name text used when no icon image is shown.
     */
    private Typeface mTypeface;
    private TextView mCarName;

    /**
     * One progress dialog shared by CreateOneNewOrderTask and both Handlers; each dismisses it
     * only if it exists and is showing.
     */
    private ProgressDialog progressDialogs;
    /**
     * Result of the last order creation, written on the worker thread.
     */
    private DiagSoftOrderResult orderListResult;
    public static String country;
    /**
     * Software id sent with the share request.
     */
    private int mSoftId;
    /**
     * Language id sent with the share request.
     */
    private int mlan;
    /**
     * Language code read in initView; converted to a language id for the price, bundle and share
     * requests.
     */
    private String language;
    /**
     * Cart rows read in initView to set the first cart count.
     */
    private List<ShoppingCar> cartList;

    /**
     * Receives the fetched order from GetUserOrderThread once an order has been created. Every
     * branch first closes the progress dialog that CreateOneNewOrderTask left open.
     */
    private Handler getUserOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What -1 means is inferred from the toast shown here: the order could not be
                // fetched or created.
                case -1:
                    // 创建订单失败
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context, R.string.create_order_failed, Toast.LENGTH_LONG).show();
                    break;
                // 0 carries the UserOrder in msg.obj and opens its detail page.
                case 0:
                    //订单详情page
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    UserOrder userOrder = (UserOrder) msg.obj;
                    // The SOFT_PRODUCT_TYPE preference chooses which order detail activity opens.
                    // The shared intent field is reused for this.
                    if("EasyDiag".equals(MySharedPreferences.getStringValue(AutoSelectInfo1Activity.this, "SOFT_PRODUCT_TYPE")))
                        intent = new Intent(AutoSelectInfo1Activity.this, ESSoftOrderInfoActivity.class); //软件订单详情page
                    else
                        intent = new Intent(AutoSelectInfo1Activity.this,SoftOrderInfoActivity.class);
                    intent.putExtra("orderInfo", userOrder);
                    startActivity(intent);
                    break;
                // Any other code only closes the dialog, with no message to the user.
                default:
                    if (progressDialogs != null && progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * 根据该项决定是否立即购买
     */
    private int purchased;
    /**
     * Reads the package DTO and display flags from the launching intent, builds the views, and
     * starts the price and document load if a network is available. initView needs dsoftDTo,
     * softNameStr and purchased, so the intent must be read first.
     */
    @Override
    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.software_mess);
        MyApplication.getInstance().addActivity(this);
        context = this;
        // 获取软件基础version信息
        Intent intent = getIntent();
        if (intent != null) {
            // The "dto" extra is required; it is used at once and in initView without a null
            // check.
            dsoftDTo = (X431PadSoftDTO) intent.getSerializableExtra("dto");
            // Package id is upper-cased with the default locale. It names the document folder and
            // the zip file, and it is stored with cart items and orders.
            softPackageId = dsoftDTo.getSoftPackageID().toUpperCase(Locale.getDefault());
            // 当前版本号
            softVersion = dsoftDTo.getVersionNo();
            // softNameStr keeps its empty default only if the extra exists; a missing extra gives
            // null, and initView then calls equals on it.
            softNameStr = intent.getStringExtra("softName");
            //icon
            mIcon = intent.getStringExtra("icon");
            // 1 means already bought and 0 means not bought; initView uses this to choose the
            // buttons.
            purchased = intent.getIntExtra("purchased", 0);
            //是否有促销
            mHaveDiscount = false;
            //查看详情
            isSeeDetail = intent.getBooleanExtra("seedetail", false);
            // 保存汽车软件名字
            MySharedPreferences.setString(context, "softwareNameKey",
                    softNameStr);
            // The discount fields and the start and end dates formatted as yyyy-MM-dd are read
            // from the intent only when mHaveDiscount is true.
            if(mHaveDiscount){
                //折扣率
                discountRate = intent.getDoubleExtra("discountRate", 1);
                //开始日期
                startDate = (Date) intent.getSerializableExtra("startDate");
                //结束日期
                endDate =  (Date) intent.getSerializableExtra("endDate");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //开始时间
                startTime = dateFormat.format(startDate);
                // 结束时间
                endTime = dateFormat.format(endDate);
            }
        }
        // initView must run before SoftLanTask, because the task's onPreExecute and onPostExecute
        // use views bound there.
        initView();
        if(Common.isNetworkAvailable(this)){
           new SoftLanTask().execute();
        }else{
            Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT)
                    .show();
        }
    }
    /**
     * 选择序列号后重新获取价格及文档
     *
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 100 is the serial-number picker started by jumpSelectSerial. Choosing a
        // serial there changes the price and documents, so the whole load runs again.
        if(requestCode==100&&resultCode==RESULT_OK){
            if(Common.isNetworkAvailable(SoftInfoActivity.mContexts)){
                new SoftLanTask().execute();
            } else {
                Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        // onResume also runs after returning from the cart, order and payment pages, so it redraws
        // the cart count and buttons from the shared static flags.
        super.onResume();
        // 购物车数量
        List<ShoppingCar> list = DBDao.getInstance(context).getShoppingList(cc,MainActivity.database);
        cartAmount.setText(String.valueOf(list.size()));
        //设置状态
        if(EasyDiagConstant.ifStateChanged&&EasyDiagConstant.ifhaveCreatedOrder){
            /**当创建了订单之后，设置布局状态*/
            purchaseImmeBtn.setVisibility(View.GONE);
            addSppCarBtn.setVisibility(View.GONE);
            toPayBtn.setVisibility(View.GONE);
            checkDownload.setVisibility(View.GONE);
        }
        // When the item was removed from the cart, the add-to-cart button gets back its text and
        // becomes clickable again.
        if(EasyDiagConstant.ifDeletedCarfromCart){
            // 设置加入购物车按钮可操作
            String addToCartStr = getResources().getString(R.string.soft_add_shopping);
            addSppCarBtn.setText(addToCartStr);
            addSppCarBtn.setClickable(true);
        }
            // These blocks run in order, so a later match wins. For example, with both
            // ifPayedSuccess and isDeleteOneOrder set, the page ends with purchase and add-to-cart
            // visible and download hidden.
            if(EasyDiagConstant.ifPayedSuccess){
            /**做完购买流程按钮的状态*/
            purchaseImmeBtn.setVisibility(View.GONE);
            addSppCarBtn.setVisibility(View.GONE);
            toPayBtn.setVisibility(View.GONE);
            checkDownload.setVisibility(View.VISIBLE);
        }
            // After an order is deleted the page returns to its not-bought state: purchase and
            // add-to-cart are shown, pay and download are hidden.
            if(EasyDiagConstant.isDeleteOneOrder){
            purchaseImmeBtn.setVisibility(View.VISIBLE);
            addSppCarBtn.setVisibility(View.VISIBLE);
            toPayBtn.setVisibility(View.GONE);
            checkDownload.setVisibility(View.GONE);
        }
        /**捆绑包是否正常显示*/
        if(EasyDiagConstant.ifhaveCreatedOrder){
            // After an order is created the bundle list is reloaded. GetPackageTask clears
            // ifhaveCreatedOrder again on success.
            if(Common.isNetworkAvailable(this)){
                new GetPackageTask(getResources().getString(R.string.refresh_package_list)).execute();
            } else {
                Toast.makeText(this,R.string.network_exception, Toast.LENGTH_SHORT).show();
            }
        }
        /**初始化数据*/
        docZip = EasyDiagConstant.DOC_ZIP;
        // Paths are rebuilt on each resume from the constants. Example: package "BENZ" and version
        // "V10" give docUnzip + "DOCUMENT/BENZ/V10/UPDATE.PDF".
        docUnzip = EasyDiagConstant.DOC_UNZIP;
        update = docUnzip + "DOCUMENT/" + softPackageId + "/" + softVersion + "/UPDATE." + "PDF";
        introduction = docUnzip + "DOCUMENT/" + softPackageId + "/" + softVersion + "/INTRODUCTION."+"PDF";
        attention = docUnzip + "DOCUMENT/" + softPackageId + "/" + softVersion + "/ATTENTION."+"PDF";
      /**立即购买事件*/
        purchaseImmeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有序列号
                String serialNumber = MySharedPreferences.getStringValue(context, "serialNoKey");
                // Stays true until the stored serial is found in mSerialNumberList.
                boolean flag = true;
                /**如果序列号不为空*/
                if(null!=serialNumber&&!serialNumber.equals("")){
                    /**循环遍历序列号，如果点击的序列号和之前的序列号相同，则直接跳转page*/
                    for(int i=0;i<EasyDiagConstant.mSerialNumberList.size();i++){
                        if(serialNumber.equals(EasyDiagConstant.mSerialNumberList.get(i))){
                            toOrderConfirmActivity();
                            flag = false;
                            break;
                        }
                    }
                    /**如果点击的序列号与本地存储的没有匹配到*/
                    if (flag) {
                        Toast.makeText(context, R.string.check_serialNo, Toast.LENGTH_SHORT).show();
                        // With no known serials there is nothing to pick from, so only the toast
                        // is shown.
                        if(EasyDiagConstant.mSerialNumberList.size()>0){
                            jumpSelectSerial();
                        }
                    }
                } /**当本地存储的序列号为空的时候*/else{
                    // If no serial is stored yet, the user must choose one before buying.
                    jumpSelectSerial();
                }
            }
        });
    }

    /**
     * Builds a one-item order list and opens OrderConfirmActivity. This needs a loaded price list
     * and an mPrice above 0; otherwise a price-error toast is the only result.
     */
    protected void toOrderConfirmActivity() {
    	String serialNo = MySharedPreferences.getStringValue(this,"serialNoKey");
		if (sofePriceResult != null && sofePriceResult.getDiagSoftPriceList() != null
				&& sofePriceResult.getDiagSoftPriceList().size() > 0) {
			// The currency comes from the first price entry; the same id is set again further
			// down.
			int currencyId = sofePriceResult.getDiagSoftPriceList().get(0).getCurrencyId();
			List<DiagSoftOrderInfo> orderInfoList = new ArrayList<DiagSoftOrderInfo>();
			DiagSoftOrderInfo orderInfo = new DiagSoftOrderInfo();
			orderInfo.setSerialNo(serialNo);
			orderInfo.setSoftName(dsoftDTo.getSoftName());
			// Every "V" is removed from the version. For example, "V10.20" is sent as "10.20".
			orderInfo.setVersion((softVersion).replace("V", ""));
			// A price of 0 or less counts as a failed price load and stops the order.
			if (mPrice > 0) {
				orderInfo.setPrice("" + mPrice);
				orderInfo.setCurrencyId(currencyId);
				orderInfo.setSoftId(Integer.parseInt(dsoftDTo.getSoftId()));
				orderInfo.setIcon(mIcon);
				orderInfo.setSoftPackageId(softPackageId);
				orderInfo.setCurrencyId(sofePriceResult.getDiagSoftPriceList().get(0).getCurrencyId());
				// The order date is today in yyyy-MM-dd form, for example "2020-05-01"-style text,
				// taken from the device clock.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = format.format(new Date());
				orderInfo.setDate(currentDate);
				// Buy type 0 is the single-software purchase used everywhere in this class.
				orderInfo.setBuyType(0);
				orderInfoList.add(orderInfo);
				Intent intent = new Intent(mContexts, OrderConfirmActivity.class);
				intent.putExtra("softwareList", (Serializable) orderInfoList);
				intent.putExtra("from", "SoftInfoPage");
				startActivity(intent);
			} else {
				ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
			}
		} else {
			ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
		}
	}

    /**
     * Opens the serial picker with the known serial numbers. The list must really be an ArrayList,
     * or the cast throws.
     */
    private void jumpSelectSerial() {
        Intent getSerialNoIntent = new Intent(context, SelectSerialNoActivity.class);
        getSerialNoIntent.putStringArrayListExtra("serialNoList",(ArrayList<String>) EasyDiagConstant.mSerialNumberList);
        // Code 100 is what onActivityResult checks before it reloads the price.
        startActivityForResult(getSerialNoIntent, 100);
        // Clears the selectSerialKey preference each time the picker is opened.
        MySharedPreferences.setBoolean(mContexts, "selectSerialKey", false);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Unregisters the state receiver only when one was assigned, since unregistering a receiver
     * that was never registered throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**注销广播接收者*/
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }


    /**
     * 初始化界面View及数据
     */
    @SuppressLint("DefaultLocale")
    private void initView() {
        // Static flags are reset first, so state left by an earlier visit to this page does not
        // change the buttons that onResume shows.
        initVariableStatas();
        /**获取语言*/
        language = AndroidToLan.getLanguage(context);
        // 获取用户COOKKIE
        cc = MySharedPreferences.getStringValue(this, "CCKey");
        // 获取TOKEN
        token = MySharedPreferences.getStringValue(this, "TokenKey");

        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        /**加入购物车*/
        addSppCarBtn = (Button) findViewById(R.id.toSppCar);
        addSppCarBtn.setOnClickListener(this);
        /**即刻支付*/
        toPayBtn = (Button) findViewById(R.id.toPay);
        toPayBtn.setVisibility(View.GONE);
        toPayBtn.setOnClickListener(this);
        /**检查下载*/
        checkDownload = (Button) findViewById(R.id.checkDownload);
        checkDownload.setOnClickListener(this);
        mDiscountDate = (TextView) findViewById(R.id.discount_date);//促销截止日期text赋值
        purchaseImmeBtn = (Button) findViewById(R.id.purchase_imme);
        cartAmount = (TextView) findViewById(R.id.cart_amount);//购物车的数量
        /**返回按钮*/
        returnBtn = (Button) findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(this);
        relaCart = (RelativeLayout) findViewById(R.id.rela_cart);
        linear_price = (LinearLayout) findViewById(R.id.linear_price);
        /**分享*/
        mShare = (Button) findViewById(R.id.share_btn);
        mShare.setOnClickListener(this);
        mDiscountPriceLinear = (LinearLayout) findViewById(R.id.the_discount_price_linear);
        mDiscountEndDateLinear = (LinearLayout) findViewById(R.id.discount_endDate_linear);
        mDeleteLine = (TextView) findViewById(R.id.delete_line);
        /**数据库，获取购物车中的数量*/
        DBDao dao = DBDao.getInstance(this);
        // Sets the first cart count; onResume sets it again whenever the page comes back to the
        // front.
        cartList = dao.getShoppingList(cc,MainActivity.database);
        if (cartList!=null&&cartList.size()>0){
            cartAmount.setText(String.valueOf(cartList.size()));
        }
        relaCart.setOnClickListener(this);
        mDiscountPrice = (TextView) findViewById(R.id.discount_price);
        /**捆绑包列表*/
        packageListView = (ListView) findViewById(R.id.packListView);
        /**获取捆绑包列表*/
        mGetpackageRelaView = (RelativeLayout)findViewById(R.id.rela_getsoftwarepackage);
        mGetPaiceProgressBar = (ProgressBar) findViewById(R.id.pb_getprice);
        mGetPackageView = (TextView)findViewById(R.id.tv_getsoftwarepackage);
        // A tap on a bundle row opens SoftSelectActivity with that bundle and the current discount
        // rate. Bundles with an empty detail list show a toast instead.
        packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                    // Clears the order flags so that coming back here does not hide the buttons or
                    // reload the bundles.
                    EasyDiagConstant.ifStateChanged = false;
                    EasyDiagConstant.ifhaveCreatedOrder = false;
                    SoftPackageDto softPackageDto = (SoftPackageDto) arg0.getItemAtPosition(arg2);
                    if (softPackageDto != null) {
                        // getPackageDetailList must not be null, or size() throws.
                        if (softPackageDto.getPackageDetailList().size() > 0) {
                            Intent intent = createSoftSelectIntent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("packInfo", softPackageDto);
                            bundle.putDouble("discountRate", discountRate);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, R.string.soft_pack_null,Toast.LENGTH_SHORT).show();
                        }
                    }
            }
        });
        // The two names "DEMO" and "EOBD" are always treated as already bought.
        if(softNameStr.equals("DEMO") || softNameStr.equals("EOBD"))purchased = 1;
        // purchased 1 hides purchase, download and add-to-cart; purchased 0 hides purchase, pay
        // and add-to-cart. Any other value leaves all four as the layout and earlier code set
        // them.
        if(purchased==1){
            purchaseImmeBtn.setVisibility(View.GONE);
            checkDownload.setVisibility(View.GONE);
            addSppCarBtn.setVisibility(View.GONE);
        } else if (purchased == 0){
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
        //软件交易价格
        mSoftPrice = (TextView) findViewById(R.id.softPrice);
        //软件名称
        softName = (TextView) findViewById(R.id.softName);
        if (!TextUtils.isEmpty(softNameStr))
            softName.setText(softNameStr);
        // softVer shows the raw version, while orders send it with "V" removed.
        softVer = (TextView) findViewById(R.id.softVer);
        softVer.setText(dsoftDTo.getVersionNo());
        softLang = (TextView) findViewById(R.id.softLag);
        // getLanId must be a decimal string, because Integer.parseInt throws on anything else.
        softLang.setText(Common.getLanguageName(context,Integer.parseInt(dsoftDTo.getLanId())));
        softImage = (AsyncImageView) findViewById(R.id.softFalg);
        // When the app language is "zh" and the PORT_START preference has this exact value, the
        // icon is loaded as an image. In every other case the package id is shown as styled text.
        if(AndroidToLan.getLanguage(mContexts).equals("zh")&&MySharedPreferences.getStringValue(mContexts,"PORT_START").equals("96579")){
            mCarName = (TextView)findViewById(R.id.carName);
            try {
                // 按图标名称查找对应的drawable资源
                Field localField = R.drawable.class.getDeclaredField(mIcon);
                int i = localField.getInt(null);
                softImage.setImageResource(i);
                mCarName.setVisibility(View.GONE);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }else{
            // The font is loaded from the assets folder each time this branch runs.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
            mCarName = (TextView)findViewById(R.id.carName);
            mCarName.setTypeface(mTypeface);
            String tempCarName = dsoftDTo.getSoftPackageID().toUpperCase();
            // EOBD2 is shown under the shorter label EOBD.
            if(tempCarName.equals("EOBD2")) tempCarName= "EOBD";
            mCarName.setText(tempCarName);
            softImage.setVisibility(View.GONE);
        }
        softMoreInfoView = (TextView) findViewById(R.id.softMoreInfo);
    /**判断是否查看详情*/
    if (isSeeDetail) {
            // Detail-only mode hides every buying and sharing control and the bundle list.
            mShare.setVisibility(View.GONE);
            linear_price.setVisibility(View.GONE);
        purchaseImmeBtn.setVisibility(View.GONE);
        addSppCarBtn.setVisibility(View.GONE);
        relaCart.setVisibility(View.GONE);
            softMoreInfoView.setVisibility(View.GONE);
        packageListView.setVisibility(View.GONE);
    }
}

    /**初始化所有变量状态*/
    private void initVariableStatas(){
        // These share and order flags are static and shared with other activities, so a new page
        // must reset them.
        MainActivity.mIsShareUrl = false;
        MainActivity.mIsShareTexts = false;
        EasyDiagConstant.ifStateChanged = false;
        EasyDiagConstant.ifhaveCreatedOrder = false;
        EasyDiagConstant.ifDeletedCarfromCart = false;
        EasyDiagConstant.ifPayedSuccess = false;
        EasyDiagConstant.isDeleteOneOrder  = false;
    }

    /**
     * All clicks except purchase land here and are matched by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) { // 返回按钮
            finish();
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.toSppCar) { //加入购物车
            addToCart();
        } else if (v.getId() == R.id.rela_cart) {//查看购物车
            toSeeCart();
        } else if (v.getId() == R.id.checkDownload) {//检查下载
            Intent intent = new Intent(this, SoftwareOptionsActivity.class);
            intent.putExtra("SOFT_PACKAGE_ID", softPackageId);
            intent.putExtra("downloadFlag", "one");
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if(v.getId() == R.id.toPay){//即将支付
            // Clearing the flags before leaving stops onResume from treating an old order or cart
            // change as new.
            EasyDiagConstant.ifDeletedCarfromCart = false;
            EasyDiagConstant.ifhaveCreatedOrder = false;
            EasyDiagConstant.ifStateChanged=false;
            Intent intent = createSoftInfoIntent();//跳转未付款订单page
            intent.setAction(ACTION_CHECKORDERS);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.softShow) {//点击图片
            Intent intent = createSoftPackIntent();
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if(v.getId() == R.id.softShuoming){//更新说明
            // The PDF only exists after SoftLanTask has downloaded and unzipped the documents;
            // before that, a file-missing toast is shown.
            if (new File(update).exists()) {
                Intent intent = getPdfFileIntent(update);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getResources().getString(R.string.main_tools_pdf), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.main_file_null), Toast.LENGTH_SHORT).show();
            }
        } else if(v.getId() == R.id.softJies){//产品介绍
            if (new File(introduction).exists()) {
                Intent intent = getPdfFileIntent(introduction);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getResources().getString(R.string.main_tools_pdf), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.main_file_null), Toast.LENGTH_SHORT).show();
            }
        } else if(v.getId() == R.id.softZhuyi){//注意事项
            if (new File(attention).exists()) {
                Intent intent = getPdfFileIntent(attention);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getResources().getString(R.string.main_tools_pdf), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.main_file_null), Toast.LENGTH_SHORT).show();
            }
        } else if(v.getId() == R.id.share_btn){//分享按钮
            // The share text uses whatever the labels show now, so the price line is still empty
            // if the price load has not finished.
            mHText =context.getString(R.string.software_name) + softName.getText().toString() + "\n"
                     + context.getString(R.string.software_price) + mSoftPrice.getText().toString() + "\n"
                     + context.getString(R.string.soft_checked_lanuage) + softLang.getText().toString() + "\n"
                     + context.getString(R.string.soft_checked_version1) + softVer.getText().toString();
            EasyDiagConstant.ifStateChanged = false;
            EasyDiagConstant.ifhaveCreatedOrder = false;
            EasyDiagConstant.ifDeletedCarfromCart = false;
            // 未取得国家时使用系统区域设置
            if(MainActivity.country==null||MainActivity.country.length()<=0) {
                // The system locale's country is stored in the static MainActivity.country only
                // when it has no value yet.
                Configuration configurationlocal = getResources().getConfiguration();
                Locale locale = configurationlocal.locale;
                MainActivity.country = locale.getCountry();
            }
            //根据语言取得语言ID
            mlan = AndroidToLan.getLanId(language);
            // A cached id from the msoftId_share preference is used first. A null or "0" value
            // falls back to a database lookup by the upper-cased package id.
            String softId = MySharedPreferences.getStringValue(mContexts,"msoftId_share");
            if(softId == null || "0".equals(softId)){
                softPackageId= dsoftDTo.getSoftPackageID().toUpperCase(Locale.getDefault());
                softId =  ""+DBDao.getInstance(context).querySoftId(softPackageId,MainActivity.database);
                mSoftId =Integer.parseInt(softId );
            }
            // Both branches end here, so the id must parse as an int or the click throws.
            mSoftId =Integer.parseInt(softId );
            // The share request gets mHandler, whose 409 to 411 cases handle the share outcome.
            new GetShareUrlAsy(cc,token,mSoftId,mlan,mHandler).execute();
            // The share text is stored and its flag set only after the request starts. The 409
            // case shows the share sheet only when this flag and mIsShareUrl are both true.
            MySharedPreferences.setString(MainActivity.contexts, "mHTexts", mHText);
            MainActivity.mIsShareTexts = true;
        } else if(v.getId() == R.id.return_btn){//返回按钮
            finish();
        }
    }
    /**
     * Clears the flags so that returning from the cart does not hide the buttons or reload
     * bundles, then opens the cart.
     */
    private void toSeeCart() {
        EasyDiagConstant.ifStateChanged = false;
        EasyDiagConstant.ifhaveCreatedOrder = false;
        EasyDiagConstant.ifDeletedCarfromCart = false;
        Intent intent = new Intent(this, SoftShoppCarActivity.class);
        startActivity(intent);
    }

    /**
     * Writes one row to the local cart database. It needs a loaded price list and a positive
     * price. If the row already exists nothing is written; otherwise the button is disabled and
     * the count goes up by one.
     */
    private void addToCart() {
        if(null!=sofePriceResult&&null!=sofePriceResult.getDiagSoftPriceList()&&sofePriceResult.getDiagSoftPriceList().size()>0){
            String serialNo = MySharedPreferences.getStringValue(this,"serialNoKey");
            DBDao dao = DBDao.getInstance(this);
            ShoppingCar sCar = new ShoppingCar();
            // The cart row's owner is read again from CCKey, which should match the cc used to
            // count rows in onResume.
            sCar.setCc(MySharedPreferences.getStringValue(this, "CCKey"));
            sCar.setSoftName(dsoftDTo.getSoftName());
            sCar.setSoftId(dsoftDTo.getSoftId());
            sCar.setVersion(dsoftDTo.getVersionNo());
            // A price of zero or less shows a price error, just as in toOrderConfirmActivity.
            if(mPrice>0){
                sCar.setPrice(""+mPrice);
                sCar.setCurrencyId(""+sofePriceResult.getDiagSoftPriceList().get(0).getCurrencyId());
                sCar.setSerialNo(serialNo);
                sCar.setBuyType("0");
                sCar.setIcon(mIcon);
                sCar.setSoftPackageId(softPackageId);
                // Duplicate check done before the insert; a match shows a toast and nothing is
                // inserted.
                boolean isExist = dao.addShoppingCarBefore(sCar,MainActivity.database);//判断购物车中是否有此软件捆绑包
                if (isExist) {
                    Toast.makeText(this, R.string.soft_buy_now,Toast.LENGTH_SHORT).show();
                } else {
                    boolean isSuccess = dao.addShoppingCar(sCar,MainActivity.database);//添加到购物车
                    if (isSuccess) {
                        addSppCarBtn.setText(R.string.already_in_cart);
                        addSppCarBtn.setClickable(false);
                        // Uses the number already in cartAmount and assumes it holds a number.
                        // onResume always writes one before the user can tap.
                        int count = Integer.parseInt(cartAmount.getText().toString());
                        cartAmount.setText(String.valueOf(count + 1));
                    } else {
                        Toast.makeText(this, R.string.soft_add_faild,Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                ToastTools.showShortToast(mContexts, getResources().getString(R.string.price_error));
            }
        }else{
            Toast.makeText(this, R.string.soft_price_null,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 下载软件文档
     *
     * @param cc
     * @param token
     * @param docType
     * @param docId
     *
     */
    public boolean downloadDocumentWs(String cc, String token, String docType,String docId) {
        // Posts docId and docType as a form to the download endpoint found through InterfaceDao
        // and saves the reply as docZip + softPackageId + ".zip". It returns true only if the
        // bytes read reach exactly the server's Content-Length. It runs on SoftLanTask's worker
        // thread, which unzips only on true.
        boolean isSuccess = false;
        HttpURLConnection con = null;
        InputStream is = null;
        OutputStream fos = null;
        // The parameters are joined without URL encoding, so both values are placed into the form
        // body as given.
        String postData = "docId=" + docId + "&docType=" + docType;
        // 需要包含的请求头
        String sign = MD5.getMD5Str(docId + docType + token);
        try {
            con = (HttpURLConnection) new URL(
                    InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_PHONE_SOFT)).openConnection();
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
                    con.getOutputStream()); // 获取输出流
            // 发送请求参数
            out.write(postData);
            out.flush();
            out.close();
            is = con.getInputStream();
            // A missing length (-1) or an empty body returns false before any file is created, and
            // the finally block still closes the input stream.
            int fileSize = con.getContentLength();
            int downloadSize = 0;
            if (fileSize <= 0) {
                isSuccess = false;
                return isSuccess;
            }
            byte[] buffer = new byte[1024];
            int len = 0;
            // Creates the zip folder and its parents the first time.
            File file = new File(docZip);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The same name is used for every document of this package, so each download replaces
            // the last zip.
            fos = new FileOutputStream(docZip + softPackageId + ".zip");
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadSize += len;
                // Success is set when the running total equals the length exactly. For example,
                // 3000 bytes read as 1024 + 1024 + 952 reaches 3000 and succeeds; a stream that
                // ends after 2048 stays false.
                if (downloadSize == fileSize) {
                    isSuccess = true;
                }
            }
        } catch (SocketTimeoutException e) {
            // A timeout posts message 0 so the user sees a timeout toast; the method then returns
            // false.
            mHandler.obtainMessage(0).sendToTarget();
        } catch (Exception e) {
            isSuccess = false;
        } finally {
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

    //超时、获取失败及分享结果
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Runs on the main thread. Background tasks post 0 for a timeout and 1 for a failed read;
        // 409 to 411 are share results.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1 comes from the NullPointerException catches in the tasks and is shown as a
                // generic data failure.
                case 1:
                    if(progressDialogs != null && progressDialogs.isShowing()){
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context,R.string.get_data_fail,Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    if(progressDialogs != null && progressDialogs.isShowing()){
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(context,R.string.timeout,Toast.LENGTH_SHORT).show();
                    break;
                // The share sheet opens only when both the text and the URL are ready. Both flags
                // are then cleared, so the same share does not open twice.
                case 409:
                    // mIsShareTexts is set true by the share click; this class itself never sets
                    // mIsShareUrl to true, only clears it.
                    if (MainActivity.mIsShareTexts && MainActivity.mIsShareUrl) {
                        ShareMyApplicationUtil.initImagePath(context);
                        MainActivity.mIsShareTexts = false;
                        MainActivity.mIsShareUrl = false;
                        ShareMyApplicationUtil mShareUtil = new ShareMyApplicationUtil();
                        mShareUtil.showShare(false, null, context);
                    }
                    break;
                case 410:
                    // 410 warns only when the URL is ready but the text is not.
                    if (!MainActivity.mIsShareTexts && MainActivity.mIsShareUrl) {
                        Toast.makeText(context, context.getResources().getString(R.string.share_no_text), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 411:
                    // 411 warns only when the text is ready but the URL is not.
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
    /**
     * 获取PDF文件的Intent Object for PDF file
     *
     * @param path
     * @return
     */
    public Intent getPdfFileIntent(String path) {
        // Builds a view intent for a local file with the PDF type. The caller must catch
        // ActivityNotFoundException when no viewer is installed.
        Intent i = new Intent("android.intent.action.VIEW");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK starts the viewer in a task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        i.setDataAndType(uri, "application/pdf");
        return i;
    }
    /**
     * 广播接收者
     */

    class StateBroadCastReceiver extends BroadcastReceiver {
        /**
         * Hides all four action buttons when a STATE_CHANGED broadcast arrives. This matches what
         * onResume does after an order is created; other actions are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("STATE_CHANGED".equals(intent.getAction())) {
                /**当创建了订单之后，设置布局状态*/
                purchaseImmeBtn.setVisibility(View.GONE);
                addSppCarBtn.setVisibility(View.GONE);
                toPayBtn.setVisibility(View.GONE);
                checkDownload.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 跳转到未付款订单页面
     *
     * @return
     */
    public Intent createSoftInfoIntent() {
        // Opens the unpaid-orders page; the pay click adds ACTION_CHECKORDERS to it.
        Intent intent = new Intent(this, UnPaidOrdersActivity.class);
        return intent;
    }
    /**
     * 跳转到软件购物车页面
     *
     * @return
     */
    public Intent createSoftCarIntent() {
        // Intent for the cart page; toSeeCart builds its own intent instead.
        Intent intent = new Intent(this, SoftShoppCarActivity.class);
        return intent;
    }
    /**
     * 跳转到捆绑包界面
     * @return
     */
    public Intent createSoftPackIntent() {
        // Intent for the bundle page, used by the softShow click case.
        Intent intent = new Intent(this, SoftPackActivity.class);
        return intent;
    }
    /**
     * 跳转到配置选择界面
     * @return
     */
    public Intent createSoftSelectIntent(){
        // Intent for the bundle configuration page, used by the bundle list click.
        Intent intent = new Intent(this, SoftSelectActivity.class);
        return intent;
    }
    /**
     * 捆绑包列表按amount升序排序
     * @param list
     */
    public void sortList(List<SoftPackageDto> list) {
        // Null or empty lists are left as they are.
        if (list != null && list.size() > 0) {
            // Sorts in place by getAmount, smallest first. For example, amounts 30, 10, 20 become
            // 10, 20, 30.
            Collections.sort(list, new Comparator<SoftPackageDto>() {
                @Override
                public int compare(SoftPackageDto obj0, SoftPackageDto obj1) {
                    int number0 = obj0.getAmount();
                    int number1 = obj1.getAmount();
                    // Returns only the sign of the difference: 1, -1 or 0.
                    return (number0 - number1) > 0 ? 1 : (number0 - number1) < 0 ? -1 : 0;
                }
            });
        }
    }
    /**
     * 获取软件捆绑包
     *
     */
    class GetPackageTask extends AsyncTask<String, String, String> {
        /**
         * Text shown in the loading row while the request runs.
         */
        String toastMessage;

        public GetPackageTask(String toastMessage) {
            this.toastMessage = toastMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the loading row can be shown here.
            mGetPackageView.setText(toastMessage);
            mGetpackageRelaView.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            // Bundles are requested for the stored serial, so changing the serial changes the
            // list.
            String serialNo = MySharedPreferences.getStringValue(AutoSelectInfo1Activity.this, "serialNoKey");
            ProductService softService = new ProductService();
            // The cc and token fields are refreshed from preferences so the request uses the
            // latest login.
            cc = MySharedPreferences.getStringValue(context,"CCKey");
            token = MySharedPreferences.getStringValue(context,"TokenKey");
            softService.setCc(cc);
            softService.setToken(token);
            try {
                /**未取得国家时使用系统区域设置*/
                if(MainActivity.country==null||MainActivity.country.length()<=0) {
                    // The system locale's country is written to MainActivity.country only when it
                    // is still empty.
                    Configuration configurationlocal = getResources().getConfiguration();
                    Locale locale = configurationlocal.locale;
                    MainActivity.country = locale.getCountry();
                }
                int lanId = AndroidToLan.getLanId(language);
                // On an exception packageInfoResult keeps its last value, which can be the result
                // from an earlier run.
                packageInfoResult = softService.getSoftPackageInfo(lanId, serialNo);
            } catch (SocketTimeoutException e) {
            	// A timeout and a null read each post to mHandler and leave the result alone.
            	mHandler.obtainMessage(0).sendToTarget();
            } catch (NullPointerException e) {
          	    // 1 shows the generic data-failure toast.
          	    mHandler.obtainMessage(1).sendToTarget();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading row is hidden whether a result arrived or not.
            if (packageInfoResult != null) {
                mGetpackageRelaView.setVisibility(View.GONE);
                switch (packageInfoResult.getCode()) {
                    case -1:
                        // -1 shows the invalid-token dialog.
                        SimpleDialog.validTokenDialog(context);
                        break;
                    case 0:
                        // Clearing this flag stops onResume from reloading the bundles again until
                        // a new order is created.
                        EasyDiagConstant.ifhaveCreatedOrder = false;
                        // The list is emptied before refilling, so a repeated load does not add
                        // duplicate bundles.
                        if(mList!=null){//每次进来之前先清空一次
                            mList.clear();
                        }
                        for (SoftPackageDto dto : packageInfoResult.getSoftPackageList()) {
                            mList.add(dto);
                            // The list is sorted again after each add, so it ends up in ascending
                            // amount order.
                            if((null!=mList) & (mList.size()>0)) {
                                sortList(mList);
                            }
                        }
                        // The first result creates the adapter over mList; later results only call
                        // notifyDataSetChanged. mList must therefore be changed in place and never
                        // replaced.
                        if (adapter == null) {
                            adapter = new SoftPackAdapter(context, mList);
                            packageListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 401:// 服务非法
                        Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 500:// 服务器异常
                        Toast.makeText(context, R.string.notic_serv, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // 658 means there are no bundles; the list keeps its earlier contents.
                    case 658:// 无捆绑包
                        Toast.makeText(context, R.string.package_null,Toast.LENGTH_SHORT).show();
                        break;
                    // For 793 and 794 the toast is chosen by the server message: the RMB toast if
                    // it contains the Chinese text for RMB, otherwise the USD toast. A null
                    // message shows nothing.
                    case 793://软件捆绑包购买成功时或者购买失败
                        if(packageInfoResult.getMessage()!=null){
                            if(packageInfoResult.getMessage().contains("人民币")){
                                Toast.makeText(context,R.string.buy_softpackage_by_rmb,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context,R.string.buy_softpackage_by_usd,Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 794: //软件购买成功时或者购买失败
                        if(packageInfoResult.getMessage()!=null){
                            if(packageInfoResult.getMessage().contains("人民币")){
                                Toast.makeText(context,R.string.buy_softpackage_by_rmb,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context,R.string.buy_softpackage_by_usd,Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            } else {
            	mGetpackageRelaView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Creates one order for this software at mPrice through the product service, then fetches the
     * new order so getUserOrderHandler can open its detail page. The progress dialog opened here
     * stays open on success and is closed by that handler.
     */
    class CreateOneNewOrderTask extends AsyncTask<String,String,String>{
        DiagSoftOrder diagSoftOrderDTO = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog replaces the shared field each run; the Handlers close whichever dialog
            // is stored there.
            progressDialogs = new ProgressDialog(AutoSelectInfo1Activity.this);
            progressDialogs.setMessage(getResources().getString(R.string.shopping_now));
            progressDialogs.show();
        }

        @Override
        protected String doInBackground(String... params) {
            ProductService softService = new ProductService();
            String cc = MySharedPreferences.getStringValue(AutoSelectInfo1Activity.this,"CCKey");
            String token = MySharedPreferences.getStringValue(AutoSelectInfo1Activity.this,"TokenKey");
            String serialNo = MySharedPreferences.getStringValue(AutoSelectInfo1Activity.this,"serialNoKey");
            int buyType = 0;
            // The first price entry is read without a null check, so the price must have loaded
            // before this task runs.
            int currencyId =  sofePriceResult.getDiagSoftPriceList().get(0).getCurrencyId();
            List<DiagSoftOrderInfo> orderInfoList = new ArrayList<DiagSoftOrderInfo>();
            DiagSoftOrderInfo orderInfo = new DiagSoftOrderInfo();
            orderInfo.setCurrencyId(currencyId);
            orderInfo.setPrice(""+mPrice);
            orderInfo.setSerialNo(serialNo);
            orderInfo.setSoftId(Integer.parseInt(dsoftDTo.getSoftId()));
            orderInfo.setSoftName(dsoftDTo.getSoftName());
            // "V" is removed from the version just as in toOrderConfirmActivity.
            orderInfo.setVersion((softVersion).replace("V", ""));
            orderInfoList.add(orderInfo);
            try {
                diagSoftOrderDTO  = new DiagSoftOrder();
                diagSoftOrderDTO.setBuyType(buyType);
                diagSoftOrderDTO.setCc(cc);
                diagSoftOrderDTO.setCurrencyId(currencyId);
                diagSoftOrderDTO.setSerialNo(serialNo);
                diagSoftOrderDTO.setSoftOrderList(orderInfoList);
                diagSoftOrderDTO.setTotalPrice(""+mPrice);
                softService.setCc(cc);
                softService.setToken(token);
                // The discount endpoint is used only when mHaveDiscount is set; mPrice then
                // already holds the discounted amount.
                if(mHaveDiscount){
                    orderListResult = softService.createDiagSoftOrderByDiscount( diagSoftOrderDTO);
                }else{
                    orderListResult = softService.createDiagSoftOrder( diagSoftOrderDTO);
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
            // The dialog is closed in every branch except code 0, where the order fetch closes it
            // later.
            if(orderListResult!=null){
                // -1 shows the invalid-token dialog.
                if (orderListResult.getCode() == -1){
                    if(progressDialogs!=null&&progressDialogs.isShowing()){
                        progressDialogs.dismiss();
                    }
                    SimpleDialog.validTokenDialog(AutoSelectInfo1Activity.this);
                }else if(orderListResult.getCode() == 0){
                    //服务器返回创建订单的结果
                    EasyDiagConstant.ifStateChanged=true;
                    /**创建订单成功之后返回true*/
                    EasyDiagConstant.ifhaveCreatedOrder = true;
                    // Code 0 sets the shared flags, so onResume hides the purchase buttons and
                    // reloads the bundles.
                    orderSn =orderListResult.getOrderSn();
                    if(!TextUtils.isEmpty(orderSn)){
                		// The fetch runs on its own thread and reports to getUserOrderHandler.
                		// With an empty order number no fetch is started.
                		new GetUserOrderThread(cc,token,orderSn,getUserOrderHandler).start();
                	}
                    overridePendingTransition(0, 0);
                }else if(orderListResult.getCode() == 793){
                    if(progressDialogs!=null&&progressDialogs.isShowing()){
                        progressDialogs.dismiss();
                    }
                    // For 793 the toast is chosen by the order's currency id; ids other than 4 and
                    // 11 show no message.
                    if(diagSoftOrderDTO.getCurrencyId() == 4){
                        Toast.makeText(AutoSelectInfo1Activity.this,R.string.buy_softpackage_by_usd,Toast.LENGTH_SHORT).show();
                    }else if(diagSoftOrderDTO.getCurrencyId() == 11){
                        Toast.makeText(AutoSelectInfo1Activity.this,R.string.buy_softpackage_by_rmb,Toast.LENGTH_SHORT).show();
                    }
                }else if(orderListResult.getCode() == 794){
                    if(progressDialogs!=null&&progressDialogs.isShowing()){
                        progressDialogs.dismiss();
                    }
                    // For 794 the single-software toasts are used, chosen by the currency id in
                    // the same way.
                    if(diagSoftOrderDTO.getCurrencyId() == 4){
                        Toast.makeText(AutoSelectInfo1Activity.this,R.string.buy_soft_by_usd,Toast.LENGTH_SHORT).show();
                    }else if(diagSoftOrderDTO.getCurrencyId() == 11){
                        Toast.makeText(AutoSelectInfo1Activity.this,R.string.buy_soft_by_rmb,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if(progressDialogs!=null&&progressDialogs.isShowing()){
                        progressDialogs.dismiss();
                    }
                    // Other codes go to MyHttpException, which shows a toast for that code.
                    MyHttpException exception = new MyHttpException(orderListResult.getCode());
                    exception.showToast(AutoSelectInfo1Activity.this);
                }
            }else{
                if(progressDialogs!=null&&progressDialogs.isShowing()){
                    progressDialogs.dismiss();
                }
            }
        }
    }
    /**
     * Loads the price for the stored serial, then the document record, and if a record comes back
     * it downloads and unzips the PDFs, all on one worker thread. onPostExecute then shows the
     * price and any error toasts.
     */
    class SoftLanTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner on the main thread before the work starts.
            mGetPaiceProgressBar.setVisibility(View.VISIBLE);//左上角加载
        }

        @Override
        protected String doInBackground(String... params) {
            X431PadDiagSoftService softService = new X431PadDiagSoftService();
            // cc, token and serialNo are refreshed here, so a serial chosen in the picker takes
            // effect.
            cc = MySharedPreferences.getStringValue(context,"CCKey");
            token = MySharedPreferences.getStringValue(context,"TokenKey");
            serialNo = MySharedPreferences.getStringValue(context,"serialNoKey");
            softService.setCc(cc);
            softService.setToken(token);

            try {
                /**获取软件的价格*/
                ProductService softPriceService = new ProductService();
                softPriceService.setCc(cc);
                softPriceService.setToken(token);
                /**未取得国家时使用系统区域设置*/
                if(MainActivity.country==null||MainActivity.country.length()<=0) {
                    // The system locale's country is written to MainActivity.country only when it
                    // is still empty.
                    Configuration configurationlocal = getResources().getConfiguration();
                    Locale locale = configurationlocal.locale;
                    MainActivity.country = locale.getCountry();
                }
                int lanId = AndroidToLan.getLanId(language);
                // For one PRODUCT_TYPE value the language id is fixed instead of coming from the
                // app language.
                if(MySharedPreferences.getStringValue(AutoSelectInfo1Activity.this,"PRODUCT_TYPE").equals("EasyDiagA"))lanId = 1001;
                // getSoftId must be a decimal string for parseInt. A timeout or null read here
                // skips the document steps, because the outer catch handles it.
                sofePriceResult = softPriceService.getSoftPrice(serialNo,Integer.valueOf(Integer.parseInt(dsoftDTo.getSoftId())),Integer.valueOf(lanId));
                /**获取软件相关文档*/
                DocumentService document = new DocumentService();
                document.setCc(cc);
                document.setToken(token);
                // The inner try lets a document failure post its message without throwing away the
                // price that was already loaded.
                try {
                    // An empty version detail id means there are no documents to look up, and
                    // softDocResult keeps any earlier value.
                    if(!dsoftDTo.getVersionDetailId().equals(""))
                        softDocResult = document.getDiagSoftDoc(dsoftDTo.getVersionDetailId(), dsoftDTo.getLanId());
                } catch (SocketTimeoutException e) {
                    mHandler.obtainMessage(0).sendToTarget();
                } catch (NullPointerException e) {
                    mHandler.obtainMessage(1).sendToTarget();
                }
                // Only code 0 carries a document id; other codes are reported in onPostExecute.
                if (softDocResult != null){
                    if(softDocResult.getCode() == 0){
                        int docId = softDocResult.getDocId();
                         // Type "1" is the only document type this class requests.
                         boolean isSuccess = downloadDocumentWs(cc, token, "1", "" + docId);
                        if(isSuccess){
                            // Extracts only a complete download, so the PDF paths point at files
                            // from a finished zip.
                            Unzip.unZip(docZip+softPackageId + ".zip", docUnzip, false);
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // These catches handle the price call; a timeout posts 0 and a null read posts 1.
                mHandler.obtainMessage(0).sendToTarget();
            } catch (NullPointerException e) {
                mHandler.obtainMessage(1).sendToTarget();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is hidden before the results are read, even if both results are null.
            mGetPaiceProgressBar.setVisibility(View.GONE);
            if (null!=sofePriceResult) {
                switch (sofePriceResult.getCode()) {
                    case -1:
                        SimpleDialog.validTokenDialog(context);
                        break;
                    case 0:
                        // Only the first price entry is shown and used, and it must exist when the
                        // code is 0.
                        DiagSoftPrice diagSoftPrice = sofePriceResult.getDiagSoftPriceList().get(0);
                        mFlag = diagSoftPrice.getCurrencyId();
                        // The currency label defaults to the text "RMB". Ids 4, 11, 13 and 14
                        // replace it with the matching string resource.
                        String mPriceFlagText = "RMB";
                        if(mFlag ==4){
                            mPriceFlagText = (String) context.getResources().getText(R.string.RMB);
                        }else if(mFlag == 11){
                            mPriceFlagText = (String) context.getResources().getText(R.string.USD);
                        }else if(mFlag == 13){
                            mPriceFlagText = (String) context.getResources().getText(R.string.HKD);
                        }else if(mFlag == 14){
                            mPriceFlagText = (String) context.getResources().getText(R.string.EUR);
                        }
                        // The label is the double's text followed by the currency label, so 100.0
                        // shows as "100.0" plus the label.
                        mSoftPrice.setText(diagSoftPrice.getPrice()+mPriceFlagText);
                        mPrice = diagSoftPrice.getPrice();
                        // With a discount both prices are shown and mPrice becomes the discounted
                        // amount. For example, a price of 100.0 and a rate of 0.8 give 80.0, which
                        // orders and the cart then use.
                        if(mHaveDiscount){
                            mDiscountPriceLinear.setVisibility(View.VISIBLE);
                            mDiscountEndDateLinear.setVisibility(View.VISIBLE);
                            mDeleteLine.setVisibility(View.VISIBLE);
                            mDiscountDate.setText(endTime);
                            mDiscountPrice.setText(mPrice*discountRate+mPriceFlagText);
                            mPrice = mPrice*discountRate;
                        }
                        break;
                    case 401:// 服务非法
                        Toast.makeText(AutoSelectInfo1Activity.this, R.string.notic_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 500:// 服务器异常
                        Toast.makeText(AutoSelectInfo1Activity.this, R.string.notic_serv, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 750:// 无价格
                        Toast.makeText(AutoSelectInfo1Activity.this, R.string.soft_price_null,Toast.LENGTH_SHORT).show();
                        break;
                    default:
                	    break;
                }
            }
            // Document errors are shown separately from price errors. Code 0 was handled in the
            // background and shows nothing here.
            if (null!=softDocResult) {
                switch (softDocResult.getCode()) {
                    case 401:
                        Toast.makeText(AutoSelectInfo1Activity.this, R.string.notic_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 500:
                        Toast.makeText(AutoSelectInfo1Activity.this, R.string.notic_serv, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // 610 means the software has no documents.
                    case 610:
                        Toast.makeText(AutoSelectInfo1Activity.this, R.string.soft_doc_null,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
            		    break;
                }
            }
        }
    }

}

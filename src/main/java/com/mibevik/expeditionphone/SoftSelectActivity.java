/*
 * Lets the user pick diagnostic software from a package handed in through the intent extras, then
 * submits a purchase order and opens the resulting order details. onCreate reads the package and
 * discount rate, and initView fills the list and the selected/total counter. A list click toggles
 * an item's checkbox and updates the counter. The order button checks the selection against the
 * package type (fixed 0 or free choice 1), builds a DiagSoftOrder and runs CreatOrderTask; on
 * success GetUserOrderThread reports back through softpackageHandler, which starts the order-info
 * screen. The order, the progress dialog, the credentials and the last server result are fields
 * that these steps share.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftOrderResult;
import com.car.result.OrderDetailInfoResult;
import com.car.result.UserOrderListResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SoftSelectAdapter;
import com.mibevik.adapter.SpaceOrderPayAdapter;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.OrderDetail;
import com.mibevik.entity.PackageDetailDto;
import com.mibevik.entity.SoftPackageDto;
import com.mibevik.entity.UserOrder;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.GetUserOrderThread;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that turns a selected software package into an order, keeping selection state both in the
 * entities' click flags and in the adapter's static isSelected map.
 */
public class SoftSelectActivity extends BaseActivity implements View.OnClickListener {
    private Button creatOrder;
    private Context context;
    /**
     * Package items with any entry whose diagnostic id is "DEMO" removed; both the adapter and the
     * order builder read this list.
     */
    private List<PackageDetailDto> lists;
    private Intent intent;
    private Button backBtn;
    private SoftPackageDto softPackageDto;
    private UserOrderListResult mOrderListResult;
    private String language;
    private List<PackageDetailDto> packageDetailDtoList;
    private ListView listView;
    private String orderSn;
    private ProductService mProService;
    private SpaceOrderPayAdapter mOrderAdapter;
    private ListView mOrderListView;
    private List<UserOrder> mData;
    /**
     * Multiplier applied to the order total; it is used only when it is at most 1.
     */
    private double discountRate;
    private RelativeLayout mLeftLayout;
    private RelativeLayout mHideButtonLayout;
    /**
     * Tracks whether the left order panel is shown, so the hide button knows which way to toggle.
     */
    private Boolean mLeftOpen;
    /**
     * Order assembled in onClick and read by CreatOrderTask in the background and again in
     * onPostExecute for the currency toasts.
     */
    private DiagSoftOrder orderInfo;
    /**
     * Credentials saved by CreatOrderTask so the later GetUserOrderThread call can reuse the same
     * values.
     */
    private String cc;
    private String token;
    private SoftSelectAdapter adapter;
    private TextView statistics;
    /**
     * Number of selectable items and running count of checked ones, shown as "selected/total" for
     * free-choice packages.
     */
    private int mTotalNumber,mSelectedTotalNumber;
    private LinearLayout mLeftProgressBar;
    private LinearLayout mRightProgressBar;
    private ProgressDialog progressDialogs;
    /**
     * Last response from the order call, written on the background thread and read in
     * onPostExecute; it stays null when the call threw.
     */
    private DiagSoftOrderResult orderListResult;
    
    public SoftSelectActivity() {
    	 mData = new ArrayList<UserOrder>();
    	 mLeftOpen = true;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On release strings starting with "4.0", strict mode logs disk and network use on the
        // main thread and kills the process when a leaked SQLite object is detected.
        if (Build.VERSION.RELEASE.startsWith("4.0")) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }
        this.setContentView(R.layout.soft_select);
        MyApplication.getInstance().addActivity(this);
        context = this;
        language = AndroidToLan.getLanguage(context);
        Intent intent = getIntent();
        if(intent != null)
        {
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                // The package must arrive under "packInfo"; its detail list drives both the
                // counter and the list view.
                softPackageDto = (SoftPackageDto)bundle.getSerializable("packInfo");
                discountRate = bundle.getDouble("discountRate");
                packageDetailDtoList = softPackageDto.getPackageDetailList();
            }
        }
      
        initView();
    }
   
    /**
     * Binds the views, sets the counter text, removes DEMO items and attaches the selection
     * adapter and click handling.
     */
    private void initView() {
        statistics = (TextView)findViewById(R.id.statistics);
        if(packageDetailDtoList != null){
        	// A fixed package (flag 0) is bought whole, so the counter shows every item as
        	// selected, for example 5 items give "5/5"; otherwise it starts at "0/5".
        	if(softPackageDto.getPackageFlag() == 0){
        		 statistics.setText(packageDetailDtoList.size()+"/"+packageDetailDtoList.size());
        	}else{
        		mTotalNumber = packageDetailDtoList.size();
        		statistics.setText("0/"+mTotalNumber);
        	}
        }
        backBtn = (Button)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        creatOrder = (Button)findViewById(R.id.creatOrder);
        creatOrder.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.selectListview);
        mOrderListView = (ListView)findViewById(R.id.orderListview);
        mLeftProgressBar = (LinearLayout)findViewById(R.id.LeftProgressBar); 
        mRightProgressBar = (LinearLayout)findViewById(R.id.RightProgressBar);
        mLeftLayout = (RelativeLayout)findViewById(R.id.LeftLayout);
        mHideButtonLayout = (RelativeLayout)findViewById(R.id.HideLayout);
        // Toggles the left panel and swaps the button drawable so it shows the action the next tap
        // will perform.
        mHideButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if(mLeftOpen){
                    mLeftOpen = false;
                    mLeftLayout.setVisibility(View.GONE);
                    mHideButtonLayout.setBackgroundResource(R.drawable.soft_order_left_open);
                }else{
                    mLeftOpen = true;
                    mLeftLayout.setVisibility(View.VISIBLE);
                    mHideButtonLayout.setBackgroundResource(R.drawable.soft_order_left_close);
                }
            }
        });
        if(softPackageDto != null){
            lists = softPackageDto.getPackageDetailList();
            // Stepping i back after a removal rechecks the same index, because the next element
            // has shifted into it; for [A, DEMO, demo, B] both DEMO entries go, since the id is
            // upper-cased before comparing.
            for(int i=0;i<lists.size();i++){
	            if(lists.get(i).getDiagSoftId().toUpperCase().equals("DEMO")){
	            	lists.remove(i);
	            	i--;
	            }
            }
            // Loading indicator for the right list is hidden once the adapter is ready.
            mRightProgressBar.setVisibility(View.GONE);//去掉加载状态
            adapter = new SoftSelectAdapter(context, lists,softPackageDto.getPackageFlag(),language);
            listView.setAdapter(adapter);     
        }
      
        listView.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long arg3) {
                PackageDetailDto packageDetailDtos = (PackageDetailDto) arg0.getItemAtPosition(position);
                // Clicks on a fixed package change nothing, since all of its items are bought
                // anyway.
                if(softPackageDto.getPackageFlag() == 0){//固定套餐
                }else{//自主选择套餐
                	  // The row's tag holds its Item; the toggled state is written to the static
                	  // isSelected map by position and to the entity's click flag, and onClick
                	  // reads both.
                	  SoftSelectAdapter.Item item = (SoftSelectAdapter.Item)view.getTag();
            		  item.checkBox.toggle();
            		  SoftSelectAdapter.isSelected.put(position, item.checkBox.isChecked());
                	  // Selecting the software whose name is stored under "softwareNameKey" raises
                	  // the global ifStateChanged flag; unchecking it does not reset the flag.
                	  String softwareName = MySharedPreferences.getStringValue(mContexts, "softwareNameKey");
          			  if ((packageDetailDtos.getSoftName().equals(softwareName)) && (item.checkBox.isChecked())) {
          				  EasyDiagConstant.ifStateChanged = true;
  			  	      }
          			  packageDetailDtos.setClickFlag(item.checkBox.isChecked());
                	  // Counter moves by one per click, so 2/5 becomes 3/5 on a check and 1/5 on
                	  // an uncheck.
                	  if(item.checkBox.isChecked()){
                		  statistics.setText((++mSelectedTotalNumber) + "/"+ mTotalNumber);
                	  }else{
                		  statistics.setText((--mSelectedTotalNumber) + "/"+ mTotalNumber);
                	  }
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Both branches hide the left panel and its button, so the panel stays hidden whatever the
        // package type; PayListAsynTask is the code that makes them visible again.
        if(softPackageDto.getPackageFlag() != 0) {
            mLeftLayout.setVisibility(View.GONE);
            mHideButtonLayout.setVisibility(View.GONE);
        }else{
        	mLeftLayout.setVisibility(View.GONE);
            mHideButtonLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Back closes the screen; the order button collects the selection, validates it and starts
        // the order task.
        if(v.getId() == R.id.backBtn){
            SoftSelectActivity.this.finish();
        }else if(v.getId() == R.id.creatOrder){
            List<PackageDetailDto> clickedList = new ArrayList<PackageDetailDto>();
            List<DiagSoftOrderInfo> orderItemInfoList = new ArrayList<DiagSoftOrderInfo>();
            String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
            // With no list or an empty list, the order button does nothing.
            if(lists != null && lists.size() >0){ 
                double totalPrice = 0;
                for(int i=0;i<lists.size();i++){
                   PackageDetailDto packageDetailDtos = lists.get(i);
                   // An item counts if its click flag is set on a free-choice package or if the
                   // adapter map marks its position; the same order line is built either way and
                   // its price is added to totalPrice.
                   if(softPackageDto.getPackageFlag() == 1 && packageDetailDtos.isClickFlag()){
                       clickedList.add(packageDetailDtos);
                       DiagSoftOrderInfo orderItemInfo = new DiagSoftOrderInfo();
                       orderItemInfo.setCurrencyId(packageDetailDtos.getCurrencyId());
                       double price = packageDetailDtos.getPrice();
                       totalPrice += price;
                       orderItemInfo.setPrice(price+"");
                       orderItemInfo.setSerialNo(serialNo);
                       orderItemInfo.setSoftId(packageDetailDtos.getSoftId());
                       orderItemInfo.setSoftName(packageDetailDtos.getSoftName());
                       orderItemInfo.setVersion(packageDetailDtos.getVersion());
                       orderItemInfoList.add(orderItemInfo);
                   }else if(SoftSelectAdapter.isSelected.get(i)){
                	   clickedList.add(packageDetailDtos);
                       DiagSoftOrderInfo orderItemInfo = new DiagSoftOrderInfo();
                       orderItemInfo.setCurrencyId(packageDetailDtos.getCurrencyId());
                       double price = packageDetailDtos.getPrice();
                       totalPrice += price;
                       orderItemInfo.setPrice(price+"");
                       orderItemInfo.setSerialNo(serialNo);
                       orderItemInfo.setSoftId(packageDetailDtos.getSoftId());
                       orderItemInfo.setSoftName(packageDetailDtos.getSoftName());
                       orderItemInfo.setVersion(packageDetailDtos.getVersion());
                       orderItemInfoList.add(orderItemInfo);
                   }
                }
            // A free-choice package needs exactly the package amount; 3 picks out of an amount of
            // 4 show the toast with ":4" appended instead of ordering.
            if(softPackageDto.getPackageFlag() == 1){
                if(clickedList.size() == softPackageDto.getAmount()){
                    orderInfo = new DiagSoftOrder();
                    orderInfo.setBuyType(0);//默认购买 
                    orderInfo.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
                    // Currency comes from the first selected item; the list is non-empty here
                    // because it matched the amount.
                    orderInfo.setCurrencyId(clickedList.get(0).getCurrencyId());
                    orderInfo.setSerialNo(serialNo);
                    // Free-choice total is the package price times the discount rate, not the sum
                    // of item prices: 100 at 0.8 gives "80.0"; above 1 no total is set.
                    if(discountRate <= 1){
                        orderInfo.setTotalPrice((softPackageDto.getTotalPrice() * discountRate) +"");
                    }
                    
                    orderInfo.setSoftOrderList(orderItemInfoList);
                    orderInfo.setPackageId(softPackageDto.getSoftPackageId());
                    // The task starts only when a network is available; otherwise a toast is shown
                    // and the built order just stays in the field.
                    if(Common.isNetworkAvailable(this)){
                    	CreatOrderTask sampleTask = new CreatOrderTask(); 
                    	sampleTask.execute();
                    }else{
                    	Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
                    }         
                    
                }else{
                    Toast.makeText(context, getResources().getText(R.string.buy_softwarepackage)+
                    		":"+softPackageDto.getAmount(), Toast.LENGTH_SHORT).show();
                }
            }else if(softPackageDto.getPackageFlag() == 0){
                // 判断是否选中整包软件
            	if(clickedList.size() == lists.size()){
            		// Every remaining item must be selected; the currency again comes from the
            		// first one.
            		orderInfo = new DiagSoftOrder();
            		orderInfo.setBuyType(0);
            		orderInfo.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
            		orderInfo.setCurrencyId(clickedList.get(0).getCurrencyId());
            		orderInfo.setSerialNo(serialNo);
            		// Fixed-package total is the summed item prices times the rate, for example
            		// (30 + 20) × 0.9 gives "45.0".
            		if(discountRate <= 1){
            			orderInfo.setTotalPrice((discountRate * totalPrice) +"");
            		}
            		
            		orderInfo.setSoftOrderList(orderItemInfoList);
            		orderInfo.setPackageId(softPackageDto.getSoftPackageId());
            		if(Common.isNetworkAvailable(this)){
            			CreatOrderTask sampleTask = new CreatOrderTask(); 
            			sampleTask.execute();
            		}else{
                    	Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
                    }           
            		
            	}else{
            		// Partial selection of a fixed package is refused with a toast.
            		Toast.makeText(context, R.string.soft_all, Toast.LENGTH_SHORT).show();
            	}
            }
        }
           
        }
    }
    
    /**
     * Builds an intent for the order list screen with no extras.
     */
    public Intent createSoftOrderIntent(){
        Intent intent = new Intent(this, SoftOrderActivity.class);
        return intent;
    }
    
    /**
     * Sends the assembled order to the server and routes the outcome; the progress dialog stays
     * open through the follow-up fetch of the order details on success.
     */
    class CreatOrderTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot act while the order is in flight.
            progressDialogs = new ProgressDialog(context);
    		progressDialogs.setMessage(getResources().getString(R.string.shopping_now));
    		progressDialogs.setCancelable(false);
    		progressDialogs.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            ProductService softService = new ProductService();
            // Credentials are stored in fields so the success path can pass them to
            // GetUserOrderThread.
            cc = MySharedPreferences.getStringValue(context, "CCKey");
            token = MySharedPreferences.getStringValue(context, "TokenKey");
            softService.setCc(cc);
            softService.setToken(token);
            try{
            	orderListResult = softService.createDiagSoftOrders(orderInfo, context);
            } catch(SocketTimeoutException e){
            	// A timeout is posted to mHandler, which dismisses the dialog and shows a timeout
            	// toast; a null pointer leaves the result unset with no message.
            	mHandler.obtainMessage(0).sendToTarget();
            } catch(NullPointerException e){

            }
            
            // Outcome travels through the orderListResult field, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);  	
            // Null result (timeout or exception) only closes the dialog.
            if(orderListResult != null){        	
	            // Code -1 opens the token dialog; 0 means the order was created; 793 and 794 give
	            // currency-specific toasts; any other code is shown by MyHttpException.
	            if(orderListResult.getCode() == -1){
	    	    	if(progressDialogs!=null&&progressDialogs.isShowing()){
	    	    		 progressDialogs.dismiss();
	    			 }
	    	    	SimpleDialog.validTokenDialog(context);
	            }else if(orderListResult.getCode() == 0) {
	            	// The dialog is left open here; softpackageHandler closes it when the order
	            	// lookup finishes.
	            	EasyDiagConstant.ifhaveCreatedOrder = true;
	                orderSn = orderListResult.getOrderSn();
	                if(!TextUtils.isEmpty(orderSn)){
	                    // The thread fetches the new order by its number and reports to
	                    // softpackageHandler; an empty number starts nothing.
	                    GetUserOrderThread getUserOrderThread = new GetUserOrderThread(cc, token, orderSn, softpackageHandler);
	                    getUserOrderThread.start();
	                }
	            }
	            else if(orderListResult.getCode() == 793) {
	            	// Only currency ids 4 and 11 produce a message for this code; other ids just
	            	// close the dialog.
	            	if(progressDialogs!=null&&progressDialogs.isShowing()){
	           		 progressDialogs.dismiss();
	           	 }
	            	if(orderInfo.getCurrencyId() == 4) {
	            		Toast.makeText(context, R.string.buy_softpackage_by_usd, Toast.LENGTH_SHORT).show();
	            	}
	            	else if(orderInfo.getCurrencyId() == 11) {
	            		Toast.makeText(context, R.string.buy_softpackage_by_rmb, Toast.LENGTH_SHORT).show();
	            	}
	            } 
	            else if(orderListResult.getCode() == 794) {
	            	// Same currency handling as 793, using the single-software messages.
	            	if(progressDialogs!=null&&progressDialogs.isShowing()){
	           		 progressDialogs.dismiss();
	           		 }
	            	if(orderInfo.getCurrencyId() == 4) {
	            		Toast.makeText(context, R.string.buy_soft_by_usd, Toast.LENGTH_SHORT).show();
	            	}
	            	else if(orderInfo.getCurrencyId() == 11) {
	            		Toast.makeText(context, R.string.buy_soft_by_rmb, Toast.LENGTH_SHORT).show();
	            	}
	            }
	            else {
	            	if(progressDialogs!=null&&progressDialogs.isShowing()){
	           		 progressDialogs.dismiss();
	           		 }
	                // MyHttpException maps the remaining server code to its toast.
	                MyHttpException mException = new MyHttpException(orderListResult.getCode());
	                mException.showToast(context);
	            }
        } else{
        	// Closes the dialog when no result object exists.
        	if(progressDialogs!=null&&progressDialogs.isShowing()){
        		progressDialogs.dismiss();
        	}
        }
    }
    }
    
    /**
     * Receives the outcome of GetUserOrderThread: 0 carries the fetched order in obj, -1 means the
     * lookup failed.
     */
    @SuppressLint("HandlerLeak") 
	private Handler softpackageHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
    			if(progressDialogs!=null&&progressDialogs.isShowing()){
    		    		 progressDialogs.dismiss();
    			}
    			// Stored product type "EasyDiag" selects the EasyDiag order screen; any other
    			// value uses the standard one.
    			UserOrder userOrder = (UserOrder)msg.obj;
    			String softProductType = MySharedPreferences.getStringValue(SoftSelectActivity.this, "SOFT_PRODUCT_TYPE");
    			if("EasyDiag".equals(softProductType)) {
    			    intent = new Intent(SoftSelectActivity.this, ESSoftOrderInfoActivity.class);
    			} else {
    			    intent = new Intent(SoftSelectActivity.this, SoftOrderInfoActivity.class);
    			}
    			
    			intent.putExtra("orderInfo", userOrder);
    			// "fromWhere" tells the next screen the order came from a software package.
    			intent.putExtra("fromWhere", "softPack");
    			startActivity(intent);
    			// Finishing here keeps the user from returning to this selection after the order
    			// exists.
    			SoftSelectActivity.this.finish();
    			break;
    		// Failed lookup: the order may exist on the server, but this screen only reports
    		// failure.
    		case -1:   
    			if(progressDialogs!=null&&progressDialogs.isShowing()){
    		    		 progressDialogs.dismiss();
    			}
    			Toast.makeText(SoftSelectActivity.this, R.string.create_order_failed, Toast.LENGTH_LONG).show();
    			break;
    		default:
    			if(progressDialogs!=null&&progressDialogs.isShowing()){
    		    		 progressDialogs.dismiss();
    		    	}
    			break;
    		}
    	}
    };
    
    /**
     * Handles timeouts from CreatOrderTask (message 0) and also receives messages from
     * SpaceOrderPayAdapter, where only 0 has an effect.
     */
    private final Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
    			if(progressDialogs!=null&&progressDialogs.isShowing()){
    		    		 progressDialogs.dismiss();
    			}
    			Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    /**
     * Loads unpaid orders for the left panel, adding one row per software item of each unpaid
     * order.
     */
    class PayListAsynTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                mProService = new ProductService();
                mProService.setCc(MySharedPreferences.getStringValue(context, "CCKey"));
                mProService.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
                // The order list is requested with the stored CC and serial number; any exception
                // below is printed and the rows gathered so far are kept.
                mOrderListResult = mProService.getUserOrderList(MySharedPreferences.getStringValue(context, "CCKey"),
                        MySharedPreferences.getStringValue(context, "serialNoKey"));
                // Cleared first so repeated runs do not duplicate rows.
                mData.clear();
                for(UserOrder order:mOrderListResult.getUserOrder()) {
                    int proType = order.getStatus();
                    if(proType == 0){//只查询未支付的才显示到列表里
                        // One extra request per unpaid order; an order with three detail lines
                        // adds three rows, each named after its software.
                        OrderDetailInfoResult detailInfoListResult = mProService.getUserOrderDetailInfo(order.getOrderId());
                        List<OrderDetail> details = detailInfoListResult.getOrderDetailList();
                        for (int i = 0; i < details.size(); i++) {
                            UserOrder tempOrder = new UserOrder();
                            tempOrder.setOrderName(details.get(i).getSoftName());
                            tempOrder.setStatus(proType);
                            mData.add(tempOrder);
                        }
                    }
                }
                // Adapter is built on the background thread but attached only in onPostExecute.
                mOrderAdapter = new SpaceOrderPayAdapter(context, mData, mHandler);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);   
            // Panel opens only when rows exist; the button drawable is set to match the panel
            // state.
            if(mData.size() <= 0){
                mLeftLayout.setVisibility(View.GONE);
                mHideButtonLayout.setBackgroundResource(R.drawable.soft_order_left_open);
            }else{
                mOrderListView.setAdapter(mOrderAdapter);
                mLeftLayout.setVisibility(View.VISIBLE);
                mHideButtonLayout.setBackgroundResource(R.drawable.soft_order_left_close);
            } 
            if(mOrderAdapter != null){
                mOrderAdapter.notifyDataSetChanged();
            }
            // The hide button becomes visible only after loading, whatever the result.
            mHideButtonLayout.setVisibility(View.VISIBLE);
            mLeftProgressBar.setVisibility(View.GONE);//去掉加载状态         
        }
    }
}

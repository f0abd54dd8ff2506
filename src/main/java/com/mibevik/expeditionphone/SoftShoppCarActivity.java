/*
 * Shows the software shopping cart stored in the local database for the account in shared
 * preferences, and lets the user tick rows, delete the ticked rows, or go on to order
 * confirmation. Each onResume reloads the cart through LoadShopCarData, which replaces lists and
 * builds a new adapter, and tick state is kept in the adapter's isSelected map keyed by row
 * position. delete removes the ticked rows from the database, reloads them on a worker thread and
 * hands the rows to handler, which refreshes the totals and broadcasts "cart_changed". createOrder
 * copies the ticked rows into the static selected list, which both toOrderConfirmActivity and
 * CreatOrderTask read. CreatOrderTask posts an order through ProductService and, on success,
 * starts GetUserOrderThread with cartHandler, which opens an order-info screen.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftOrderResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.ShoppingCarAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.UserOrder;
import com.mibevik.util.Common;
import com.mibevik.util.GetUserOrderThread;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression covers the SimpleDateFormat built with a fixed pattern in
 * toOrderConfirmActivity.
 */
@SuppressLint("SimpleDateFormat")
public class SoftShoppCarActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set in onCreate from the launching intent's "fromWhere" extra, and may be null when the
     * extra is absent. It is static, so it holds the value from the most recently created
     * instance.
     */
    public static String fromWhere;
    private static final String TAG="SoftShoppcarActivity";
    private Button backBtn;
    private Button deleteBtn;
    private ListView listView;
    private ShoppingCarAdapter adapter;
    private TextView totalPrice;
    private TextView softwareAmount;
    private Button creatOrder;
    /**
     * cc and token are cached once in initView, and CreatOrderTask.onPostExecute uses these cached
     * values to fetch the created order.
     */
    private String cc;
    private String token;
    /**
     * Replaced by LoadShopCarData.doInBackground, and refilled in place by handler case 1 so that
     * an adapter built over this same list object sees the new rows.
     */
    private List<ShoppingCar> lists;
    /**
     * Static and rebuilt by each createOrder call from the ticked rows. toOrderConfirmActivity and
     * CreatOrderTask iterate it.
     */
    public static List<ShoppingCar> selected;
    /**
     * Holds the reply of the order call. A caught exception in CreatOrderTask leaves it unassigned
     * by that run.
     */
    private DiagSoftOrderResult orderListResult;
    /**
     * Created in CreatOrderTask.onPreExecute as a non-cancelable dialog, so each result path below
     * must dismiss it.
     */
    private ProgressDialog progressDialogs;
    private Intent intent;
    /**
     * Passed to GetUserOrderThread. A what of 0 expects a UserOrder in obj, a what of -1 shows the
     * failure toast, and any other what only closes the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler cartHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }
                    UserOrder userOrder=(UserOrder)msg.obj;
                    // The stored product type picks the target screen. Exactly "EasyDiag" opens
                    // ESSoftOrderInfoActivity, and any other value, including a missing one, opens
                    // SoftOrderInfoActivity.
                    if("EasyDiag".equals(MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"SOFT_PRODUCT_TYPE")))
                    {
                        intent=new Intent(SoftShoppCarActivity.this, ESSoftOrderInfoActivity.class);
                    }
                    else
                    {
                        intent=new Intent(SoftShoppCarActivity.this, SoftOrderInfoActivity.class);
                    }

                    intent.putExtra("orderInfo", userOrder);
                    // The incoming marker is "myOrderPage", but the value passed on is spelled
                    // "MyOrderPage".
                    if("myOrderPage".equals(fromWhere))
                    {
                        intent.putExtra("fromWhere","MyOrderPage");
                    }
                    startActivity(intent);
                    break;
                case -1:
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(SoftShoppCarActivity.this,R.string.create_order_failed,Toast.LENGTH_LONG).show();
                    break;
                default:
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }
                    break;

            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);

        try
        {
            // getStringExtra returns null rather than throwing when the extra is missing. The
            // comparisons below put the literal first, so a null value simply counts as no match.
            fromWhere=getIntent().getStringExtra("fromWhere");
        }
        catch(Exception e)
        {
            fromWhere="";
            e.printStackTrace();
        }
        if("myOrderPage".equals(fromWhere))
        {
            setContentView(R.layout.shoppingcenter_whitebg);
        }
        else
        {
            setContentView(R.layout.shoppingcenter_whitebg);
        }


        initView();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads on every resume, so rows added on other screens appear when the user returns.
        // The "" argument is ignored by doInBackground.
        new LoadShopCarData().execute("");

    }

    private void initView()
    {
        cc=MySharedPreferences.getStringValue(this,"CCKey");
        token=MySharedPreferences.getStringValue(this,"TokenKey");

        totalPrice=(TextView) findViewById(R.id.total_price);
        softwareAmount=(TextView)findViewById(R.id.software_amount);

        backBtn=(Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        creatOrder=(Button) findViewById(R.id.creatOrder);
        creatOrder.setOnClickListener(this);

        deleteBtn=(Button) findViewById(R.id.delete);
        deleteBtn.setOnClickListener(this);

        listView=(ListView) findViewById(R.id.listview);
        // Tapping anywhere on a row flips that row's checkbox through the view holder stored in
        // its tag. The new state is then recorded under the row position, which is what delete and
        // createOrder read.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                ShoppingCarAdapter.Item item=(ShoppingCarAdapter.Item)view.getTag();
                item.checkbox.toggle();
                ShoppingCarAdapter.isSelected.put(position, item.checkbox.isChecked());
            }

        });

    }

    /**
     * Main-thread receiver for worker results. What 0 is a timeout and what 2 a failure, both from
     * CreatOrderTask, and what 1 carries the reloaded rows from delete's worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 0:
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(SoftShoppCarActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    // Only acts once LoadShopCarData has built an adapter. lists is refilled in
                    // place because the adapter was constructed over that same object, and every
                    // position is then reset to unticked.
                    if(adapter!=null)
                    {
                        lists.clear();
                        lists.addAll((List<ShoppingCar>) msg.obj);
                        for(int i=0;i<lists.size();i++)
                        {
                            adapter.isSelected.put(i, false);
                        }
                        adapter.notifyDataSetChanged();
                        // Prices are strings parsed and summed as doubles, then rounded half-up to
                        // two places. For example, "10.5" and "3.25" give 13.75, which is shown as
                        // "13.75".
                        double price=0;
                        for(int i=0;i<lists.size();i++)
                        {
                            price+=Double.parseDouble(lists.get(i).getPrice());
                        }

                        BigDecimal totalPriceFormat=new BigDecimal(price).setScale(2,BigDecimal.ROUND_HALF_UP);;
                        totalPrice.setText(totalPriceFormat+"");

                        softwareAmount.setText(lists.size()+"");

                        // Only this delete-driven reload broadcasts "cart_changed"; the load in
                        // onResume does not.
                        Intent intent=new Intent("cart_changed");
                        sendBroadcast(intent);
                    }

                    break;

                case 2:
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }
                    Toast.makeText(SoftShoppCarActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                    break;

            }

        }
    };

    /**
     * doInBackground replaces the lists field with the database rows for the stored account, and
     * onPostExecute, on the main thread, attaches a new adapter over them.
     */
    class LoadShopCarData extends AsyncTask<String, String, String>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String cc=MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"CCKey");

            DBDao dao=DBDao.getInstance(SoftShoppCarActivity.this);

            lists=dao.getShoppingList(cc, MainActivity.database);

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // When lists is null or empty, only the adapter is set, so the total price and count
            // views keep whatever text they already showed.
            if(lists!=null&&lists.size()>0)
            {
                adapter=new ShoppingCarAdapter(SoftShoppCarActivity.this,lists);
                listView.setAdapter(adapter);

                double price=0;
                for(int i=0;i<lists.size();i++)
                {
                    price+=Double.parseDouble(lists.get(i).getPrice());

                }

                BigDecimal totalPriceFormat=new BigDecimal(price).setScale(2,BigDecimal.ROUND_HALF_UP);
                totalPrice.setText(totalPriceFormat+"");

                softwareAmount.setText(lists.size()+"");
            }
            else
            {
                adapter=new ShoppingCarAdapter(SoftShoppCarActivity.this,lists);
                listView.setAdapter(adapter);
            }

        }

    }

    @Override
    public void onClick(View v)
    {
        // Back closes the screen with no exit animation.
        if(v.getId()==R.id.backBtn)
        {
            finish();
            overridePendingTransition(0, 0);
        }
        else if(v.getId()==R.id.creatOrder)
        {
            createOrder();
        }
        else if(v.getId()==R.id.delete)
        {
            delete();
        }

    }

    /**
     * Builds one DiagSoftOrder from the static selected rows, sends it on a worker thread and
     * interprets the result code on the main thread.
     */
    class CreatOrderTask extends AsyncTask<String, String, String>
    {
        DiagSoftOrder orderInfo=null;

        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialogs=new ProgressDialog(SoftShoppCarActivity.this);
            progressDialogs.setMessage(getResources().getString(R.string.shopping_now));
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            ProductService softService=new ProductService();
            String cc=MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"CCKey");
            String token=MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"TokenKey");

            softService.setCc(cc);
            softService.setToken(token);

            int buyType=0;
            int currencyId=0;
            String serialNo=null;

            List<DiagSoftOrderInfo> dsois=new ArrayList<DiagSoftOrderInfo>();
            double price=0;
            // buyType, currencyId and serialNo are overwritten on each pass, so the order header
            // carries the values of the last selected row. Only price accumulates across rows, and
            // an empty selection leaves 0, 0, null and a total of "0.00".
            for(ShoppingCar shoppingCar:selected)
            {
                buyType=Integer.parseInt(shoppingCar.getBuyType());
                currencyId=Integer.parseInt(shoppingCar.getCurrencyId());
                String price_soft=shoppingCar.getPrice();
                serialNo=shoppingCar.getSerialNo();
                int softId=Integer.parseInt(shoppingCar.getSoftId());
                String softName=shoppingCar.getSoftName();
                String softwareName=MySharedPreferences.getStringValue(mContexts,"softwareNameKey");
                // Sets the static ifStateChanged flag when a row's name equals the name stored
                // under "softwareNameKey".
                if(softName.equals(softwareName))
                {
                    EasyDiagConstant.ifStateChanged = true;
                }
                price+=Double.parseDouble(shoppingCar.getPrice());
                final String version=shoppingCar.getVersion();

                DiagSoftOrderInfo dsoi=new DiagSoftOrderInfo();
                dsoi.setCurrencyId(currencyId);
                dsoi.setPrice(price_soft);
                dsoi.setSerialNo(serialNo);
                dsoi.setSoftId(softId);
                dsoi.setSoftName(softName);
                // Removes every "V" in the version, so "V10.20" is sent as "10.20".
                dsoi.setVersion(version.replace("V", ""));

                dsois.add(dsoi);

            }
            try
            {
                orderInfo=new DiagSoftOrder();
                orderInfo.setBuyType(buyType);
                orderInfo.setCc(cc);
                orderInfo.setCurrencyId(currencyId);
                orderInfo.setSerialNo(serialNo);
                orderInfo.setSoftOrderList(dsois);
                BigDecimal priceFormat=new BigDecimal(price).setScale(2,BigDecimal.ROUND_HALF_UP);
                orderInfo.setTotalPrice(priceFormat+"");

                // The static discount flag in SoftInfoActivity chooses which ProductService call
                // creates the order.
                if(SoftInfoActivity.mHaveDiscount)
                {
                    orderListResult=softService.createDiagSoftOrderByDiscount(orderInfo);
                }
                else
                {
                    orderListResult=softService.createDiagSoftOrder(orderInfo);
                }

            }
            catch(SocketTimeoutException e)
            {
                handler.obtainMessage(0).sendToTarget();
            }
            catch(NullPointerException e)
            {
                handler.obtainMessage(2).sendToTarget();
            }

            return null;
        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // A code of -1 opens the token dialog and 0 means success. Codes 793 and 794 give
            // currency-specific messages, and any other code goes to MyHttpException for its
            // toast.
            if(orderListResult!=null)
            {
                if(orderListResult.getCode()==-1)
                {
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }

                    SimpleDialog.validTokenDialog(SoftShoppCarActivity.this);
                }
                else if(orderListResult.getCode()==0)
                {
                    // On success the ticked rows are deleted from the cart. The order details are
                    // fetched only when cc, token and the returned order number are all non-empty,
                    // and this branch leaves the progress dialog for cartHandler to close.
                    EasyDiagConstant.ifhaveCreatedOrder=true;
                    delete();
                    String orderSn=orderListResult.getOrderSn();
                    if(!TextUtils.isEmpty(cc) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(orderSn))
                    {
                        new GetUserOrderThread(cc,token,orderSn,cartHandler).start();
                    }
                }
                else if(orderListResult.getCode()==793)
                {
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }

                    // The message depends on the order's currency id: 4 uses the _by_usd string
                    // and 11 the _by_rmb string, and any other id shows nothing beyond closing the
                    // dialog.
                    if(orderInfo.getCurrencyId()==4)
                    {
                        Toast.makeText(SoftShoppCarActivity.this, R.string.buy_softpackage_by_usd, Toast.LENGTH_SHORT).show();
                    }
                    else if(orderInfo.getCurrencyId()==11)
                    {
                        Toast.makeText(SoftShoppCarActivity.this, R.string.buy_softpackage_by_rmb, Toast.LENGTH_SHORT).show();
                    }
                }
                else if(orderListResult.getCode()==794)
                {
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }

                    // Same currency rule as code 793, but with the single-software message
                    // strings.
                    if(orderInfo.getCurrencyId()==4)
                    {
                        Toast.makeText(SoftShoppCarActivity.this, R.string.buy_soft_by_usd, Toast.LENGTH_SHORT).show();
                    }
                    else if(orderInfo.getCurrencyId()==11)
                    {
                        Toast.makeText(SoftShoppCarActivity.this, R.string.buy_soft_by_rmb, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if(progressDialogs!=null && progressDialogs.isShowing())
                    {
                        progressDialogs.dismiss();
                    }
                    MyHttpException exception=new MyHttpException(orderListResult.getCode());
                    exception.showToast(SoftShoppCarActivity.this);
                }

            }
            else
            {
                if(progressDialogs!=null && progressDialogs.isShowing())
                {
                    progressDialogs.dismiss();
                }
            }
        }

    }

    /**
     * Returns an intent for SoftOrderActivity with no extras attached.
     */
    public Intent createSoftInfoIntent()
    {
        Intent intent=new Intent(this, SoftOrderActivity.class);
        return intent;
    }

    /**
     * 跳转到订单确认页面
     */
    private void toOrderConfirmActivity()
    {
        ProductService softService=new ProductService();
        String cc=MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"CCKey");
        String token=MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"TokenKey");

        softService.setCc(cc);
        softService.setToken(token);

        List<DiagSoftOrderInfo> dsois=new ArrayList<DiagSoftOrderInfo>();
        DiagSoftOrderInfo dsoi;
        // Each selected row becomes a DiagSoftOrderInfo that carries its icon, package id and
        // today's date. Nothing is sent to the server here, and the list travels to the
        // confirmation screen as an intent extra.
        for(ShoppingCar shoppingCar:selected)
        {
            String softName=shoppingCar.getSoftName();
            String softwareName=MySharedPreferences.getStringValue(mContexts,"softwareNameKey");
            if(softName.equals(softwareName))
            {
                EasyDiagConstant.ifStateChanged = true;
            }
            String version=shoppingCar.getVersion();

            dsoi=new DiagSoftOrderInfo();
            dsoi.setCurrencyId(Integer.parseInt(shoppingCar.getCurrencyId()));
            dsoi.setPrice(shoppingCar.getPrice());
            dsoi.setSerialNo(shoppingCar.getSerialNo());
            dsoi.setSoftId(Integer.parseInt(shoppingCar.getSoftId()));
            dsoi.setSoftName(softName);
            dsoi.setVersion(version.replace("V", ""));
            dsoi.setIcon(shoppingCar.getIcon());
            dsoi.setSoftPackageId(shoppingCar.getSoftPackageId());

            // The date is formatted as yyyy-MM-dd in the device's default time zone.
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
            String momtime=df.format(new Date());
            dsoi.setDate(momtime);

            dsois.add(dsoi);

        }

        Intent intent=new Intent(mContexts,OrderConfirmActivity.class);
        // dsois is an ArrayList, so the cast to Serializable holds and the list can go into the
        // intent.
        intent.putExtra("softwareList", (Serializable)dsois);
        intent.putExtra("from", "cart");
        if("myOrderPage".equals(fromWhere))
        {
            intent.putExtra("fromWhere",fromWhere);
        }
        startActivity(intent);
    }

    /**
     * 删除购物车已经存在的记录
     */
    private void delete()
    {
        // Walks positions 0 to listView.getCount() and keeps the rows whose stored tick state is
        // true. It also sets ifDeletedCarfromCart when a ticked row matches the stored software
        // name.
        List<ShoppingCar> deleteLists=new ArrayList<ShoppingCar>();
        String softwareName=MySharedPreferences.getStringValue(mContexts,"softwareNameKey");
        if(adapter!=null)
        {
            for(int i=0;i<listView.getCount();i++)
            {
                if(adapter.isSelected.get(i))
                {
                    ShoppingCar shoppingCar=(ShoppingCar) adapter.getItem(i);
                    deleteLists.add(shoppingCar);
                    if(softwareName.equals(shoppingCar.getSoftName()))
                    {
                        EasyDiagConstant.ifDeletedCarfromCart=true;
                    }
                }
            }
        }

        DBDao dao=DBDao.getInstance(SoftShoppCarActivity.this);


        if(deleteLists.size()>0)
        {
            // The rows are deleted on the calling main thread, and only the reload runs on a new
            // thread.
            dao.deleteShoppingCar(deleteLists, MainActivity.database);

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String cc=MySharedPreferences.getStringValue(SoftShoppCarActivity.this,"CCKey");
                    DBDao dao=DBDao.getInstance(SoftShoppCarActivity.this);
                    List<ShoppingCar> cars=dao.getShoppingList(cc, MainActivity.database);

                    // The adapter reads lists on the main thread, so the rows go to the handler,
                    // which refills lists there.
                    handler.obtainMessage(1, cars).sendToTarget();
                }

            }).start();
        }
        else
        {
            // Shown when nothing is ticked. This includes a call from CreatOrderTask's success
            // branch when no row is ticked.
            Toast.makeText(this,R.string.soft_check, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建订单
     */
    private void createOrder()
    {
        // selected is rebuilt on every call, so rows ticked in an earlier attempt do not carry
        // over.
        selected=new ArrayList<ShoppingCar>();
        if(adapter!=null)
        {
            for(int i=0;i<listView.getCount();i++)
            {
                if(adapter.isSelected.get(i))
                {
                    ShoppingCar shoppingCar=(ShoppingCar) adapter.getItem(i);
                    selected.add(shoppingCar);
                }
            }
        }

        if(selected.size()>0)
        {
            // Only a ticked selection with an available network reaches the confirmation screen.
            // Otherwise a toast explains which condition failed.
            if(Common.isNetworkAvailable(SoftShoppCarActivity.this))
            {
                toOrderConfirmActivity();
            }
            else
            {
                Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(this,R.string.soft_check, Toast.LENGTH_SHORT).show();
        }
    }

}

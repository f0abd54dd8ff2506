/*
 * Shows the details of one diagnostic software package handed in through the launching Intent and
 * then fetches its supported languages, its price and a product document from web services.
 * onCreate fills the labels from the Intent's DTO and, when a network is available, starts
 * SoftLanTask. The task shows a non-cancelable progress dialog and makes the service calls in
 * order on a background thread. It stores each response in an activity field, and onPostExecute
 * reads those fields on the UI thread to update the language and price labels or show a toast
 * chosen by the response code. A timeout skips the remaining calls and is reported through a
 * Handler, while the other buttons only recolor the three tab buttons or open other activities.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftIdListResult;
import com.car.result.DiagSoftPriceResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.DiagSoftDocResult;
import com.mibevik.entity.DiagSoftLanDTO;
import com.mibevik.entity.DiagSoftLanListResult;
import com.mibevik.entity.DiagSoftPrice;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.image.AsyncImageView;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.DocumentService;
import com.mibevik.webservice.ProductService;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Each tab button press recolors all three tab buttons so that only the pressed one is yellow; the
 * download and softShow buttons leave this screen.
 */
public class SoftCheckedDownloadActivity extends Activity implements
        View.OnClickListener {
    private Button toSoftBtn;
    private Button softShuomBtn;
    private Button softJiesBtn;
    private Button sofeZhuyBtn;
    private Button download;
    /**
     * Drawable resource id for the package image, read from the "clickedItemImageID" extra; it is
     * 0 when the extra is absent.
     */
    private int flagImage;
    /**
     * Must be non-null before initView runs, because initView and the background task both
     * dereference it without a check.
     */
    private X431PadSoftDTO dsoftDTo;// Intent 传入的DTO
    /**
     * Any non-zero value makes initView hide the price and relabel the download button; at 0 both
     * keep their layout state.
     */
    private int type = 0;
    private TextView softVer;
    private TextView softSize;
    private TextView softUptime;
    private TextView softName;
    private TextView softLang;
    private TextView softPrice;
    private TextView show_name;
    /**
     * These result fields are written in doInBackground and read in onPostExecute. A field that is
     * still null means its request threw or never ran.
     */
    private DiagSoftLanListResult lanListResult;
    private DiagSoftPriceResult sofePriceResult;
    private DiagSoftDocResult softDocResult;
    private DiagSoftDocResult productDocResult;
    private AsyncImageView softImage;
    private Context context;
    private String cc;
    private String token;
    private ProgressDialog progressDialogs;
    private LayoutInflater inflater = null;

    private DiagSoftIdListResult softIdListRes = null;
    private X431PadSoftListResult softListRexult;
    private TextView softMoreInfo;
    private int clickedViewItemSoftId = 0;
    private String clickedViewItemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.software_checked_download);
        MyApplication.getInstance().addActivity(this);
        context = this;
        Intent intent = getIntent();
        // Reads the package passed by the caller under the "dto" key; everything shown before the
        // network results arrive comes from this object.
        dsoftDTo = (X431PadSoftDTO) intent.getSerializableExtra("dto");
        flagImage = intent.getIntExtra("clickedItemImageID", 0);
        initView();
        // Without a network the task never starts, so the labels keep the values taken from the
        // DTO.
        if (Common.isNetworkAvailable(this)) {
            new SoftLanTask().execute();
        } else {
            Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {
        download = (Button) findViewById(R.id.download);
        download.setOnClickListener(this);
        toSoftBtn = (Button) findViewById(R.id.softShow);
        toSoftBtn.setOnClickListener(this);
        softShuomBtn = (Button) findViewById(R.id.softShuoming);
        // The description tab starts highlighted, which matches the state the softShuoming branch
        // of onClick restores.
        softShuomBtn.setTextColor(Color.YELLOW);
        softShuomBtn.setOnClickListener(this);
        softJiesBtn = (Button) findViewById(R.id.softJies);
        softJiesBtn.setOnClickListener(this);
        sofeZhuyBtn = (Button) findViewById(R.id.softZhuyi);
        sofeZhuyBtn.setOnClickListener(this);

        show_name = (TextView) findViewById(R.id.show_name);
        show_name.setVisibility(View.VISIBLE);
        // The stored user name replaces the layout text only when it is non-null and non-empty.
        String name = MySharedPreferences.getStringValue(context, "usernames");
        if (name != null && !"".equals(name)) {
            show_name.setText(name);
        }

        softPrice = (TextView) findViewById(R.id.softPrice);
        softName = (TextView) findViewById(R.id.softName);
        softName.setText(dsoftDTo.getSoftName());
        softVer = (TextView) findViewById(R.id.softVer);
        softVer.setText(dsoftDTo.getVersionNo());
        softSize = (TextView) findViewById(R.id.softSize);
        // The file size must be a decimal integer string, or parseInt throws while onCreate is
        // running. The label shows the integer quotient, so "5000" becomes 4.
        int size = Integer.parseInt(dsoftDTo.getFileSize());
        softSize.setText(size / 1024 + "");
        softUptime = (TextView) findViewById(R.id.softUpTime);
        // Keeps only the text before the first space, so "A B" shows "A"; a value with no space is
        // shown whole.
        String update = dsoftDTo.getSoftUpdateTime().split(" ")[0];
        softUptime.setText(update);
        softLang = (TextView) findViewById(R.id.softLag);
        // Shows the raw language id until onPostExecute replaces it with the names returned by the
        // language list call.
        softLang.setText(dsoftDTo.getLanId());
        softImage = (AsyncImageView) findViewById(R.id.softFalg);
        softImage.setImageResource(flagImage);
        if (type != 0) {
            softPrice.setVisibility(View.GONE);
            download.setText(R.string.checked_download);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download) {
            Intent soft = new Intent(this, SoftShoppCarActivity.class);
            startActivity(soft);

        } else if (v.getId() == R.id.softShow) {
            Intent soft = new Intent(this, SoftPackActivity.class);
            startActivity(soft);

        } else if (v.getId() == R.id.softShuoming) {
            softShuomBtn.setTextColor(Color.YELLOW);
            softJiesBtn
                    .setTextColor(getResources().getColor(R.color.lightgray));
            sofeZhuyBtn
                    .setTextColor(getResources().getColor(R.color.lightgray));

        } else if (v.getId() == R.id.softJies) {
            softShuomBtn
                    .setTextColor(getResources().getColor(R.color.lightgray));
            softJiesBtn.setTextColor(Color.YELLOW);
            sofeZhuyBtn
                    .setTextColor(getResources().getColor(R.color.lightgray));
        } else if (v.getId() == R.id.softZhuyi) {
            softShuomBtn
                    .setTextColor(getResources().getColor(R.color.lightgray));
            softJiesBtn
                    .setTextColor(getResources().getColor(R.color.lightgray));
            sofeZhuyBtn.setTextColor(Color.YELLOW);

        }
    }

    /**
     * Builds a cart row from the DTO, the stored CC and serial number, and the first price entry.
     * It needs sofePriceResult to be non-null with at least one price, and it sets the total to
     * the single unit price with buy type "0".
     */
    private void addShoppingCar() {
        String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
        DBDao dao = DBDao.getInstance(this);
        ShoppingCar sCar = new ShoppingCar();
        sCar.setCc(MySharedPreferences.getStringValue(this, "CCKey"));
        sCar.setSoftName(dsoftDTo.getSoftName());
        sCar.setSoftId(dsoftDTo.getSoftId());
        sCar.setVersion(dsoftDTo.getVersionNo());
        sCar.setPrice(sofePriceResult.getDiagSoftPriceList().get(0).getPrice()
                + "");
        sCar.setCurrencyId(sofePriceResult.getDiagSoftPriceList().get(0)
                .getCurrencyId() + "");
        sCar.setSerialNo(serialNo);
        sCar.setBuyType("0");
        sCar.setTotalPrice(sofePriceResult.getDiagSoftPriceList().get(0)
                .getPrice()
                + "");
        // addShoppingCarBefore returning true is treated as the package already being in the cart,
        // so nothing is inserted and only a notice is shown.
        boolean isExist = dao.addShoppingCarBefore(sCar,
                MainActivity.database);
        if (isExist) {
            Toast.makeText(this, R.string.soft_buy_now, Toast.LENGTH_SHORT)
                    .show();
        } else {
            boolean isSuccess = dao.addShoppingCar(sCar,
                    MainActivity.database);
            if (isSuccess) {
                Toast.makeText(this, R.string.soft_add_success,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.soft_add_faild,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 软件支持的语言列表
    class SoftLanTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user, so each path through onPostExecute and
            // the timeout handler has to dismiss it.
            progressDialogs = new ProgressDialog(SoftCheckedDownloadActivity.this);
            progressDialogs.setMessage(context.getResources().getString(
                    R.string.find_wait));
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }

        @Override
        protected String doInBackground(String... params) {
            X431PadDiagSoftService softService = new X431PadDiagSoftService();
            // The CC and token are read from preferences on the worker thread and set on every
            // service object before it makes a request.
            cc = MySharedPreferences.getStringValue(context, "CCKey");
            token = MySharedPreferences.getStringValue(context, "TokenKey");
            softService.setCc(cc);
            softService.setToken(token);
            try {
                // The version detail id is parsed as an int. A non-numeric value throws into the
                // generic catch, which skips every later request and leaves its result field null.
                lanListResult = softService
                        .getDiagSoftLanList(Integer.parseInt(dsoftDTo
                                .getVersionDetailId()));
                ProductService softPriceService = new ProductService();
                softPriceService.setCc(cc);
                softPriceService.setToken(token);
                // The price is requested by device serial number, software id and language id, and
                // both ids are parsed from the DTO's strings.
                sofePriceResult = softPriceService.getSoftPrice(MySharedPreferences.getStringValue(context, "serialNoKey"),
                        Integer.valueOf(dsoftDTo.getSoftId()), Integer.valueOf(dsoftDTo.getLanId()));

                DocumentService softDoc = new DocumentService();
                softDoc.setCc(cc);
                softDoc.setToken(token);
                if (softDocResult != null && softDocResult.getCode() == 0) {

                }
                // 获取 PadII 产品文档
                productDocResult = softDoc.getProductDoc("PadII", 2, 1002, 1002);
                if (productDocResult.getCode() == 0) {

                }
            } catch (SocketTimeoutException s) {
                // A timeout in any request stops the remaining ones and posts message 0, which the
                // Handler turns into a dismissal and a timeout toast.
                mHandler.obtainMessage(0).sendToTarget();
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Created without an explicit Looper, so it is bound to the thread that constructs the
         * task, which is the UI thread in onCreate; this lets the worker thread trigger a toast.
         */
        private final Handler mHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:// 超时
                        if (progressDialogs != null && progressDialogs.isShowing()) {
                            progressDialogs.dismiss();
                        }
                        Toast.makeText(context, R.string.timeout,
                                Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

        };

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The four results are checked in a fixed order: languages, price, document, product
            // document. For a null result the dialog is dismissed only if it is still showing. For
            // a non-null result a listed code dismisses it directly, while an unlisted code leaves
            // the dialog to a later block.
            if (lanListResult != null) {
                switch (lanListResult.getCode()) {

                    case 0:
                        progressDialogs.dismiss();
                        List<DiagSoftLanDTO> lanList = lanListResult
                                .getLanList();
                        // Language codes are joined with no separator, and zh_CN and en_US are
                        // replaced by their Chinese labels. For example zh_CN, en_US, fr_FR
                        // becomes "中文英文fr_FR".
                        StringBuffer lans = new StringBuffer();
                        for (int i = 0; i < lanList.size(); i++) {
                            if ("zh_CN".equals(lanList.get(i).getLanCode())) {
                                lans.append("中文");
                            } else if ("en_US".equals(lanList.get(i)
                                    .getLanCode())) {
                                lans.append("英文");
                            } else {
                                lans.append(lanList.get(i).getLanCode());
                            }
                        }
                        softLang.setText(lans.toString());

                        break;
                    case 401:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_null, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_serv, Toast.LENGTH_SHORT).show();
                        break;
                    case 607:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.main_softid_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            } else {

                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
            if (sofePriceResult != null) {
                switch (sofePriceResult.getCode()) {
                    case 0:
                        progressDialogs.dismiss();
                        // Only the first entry of the price list is used, so an empty list throws
                        // here on the UI thread.
                        DiagSoftPrice diagSoftPrice = sofePriceResult
                                .getDiagSoftPriceList().get(0);
                        // Currency id 4 maps to RMB, 11 to USD, 13 to HKD and 14 to EUR, and any
                        // other id keeps the RMB default. The price is followed by the code with
                        // no space, so a price of 99 with id 11 reads "99USD".
                        String priceFlag = "RMB";
                        int flag = diagSoftPrice.getCurrencyId();
                        if (flag == 4) {
                            priceFlag = "RMB";
                        } else if (flag == 11) {
                            priceFlag = "USD";
                        } else if (flag == 13) {
                            priceFlag = "HKD";
                        } else if (flag == 14) {
                            priceFlag = "EUR";
                        }
                        softPrice.setText(diagSoftPrice.getPrice() + priceFlag);
                        break;
                    case 401:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_null, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_serv, Toast.LENGTH_SHORT).show();
                        break;
                    case 750:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.soft_price_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }

            // Same code handling as the product document block, with 610 shown as a missing
            // software document and success only printing the document id.
            if (softDocResult != null) {
                switch (softDocResult.getCode()) {
                    case 0:
                        progressDialogs.dismiss();
                        System.out.println("文件ID = ="
                                + softDocResult.getDocId());
                        break;
                    case 401:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_null, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_serv, Toast.LENGTH_SHORT).show();
                        break;
                    case 610:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.soft_doc_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
            // Code 0 just prints the returned document id to standard output without changing the
            // screen. Codes 401, 500 and 610 show a toast after dismissing the dialog.
            if (productDocResult != null) {
                switch (productDocResult.getCode()) {
                    case 0:
                        progressDialogs.dismiss();
                        System.out.println("产品文件ID = ="
                                + productDocResult.getDocId());
                        break;
                    case 401:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_null, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.notic_serv, Toast.LENGTH_SHORT).show();
                        break;
                    case 610:
                        progressDialogs.dismiss();
                        Toast.makeText(SoftCheckedDownloadActivity.this,
                                R.string.product_doc_null, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
        }

    }
}

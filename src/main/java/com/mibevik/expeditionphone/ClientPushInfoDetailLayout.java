/*
 * Shows the detail of one push message in a panel, with a fault-code tab and a data-stream tab.
 * The constructor inflates the layout, wires the widgets and, if the network is up, starts
 * MessageDetail to fill the header and fault list. Tapping a tab swaps the visible section and
 * refetches that tab's data with its own AsyncTask. All three tasks share one progressDialogs
 * field: they create it in onPreExecute and close it in onPostExecute, or through the handler on a
 * socket timeout. The resolved button sends a resolved flag of 1 for an unresolved message and
 * updates the dto when the server returns code 0.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.NotificationAdapter;
import com.mibevik.adapter.NotificationStreamAdapter;
import com.mibevik.entity.DrivingInfoResult;
import com.mibevik.entity.PushMessageContentResult;
import com.mibevik.entity.PushMessageDTO;
import com.mibevik.entity.RCUDataDTO;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Works on the single PushMessageDTO passed in, reading and also updating its fields as server
 * results arrive.
 */
public class ClientPushInfoDetailLayout extends CustomerManagermentLayout implements View.OnClickListener {
    private Context context;
    private View baseView;
    /**
     * Each task's onPreExecute replaces this reference, so every dismiss call acts on the most
     * recently created dialog.
     */
    private ProgressDialog progressDialogs;
    private ImageView back;
    private ArrayList<SptTroubleTest> troubleTestList = new ArrayList<SptTroubleTest>();
    private ListView listview,streamListview;
    private NotificationAdapter adapter;
    private PushMessageDTO dto;
    private TextView title, carType, rotateSpeed, carSpeed, version, language, time;
    private Button resolvedFlag,faultCodeBtn,streamBtn;
    /**
     * Held as text and parsed with Integer.parseInt when a request is built, so a non-numeric id
     * throws NumberFormatException at that point.
     */
    private String messageId;
    private PushMessageContentResult  contentResult;
    private NotificationStreamAdapter adapterStream;
    /**
     * Replaced with the server's data list on each successful stream load rather than added to.
     */
    private ArrayList<RCUDataDTO>  list= new ArrayList<RCUDataDTO>();
    private DrivingInfoResult drivingInfoResult;
    private LinearLayout faultCodeView;
    private LinearLayout streamView;
    
    public ClientPushInfoDetailLayout(Context context, PushMessageDTO dto) {
        super(context);
        this.context = context;
        this.dto = dto;
        this.messageId = dto.getMessageId();
        // Passing this as the root attaches client_push_details under this layout, which is why
        // the findViewById calls in initView and initStreamView find their views.
        baseView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.client_push_details, this);
        initTopView(baseView);
        setTopView(context, 3);
        initView();
        
        // Hides the stream section so that only the fault-code section shows at start, matching
        // the selected background set on faultCodeBtn in initView.
        initStreamView();
        // Only the message detail is loaded here; stream data is fetched only when the stream tab
        // is tapped.
        if (Common.isNetworkAvailable(context)) {
            new MessageDetail().execute();
        } else {
            Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void initView(){
        faultCodeView = (LinearLayout) findViewById(R.id.faultCodeView);
        faultCodeView.setVisibility(View.VISIBLE);
        faultCodeBtn = (Button) findViewById(R.id.faultCodeBtn);
        faultCodeBtn.setOnClickListener(this);
        streamBtn = (Button) findViewById(R.id.streamBtn);
        streamBtn.setOnClickListener(this);
        faultCodeBtn.setBackgroundResource(R.drawable.space_paid_selected);
        listview = (ListView) findViewById(R.id.view);
        title = (TextView) findViewById(R.id.title);
        carType = (TextView) findViewById(R.id.carType);
        version = (TextView) findViewById(R.id.version);
        language = (TextView) findViewById(R.id.language);
        time = (TextView) findViewById(R.id.time);
        resolvedFlag = (Button) findViewById(R.id.resolvedFlag);
        resolvedFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A request is sent only while the flag is "0", so tapping a treated message does
                // nothing; equals is called on the getter's result, so a null flag would throw
                // here.
                if (dto.getResolvedFlag().equals("0")) {
                    if (Common.isNetworkAvailable(context)){
                        // Uses the dto's id at tap time rather than the messageId field, though
                        // both come from the same dto.
                        int messageId = Integer.parseInt(dto.getMessageId());
                        new SetFaultResolvedFlag(messageId).execute();
                    }else{
                        Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
                    }
                    
                }
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Going back rebuilds the list layout for the same concerned serial number and
                // puts it in place of this view.
                MainActivity.panel.removePanelContainer();
                View view =new ClientPushInfoListLayout(context, dto.getConcernedSN());
                MainActivity.panel.fillPanelContainer(view);
                MainActivity.panel.openthreePanelContainer();
            }
        });
    }
    
    private void initStreamView(){
        streamView = (LinearLayout) findViewById(R.id.streamView);
        streamView.setVisibility(View.GONE);
        carSpeed = (TextView) findViewById(R.id.carSpeed);
        rotateSpeed = (TextView) findViewById(R.id.rotateSpeed);
        // Nothing in this class makes these two fields visible again; the stream is shown only
        // through streamListview.
        carSpeed.setVisibility(View.GONE);
        rotateSpeed.setVisibility(View.GONE);
        streamListview = (ListView) findViewById(R.id.streamListview);
    }
    
    @Override
    public void onClick(View v) {
        // Each tap starts a new fetch, even when the tapped tab is already selected.
        if (v.getId() == R.id.faultCodeBtn) {
            faultCodeBtn.setBackgroundResource(R.drawable.space_paid_selected);
            streamBtn.setBackgroundResource(R.drawable.space_unpaid);
            faultCodeView.setVisibility(View.VISIBLE);
            streamView.setVisibility(View.GONE);
            
            if (Common.isNetworkAvailable(context)) {
                new MessageDetail().execute();
            } else {
                Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId() == R.id.streamBtn){
            faultCodeBtn.setBackgroundResource(R.drawable.space_paid);
            streamBtn.setBackgroundResource(R.drawable.space_unpaid_selected);
            faultCodeView.setVisibility(View.GONE);
            streamView.setVisibility(View.VISIBLE);
            
            if (Common.isNetworkAvailable(context)) {
                new MessageStream().execute();
            } else {
                Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Loads current driving data for the serial number stored in preferences under "serialNo", not
     * for the serial number on the dto.
     */
    class MessageStream extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(getResources().getString(R.string.find_wait));
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }
        
        @Override
        protected String doInBackground(String... arg0) {
            RegisteredProduct softService = new RegisteredProduct();
            // Credentials are read from preferences for every run and set on a new
            // RegisteredProduct instance.
            String cc = MySharedPreferences.getStringValue(context, "CCKey");
            String token = MySharedPreferences.getStringValue(context, "TokenKey");
            String serialNo = MySharedPreferences.getStringValue(context, "serialNo");
            softService.setCc(cc);
            softService.setToken(token);
            try {
                // The result goes into the outer field so that onPostExecute, which runs on the UI
                // thread, can read it.
                drivingInfoResult = softService.getCurrentDrivingInfo(serialNo);
            } catch (SocketTimeoutException e) {
                // A timeout posts message 0 to the handler, which closes the dialog and shows the
                // timeout toast from the UI thread.
                handler.obtainMessage(0).sendToTarget();
            } catch (NullPointerException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result only closes the dialog and shows no message.
            if (drivingInfoResult != null) {
                
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
                
                // For codes not listed below, the dialog is closed and nothing else is shown.
                switch (drivingInfoResult.getCode()) {
                case 0:
                    if (drivingInfoResult.getDataList() != null) {
                        // The cast assumes the service returns an ArrayList; any other List
                        // implementation would throw ClassCastException here.
                        list=(ArrayList<RCUDataDTO>) drivingInfoResult.getDataList();
                        // A new adapter is built for each load instead of refreshing the old one.
                        adapterStream = new NotificationStreamAdapter(list, context);
                        streamListview.setAdapter(adapterStream);
                    }
                    break;
                case 401:
                    Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 653:
                    Toast.makeText(context, R.string.ERROR_UNREGISTER_PRODUCT, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 658:
                    Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    SimpleDialog.validTokenDialog(context);
                    break;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
        }
    }

    // config Fault Resolved Flag
    class SetFaultResolvedFlag extends AsyncTask<String, String, String> {
        /**
         * flag is always set to 1 before the call, so this task can only mark a message as
         * resolved.
         */
        int messageId, flag;
        WSResult wsResult;

        public SetFaultResolvedFlag(int messageId) {
            this.messageId = messageId;
        }
        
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
            RegisteredProduct softService = new RegisteredProduct();
            String cc = MySharedPreferences.getStringValue(context, "CCKey");
            String token = MySharedPreferences.getStringValue(context, "TokenKey");
            softService.setCc(cc);
            softService.setToken(token);
            flag = 1;
            try {
                // Runs on the worker thread; the result is only applied to views in onPostExecute.
                wsResult = softService.setFaultResolvedFlag(messageId, flag);
            } catch (NullPointerException e) {

            } catch (SocketTimeoutException e) {
                handler.obtainMessage(0).sendToTarget();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (wsResult != null) {
                
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
                
                switch (wsResult.getCode()) {
                case 0:
                    // The button's look and text change only on code 0, so a failed request leaves
                    // it showing untreated.
                    resolvedFlag.setBackgroundResource(R.drawable.treated);
                    resolvedFlag.setText(context.getResources().getText(R.string.treated));
                    // Updating the dto makes later taps skip the request (see the check in the
                    // click listener), and a later MessageDetail run shows the treated state.
                    dto.setResolvedFlag("1");
                    break;
                case 401:
                    Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -1:
                    SimpleDialog.validTokenDialog(context);
                    break;
                case 741:
                    Toast.makeText(context, R.string.push_info_not_exist, Toast.LENGTH_SHORT).show();
                    break;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
        }
    }

    class MessageDetail extends AsyncTask<String, String, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogs = new ProgressDialog(context);
            progressDialogs.setMessage(getResources().getString(R.string.find_wait));
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            RegisteredProduct softService = new RegisteredProduct();
            String cc = MySharedPreferences.getStringValue(context, "CCKey");
            String token = MySharedPreferences.getStringValue(context, "TokenKey");
            softService.setCc(cc);
            softService.setToken(token);
            try {
                // Parses the string id on the worker thread; a NumberFormatException from a
                // non-numeric id is not caught by either catch.
                contentResult = softService.getPushMessageDetailContent(Integer.parseInt(messageId));
            } catch (SocketTimeoutException e) {
                handler.obtainMessage(0).sendToTarget();
            } catch (NullPointerException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (contentResult != null) {
                
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
                
                // As in the other tasks, the dialog is already closed, so unlisted codes end with
                // no feedback.
                switch (contentResult.getCode()) {
                case 0:
                    String detail = contentResult.getDetailContent();
                    if (detail!=null&&detail.length()>0) {
                        // vehicle type, version, language, push time and trouble data, separated by "*##*"
                        String[] details = detail.split("\\*##\\*");
                        if (details != null) {
                            // Any part count other than five leaves every view unchanged and shows
                            // no message.
                            if (details.length == 5) {
                                dto.setVehicleType(details[0]);
                                dto.setVersions(details[1]);
                                dto.setLanguage(details[2]);
                                dto.setPushTime(details[3]);
                                // The title comes from the dto given to the constructor, not from
                                // the detail string.
                                title.setText(dto.getMessageTitle());
                                carType.setText(dto.getVehicleType());
                                version.setText(dto.getVersions());
                                language.setText(dto.getLanguage());
                                time.setText(dto.getPushTime());
                                // Chooses the button state from the dto flag: "0" shows untreated,
                                // and any other value shows treated.
                                if (dto.getResolvedFlag().equals("0")) {
                                    resolvedFlag.setBackgroundResource(R.drawable.untreated);
                                    resolvedFlag.setText(context.getResources().getText(
                                            R.string.untreated));
                                } else {
                                    resolvedFlag.setBackgroundResource(R.drawable.treated);
                                    resolvedFlag.setText(context.getResources().getText(R.string.treated));
                                }
                                String detailContent = details[4];
                                // The fifth segment holds the trouble data, which
                                // NotificationActivity.getTroubleList turns into the list shown by
                                // a new NotificationAdapter.
                                troubleTestList = NotificationActivity.getTroubleList(detailContent);
                                adapter = new NotificationAdapter(troubleTestList, context);
                                listview.setAdapter(adapter); 
                            }
                        }
                    }
                    break;
                case 401:
                    Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(context, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT).show();
                    break;
                case 741:
                    Toast.makeText(context, R.string.push_info_not_exist, Toast.LENGTH_SHORT).show();
                    break;
                case 658:
                    Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    SimpleDialog.validTokenDialog(context);
                    break;
                }
            } else {
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
            }
        }
    }
    
    /**
     * Created with no Looper argument while the layout is built, so it binds to that thread's
     * Looper and lets doInBackground post timeouts back to the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Message 0 is the only code sent by the three tasks, and each sends it on
            // SocketTimeoutException.
            case 0:
                if (progressDialogs != null && progressDialogs.isShowing()) {
                    progressDialogs.dismiss();
                }
                // onPostExecute still runs after a timeout; because the dialog is already closed
                // there, only this toast is seen.
                Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
}

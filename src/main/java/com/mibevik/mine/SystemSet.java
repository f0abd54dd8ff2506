/*
 * Shows the settings screen. It lists the serial numbers stored in the local database and, when
 * the network is up, starts a PortNumberAsyncTask that loads the account's serial numbers into a
 * second list. A login/logout button switches on whether the "CCKey" preference is empty. Logout
 * clears that key, the token, the Bluetooth address and other session state, then tells other
 * screens by broadcast. Other rows open more settings screens, or launch another app's activities
 * by action and offer to install a plug-in APK when that launch throws. Static views, a static
 * handler and runnableUi let outside code hide the serial views through setMySerialLayoutView,
 * which only works after onCreate has run.
 */
package com.mibevik.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.SerialNumberForSetListAdapter;
import com.mibevik.broadcast.GoloXmppStatusBroadcast;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expedition.client.NotificationService;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.expeditionphone.LoginActivity2;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.service.PortNumberAsyncTask;
import com.mibevik.util.Common;
import com.mibevik.util.FindFiles;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.NLog;
import com.mibevik.util.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemSet extends ChildBaseActivity {
    private static final String TAG = ChildBaseActivity.class.getSimpleName();
    private ListView lvSerial;
    private Button backBtn;
    private RelativeLayout re_sset11, re_sset12, re_sset13, re_sset2, re_language_settings;
    private Button sset_logout;
    private boolean D = true;
    /**
     * These are static so the static runnableUi can reach them. They are set in init and stay null
     * until this activity has been created once.
     */
    private static RelativeLayout serial_number;
    private static TextView mMy_SerialNumTitle; // 我的序列号
    private static TextView mLocal_SerialNumTitle;// 本地序列号(最近连接)

    private List<String> listSN;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from setMySerialLayoutView
     * run on the UI thread. It is null before onCreate.
     */
    private static Handler handler = null;
    /**
     * Refers to the live activity from onCreate until onDestroy clears it, and is null otherwise.
     */
    public static SystemSet SystemSetinstance = null;
    private static ProgressBar mProgressBar;
    /**
     * Base folder for per-serial downloaded data, built in init from two EasyDiagConstant paths.
     * getCarDatDate appends a serial number and a fixed subpath to it.
     */
    private static String FROMPATH = "";
    /**
     * A new task is created each time, in init and on the SystemSetFlag broadcast, because an
     * AsyncTask instance can be executed only once.
     */
    private PortNumberAsyncTask mPortNumAsy;
    private ListView mLocalSerialListView;
    private SerialNumberForSetListAdapter mLocalSfsAdapter;
    /**
     * Serial numbers read from the local database. The local list's adapter and its click handler
     * share this list, so a clicked position indexes it directly.
     */
    private List<String> mLocalSN;
    /**
     * Progress dialog that mHandler dismisses on message 0 or 1. mHandler checks it for null and
     * for isShowing before dismissing it.
     */
    private ProgressDialog binProgressDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_set);
        MyApplication.getInstance().addActivity(this);
        context = this;
        SystemSetinstance = this;
        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread. setMySerialLayoutView depends on this handler.
        handler = new Handler();
        // Registration goes through the context field, so it must come after context is assigned
        // above.
        registerBoradcastReceiver();
        // init fills the static view fields that runnableUi later touches.
        init();
    }

    /**
     * Hides the serial-number views from any thread by posting runnableUi to the static handler.
     * It needs onCreate to have run first, because before then both the handler and the views are
     * null.
     */
    public static void setMySerialLayoutView(int view) {
        new Thread() {

            @Override
            public void run() {
                // Posting moves the view changes onto the main thread, where the handler was
                // created.
                handler.post(runnableUi);
            }

        }.start();

    }

    /**
     * Finds the views and fills the local serial list from the database. It starts the online
     * serial lookup only when the network is available, and it wires click handlers for all five
     * setting rows and for the login/logout button.
     */
    private void init() {
        setTitle(R.string.my_setting);
        btn_right.setVisibility(View.GONE);
        re_sset11 = (RelativeLayout) findViewById(R.id.re_sset11);
        re_sset12 = (RelativeLayout) findViewById(R.id.re_sset12);
        re_sset13 = (RelativeLayout) findViewById(R.id.re_sset13);
        re_sset2 = (RelativeLayout) findViewById(R.id.re_sset2);
        re_language_settings = (RelativeLayout) findViewById(R.id.re_language_settings);
        sset_logout = (Button) findViewById(R.id.sset_logout);

        serial_number = (RelativeLayout) findViewById(R.id.re_sset_yingyong11);
        mMy_SerialNumTitle = (TextView) findViewById(R.id.my_xuliehao);
        mLocal_SerialNumTitle = (TextView) findViewById(R.id.local_xuliehao);
        mProgressBar = (ProgressBar) findViewById(R.id.loadSerNumProgressBar);
        FROMPATH = EasyDiagConstant.LOCAL_SERIALNO_PATH
                + EasyDiagConstant.PRODUCT_PATH_TYPE;
        String serialId = MySharedPreferences.getStringValue(context,
                "serialNoKey");

        lvSerial = (ListView) findViewById(R.id.snkey_listview);
        mLocalSerialListView = (ListView) findViewById(R.id.local_snkey_listview);
        // Reads through MainActivity's static database handle.
        mLocalSN = DBDao.getInstance(context).querytAllSerialNo(
                MainActivity.database);
        mLocalSfsAdapter = new SerialNumberForSetListAdapter(mLocalSN, context);
        mLocalSerialListView.setAdapter(mLocalSfsAdapter);
        mLocalSerialListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Saves the tapped serial as the current one, starts a background refresh
                        // of its config date, and then redraws the list.
                        MySharedPreferences.setString(context, "serialNoKey",
                                mLocalSN.get(position).toString());
                        getCarDatDate(mLocalSN.get(position).toString());
                        mLocalSfsAdapter.notifyDataSetChanged();
                    }
                });
        // Without a network, the account's serial list stays in its initial state. The local title
        // shows the no-serial text, and a connection-error toast appears.
        if (Common.isNetworkAvailable(context)) {
            serial_number.setVisibility(View.VISIBLE);
            mMy_SerialNumTitle.setVisibility(View.VISIBLE);
            mPortNumAsy = new PortNumberAsyncTask(mProgressBar, lvSerial,
                    mLocalSerialListView, context, 0);
            mPortNumAsy.execute();
        } else {
            mLocal_SerialNumTitle.setText(R.string.SNKeyNumberNull);
            Toast.makeText(context, R.string.errorWebConnect,
                    Toast.LENGTH_SHORT).show();
        }
        // 账号是否为空进行判断
        String cc = MySharedPreferences.getStringValue(context, "CCKey");
        // TextUtils.isEmpty treats both null and an empty string as "no user logged in", so the
        // button offers login. Otherwise it offers logout.
        if (TextUtils.isEmpty(cc)) {
            sset_logout.setText(R.string.Login_of_the_user);
        } else {
            sset_logout.setText(R.string.Cancellation_of_the_user);
        }

        sset_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CCKey is read again at click time because the login state may have changed since
                // init, for example after a login returns or a Show_names broadcast arrives.
                String cc = MySharedPreferences.getStringValue(context, "CCKey");
                if (TextUtils.isEmpty(cc)) {
                    // Starts login for a result with request code 11 and passes the SystemSetFlag
                    // extra along for LoginActivity2.
                    Intent intent = new Intent(context, LoginActivity2.class);
                    intent.putExtra("SystemSetFlag", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context)
                            .startActivityForResult(intent, 11);
                } else {
                    // Logout is confirmed first. Cancel has a null listener, so it only closes the
                    // dialog.
                    new AlertDialog.Builder(context)
                    .setTitle(R.string.if_log_out)
                            .setPositiveButton(R.string.enter,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Sets shared logout flags and broadcasts
                                            // Show_new_action with false; this screen's own
                                            // receiver is registered for that action. It then
                                            // sends message 20 to mHandler.
                                            GoloXmppStatusBroadcast.isFirst = true;
                                            MySharedPreferences.setBoolean(context,
                                                    "iflogout", true);
                                            Intent intent = new Intent(
                                                    "Show_new_action");
                                            intent.putExtra("show_new", false);
                                            context.sendBroadcast(intent);
                                            mHandler.obtainMessage(20)
                                                    .sendToTarget();
                                            // Stops the shared chat service and the socket send
                                            // thread if they exist. The thread field is nulled so
                                            // later checks see it as gone.
                                            if (EasyDiagConstant.mChatService != null) {
                                                EasyDiagConstant.mChatService.stop();
                                               
                                            }
                                            if (MainActivity.socketSendThread != null) {
                                                MainActivity.socketSendThread.stopThread();
                                                MainActivity.socketSendThread = null;
                                            }
                                            // Forgets the saved Bluetooth device address. commit
                                            // writes it synchronously.
                                            SharedPreferences sharedPreferences = MySharedPreferences.getSharedPref(getApplicationContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("BluetoothDeviceAddress", "").commit();
                                            NotificationService.startActivity = false;
                                            // Deletes the files under the libs folder of
                                            // MainActivity.dataDir.
                                            MainActivity.deleteFiles(MainActivity.dataDir + "/libs/renvenix/");

                                            // Clearing CCKey and TokenKey is what every later
                                            // CCKey check on this screen reads as "logged out".
                                            SharedPreferences preferences = MySharedPreferences.getSharedPref(context);
                                            SharedPreferences.Editor preEditor  = preferences.edit();
                                            preEditor.putString("CCKey", "").commit();
                                            preEditor.putString("TokenKey","").commit();
                                            MySharedPreferences.setString(context,
                                                    "openshowuser", "0");
                                            // Nushow_names goes to other screens. This activity's
                                            // receiver does not list that action.
                                            Intent intents = new Intent(
                                                    "Nushow_names");
                                            context.sendBroadcast(intents);
                                            sset_logout
                                                    .setText(R.string.Login_of_the_user);
                                            // Empties the shared in-memory serial list and stores
                                            // an empty list under SERIAL_LIST_KEY.
                                            EasyDiagConstant.mSerialNumberList.clear();
                                            if(EasyDiagConstant.mSerialNumberList != null){
                                                MyCustomerWarnSharedPreferences.setArrayList(context, "SERIAL_LIST_KEY", new ArrayList<String>(), MySharedPreferences.getStringValue(context, "CCKey"));
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, null).show();

                }
            }
        });

        // When logged in, opens the other app's privacy-settings screen by its action. Otherwise
        // it shows the login prompt.
        re_sset11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cc = MySharedPreferences.getStringValue(context, "CCKey");
                if (cc != null && !cc.equals("")) {
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // action. Any exception here leads to the install offer below.
                    try {
                        Intent startIntent = new Intent("com.renvenix.golo3");
                        startIntent.setAction("com.renvenix.golo3.ui.business.PrivacySettingActivity");
                        context.startActivity(startIntent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.install_im)
                                .setMessage(R.string.install_im_hit)
                                .setPositiveButton(
                                        R.string.download_install,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Uses the first non-directory file ending in .apk
                                                // under PLUG_PATH. If there is none, it falls back
                                                // to IM_PLUG.apk in that folder.
                                                File apkFile = new File(
                                                        EasyDiagConstant.PLUG_PATH);
                                                File[] fileList = apkFile
                                                        .listFiles();
                                                String installApkPath = "file://"
                                                        + EasyDiagConstant.PLUG_PATH
                                                        + "IM_PLUG.apk";
                                                // listFiles returns null when the folder is missing
                                                // or cannot be read, and the null check then skips
                                                // the loop, keeping the default path.
                                                for (int i = 0; fileList != null && i < fileList.length; i++) {
                                                    if (!(fileList[i]
                                                            .isDirectory()) && fileList[i].getName().endsWith(".apk")) {
                                                        installApkPath = "file://"
                                                                + fileList[i]
                                                                        .getPath();
                                                        break;
                                                    }
                                                }
                                                Intent i = new Intent(
                                                        Intent.ACTION_VIEW);
                                                // NEW_TASK lets the installer start from this
                                                // context. The package-archive MIME type sends the
                                                // file URI to the system package installer.
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.setDataAndType(
                                                        Uri.parse(installApkPath),
                                                        "application/vnd.android.package-archive");
                                                context.startActivity(i);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel, null).show();
                    }
                } else {
                    SimpleDialog.ToastToLogin(context);
                }
            }
        });

        // Opens the SystemSetYingYong screen with no extras.
        re_sset13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SystemSetYingYong.class);
                SystemSet.this.startActivity(intent);
            }
        });

        // Opens the SystemSetGuanYu screen with no extras.
        re_sset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SystemSetGuanYu.class);
                SystemSet.this.startActivity(intent);
            }
        });

        // Follows the same login check, launch and install-offer flow as the privacy row, but
        // targets the CommonActivity action.
        re_sset12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cc = MySharedPreferences.getStringValue(context, "CCKey");
                if (cc != null && !cc.equals("")) {
                    try {

                        Intent startIntent = new Intent("com.renvenix.golo3");
                        startIntent
                                .setAction("com.renvenix.golo3.ui.business.CommonActivity");
                        context.startActivity(startIntent);

                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.install_im)
                                .setMessage(R.string.install_im_hit)
                                .setPositiveButton(
                                        R.string.download_install,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Uses the same APK search as the privacy row: the
                                                // first .apk file under PLUG_PATH, or else
                                                // IM_PLUG.apk.
                                                File apkFile = new File(
                                                        EasyDiagConstant.PLUG_PATH);
                                                File[] fileList = apkFile
                                                        .listFiles();
                                                String installApkPath = "file://"
                                                        + EasyDiagConstant.PLUG_PATH
                                                        + "IM_PLUG.apk";
                                                for (int i = 0; fileList != null && i < fileList.length; i++) {
                                                    if (!(fileList[i]
                                                            .isDirectory()) && fileList[i].getName().endsWith(".apk")) {
                                                        installApkPath = "file://"
                                                                + fileList[i]
                                                                        .getPath();
                                                        break;
                                                    }
                                                }
                                                Intent i = new Intent(
                                                        Intent.ACTION_VIEW);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.setDataAndType(
                                                        Uri.parse(installApkPath),
                                                        "application/vnd.android.package-archive");
                                                context.startActivity(i);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel, null).show();
                    }
                } else {
                    SimpleDialog.ToastToLogin(context);
                }
            }
        });
        // 语言设置
        re_language_settings.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            	// Opens LanguageSettingsActivity through the context field, which is this
            	// activity.
            	Intent intent = new Intent();
        		intent.setClass(context, LanguageSettingsActivity.class);
        		context.startActivity(intent);
            }
        });  
        

    }

    /**
     * Runs on the main thread for the actions added in registerBoradcastReceiver. Because of the
     * first check, a changenumber broadcast passes the filter but triggers none of the branches.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String serialId = MySharedPreferences.getStringValue(context,
                    "serialNoKey");
            if (!action.equals("changenumber")) {
                // Show_names only refreshes the login button label from CCKey.
                if (action.equals("Show_names")) {
                    String cc = MySharedPreferences.getStringValue(context,
                            "CCKey");
                    if (TextUtils.isEmpty(cc)) {
                        sset_logout.setText(R.string.Login_of_the_user);
                    } else {
                        sset_logout.setText(R.string.Cancellation_of_the_user);
                    }
                } else if (intent.getAction().equals("Show_new_action")) {
                    // Stores the badge flag on MainActivity and sends message 20 to mHandler.
                    MainActivity.showNewFlag = intent.getBooleanExtra(
                            "show_new", false);
                    mHandler.obtainMessage(20).sendToTarget();
                } else if ("SystemSetFlag".equals(action)) {
                    String cc = MySharedPreferences.getStringValue(context,
                            "CCKey");

                    if (TextUtils.isEmpty(cc)) {
                        sset_logout.setText(R.string.Login_of_the_user);
                    } else {
                        sset_logout.setText(R.string.Cancellation_of_the_user);
                    }

                    if (Common.isNetworkAvailable(context)) {
                        serial_number.setVisibility(View.VISIBLE);
                        mMy_SerialNumTitle.setVisibility(View.VISIBLE);
                        mPortNumAsy = new PortNumberAsyncTask(mProgressBar,
                                lvSerial, mLocalSerialListView, context, 0);
                        mPortNumAsy.execute();
                    } else {
                        mLocal_SerialNumTitle.setText(R.string.SNKeyNumberNull);
                        Toast.makeText(context, R.string.errorWebConnect,
                                Toast.LENGTH_SHORT).show();
                    }
                } else if ("FinishSystemSet".equals(action)) {
                    SystemSet.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        }
    };

    /**
     * Finds a date for the given serial's downloaded vehicle data and saves it under
     * LaunchConfigDate. An empty or null serial shows the login prompt instead.
     */
    private void getCarDatDate(final String serial) {
        NLog.e("ykw", "序列号更改 数据:" + serial);
        if (!TextUtils.isEmpty(serial)) {
            // For example, serial ABC gives FROMPATH + "ABC/DIAGNOSTIC/VEHICLES/".
            final String carVersionPath = FROMPATH + serial + "/"
                    + "DIAGNOSTIC" + "/" + "VEHICLES/";// 下载的车系地址
            // The file scan runs on a plain thread so the UI thread does not wait. The result goes
            // straight to preferences with no callback, so readers see the old date until the scan
            // finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String datDate = FindFiles.getsoftidFile(context,
                            carVersionPath);
                    MySharedPreferences.setString(context, "LaunchConfigDate",
                            datDate);
                }
            }).start();
        } else {
            SimpleDialog.ToastToLogin(this);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its toasts and
     * dismissals run there. Message 0 means a timeout and 1 a data failure; the switch has no
     * other cases.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:

                if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
                    binProgressDialogs.dismiss();
                }
                // Toast.LENGTH_SHORT is used for the timeout, while the failure case below uses
                // LENGTH_LONG.
                Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1:
                if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
                    binProgressDialogs.dismiss();
                }
                Toast.makeText(context, R.string.get_data_fail,
                        Toast.LENGTH_LONG).show();
                break;
            }
        }

    };

    /**
     * Static so the static setMySerialLayoutView can post it. It reads the static view fields,
     * which init must already have set.
     */
    static Runnable runnableUi = new Runnable() {

        @Override
        public void run() {
            // 更新界面
            serial_number.setVisibility(View.GONE);
            mMy_SerialNumTitle.setVisibility(View.GONE);

            // Shows the same no-serial text as init's offline branch. The progress bar is hidden
            // only if it exists.
            mLocal_SerialNumTitle.setText(R.string.SNKeyNumberNull);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }

        }

    };

    /**
     * Listens for five actions. From Android 13 the receiver is registered as not exported, so it
     * only gets broadcasts from this app.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("changenumber");
        myIntentFilter.addAction("Show_names");
        myIntentFilter.addAction("Show_new_action");
        myIntentFilter.addAction("SystemSetFlag");
        myIntentFilter.addAction("FinishSystemSet");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, myIntentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 a signature permission of this app keeps other apps' broadcasts out.
            context.registerReceiver(mBroadcastReceiver, myIntentFilter, EasyDiagConstant.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Clears the static instance and removes the receiver registered in onCreate. The static views
     * and the handler keep their last values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemSetinstance = null;
        unregisterReceiver(mBroadcastReceiver);
    }

}

/*
 * Shows a dialog-sized list of the software packages passed in by the launching intent and
 * downloads them. A package named "Firmware" (any case) goes to the bin download manager, and
 * every other package goes to the task download manager; each manager is served by a worker thread
 * started here. Downloads start as soon as the view is set up if external storage is mounted, and
 * the download button queues them again. Tasks report through the handler, which replaces the
 * row's DownloadStatus in the map keyed by soft id and refreshes the adapter. A counter of "show"
 * broadcasts sends one "Show_new_action" broadcast when it reaches the list size.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.DownloadSoftwareAdapter;
import com.mibevik.dbentity.DownloadStatus;
import com.mibevik.download.DownloadBinManager;
import com.mibevik.download.DownloadBinManagerThread;
import com.mibevik.download.DownloadBinNewVersion;
import com.mibevik.download.DownloadTask;
import com.mibevik.download.DownloadTaskManager;
import com.mibevik.download.DownloadTaskManagerThread;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.MySoftUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadAllSoftwareActivity extends Activity {
    private static final String TAG = "DownloadAllSoftwareActivity";

    private ArrayList<X431PadSoftDTO> data = new ArrayList<X431PadSoftDTO>();

    /**
     * Packages to fetch, read from the "downloadList" intent extra. Their order is the row order,
     * and the list size is the target for the "show" counter.
     */
    private ArrayList<X431PadSoftDTO> downloadList;

    private ListView downloadListview;

    private Button download;

    private String sdPath = EasyDiagConstant.LOCAL_SERIALNO_PATH;

    private Button back;

    // 下载软件适配器
    private DownloadSoftwareAdapter adapter;

    /**
     * Current status of each row, keyed by soft id and read by the adapter. The handler swaps in a
     * new DownloadStatus instead of editing the old one. Two packages with the same soft id share
     * one entry.
     */
    private Map<String, DownloadStatus> downloads = new HashMap<String, DownloadStatus>();

    /**
     * Number of "show" broadcasts received so far, compared with the list size in the receiver.
     */
    private int count = 0;

    // 广播接收器
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Static, so it is shared by every instance of this activity and readable from other classes.
     * It is reset in onCreate and set once any package reports unzip success (message 4).
     */
    public static boolean hasSuccess = false;

    DownloadTaskManager downloadTaskMananger;

    private String serialNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_software);
        hasSuccess = false;
        // 把这个activity添加到全局变量中
        MyApplication.getInstance().addActivity(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("show");
        // From Android 14 an app receiver must say whether other apps may reach it (else the
        // registration throws); it is kept to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below that level the receiver is registered with a broadcast permission, so only
            // senders holding EasyDiagConstant.RECEIVER_PERMISSION reach it.
            registerReceiver(myBroadcastReceiver, filter, EasyDiagConstant.RECEIVER_PERMISSION, null);
        }
        // 获取屏幕的高度
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Half the display height plus 150 pixels; for example, a 1280-pixel display gives 640 +
        // 150 = 790.
        lp.height = height / 2 + 150;
        final Intent intent = getIntent();
        if (intent != null) {
            downloadList = (ArrayList<X431PadSoftDTO>) intent
                    .getSerializableExtra("downloadList");
            // The number of packages is saved under the "isDownLoadTaskOver" key.
            MySharedPreferences.setInt(this, "isDownLoadTaskOver",
                    downloadList.size());
        }
        // 查找组件
        findView();
    }

    /**
     * 查找组件
     */
    private void findView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopDownload();
                finish();
            }
        });
        // Every row starts as waiting with 0 of 1 downloaded, so the adapter has a status for each
        // soft id before any task reports.
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadStatus down = new DownloadStatus();
            down.setDownloadSize(0);
            down.setFileSize(1);
            down.setStatus(getResources().getString(R.string.download_wait));
            downloads.put(downloadList.get(i).getSoftId(), down);
        }
        downloadListview = (ListView) findViewById(R.id.downloadListview);
        adapter = new DownloadSoftwareAdapter(downloadList, downloads, this,
                handler);
        downloadListview.setAdapter(adapter);
        download = (Button) findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons are hidden before the storage check, so they stay hidden even when
                // the toast reports no card; nothing in this activity shows them again.
                download.setVisibility(View.GONE);
                back.setVisibility(View.INVISIBLE);
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    DownloadTaskManager.getInstance();
                    // The previous worker is stopped and this one is kept in the field, so
                    // stopDownload can stop it.
                    if (downloadTaskManagerThread != null) {
                        downloadTaskManagerThread.setStop(true);
                    }
                    // Only the task worker is replaced here; no bin worker is started, so firmware
                    // tasks queued below rely on one already running.
                    downloadTaskManagerThread = new DownloadTaskManagerThread();
                    new Thread(downloadTaskManagerThread).start();
                    for (int i = 0; i < downloadList.size(); i++) {
                        X431PadSoftDTO dto = downloadList.get(i);
                        downloadTaskMananger = DownloadTaskManager
                                .getInstance();
                        // Same routing rule as the automatic start: a name equal to "Firmware" in
                        // any case goes to the bin manager, anything else to the task manager.
                        if (dto.getSoftName().equalsIgnoreCase("Firmware")) {
                            DownloadBinManager.getInstance().addDownloadTask(
                                    new DownloadBinNewVersion(
                                            DownloadAllSoftwareActivity.this,
                                            handler, dto, serialNo));
                        } else {
                            downloadTaskMananger.addDownloadTask(new DownloadTask(
                                    DownloadAllSoftwareActivity.this, handler, dto,
                                    serialNo));
                        }
                    }
                } else {
                    Toast.makeText(
                            DownloadAllSoftwareActivity.this,
                            getResources().getString(R.string.sd_not_use),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 如果SD卡可用，则开始下载
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Automatic start at setup: a bin worker and a task worker are each started on their
            // own thread before any task is queued.
            DownloadBinManager.getInstance();
            DownloadBinManagerThread downloadBinTaskManagerThread = new DownloadBinManagerThread();
            new Thread(downloadBinTaskManagerThread).start();
            downloadTaskMananger = DownloadTaskManager.getInstance();
            downloadTaskManagerThread = new DownloadTaskManagerThread();
            new Thread(downloadTaskManagerThread).start();
            if (downloadList != null && downloadList.size() > 0) {
                for (int i = 0; i < downloadList.size(); i++) {

                    X431PadSoftDTO dto = downloadList.get(i);
                    if (dto.getSoftName().equalsIgnoreCase("Firmware")) {
                        DownloadBinManager.getInstance()
                                .addDownloadTask(
                                        new DownloadBinNewVersion(this, handler,
                                                dto, serialNo));
                    } else {
                        downloadTaskMananger
                                .addDownloadTask(new DownloadTask(this,
                                        handler, dto, serialNo));
                    }
                }
            } else {
                // An empty list gets the same storage toast as an unmounted card, and nothing is
                // queued.
                Toast.makeText(this,
                        getResources().getString(R.string.sd_not_use),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        stopDownload();
        super.onBackPressed();
    }

    /**
     * The task worker in use. The download button replaces it and stopDownload sets it to null, so
     * a second stop only logs.
     */
    private DownloadTaskManagerThread downloadTaskManagerThread;

    /**
     * Starts an asynchronous update check, then stops and clears the task worker and empties the
     * bin manager's id set. The bin worker itself is not stopped here.
     */
    private void stopDownload() {
        MySoftUpdate update = new MySoftUpdate(this);
        update.checkUpdateAsync();
        if (downloadTaskManagerThread != null) {
            downloadTaskManagerThread.setStop(true);
            downloadTaskManagerThread.clearTask();
            downloadTaskManagerThread = null;
            Log.i(TAG,
                    "stopDownload downloadTaskManagerThread != null");
        } else {
            Log.i(TAG,
                    "stopDownload downloadTaskManagerThread == null");
        }
        if (DownloadBinManager.getInstance() != null) {
            DownloadBinManager.getInstance().taskIdSet.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a start where storage was not mounted, so no task manager was ever
        // fetched.
        if(downloadTaskMananger != null){
            downloadTaskMananger.taskIdSet.clear();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /**
     * 广播接收器
     * 
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("show")) {
                count++;
                // Fires only when the count equals the list size exactly, so later "show"
                // broadcasts send nothing more. For example, with 3 packages only the third
                // broadcast saves "SHWO_NEW" as false and sends show_new false.
                if (count == downloadList.size()) {
                    Intent intents = new Intent("Show_new_action");
                    intents.putExtra("show_new", false);
                    MySharedPreferences.setBoolean(
                            DownloadAllSoftwareActivity.this, "SHWO_NEW",
                            false);
                    context.sendBroadcast(intents);

                }
            }
        }

    }

    boolean isSuccess;

    /**
     * Created during construction, so it uses that thread's looper. Message contract: obj is the
     * soft id, arg1 the amount downloaded, arg2 the file size, and what the stage. Codes 0 to 5
     * and 7 are handled; any other code does nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String softId = (String) msg.obj;
            int fileSize = msg.arg2;
            int downloadSize = msg.arg1;
            switch (msg.what) {
            // 下载失败
            case 0:
                DownloadStatus down = new DownloadStatus();
                down.setStatus(getResources().getString(R.string.download_fail));
                down.setFileSize(fileSize);
                down.setDownloadSize(downloadSize);
                // Failed rows get the redownload flag, which code 5 sets too, while every other
                // stage clears it.
                down.setStatusRedownload(true);
                downloads.put(softId, down);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // The variable declared in case 0 is reused here; a switch shares one scope across
                // its cases.
                down = new DownloadStatus();
                down.setStatus(getResources().getString(R.string.download_now));
                down.setFileSize(fileSize);
                down.setDownloadSize(downloadSize);
                down.setStatusRedownload(false);
                downloads.put(softId, down);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                down = new DownloadStatus();
                down.setStatus(getResources()
                        .getString(R.string.download_finish));
                down.setFileSize(fileSize);
                down.setDownloadSize(downloadSize);
                down.setStatusRedownload(false);
                downloads.put(softId, down);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                down = new DownloadStatus();
                down.setStatus(getResources().getString(R.string.unziping));
                down.setFileSize(fileSize);
                // From unzipping on, the downloaded size is set to the file size, so the row reads
                // as fully downloaded; for example, 5000 of 5000.
                down.setDownloadSize(fileSize);
                down.setStatusRedownload(false);
                downloads.put(softId, down);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                hasSuccess = true;
                down = new DownloadStatus();
                down.setStatus(getResources().getString(R.string.unzip_success));
                down.setFileSize(fileSize);
                down.setDownloadSize(fileSize);
                down.setStatusRedownload(false);
                downloads.put(softId, down);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // isSuccess ends true only when no row is failed, unzip-failed, downloading,
                // waiting or unzipping, meaning every row is download finished or unzip success.
                // With three rows, two unzipped and one still waiting, it stays false. The checks
                // compare localized strings, which works because the same resources set the stored
                // statuses.
                isSuccess = true;
                Iterator<String> iter = downloads.keySet().iterator();
                while (iter.hasNext()) {
                    // softId is reused as the loop variable; the message's own id was already
                    // stored above.
                    softId = iter.next();
                    DownloadStatus key = downloads.get(softId);
                    String ss = getResources()
                            .getString(R.string.download_fail);
                    String ss1 = getResources().getString(
                            R.string.unzip_fail);
                    String download_now = getResources().getString(
                            R.string.download_now);
                    String download_wait = getResources().getString(
                            R.string.download_wait);
                    String unzip = getResources().getString(R.string.unziping);
                   // The first row in any unfinished or failed state ends the scan.
                   if (ss.equals(key.getStatus()) || ss1.equals(key.getStatus()) || download_now.equals(key.getStatus()) || download_wait.equals(key.getStatus()) || unzip.equals(key.getStatus())) {
                        isSuccess = false;
                        break;
                    }
                }

                break;
            case 5:
                down = new DownloadStatus();
                down.setStatus(getResources().getString(R.string.unzip_fail));
                down.setFileSize(fileSize);
                down.setDownloadSize(fileSize);
                down.setStatusRedownload(true);
                downloads.put(softId, down);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                break;
            case 7:
            	// Retry request for one soft id: only the first package with that id is retried,
            	// and the inner break leaves the loop after it.
            	if(downloadList!=null){
            		 for (X431PadSoftDTO bean : downloadList) {
            			 if(softId.equals(bean.getSoftId())){
            				// A row's status is reset to waiting when the retry is queued: a firmware
            				// always goes back to the bin manager, with a thread to run it (the last
            				// one ends once its queue is empty); a program only when its manager
            				// accepts it, else the row keeps its failed status and redownload flag.
            				boolean firmware = bean.getSoftName().equalsIgnoreCase("Firmware");
            				if(firmware){
            					// The id is removed from the bin manager's set before the new
            					// firmware task is added.
            					DownloadBinManager.getInstance().taskIdSet.remove(softId);
            					DownloadBinManager.getInstance().addDownloadTask(new DownloadBinNewVersion(DownloadAllSoftwareActivity.this, handler, bean, serialNo));
            					new Thread(new DownloadBinManagerThread()).start();
            				}
            				if(firmware || downloadTaskMananger.addReDownloadTask(new DownloadTask(DownloadAllSoftwareActivity.this, handler, bean, serialNo))){
            					DownloadStatus mdown = new DownloadStatus();
            					mdown.setStatus(getResources().getString(R.string.download_wait));
            					mdown.setDownloadSize(0);
            					mdown.setFileSize(1);
            					mdown.setStatusRedownload(false);
                                    downloads.put(softId, mdown);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
            				}
            				break;
            			 } 
            		 }
            	}
            	// Also reached when no package matches the id, in which case nothing changes.
            	break;
            }
        }
    };
}

/*
 * Runs the app's start-up screen: it opens the shared database, resets and seeds preference
 * values, and starts up to four background jobs (car icons, character data, serial numbers,
 * downloaded version), each only when the database reports it is needed. A job that is not needed
 * has its static flag set at once. DownloadVersion sets thread4 and, when all four flags are true,
 * sends message 0; the other jobs are given the same handler. handler starts a network config
 * fetch and calls jump, which closes the database and, after 500 ms, clears login values and opens
 * GuideActivity. A side thread writes the stored pay-key rows to a text file.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.gelocator.api.NetManager;
import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.db.InsertToCarIcon;
import com.mibevik.db.SaveDataAfterStartThread;
import com.mibevik.db.SaveSerialNoThread;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.PayKeyAll;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.expedition.client.DbscarUpgradeUtil;
import com.mibevik.expeditionphone.inteface.IWelcomeActivityInterface;
import com.mibevik.service.GetConfigTool;
import com.mibevik.util.IPInfoUtil;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class WelcomeActivity extends BaseActivity implements IWelcomeActivityInterface{
	private String sdCardDir;
	private String path;
	/**
	 * One flag per start-up job; true means that job finished or was not needed, and all four true
	 * is the condition for calling jump.
	 */
	public static boolean thread1 = false, thread2 = false, thread3 = false,
			thread4 = false;
	/**
	 * Static reference set in onCreate; the handler's worker thread and initSharedPreferences use
	 * it instead of this.
	 */
	public static Context mContexts;
	private String paypalpath;
	private String paths;
	/**
	 * Filled in initView before SavePaykey starts, because SavePaykey.run reads it from another
	 * thread.
	 */
	List<PayKeyAll> listpaykey = new ArrayList<>();
	/**
	 * Static connection opened in initView, shared with DownloadVersion, and closed in jump.
	 */
	public static SQLiteDatabase database;
	StringBuffer sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContexts = this;
		initView();
	}

	public void initView(){
		// Static fields keep their values for as long as the process lives, so a second launch
		// would otherwise see true flags left over from the first.
		thread1 = thread2 = thread3 = thread4 = false; // this start waits for its own start-up parts
		// 获取SD卡的目录
		sdCardDir = EasyDiagConstant.LOCAL_SERIALNO_PATH;
		path = EasyDiagConstant.DOWBIN_UPGRADE_PATH;
		paypalpath = EasyDiagConstant.PAYPAL_PATH;
		// The one file SaveTxt writes to.
		paths = paypalpath + "paypalpaykey.txt";
		try {
			database = DBDao.getInstance(WelcomeActivity.this).getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(WelcomeActivity.this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this)); // 头像 (head pictures)
		// Must run before the SavePaykey thread starts, or run would see an empty list.
		listpaykey = DBDao.getInstance(WelcomeActivity.this).queryPayKeyAll(database);
		
		String loginfirst = MySharedPreferences.getStringValue(this,"loginfirstTwo");
		SavePaykey pay = new SavePaykey();
		Thread paykeySave = new Thread(pay);
		paykeySave.start();
		// An absent or empty loginfirstTwo marks the first launch: tables are wiped, the marker is
		// set to "1", first becomes "0", and the current time is stored; Locale.US keeps the
		// formatted digits ASCII whatever the device locale.
		if(loginfirst == null || loginfirst.equals("")){	
			DBDao.getInstance(WelcomeActivity.this).deleteAllTable(database);//清除缓存数据
			MySharedPreferences.setString(this,"loginfirstTwo","1");    //存入sp
			MySharedPreferences.setString(WelcomeActivity.this, "first", "0");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);// 设置日期格式
			Date curDate =  new Date(System.currentTimeMillis());
			String firsttime = df.format(curDate);
		    MySharedPreferences.setString(this, "sendbuyportmsgtime",firsttime);
			
		}else{
			// On every later launch first is switched to "1".
			if (loginfirst.equals("1")) {
				MySharedPreferences.setString(this,"loginfirstTwo","1");
				MySharedPreferences.setString(WelcomeActivity.this, "first", "1");
			}
		} 
		// The default of Metric is written only when nothing is stored, so a unit the user picked
		// is kept.
		if(MySharedPreferences.getStringValue(this, "conversion")==null||MySharedPreferences.getStringValue
				(this, "conversion").equals("")){
			 MySharedPreferences.setString(this, "conversion","Metric");
		}
		initSharedPreferences();
		MySharedPreferences.setString(WelcomeActivity.this,"openshowuser","0");
		// 数据库中没有车标数据时插入
		if (!DBDao.getInstance(WelcomeActivity.this).isThereData(database)) {
			new InsertToCarIcon(WelcomeActivity.this, handler).start();
		} else {
			thread1 = true;
		}
		// 清除缓存的字符数据
		if (DBDao.getInstance(WelcomeActivity.this).isClearData(database)) {
			new SaveDataAfterStartThread(WelcomeActivity.this, handler).start();
		} else {
			thread2 = true;
		}
		// 保存序列号数据
		if (DBDao.getInstance(WelcomeActivity.this)
				.isClearSerialNo(database)) {
			new SaveSerialNoThread(WelcomeActivity.this, handler).start();
		} else {
			thread3 = true;
		}
		// 读取已下载的版本信息
		if (DBDao.getInstance(WelcomeActivity.this)
				.isClearDownloadVersion(database)) {
			DownloadVersion h1 = new DownloadVersion();
			Thread demo = new Thread(h1);
			demo.start();
		} else {
			thread4 = true;
		}
		synchronized (WelcomeActivity.class) { // a start-up thread that ended first has already sent message 0
		// The hasMessages(0) test stops jump from also running here when DownloadVersion has
		// already queued message 0; otherwise the database would be closed twice and GuideActivity
		// started twice.
		if ((WelcomeActivity.thread1 && WelcomeActivity.thread2
				&& WelcomeActivity.thread3 && WelcomeActivity.thread4) && !handler.hasMessages(0)) {
			jump();
		}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Any message leads to jump; the message content is not read.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new Thread() {
				public void run() {
					// When a network is available, the thread stores an area looked up from the
					// device's public IP in GetConfigTool.tempArea, waits 2 s, then loads the
					// config file; Looper.prepare and loop give this thread a message queue and
					// keep it alive afterwards.
					if(NetManager.isNetworkAvailable(mContexts)){
						Looper.prepare();
						IPInfoUtil ipUitl = new IPInfoUtil();
						GetConfigTool.tempArea = ipUitl.ipToArea(ipUitl.getNetIp());
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						InterfaceDao.getInstance();
						InterfaceDao.getConfigFile(false);
						Looper.loop();
					}
				}
			}.start();
			// Runs at once on the main thread without waiting for the config thread.
			jump();
		}
	};
	public void jump() {
		// Closed before the timer fires, so database work from this activity has to be done before
		// jump is called.
		database.close();//关闭数据库
		Timer timer = new Timer();
		// The task runs on the Timer's own thread 500 ms later; each commit writes its value
		// synchronously before the next one.
		timer.schedule(new TimerTask() {
			public void run() {		
				MySharedPreferences.setString(getApplicationContext(), "showPurchase","1");
				MySharedPreferences.setString(getApplicationContext(), "showResponsibility","1");
				MySharedPreferences.setString(getApplicationContext(), "firstLogin","1");
				MySharedPreferences.setString(getApplicationContext(), "showNoticKey", "1");
				MySharedPreferences.setString(getApplicationContext(), "getSerialNo", "1");

				MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("CCKey", "").commit();
				MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("TokenKey", "").commit();
				MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("usernames", "").commit();
				MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("BluetoothDeviceAddress", "").commit();
				MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("BluetoothSnkeyToAddress", "").commit();
				MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("CurrentPosition", "").commit();
				// IfShowDialog is passed as 2; overridePendingTransition(0, 0) around finish
				// removes the open and close animations.
				Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
				intent.putExtra("IfShowDialog", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				overridePendingTransition(0, 0);
			}
		}, 500);
	}

	/**
	 * Sizes the buffer from available() and fills it with a single read; on any exception the
	 * error is printed and "" is returned.
	 */
	public String readFileSdcard(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = new String(EncodingUtils.getString(buffer, "UTF-8"));
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Builds one record per row: two newlines, then cc, serialNo, orderSN, paykey and status
	 * joined by ';' and ended by '='. Values "A", "1", "O", "K", "0" give "\n\nA;1;O;K;0=". With
	 * no rows nothing is written and any older file stays as it is.
	 */
	class SavePaykey implements Runnable {

		@Override
		public void run() {
			
			sb = new StringBuffer();
			
			if(listpaykey.size()>0){
				
				for (int i = 0; i < listpaykey.size(); i++) {
					PayKeyAll payKeyAll = listpaykey.get(i);
					String cc = payKeyAll.getCc();
					String serialNo = payKeyAll.getSerialNo();
					String orderSN = payKeyAll.getOrderSN();
					String paykey = payKeyAll.getPaykey();
					String status = payKeyAll.getStatus();
					sb.append("\n\n"+cc+";"+serialNo+";"+orderSN+";"+paykey+";"+status+"=");
				}
				
				SaveTxt(sb.toString(),true);
			}
			
		}
		
	}
	
	/**
	 * Creates the folder if needed, then deletes any existing file before opening it, so the
	 * append flag ss never keeps old content and the file holds only pickUpNumber. Errors are
	 * logged under tag "m".
	 */
	public void SaveTxt(String pickUpNumber,boolean ss)
		    {
		        try{
		           File paypal = new File(paypalpath);
		            if(!paypal.exists()){
		                paypal.mkdirs();
		            }
		            File files = new File(paths);
		            if(!files.exists()){
		                FileOutputStream outStream=new FileOutputStream(paths,ss);
		                OutputStreamWriter writer=new OutputStreamWriter(outStream,"UTF-8");
		                writer.write(pickUpNumber);
		                writer.flush();
		                writer.close();//记得关闭
		                outStream.close();
		            } else {
		                files.delete();
		                FileOutputStream outStream=new FileOutputStream(paths,ss);
		                OutputStreamWriter writer=new OutputStreamWriter(outStream,"UTF-8");
		                writer.write(pickUpNumber);
		                writer.flush();
		                writer.close();//记得关闭
		                outStream.close();
		            }
		           
		        }catch (Exception e ){
		            Log.e("m","file write error");
		            e.printStackTrace();
		        }
		        
		    }
	/**
	 * Reads DOWNLOAD.ini only if the folder exists and passes the integrity check. split("=") cuts
	 * at every '=', so temp[1] is the text between the first and second '='; "Version=V1.0" stores
	 * "V1.0" after replaceBlank strips blanks.
	 */
	class DownloadVersion implements Runnable{
		public void run() {
			File file = new File(sdCardDir + path);
			if (file.exists()) {
				boolean flag = DbscarUpgradeUtil.inspectIntegrity(sdCardDir + path);
				if(flag){
					String v = readFileSdcard(sdCardDir
							+ path + "DOWNLOAD.ini");
					String [] temp=v.split("=");
					if (temp.length > 1) {
						DBDao.getInstance(WelcomeActivity.this).setDownloadVersion(database,ByteHexHelper.replaceBlank(temp[1]));
					}
				}
			}
			synchronized (WelcomeActivity.class) { // the start-up threads mark their parts under this lock too
			// Set even when the folder is missing or the check fails, so start-up never waits on
			// this job.
			thread4 = true;
			if ((WelcomeActivity.thread1 && WelcomeActivity.thread2
					&& WelcomeActivity.thread3 && WelcomeActivity.thread4)) {
				handler.obtainMessage(0).sendToTarget();
			}
			}
		}
	}

	/**
	 * Walks depth-first and always deletes the children; deleteThisPath decides only whether the
	 * top path itself is removed. A directory is deleted only if it is empty after its children
	 * are gone, and a null or empty path does nothing.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {// 如果下面还有文件
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件删除
					file.delete();
				} else {// 目录
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录,删除
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Resets the remote-diagnosis and login values, then copies every key from
	 * assets/product.properties into preferences, overwriting any value set above under the same
	 * key.
	 */
	private void initSharedPreferences() {
		MySharedPreferences.setString(mContexts, "DiagType", "0");
		MySharedPreferences.setString(mContexts, "IdentityType", "1");
		MySharedPreferences.setString(mContexts, "RemoteDiagReport", "");
		MySharedPreferences.setString(mContexts, "RemoteDiagBluetoothDeviceAddress", "select Address");
		MySharedPreferences.setString(mContexts, "RemoteDiagBluetoothName", "select Name");
		MySharedPreferences.setString(mContexts, "RemoteDiag_SNKey", "000000000000");
		MySharedPreferences.setString(mContexts, "SoftPackageId", "");
		MySharedPreferences.setString(mContexts, "RemoteDiaging", "0");
		//清空上一次登录的Golo ID
		MySharedPreferences.setString(mContexts, "golo_id", "");
		MySharedPreferences.setString(mContexts, "golo_nickname", "");
		// 本产品的设置 (assets/product.properties): product type, serial prefix, document names
		Properties product = new Properties();
		try {
			InputStream in = getAssets().open("product.properties");
			product.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String key : product.stringPropertyNames()) {
			MySharedPreferences.setString(mContexts, key, product.getProperty(key));
		}
	}
}

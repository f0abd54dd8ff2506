/*
 * Shows a popup of car categories for sharing a report. A category is visible only if a marker for
 * it appears in renvenix/share.txt on external storage. Tapping a category stores a mode number
 * and starts a worker thread. That thread uploads the file named by the "ImagePath" preference
 * through UpdateFileUtil and hands it ShareHandle. ShareHandle runs on the main thread. On message
 * 412 it rebuilds the uploaded-file share from stored preferences, then posts PUBLIC_SHARE, which
 * starts a ShareCircleThread with the chosen mode, or it posts the failure toast.
 */
package com.renvenix.sharesdk.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.zenmeno.thread.ShareCircleThread;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class MyShareReport extends Activity implements View.OnClickListener {

	/**
	 * 维修保养
	 */
	private static LinearLayout mMaintenancecars;
	/**
	 * 欧系车
	 */
	private static LinearLayout mEuropeancars;
	/**
	 * 美系车
	 */
	private static LinearLayout mUnitedStatescars;
	/**
	 * 韩系车
	 */
	private static LinearLayout mKoreancars;
	/**
	 * 日系车
	 */
	private static LinearLayout mJapanesecars;
	/**
	 * 国产车
	 */
	private static LinearLayout mChinacars;
	/**
	 * 取消
	 */
	private Button mCanclecar;
	/**
	 * 分享圈
	 */
	private TextShare mTextShare;
	/**
	 * 上传文件
	 */
	private UpdateFileUtil mUpdateFile;
	
	private List<String> reminderRecord;

	private Context mContext;
	/**
	 * Set by onClick to 3, 6, 7, 8, 9 or 10 and passed unchanged to ShareCircleThread.
	 */
	int mMode = 0;//默认模式

	public static final int PUBLIC_SHARE = 0;
	public static final int SHOW_TOAST = 3;
	public static final int POPUPWINDOW_SHOW = 2;
	
	private TextShare mtextShareFile;
	
	/**上传文件类型,0文本 1图片*/
	private String mFileType = "1";
	/**--处理的type编号定义--获取file*/
	private final int HANDLE_TYPE_UPDATEFILE = 412;
	private static LinearLayout mNoRing;
	public static final int SHOWFile_TOAST = 4;
	/*sd卡路径*/
	private String sdCardDir = Environment.getExternalStorageDirectory()+"/renvenix/";
	String TextContent = "";
	String pathtext = "";
	public String tmpExtend = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carcirclelist_popup_window);
		mContext=MyShareReport.this;
		pathtext = sdCardDir+"share.txt";
		// Read before creatView, because creatView decides visibility from this text.
		TextContent = readFileShareRingSdcard(pathtext);
		MyApplication.getInstance().addActivity(this);
		creatView();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	private void creatView() {
		mTextShare = new TextShare();
		
		mTextShare.setOwnerId(MySharedPreferences.getStringValue(mContext, "CCKey"));
		
		mMaintenancecars = (LinearLayout) findViewById(R.id.car_list_Maintenance);
		mEuropeancars = (LinearLayout) findViewById(R.id.car_list_European);
		mUnitedStatescars = (LinearLayout) findViewById(R.id.car_list_United);
		mKoreancars = (LinearLayout) findViewById(R.id.car_list_Korean);
		mJapanesecars = (LinearLayout) findViewById(R.id.car_list_Japanese);
		mChinacars = (LinearLayout) findViewById(R.id.car_list_China);
		mNoRing = (LinearLayout) findViewById(R.id.no_ring);
		// Markers are matched as substrings, so any text containing "Us", "Eur", "Jp", "Kur" or
		// "Cn" keeps that row. The maintenance row is never hidden.
		if(!"".equals(TextContent)){
			if(TextContent.indexOf("Us")==-1){
				mUnitedStatescars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Eur")==-1){
				mEuropeancars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Jp")==-1){
				mJapanesecars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Kur")==-1){
				mKoreancars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Cn")==-1){
				mChinacars.setVisibility(View.GONE);
			}	
		}else{
			// Only a missing file forces all five rows visible. An existing but empty file leaves
			// the layout's own visibility.
			if("".equals(TextContent)){
				File files = new File(pathtext);
				if(!files.exists()){
					mUnitedStatescars.setVisibility(View.VISIBLE);
					mEuropeancars.setVisibility(View.VISIBLE);
					mJapanesecars.setVisibility(View.VISIBLE);
					mKoreancars.setVisibility(View.VISIBLE);
					mChinacars.setVisibility(View.VISIBLE);
				}
			}
		}
		
		mCanclecar = (Button) findViewById(R.id.cancle_car_Button);
		
		reminderRecord = new ArrayList<String>();

		//创建点击事件
		mMaintenancecars.setOnClickListener(this);
		mEuropeancars.setOnClickListener(this);
		mUnitedStatescars.setOnClickListener(this);
		mKoreancars.setOnClickListener(this);
		mJapanesecars.setOnClickListener(this);
		mChinacars.setOnClickListener(this);
		mCanclecar.setOnClickListener(this);
	}

	public void onClick(View v) {
		
		// This check is a separate if, but the view ids differ, so at most one branch runs per
		// click.
		if (v.getId() == R.id.car_list_Maintenance) {
			 
			mMode = 3;
			
			new GetLocationNameThread().start();
			 
		}       
		if (v.getId() == R.id.car_list_European) {
			 
			mMode = 7;
			
			new GetLocationNameThread().start();
			 
		} else if (v.getId() == R.id.car_list_United) {
			 
			mMode = 6;
			
			new GetLocationNameThread().start();
			 
		}else if (v.getId() == R.id.car_list_Korean) {
			 
			mMode = 9;
			
			new GetLocationNameThread().start();
				 
		} else if (v.getId() == R.id.car_list_Japanese) {
			
			mMode = 8;
			
			new GetLocationNameThread().start();
			 
		} else if (v.getId() == R.id.car_list_China) {
			
			mMode = 10;
			
			new GetLocationNameThread().start();
			 	
		} else if (v.getId() == R.id.cancle_car_Button) {
			// Cancel only closes the popup and starts no thread.
			finish();		
		}

	}
	/**
	 * Reads the whole file as UTF-8 in one read sized by available(). Any exception, including a
	 * missing file, yields "".
	 */
	private String readFileShareRingSdcard(String pathTxt){  
	    String res="";  
	    try{  
	    FileInputStream fin = new FileInputStream(pathTxt);  
	    int length = fin.available();  
	      
	    byte [] buffer = new byte[length];    
	    fin.read(buffer);         
	      
	    res = EncodingUtils.getString(buffer, "UTF-8");   
	    fin.close();         
	    }  
	    catch(Exception e){   
	    e.printStackTrace();   
	    }  
	    return res;  
	} 

	/**
	 * Created as an activity field on the main thread, so the toasts and thread starts below run
	 * there. The 412 case chains to PUBLIC_SHARE or SHOWFile_TOAST by posting back to this same
	 * handler.
	 */
	Handler ShareHandle = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PUBLIC_SHARE:

				mUpdateFile = new UpdateFileUtil();
				// Uses mtextShareFile from the 412 step, so PUBLIC_SHARE is expected only after a
				// successful upload.
				tmpExtend = mUpdateFile.getExtendFromSendShare(mtextShareFile);
				
				mTextShare.setContent(mContext.getResources().getString(R.string.see_report));
				ShareCircleThread scThread = new ShareCircleThread(mContext,
						mTextShare,tmpExtend, ShareHandle, mMode);
				scThread.start();					
				
				break;
			case SHOW_TOAST:
				Toast.makeText(mContext, R.string.share_completed,
						Toast.LENGTH_SHORT).show();
				break;
			case SHOWFile_TOAST:
				Toast.makeText(mContext, R.string.share_failed, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_TYPE_UPDATEFILE:// 412文件上传
				
				mUpdateFile = new UpdateFileUtil();
				String mFilePathThumb = MySharedPreferences.getStringValue(mContext, "mFilePathThumb");
				String mFilePath = MySharedPreferences.getStringValue(mContext, "mFilePath");
				// The preferences "mFilePathThumb" and "mFilePath" must already hold the uploaded
				// paths when 412 arrives. A null result shows the failure toast instead of
				// sharing.
				mtextShareFile = mUpdateFile.uploadSuc(mFilePathThumb,mFilePath,mFileType);
				if(mtextShareFile!=null){
					ShareHandle.sendEmptyMessage(PUBLIC_SHARE);
				}else{
					ShareHandle.sendEmptyMessage(SHOWFile_TOAST);
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上传要分享的文件
	 */
	public class GetLocationNameThread extends Thread {

		int times = 0;

		@Override
		public void run() {
			// Prepares a looper on this worker thread so that code run here that needs one, such
			// as a Handler or Toast, can be created.
			Looper.prepare();
			String FileName = MySharedPreferences.getStringValue(mContext, "ImagePath");
			
			// The last four characters pick the type, compared case-insensitively. "report.TXT"
			// gives "0", and anything else, such as "a.jpg", gives "1". A path shorter than four
			// characters makes substring throw.
			String ss = FileName.substring(FileName.length()-4, FileName.length());
			mUpdateFile = new UpdateFileUtil(mContext,mTextShare);
			if(ss.equalsIgnoreCase(".txt")){
				mFileType = "0";
				mUpdateFile.upLoadFile(FileName,mFileType,ShareHandle);	
			}else{
				mFileType = "1";
				mUpdateFile.upLoadFile(FileName,mFileType,ShareHandle);	
			}
		}
	}
}

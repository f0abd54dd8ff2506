/*
 * Lets the user step through the product serial numbers passed in by the starting intent and pick
 * one. Up and down arrows move an index over the list and show that entry. Confirm saves the shown
 * serial to preferences and a shared constant, then starts a background file lookup whose result
 * is stored under another preference key. Cancel, confirm and the back key all finish with result
 * code -1.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.util.FindFiles;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.NLog;

import java.util.List;

/**
 * The activity which use to select the product serial number
 *
 */
public class SelectSerialNoActivity  extends Activity  implements View.OnClickListener{
	
	private int mTotalNumber;
	//序列号成员变量
	private List<String> mSerialNoList;
	/**
	 * Index of the serial currently shown; starts at 0, matching the first entry displayed in
	 * initResources.
	 */
	private int mCount;
	
	private Context mContext;
	
	private ImageView mUpSelectImg;
	private ImageView mDownSelectImg;
	private TextView mSerialNumberView;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_serialnumber);
		mContext=this;
		MyApplication.getInstance().addActivity(this);

		initResources();
	}
	
	private void initResources() {
		mUpSelectImg = (ImageView)findViewById(R.id.up_select);
		mDownSelectImg = (ImageView)findViewById(R.id.down_select);
		mSerialNumberView = (TextView)findViewById(R.id.serialNo_tv);
		mCancelBtn = (Button)findViewById(R.id.cancel_btn);
		mConfirmBtn = (Button)findViewById(R.id.confirm_btn);
		
		mUpSelectImg.setOnClickListener(SelectSerialNoActivity.this);
		mDownSelectImg.setOnClickListener(SelectSerialNoActivity.this);
		mCancelBtn.setOnClickListener(SelectSerialNoActivity.this);
		mConfirmBtn.setOnClickListener(SelectSerialNoActivity.this);
		// The list comes from the "serialNoList" extra; get(0) below needs at least one entry.
		mSerialNoList=getIntent().getStringArrayListExtra("serialNoList");
		mTotalNumber = mSerialNoList.size();
		mSerialNumberView.setText(mSerialNoList.get(0));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	public void onClick(View v) {
		if(v.getId()==R.id.up_select){
			if(mTotalNumber > 1) {
				// Up stops at the first entry: with mCount at 0 nothing changes.
				if(mCount > 0 && mCount < mTotalNumber) {
					mCount --;
					mSerialNumberView.setText(mSerialNoList.get(mCount));
				}
			}
		}else if(v.getId()==R.id.down_select){
			if(mTotalNumber > 1) {
				// Down stops at the last index; with three serials mCount moves 0, 1, 2 and then
				// stays.
				if(mCount < mTotalNumber - 1) {
					mCount ++;
					mSerialNumberView.setText(mSerialNoList.get(mCount));
				}				
			}		
		}else if(v.getId()==R.id.cancel_btn){
			// -1 is Activity.RESULT_OK, the same code confirm returns.
			setResult(-1);
			finish();
		}else if(v.getId()==R.id.confirm_btn){
			String sn = (String)mSerialNumberView.getText();
			MySharedPreferences.setString(mContext,
					"serialNoKey",sn);
			// Runs after the serial is saved, so an empty serial is still stored even though this
			// lookup returns early.
			getCarDatDate(sn);
			EasyDiagConstant.mSerialNo=sn;
			setResult(-1);
			finish();
		}
	}
	private void getCarDatDate(String serialNo){
		NLog.e("ykw", "序列号更改 数据:"+serialNo);
		if(TextUtils.isEmpty(serialNo)){
			return;
		}
		final String carVersionPath = EasyDiagConstant.LOCAL_SERIALNO_PATH
				+ EasyDiagConstant.PRODUCT_PATH_TYPE + serialNo
				+ "/DIAGNOSTIC/VEHICLES/";
		 // The file scan runs off the UI thread and may complete after this activity has finished;
		 // its result goes to the "LaunchConfigDate" preference.
		 new Thread(new Runnable() {
             public void run() {
            String date = FindFiles.getsoftidFile(mContext,carVersionPath);
     		MySharedPreferences.setString(mContext,
    				"LaunchConfigDate", date);
             }
        }).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors cancel, returning -1 and consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(-1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

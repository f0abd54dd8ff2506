/*
 * Lists the languages from a resource array with the saved choice highlighted, and on confirm
 * stores the choice and restarts the app. Tapping a row only updates mSelectedPosition and the
 * highlight. The confirm button saves the position to two preference stores, stops the chat
 * service and socket thread, clears the stored Bluetooth address, closes this screen and the
 * system settings screen, asks for MainActivity and kills the process.
 */
package com.mibevik.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

/**
 * 语言类型界面
 *
 */
public class LanguageSettingsActivity extends ChildBaseActivity{
	private Context mContext;
	private ListView lv_language_type;
	private LanguageSettingsAdapter adapter;
	/**
	 * Shadows the inherited btn_right; createView fills this field from the layout.
	 */
	private ImageButton btn_right;
	private int languageId;
	//选中的位置
	private int mSelectedPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.language_settings);
		createView();
	}
	
	private void createView() {
		setTitle(R.string.tv_system_language_settings);
		// Holds the chosen index under the key id, apart from the position that
		// MySharedPreferences stores under mSelectedPosition.
		final SharedPreferences languagePre = mContext.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
		String[] languages = mContext.getResources().getStringArray(R.array.languages);
		lv_language_type = (ListView) findViewById(R.id.lv_language_type);
		adapter = new LanguageSettingsAdapter(mContext, R.layout.language_settings_item, languages);
		// The highlight is restored only when the stored value isn't -1.
		mSelectedPosition = MySharedPreferences.getIntValue(mContext, "mSelectedPosition");
		if(mSelectedPosition != -1){
			adapter.setSelectPosition(mSelectedPosition);
		}
		lv_language_type.setAdapter(adapter);
		lv_language_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mSelectedPosition = arg2;
				adapter.setSelectPosition(arg2);
				adapter.notifyDataSetChanged();
				// Sets languageId equal to the row position for rows 0 to 24 and to 0 for any
				// other row; onClick then overwrites it with mSelectedPosition.
				switch (arg2) {
				case 0:
					languageId = 0;
					break;
				case 1:
					languageId = 1;
					break;
				case 2:
					languageId = 2;
					break;
				case 3:
					languageId = 3;
					break;
				case 4:
					languageId = 4;
					break;
				case 5:
					languageId = 5;
					break;
				case 6:
					languageId = 6;
					break;
				case 7:
					languageId = 7;
					break;
				case 8:
					languageId = 8;
					break;
				case 9:
					languageId = 9;
					break;
				case 10:
					languageId = 10;
					break;
				case 11:
					languageId = 11;
					break;
				case 12:
					languageId = 12;
					break;
				case 13:
					languageId = 13;
					break;
				case 14:
					languageId = 14;
					break;
				case 15:
					languageId = 15;
					break;
				case 16:
					languageId = 16;
					break;
				case 17:
					languageId = 17;
					break;
				case 18:
					languageId = 18;
					break;
				case 19:
					languageId = 19;
					break;
				case 20:
					languageId = 20;
					break;
				case 21:
					languageId = 21;
					break;
				case 22:
					languageId = 22;
					break;
				case 23:
					languageId = 23;
					break;
				case 24:
					languageId = 24;
					break;
				default:
					languageId = 0;
					break;
				}
			}
		});
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.x431_confirm);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no row was tapped, the value restored in createView is saved unchanged.
				MySharedPreferences.setInt(mContext, "mSelectedPosition", mSelectedPosition);
				languageId = mSelectedPosition;
				// commit writes synchronously, so the choice is on disk before the process is
				// killed below.
				languagePre.edit().putInt("id", languageId).commit();
				
				if(EasyDiagConstant.mChatService != null){
					 EasyDiagConstant.mChatService.stop();
				 }
				if(MainActivity.socketSendThread != null){
		        	MainActivity.socketSendThread.stopThread();
		        	MainActivity.socketSendThread = null;
		        }
				// Clearing the address means no Bluetooth device is remembered when the app
				// restarts.
				MySharedPreferences.getSharedPref(LanguageSettingsActivity.this).edit().putString("BluetoothDeviceAddress", "").commit();

				LanguageSettingsActivity.this.finish();
				if(SystemSet.SystemSetinstance != null){
					SystemSet.SystemSetinstance.finish();
				}
				// MainActivity is requested with an explicit component before the process is
				// killed, so the app reopens on the main screen with the new language stored.
				Intent intent2 = new Intent();
				ComponentName comp=new ComponentName(mContext, MainActivity.class);      
				intent2.setComponent(comp);      
				intent2.setAction("android.intent.action.VIEW");  
				startActivity(intent2);   
					//杀死进程
		        android.os.Process.killProcess(android.os.Process.myPid());   
		        //完全退出  
		        System.exit(0); 
			}
		});
	}
}

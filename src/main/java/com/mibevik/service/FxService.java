/*
 * Runs a started service that shows a floating side menu above other apps through WindowManager.
 * onCreate inflates the layout and adds it as a phone-type window on the left edge, 55 pixels
 * below the top. It then listens for show and hide broadcasts. The isOpen flag and the single
 * mWmParams object are shared by the control button, the outside-touch listener, the menu item
 * clicks and the broadcast receiver. Each of them changes panel visibility or window size and then
 * pushes mWmParams back with updateViewLayout. onDestroy unregisters the receiver and removes the
 * window.
 */
package com.mibevik.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.Tools;

import java.io.File;

public class FxService extends Service  implements OnClickListener{
	private static final String TAG = "FxService";
	WindowManager mWindowManager;
	LayoutParams mWmParams;
	LinearLayout mFloatLayout;
	Button mFloatView ;

	private LinearLayout mFriendButton;
	private LinearLayout mMessageButton ;
	private LinearLayout mShareButton ;
	private LinearLayout mLibButton;
	LinearLayout mLibLayout ;
	
	Context mContext;
	RelativeLayout mDiagnoseLeftMenu ;
	ImageView mControlButton ;
	LinearLayout mLeftLayout ;
	/**
	 * True while the left panel is visible; createFloatView sets it to false before the window is
	 * added, so the menu always starts collapsed.
	 */
	boolean isOpen = true ;
	/**
	 * Toggled only by the lib menu item; the other items leave it unchanged.
	 */
	boolean isLibOpen = false ;
	/**
	 * Read once in createFloatView; only mHeight is used, to size the window as mHeight - 55 (a
	 * 1280-pixel display gives a 1225-pixel window).
	 */
	int mWidth = 0 ;
	int mHeight = 0 ;
	Display mDisplay ;
	
	private mBroadcastReceiver mReceiver ;
	private IntentFilter mIntentFilter ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG,"oncreat");
		createFloatView();
		// Registered after createFloatView because the receiver calls updateViewLayout, which
		// needs mFloatLayout to be already attached to the window manager.
		registerBoradcastReceiver() ;
	}
	
	/**
	 * The two actions added here are the only ones mBroadcastReceiver tests for.
	 */
	public void registerBoradcastReceiver(){
		  //注册广播
		mReceiver= new mBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("DIAG_LEFT_MENU_SHOW");
		mIntentFilter.addAction("DIAG_LEFT_MENU_HIDE") ;
		registerReceiver(mReceiver, mIntentFilter);
	}
	 
	@Override
 	public IBinder onBind(Intent intent) {
 		// Returning null means the service can only be started, not bound.
 		return null;
 	}

	private void createFloatView(){
		mContext = getApplicationContext();
		mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mWidth = mDisplay.getWidth();
		mHeight = mDisplay.getHeight() ;
		
		mWmParams = new WindowManager.LayoutParams();
	    mWmParams.type = LayoutParams.TYPE_PHONE;
		mWmParams.format = 1;
		// The window starts non-focusable, so key and IME input keep going to the app underneath.
		mWmParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_FOCUSABLE;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWmParams.x = 0; //当Gravity方式为左上角时候
		// The 55-pixel top offset matches the height reduction below, so the window's bottom edge
		// lines up with the display's bottom.
		mWmParams.y = 55;
		mWmParams.width = LayoutParams.WRAP_CONTENT;
		mWmParams.height = mHeight - 55;

		mWindowManager = (WindowManager)getApplication().getSystemService(Service.WINDOW_SERVICE);
			
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.diagnose_base, null);
		// ACTION_OUTSIDE only arrives once FLAG_WATCH_OUTSIDE_TOUCH is set, which happens after
		// the first control-button tap. Returning false leaves normal touches to the child views.
		mFloatLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE ){
					//未获取焦点状态
					if(mWmParams.flags != LayoutParams.FLAG_NOT_FOCUSABLE){
						// Going back to the starting flags drops outside-touch watching until the
						// control button is tapped again.
						mWmParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_FOCUSABLE;
					}
					isOpen = false;
					mLeftLayout.setVisibility(View.GONE);
					mControlButton.setImageResource(R.drawable.soft_order_left_open);
					mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
				}
				return false;
			}
		});
		mLibLayout = (LinearLayout) mFloatLayout.findViewById(R.id.DiaLibLayout);
		mMessageButton = (LinearLayout) mFloatLayout.findViewById(R.id.dig_menu_message);
		mShareButton = (LinearLayout) mFloatLayout.findViewById(R.id.dig_menu_share);
		mFriendButton = (LinearLayout) mFloatLayout.findViewById(R.id.dig_menu_me);
		mLibButton = (LinearLayout) mFloatLayout.findViewById(R.id.dig_menu_lib);
		
		// All four menu items share the service's onClick, which tells them apart by view id.
		mMessageButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mFriendButton.setOnClickListener(this);
		mLibButton.setOnClickListener(this);

		mDiagnoseLeftMenu = (RelativeLayout) mFloatLayout.findViewById(R.id.DiaLeftMenu);
		mDiagnoseLeftMenu.setBackgroundColor(Color.TRANSPARENT) ;
	
		mLeftLayout = (LinearLayout) mFloatLayout.findViewById(R.id.DiaLeftLayout);
		mControlButton = (ImageView) mFloatLayout.findViewById(R.id.DiaControlButton) ;
		isOpen = false;
		mLeftLayout.setVisibility(View.GONE);
		mControlButton.setImageResource(R.drawable.soft_order_left_open);

		// addView must come before any updateViewLayout call; the control listener and the
		// receiver both depend on this.
		mWindowManager.addView(mFloatLayout, mWmParams);
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec( 0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	
		// Flips isOpen, swaps the arrow icon and shows or hides the left panel.
		mControlButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isOpen){
					isOpen = false;
					mLeftLayout.setVisibility(View.GONE);
					mControlButton.setImageResource(R.drawable.soft_order_left_open);
					mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
				}else{
					isOpen = true;
					mLeftLayout.setVisibility(View.VISIBLE);
					mControlButton.setImageResource(R.drawable.soft_order_left_close);
					mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
				}
				
				// 获取焦点状态
				if(mWmParams.flags != (LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL)){
					// Switching to these flags clears FLAG_NOT_FOCUSABLE and turns on
					// outside-touch reports. Width and height are reset too, undoing a 0x0 size
					// left by a hide broadcast.
					mWmParams.flags = (LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL);
					mWmParams.width = LayoutParams.WRAP_CONTENT;
					mWmParams.height = mHeight - 55;
					mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
				}
			}
		});
	}
	
	/**
	 * The window stays attached in both cases. Hiding only shrinks it to 0x0, and isOpen and the
	 * flags are left unchanged. Showing restores WRAP_CONTENT by mHeight - 55.
	 */
	private void setLeftMenuShow(boolean isShow){
		if(isShow){
			mWmParams.width = LayoutParams.WRAP_CONTENT;
			mWmParams.height = mHeight - 55;
		}else if( !isShow){
			mWmParams.width = 0;
			mWmParams.height = 0;
		}
		mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover a destroy that happens before onCreate finished setting these
		// fields.
		if(mReceiver != null){
			unregisterReceiver(mReceiver) ; 
		}
		if(mFloatLayout != null){ 
			mWindowManager.removeView(mFloatLayout);
		}
	}
	   
	class FxBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

		}
	}
	/*
	 * 内部广播接收器，用来接受显示与否广播的接收器
	 */
	private class mBroadcastReceiver extends BroadcastReceiver
	{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent.getAction().equals("DIAG_LEFT_MENU_SHOW"))
				{
					setLeftMenuShow(true);
				}else if(intent.getAction().equals("DIAG_LEFT_MENU_HIDE")){
					setLeftMenuShow(false);
				}
			}
	}

	@Override
	public void onClick(View v) {
		mMessageButton.setBackgroundColor(Color.TRANSPARENT);
		mShareButton.setBackgroundColor(Color.TRANSPARENT);
		mFriendButton.setBackgroundColor(Color.TRANSPARENT);
		mLibButton.setBackgroundColor(Color.TRANSPARENT);
		
		if ( v.getId() == R.id.dig_menu_message ){
			mControlButton.setImageResource(R.drawable.soft_order_left_open);
			isOpen = false;
			mLeftLayout.setVisibility(View.GONE);
			mMessageButton.setBackgroundResource(R.drawable.btn_clicked);
			mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
			// At 0x0 the control button cannot be tapped either, so only a DIAG_LEFT_MENU_SHOW
			// broadcast brings the window back.
			setLeftMenuShow(false) ;
		}else if ( v.getId() == R.id.dig_menu_share ){
			mControlButton.setImageResource(R.drawable.soft_order_left_open);
			isOpen = false;
			mLeftLayout.setVisibility(View.GONE);
			mShareButton.setBackgroundResource(R.drawable.btn_clicked);
			mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
			setLeftMenuShow(false) ;
		}else if ( v.getId() == R.id.dig_menu_me ){
			mControlButton.setImageResource(R.drawable.soft_order_left_open);
			isOpen = false;
			mLeftLayout.setVisibility(View.GONE);
			mFriendButton.setBackgroundResource(R.drawable.btn_clicked);
			mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
			setLeftMenuShow(false) ;
			
		}else if ( v.getId() == R.id.dig_menu_lib ){
			mControlButton.setImageResource(R.drawable.soft_order_left_close);
			isOpen = true;
			mLeftLayout.setVisibility(View.VISIBLE);
			mLibButton.setBackgroundResource(R.drawable.btn_clicked);

			mWindowManager.updateViewLayout(mFloatLayout, mWmParams) ;
			// Each lib tap alternates the sub-layout between shown and hidden while the panel
			// stays open.
			if ( !isLibOpen ){
				mLibLayout.setVisibility(View.VISIBLE);
				isLibOpen = true;
			}else{
				mLibLayout.setVisibility(View.GONE);
				isLibOpen = false;
			}
			
		}
		
	}
	
	/**
	 * If the plug-in package is installed and a stored CC value exists, it is launched with login
	 * data and the given fragment name. With an empty CC the user is sent to log in instead.
	 * Without the package, a dialog offers to install it.
	 */
	private void showPlugApk(String idiagfragment){
		if ( Tools.isPackageName_Exist( FxService.this, "com.renvenix.golo3") ){
			String cc = MySharedPreferences.getStringValue( FxService.this, "CCKey" ) ;
			if ( cc == null || cc.equals("") ){
				SimpleDialog.ToastToLogin( MainActivity.mContexts ) ;
			}
			else {
				Intent startIntent = new Intent("com.renvenix.golo3");
				startIntent.setAction("com.renvenix.golo3.startmainactivity");
				startIntent.setPackage("com.renvenix.golo3");
				startIntent.addCategory(Intent.CATEGORY_DEFAULT);
				startIntent.putExtra("JUMP_TYPE","JUMP_PLUG");
				startIntent.putExtra("user_name",MySharedPreferences.getStringValue( FxService.this, "UserNameKwy"));
				startIntent.putExtra("user_pass",MySharedPreferences.getStringValue( FxService.this, "UserPswKey")) ;
				startIntent.putExtra("idiagfragment", idiagfragment) ;
				startIntent.putExtra("type", "0") ;
				// Clears the new-message flag before handing control to the plug-in.
				MySharedPreferences.setBoolean(FxService.this, "GOLO_NEW_MESSAGE", false) ;
				startActivity(startIntent);
			}
		}
		else {
			new AlertDialog.Builder( FxService.this )
					.setTitle(R.string.install_im)
					.setMessage(R.string.install_im_hit)
					.setPositiveButton(R.string.download_install, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 构造函数一：传递根目录路径
							File apkFile = new File( EasyDiagConstant.PLUG_PATH );
							File[] fileList = apkFile.listFiles();
							// Used when the directory has no .apk file or does not exist.
							String installApkPath = "file://" + EasyDiagConstant.PLUG_PATH + "IM_PLUG.apk";
							// 目录不存在时 listFiles 返回 null，使用默认安装包路径
							for(int i=0; fileList != null && i < fileList.length; i++){
								// Takes the first regular .apk file in listing order; listFiles
								// does not guarantee any particular order.
								if( !fileList[i].isDirectory() &&  fileList[i].getName().endsWith(".apk")){
									installApkPath="file://"+fileList[i].getPath();
									break;
								}
							}


							Intent i = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK is required because the activity is started from a service
							// context rather than an activity.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setDataAndType(Uri.parse(installApkPath), "application/vnd.android.package-archive");
							startActivity(i);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}
}

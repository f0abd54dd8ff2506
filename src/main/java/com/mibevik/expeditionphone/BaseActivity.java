/*
 * Serves as the shared base activity for the app's screens. It keeps the screen awake while in the
 * foreground, applies a saved language, and builds the top bar and the left sliding menu. It also
 * holds the shutdown paths for remote diagnosis and for leaving the app. Menu clicks first check
 * that MainActivity, or an activity whose name contains pdf, is in front. They then swap the view
 * held in MainActivity's static panel or start another activity, and restyle the menu through
 * initLeftBtn. Shared state lives in static fields of MainActivity and EasyDiagConstant and in
 * MySharedPreferences keys such as DiagType, IdentityType, CCKey and serialNoKey. initLeftBtnNew
 * must run before any menu or top-bar click, and the report exit path saves what addReportInfo
 * collected before it ends the process.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.LoginResult;
import com.renvenix.widget.SelectMessageDialog;
import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.entity.SptStreamSelectIdItem;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.entity.SptVwDataStreamIdItem;
import com.mibevik.expeditionphone.inteface.IRemoteDiagInterface;
import com.mibevik.mine.LinkBrowserActivity;
import com.mibevik.mine.My_ContextListLayout;
import com.mibevik.mine.My_DiagnosticReportActivity;
import com.mibevik.mine.SystemSet;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.ReportProduceTool;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.Tools;
import com.zenmeno.customobjects.DataStreamReportInfo;
import com.zenmeno.customobjects.FaultCodeReportInfo;
import com.zenmeno.customobjects.UpLoadInfo;
import com.zenmeno.rcu.socket.SocketCall;
import com.zenmeno.service.CodeUtil;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

@SuppressLint("CutPasteId")
public class BaseActivity extends Activity implements IRemoteDiagInterface {
	
	/**
	 * Set to the most recently created instance in onCreate. The exit, report and dialog methods
	 * read and write preferences through it, so they act on whichever BaseActivity was created
	 * last, not necessarily the one they are called on.
	 */
	public static Context mContexts;
	public static LoginResult loginResult;
	private LinearLayout moreLay;
	private LinearLayout dataLay;
	private LinearLayout mySpaceLay;
	private LinearLayout inforLay;
	private LinearLayout circleLay;
	private LinearLayout userLay;
	private LinearLayout shengji;
	private LinearLayout customerManagerment;
	private LinearLayout upgrade;
	private LinearLayout baogao;
	private LinearLayout mSystemsettings;
	private LinearLayout ll_browser;
	private LinearLayout car_maintain;
	public LinearLayout searchLay;
	public LinearLayout menuBtn;
	public View menuView;
	public SlidingMenu slidingMenu;
	
	private ImageView mCarCheck;
	private ImageView mLib;
	private ImageView mReport;
	private ImageView mManager;
	private ImageView mUpgrade;
	private ImageView mSystemImage;
	private ImageView mydataImg;
	private ImageView moreImg;
	private ImageView launchInfoImg;
	private ImageView accountImg;
	private ImageView iv_browser;
	private TextView login;
	private LinearLayout msgLay;
	private LinearLayout peopleLay;
	private LinearLayout shareLay;
	private LinearLayout mycustomer;
	
	String cc;
	Dialog skinDialog;
	
	private PowerManager powerManager = null;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause. The two calls must stay
	 * paired, because a reference-counted wake lock that is released more often than it was
	 * acquired throws.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x431_main);
		mContexts = BaseActivity.this;
		// FULL_WAKE_LOCK keeps the screen fully lit while held, which here means for as long as
		// this activity is resumed.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}
	@Override
	protected void onResume() {
		super.onResume();		
		wakeLock.acquire();
	}

	//根据保存的语言选项设置当前的国家语言
	public void changeLanguage(){
		// Reads the index stored under "id" in the "language_choice" preferences. 0 and any value
		// outside 1..24 fall back to the device default locale. For example, id 4 selects German
		// and id 23 selects Simplified Chinese.
		SharedPreferences preferences = getSharedPreferences("language_choice", Context.MODE_PRIVATE);
		int id = preferences.getInt("id", 0);
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		switch (id) {
		case 0:
			config.locale = Locale.getDefault();
			break;
		case 1:
			config.locale = new Locale("ar");
			break;
		case 2:
			config.locale = new Locale("cs");
			break;
		case 3:
			config.locale = new Locale("da");
			break;
		case 4:
			config.locale = Locale.GERMAN;
			break;
		case 5:
			config.locale = new Locale("el");
			break;
		case 6:
			config.locale = Locale.ENGLISH;
			break;
		case 7:
			config.locale = new Locale("es");
			break;
		case 8:
			config.locale = new Locale("fa");
			break;
		case 9:
			config.locale = new Locale("fi");
			break;
		case 10:
			config.locale = Locale.FRENCH;
			break;
		case 11:
			config.locale = new Locale("hu");
			break;
		case 12:
			config.locale = Locale.ITALIAN;
			break;
		case 13:
			config.locale = Locale.JAPANESE;
			break;
		case 14:
			config.locale = Locale.KOREAN;
			break;
		case 15:
			config.locale = new Locale("nl");
			break;
		case 16:
			config.locale = new Locale("pl");
			break;
		case 17:
			config.locale = new Locale("pt");
			break;
		case 18:
			config.locale = new Locale("ro");
			break;
		case 19:
			config.locale = new Locale("ru");
			break;
		case 20:
			config.locale = new Locale("sr");
			break;
		case 21:
			config.locale = new Locale("sv");
			break;
		case 22:
			config.locale = new Locale("tr");
			break;
		case 23:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 24:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		default:
			config.locale = Locale.getDefault();
			break;
		}
		// Pushes the chosen locale into the app's Resources, so strings loaded after this call use
		// it. Views that are already inflated keep their old text until they are reloaded.
		resources.updateConfiguration(config, dm);
	}
	
	/**主页面顶栏上的按钮：搜索和菜单*/
	protected void initTopBtnNew(final Context context) {
		// Views are looked up on the given context, not on this activity. The context must
		// therefore be an Activity whose layout contains searchLay, login and menuBtn, or the cast
		// or the later calls fail.
		searchLay = (LinearLayout) ((Activity) context)
				.findViewById(R.id.searchLay);
		login = (TextView) ((Activity) context)
				.findViewById(R.id.login);
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent((Activity) context,
						LoginActivity2.class);
				// Started from this activity, so the login result comes back to this activity's
				// onActivityResult with request code 11.
				startActivityForResult(intent, 11);
			}
		});
		login.setVisibility(View.GONE);
		menuBtn = (LinearLayout) ((Activity) context)
				.findViewById(R.id.menuBtn);
		
		// The handler uses slidingMenu, so initMenu must have run before the first click on this
		// button.
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slidingMenu.isShown()) {
					showMenuView(false);
				} else {
					showMenuView(false);
				}
			}
		});
		
		
	}
	/**
	 * Assumes initTopBtnNew has already assigned the login view.
	 */
	public void setVisable() {
		login.setVisibility(View.GONE);
	}
	public void showMenuView(boolean isShow) {
		this.slidingMenu.showMenu(isShow);
	}

	protected void initMenu(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and handed to the SlidingMenu through setMenu below. Every
		// menu row and icon in initLeftBtnNew and initLeftBtn is looked up inside this view.
		menuView = inflater.inflate(R.layout.left, null);
		slidingMenu = new SlidingMenu(context, MySharedPreferences.bgID);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置左菜单宽度占屏幕宽度的比例
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Example: a display 1080 pixels wide gives 1080 × 15.5 / 100 = 167.4. dip2px then scales
		// that by the density, so at density 3.0 the result is 167.4 × 3 + 0.5 = 502.7, truncated
		// to 502 pixels.
		int width = wm.getDefaultDisplay().getWidth();
		slidingMenu.setBehindWidth(dip2px(this, (float) (width * 15.5 / 100)));
		
		// The menu is attached to the activity window only when no custom background drawable is
		// stored in MySharedPreferences.mDrawable.
		if(MySharedPreferences.mDrawable == null){
			slidingMenu.attachToActivity((Activity) context,
					0, MySharedPreferences.bgID);
		}
		slidingMenu.setMenu(menuView);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
			}
		});
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}
		});

		// initLeftBtn later swaps these icon images between their normal and highlighted states,
		// so they must be assigned here before it runs.
		accountImg = (ImageView)menuView.findViewById(R.id.account);
		mCarCheck = (ImageView)menuView.findViewById(R.id.car_check);
		mLib = (ImageView)menuView.findViewById(R.id.car_lib);
		mReport = (ImageView)menuView.findViewById(R.id.car_report);
		mUpgrade = (ImageView)menuView.findViewById(R.id.car_shengji);
		mSystemImage = (ImageView)menuView.findViewById(R.id.setting_1);
		iv_browser = (ImageView)menuView.findViewById(R.id.iv_browser);
		moreImg = (ImageView)menuView.findViewById(R.id.more);
	}
	
	public int dip2px(Context context, float dipValue) { 
	    // Converts density-independent pixels to pixels. Adding 0.5 before the int cast rounds
	    // positive values to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0,
	    // which becomes 17.
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    return (int) (dipValue * scale + 0.5f); 
	}
	
	/**列表去除重复*/
	List<String> removeDuplicateWithOrder(List<String> list) {
		// Deduplicates in place: the list passed in is cleared and refilled from a HashSet, so
		// every holder of that list sees the change, and the order becomes the set's iteration
		// order. A list with no entries gets a single empty string instead, which the upgrade
		// handler reads as nothing registered.
		if(list!=null && list.size()>0){
			HashSet<String> h = new HashSet<String>(list);    
			list.clear();    
			list.addAll(h);
		}else{
			list.add(new String(""));
		}
		return list;
	}
	/** 主页面左边菜单 */
	protected void initLeftBtnNew(Context context, int i) {
		// initMenu must come first, because it creates menuView and slidingMenu, and every lookup
		// and click handler below depends on them.
		initMenu(context);
		initTopBtnNew(context);
		// Like the menu attachment in initMenu, the stored window background is applied only when
		// no custom drawable is set.
		if(MySharedPreferences.mDrawable == null){
			((Activity) context).getWindow().setBackgroundDrawable(
					MySharedPreferences.getBgId(context));
		}
		car_maintain = (LinearLayout) menuView.findViewById(R.id.btn_car_maintain);
		car_maintain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setHeadName(getResources().getString(R.string.vehicle_diagnose));
				// Resets the menu styling and highlights the vehicle check icon. The shared panel
				// is closed here rather than refilled with a new view.
				initLeftBtn(context, 0);
				MainActivity.panel.closePanelContainer();
				if (slidingMenu != null) {
					if (slidingMenu.isShown()) {
						slidingMenu.toggle(false);
					} else {
						slidingMenu.toggle(true);
					}
				}
			}
		});
		dataLay = (LinearLayout) menuView.findViewById(R.id.btn_maindb);
		dataLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setHeadName(getResources().getString(R.string.left_btn_db));
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the front task's top activity is inspected. Its simple class name gates the
				// panel swap, so the swap happens only when MainActivity or an activity whose name
				// contains pdf or PDF is in front.
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 1);
					// The old panel content is removed before the new view is filled in, and the
					// panel is then opened to show it. The same three steps recur in the handlers
					// below.
					MainActivity.panel.removePanelContainer();
					View view = new DiagnosisdatabaseActivity(MainActivity.contexts);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openAllPanel();
				}

				if (slidingMenu != null) {
					if (slidingMenu.isShown()) {
						slidingMenu.toggle(false);
					} else {
						slidingMenu.toggle(true);
					}
				}
			}
		});

		mySpaceLay = (LinearLayout) menuView.findViewById(R.id.btn_space);
		mySpaceLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					// Index 2 makes initLeftBtn show the report icon highlighted.
					initLeftBtn(context, 2);
					MainActivity.panel.removePanelContainer();
					View view = new SpaceDiagnosticReportLayout(MainActivity.contexts);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openAllPanel();
				}
				if (slidingMenu != null) {
					if (slidingMenu.isShown()) {
						slidingMenu.toggle(false);
					} else {
						slidingMenu.toggle(true);
					}
				}
			}
		});

		circleLay = (LinearLayout) menuView.findViewById(R.id.btn_circle);
		
		mSystemsettings = (LinearLayout) menuView.findViewById(R.id.shezhi);
		mSystemsettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 4);
					Intent intent = new Intent(context, SystemSet.class);
					startActivity(intent);
				}
				if (slidingMenu != null) {
					// The settings, browser, more, customer, upgrade and report handlers always
					// pass false here, whatever the menu's current state.
					slidingMenu.toggle(false);
				}
			}
		});
		
		ll_browser = (LinearLayout) menuView.findViewById(R.id.ll_browser);
		ll_browser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 10);
					Intent intent = new Intent(context, LinkBrowserActivity.class);
					startActivity(intent);
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
			}
		});

		inforLay = (LinearLayout) menuView.findViewById(R.id.btn_advisory);
		inforLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 3);
					MainActivity.panel.removePanelContainer();
					View view = null;
					
					// The news view depends on PRODUCT_TYPE: EasyDiagA gets SalesInfoLayout, and
					// every other value, including X431ADiag, gets NewsMarketLayout.
					if(MySharedPreferences.getStringValue(BaseActivity.this, "PRODUCT_TYPE").equals("EasyDiagA")){
						view = new SalesInfoLayout(MainActivity.contexts);
					}else if(MySharedPreferences.getStringValue(BaseActivity.this, "PRODUCT_TYPE").equals("X431ADiag")){
						view = new NewsMarketLayout(MainActivity.contexts);
					}else{
						view = new NewsMarketLayout(MainActivity.contexts);
					}
						
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openAllPanel();

				}
				if (slidingMenu != null) {
					if (slidingMenu.isShown()) {
						slidingMenu.toggle(false);
					} else {
						slidingMenu.toggle(true);
					}
				}
			}
		});

		userLay = (LinearLayout) menuView.findViewById(R.id.btn_user);
		userLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 5);
					MainActivity.panel.removePanelContainer();
					View view = new UserActivity(MainActivity.contexts);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openAllPanel();
				}
				if (slidingMenu != null) {
					if (slidingMenu.isShown()) {
						slidingMenu.toggle(false);
					} else {
						slidingMenu.toggle(true);
					}
				}
			}
		});
		moreLay = (LinearLayout) menuView.findViewById(R.id.btn_more);
		moreLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setHeadName(getResources().getString(R.string.my_titel_name));
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					// Index 5 makes initLeftBtn show the me icon highlighted.
					initLeftBtn(context, 5);
					MainActivity.panel.removePanelContainer();
					View view = new My_ContextListLayout(context);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openAllPanel();
					
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
			}
		});
		customerManagerment = (LinearLayout) menuView.findViewById(R.id.customerManagement);
		customerManagerment.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					// An empty or missing CCKey counts as not logged in, so the user is prompted
					// to log in instead of seeing the customer management view.
					String cc = MySharedPreferences.getStringValue(context, "CCKey");
					if(cc == null || cc.equals("")){
						SimpleDialog.ToastToLogin(context);
					}
					else{
						initLeftBtn(context, 7);
						MainActivity.panel.removePanelContainer();
						View view = new ClientAddCustomerLayout(context);
						MainActivity.panel.fillPanelContainer(view);
						MainActivity.panel.openAllPanel();
					}
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
				
			}
		});
		upgrade = (LinearLayout) menuView.findViewById(R.id.shengji);
		upgrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 8);
					// The checks run in order. No CCKey prompts a login, no stored serial number
					// opens SerialNumberActivity, and only then is the serial compared with the
					// registered list.
					String cc = MySharedPreferences.getStringValue(context, "CCKey");
					String serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
					if(cc == null || cc.equals("")){
						SimpleDialog.ToastToLogin(context);
					}
					else if(serialNo == null || serialNo.equals("")){
						Intent intent = new Intent(context,SerialNumberActivity.class);
						startActivity(intent);
					}
					else{
						// Example: a registered list ["A1", "A1", "B2"] shrinks to two entries. A
						// stored serial "B2" starts the upgrade intent, while "C3" shows
						// check_serialNo. A list with no entries becomes [""] and shows
						// noregister_reminder.
						List<String> newList=removeDuplicateWithOrder(EasyDiagConstant.mSerialNumberList);
						if(newList.contains(serialNo)){
							startActivity(MainActivity.getmKeyToUpgradeIntent());
						}
						else{
							if (newList.size() == 0 || (newList.size() == 1 && newList.get(0).equals(""))) 
								Toast.makeText(context, context.getString(R.string.noregister_reminder),
										Toast.LENGTH_SHORT).show();
							else Toast.makeText(context, context.getString(R.string.check_serialNo),
									Toast.LENGTH_SHORT).show();
							// Returning here skips closing the sliding menu, so the menu stays
							// open behind the toast.
							return;
						}
					}	
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
			}

		});
		shengji = (LinearLayout) menuView.findViewById(R.id.shengji);
		shengji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					// Starts the upgrade intent once login and a stored serial exist, without
					// comparing the serial against the registered list.
					initLeftBtn(context, 3);
					String cc = MySharedPreferences.getStringValue(context, "CCKey");
					String serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
					if(cc == null || cc.equals("")){
						SimpleDialog.ToastToLogin(context);
					}
					else if(serialNo == null || serialNo.equals("")){
						Intent intent = new Intent(context,SerialNumberActivity.class);
						startActivity(intent);
					}
					else{
						startActivity(MainActivity.getmKeyToUpgradeIntent());
					}
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
			}

		});

		baogao = (LinearLayout) menuView.findViewById(R.id.baogao);
		baogao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 2);
					Intent intent = new Intent(context,My_DiagnosticReportActivity.class);
					startActivity(intent);
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
			}
		});
		
		mycustomer = (LinearLayout) menuView.findViewById(R.id.golo_my_customer_content);
		mycustomer.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setHeadName(getResources().getString(R.string.myclient));
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					String cc = MySharedPreferences.getStringValue(context, "CCKey");
					// A logged-in user gets CustomerActivity in the panel; otherwise the login
					// prompt is shown.
					if(cc != null && !cc.equals("")){
						initLeftBtn(context, 12);
						MainActivity.panel.removePanelContainer();
						View view = new CustomerActivity(context);
						MainActivity.panel.fillPanelContainer(view);
						MainActivity.panel.openAllPanel();
					}
					else{
						SimpleDialog.ToastToLogin(context);
					}
				}
				if (slidingMenu != null) {
					slidingMenu.toggle(false);
				}
			}
		});

		msgLay = (LinearLayout) menuView.findViewById(R.id.golo_xiaoxi_content);
		// The message, contact and share rows only restyle the menu. Indices 9, 10 and 11
		// highlight, in turn, the report row, the browser icon and nothing.
		msgLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 9);
				}
				if (slidingMenu != null) {
				}
			}
		});
		peopleLay = (LinearLayout) menuView.findViewById(R.id.golo_renmai_content);
		peopleLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 10);
				}
				if (slidingMenu != null) {
				}
			}
		});
		shareLay = (LinearLayout) menuView.findViewById(R.id.golo_share_content);
		shareLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String name = BaseActivity.getActivityName(cn.getClassName());
				if (name.equals("MainActivity")|| name.contains("pdf") || name.contains("PDF")) {
					initLeftBtn(context, 11);
				}
				if (slidingMenu != null) {
				}
			}
		});
		
		// 重置菜单项背景
		dataLay.setBackgroundColor(0x00000);
		// The color value has a zero alpha byte, so each row is cleared to transparent before a
		// single row is highlighted by the switch below.
		mySpaceLay.setBackgroundColor(0x00000);
		inforLay.setBackgroundColor(0x00000);
		circleLay.setBackgroundColor(0x00000);
		userLay.setBackgroundColor(0x00000);
		moreLay.setBackgroundColor(0x00000);
		shengji.setBackgroundColor(0x00000);
		baogao.setBackgroundColor(0x00000);
		mSystemsettings.setBackgroundColor(0x00000);
		ll_browser.setBackgroundColor(0x00000);
		customerManagerment.setBackgroundColor(0x00000);
		upgrade.setBackgroundColor(0x00000);
		mycustomer.setBackgroundColor(0x00000);
		msgLay.setBackgroundColor(0x00000);
		peopleLay.setBackgroundColor(0x00000);
		shareLay.setBackgroundColor(0x00000);

		// i selects the highlighted row. A value outside 0..12 leaves every row in its cleared
		// state.
		switch (i) {
		case 0:
			car_maintain.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 1:
			dataLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 2:
			mySpaceLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 3:
			inforLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 4:
			circleLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 5:
			userLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 6:
			moreLay.setBackgroundResource(R.drawable.btn_clicked);
		case 7:
			customerManagerment.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 8:
			upgrade.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 9:
			msgLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 10:
			peopleLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 11:
			shareLay.setBackgroundResource(R.drawable.btn_clicked);
			break;
		case 12:
			mycustomer.setBackgroundResource(R.drawable.btn_clicked);
			break;
		}
		
	}

	private void showPlugApk(final String type) {
		// Needs the companion package to be installed and a non-empty CCKey. The launch intent
		// targets that package explicitly and carries the stored user name and password plus the
		// requested fragment type.
		if (Tools.isPackageName_Exist(mContexts, "com.renvenix.golo3")) {
			String cc = MySharedPreferences.getStringValue(mContexts, "CCKey");
			if(cc != null && !cc.equals("")){
				Intent startIntent = new Intent("com.renvenix.golo3");
				startIntent.setAction("com.renvenix.golo3.startmainactivity");
				startIntent.setPackage("com.renvenix.golo3");
				startIntent.addCategory(Intent.CATEGORY_DEFAULT);
				startIntent.putExtra("JUMP_TYPE", "JUMP_PLUG");
				startIntent.putExtra("user_name", MySharedPreferences.getStringValue(BaseActivity.this, "UserNameKwy"));
				startIntent.putExtra("user_pass", MySharedPreferences.getStringValue(BaseActivity.this, "UserPswKey"));
				startIntent.putExtra("idiagfragment", type);
				startIntent.putExtra("type", "0");
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Opening messages or contacts clears the matching unread flag in preferences and
				// hides its indicator dot in the current layout before the launch.
				if(type.equals("message")){
					MySharedPreferences.setBoolean(mContexts, "GOLO_NEW_MESSAGE", false);
					findViewById(R.id.new_message_point).setVisibility(View.GONE);
				}else if(type.equals("contact")){
					MySharedPreferences.setBoolean(mContexts, "GOLO_NEW_FRIEND", false);
					findViewById(R.id.new_contact_point).setVisibility(View.GONE);
				}
				startActivity(startIntent);
				
			}else{
				SimpleDialog.ToastToLogin(mContexts);
			}
		} else {
			// When this activity is hosted inside a parent activity, the dialog is built on the
			// parent instead.
			Activity context = BaseActivity.this;
			if (context.getParent() != null)
				context = context.getParent();
			new AlertDialog.Builder(context)
					.setTitle(R.string.install_im)
					.setMessage(R.string.install_im_hit)
					.setPositiveButton(R.string.download_install,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									File plugFile = new File(
											EasyDiagConstant.PLUG_PATH);
									File[] files = plugFile.listFiles();
									String plugPathApk = ("file://" + EasyDiagConstant.PLUG_PATH + "IM_PLUG.apk");
									for (int i = 0; files != null && i < files.length; i++) {
										if (files[i].isDirectory()) {
											;
										} else {
											if (files[i].getName().endsWith(
													".apk")) {
												plugPathApk = ("file://" + files[i]
														.getPath());
												break;
											}
										}
									}
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The package-archive MIME type routes the file URI to the
									// system's package installer.
									i.setDataAndType(Uri.parse(plugPathApk),
											"application/vnd.android.package-archive");
									startActivity(i);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		}
	}

	public static String getActivityName(String names) {
		// The dot is escaped because split takes a regular expression. Example:
		// "com.mibevik.expeditionphone.MainActivity" yields "MainActivity", and a name without
		// dots comes back unchanged.
		String[] name = names.split("\\.");
		return name[name.length - 1];
	}

	/**
	 * Restyles the menu for entry i. It reapplies the stored window background, clears row
	 * backgrounds, restores every icon to its normal image and re-enables the rows, then applies
	 * the highlight for i. Indices 3 and 8 both light the update icon, 5 and 6 the me icon, and 2
	 * and 9 the report icon. Requires initMenu and initLeftBtnNew to have assigned all these views
	 * first.
	 */
	protected void initLeftBtn(Context context, int i) {
		((Activity) context).getWindow().setBackgroundDrawable(
				MySharedPreferences.getBgId(context));
		dataLay.setBackgroundColor(0x00000);
		mySpaceLay.setBackgroundColor(0x00000);
		inforLay.setBackgroundColor(0x00000);
		circleLay.setBackgroundColor(0x00000);
		userLay.setBackgroundColor(0x00000);
		moreLay.setBackgroundColor(0x00000);
		shengji.setBackgroundColor(0x00000);
		baogao.setBackgroundColor(0x00000);
		mSystemsettings.setBackgroundColor(0x00000);
		ll_browser.setBackgroundColor(0x00000);
		mCarCheck.setImageResource(R.drawable.left_maintain);
		mLib.setImageResource(R.drawable.left_maindb);
		mReport.setImageResource(R.drawable.left_myreport);
		mUpgrade.setImageResource(R.drawable.left_update);
		mSystemImage.setImageResource(R.drawable.left_setting);
		iv_browser.setImageResource(R.drawable.left_web_normal);
		moreImg.setImageResource(R.drawable.menu_me);
		customerManagerment.setBackgroundColor(0x00000);
		car_maintain.setEnabled(true);
		dataLay.setEnabled(true);
		mySpaceLay.setEnabled(true);
		inforLay.setEnabled(true);
		circleLay.setEnabled(true);
		userLay.setEnabled(true);
		moreLay.setEnabled(true);
		shengji.setEnabled(true);
		baogao.setEnabled(true);
		mSystemsettings.setEnabled(true);
		ll_browser.setEnabled(true);
		customerManagerment.setEnabled(true);
		
		switch (i) {
		case 0:
			mCarCheck.setImageResource(R.drawable.left_maintain_down);
			break;
		case 1:
			mLib.setImageResource(R.drawable.left_maindb_circle);
			break;
		case 2:
			mReport.setImageResource(R.drawable.left_myreport_circle);
			break;
		case 3:
			mUpgrade.setImageResource(R.drawable.left_update_circle);
			break;
        case 4:
			mSystemImage.setImageResource(R.drawable.left_setting_circle);
			break;
        case 5:
        	moreImg.setImageResource(R.drawable.menu_me_click);
			break;
		case 6:
			moreLay.setBackgroundResource(R.drawable.btn_clicked);
			moreImg.setImageResource(R.drawable.menu_me_click);
			break;
		case 7:
			customerManagerment.setBackgroundResource(R.drawable.btn_clicked);
			// mManager is not looked up in initMenu, so it may be null here.
			if (mManager != null) {
				mManager.setImageResource(R.drawable.customer_manager_down);
			}
			break;
		case 8:
			upgrade.setBackgroundResource(R.drawable.btn_clicked);
			mUpgrade.setImageResource(R.drawable.left_update_circle);
			break;
		case 9:
			baogao.setBackgroundResource(R.drawable.btn_clicked);
			mReport.setImageResource(R.drawable.left_myreport_circle);
			break;
		case 10:
			iv_browser.setImageResource(R.drawable.left_web_circle);
			break;
		}
	}

	//远程诊断相关
	public void ExitRemoteDiag(Context context,
			ProgressDialog progressDialog) {
		// Tears down remote diagnosis and ends the process. The send thread is stopped whenever it
		// exists. The chat service and socket call are stopped, and the flags reset, only when
		// IdentityType is "0": the outer test excludes "1" and the inner one keeps only "0".
		CodeUtil.i("BaseActivity--->ExitRemoteDiag()");
		if (MainActivity.socketSendThread != null) {
			MainActivity.socketSendThread.stopThread();
			MainActivity.socketSendThread = null;
		}
		if (!(MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("1"))) {
			if (MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0")) {
				if (EasyDiagConstant.mChatService != null) {
					EasyDiagConstant.mChatService.stop();
				}
				if (MainActivity.socketCall != null) {
					MainActivity.socketCall.stop();
					MainActivity.socketCall = null;
				}
				MySharedPreferences.setString(mContexts, "DiagType","0");
				MySharedPreferences.setString(mContexts, "IdentityType","1");
			}
		}
		// Only the presence of progressDialog is checked. The dialog actually closed is the one
		// SimpleDialog tracks for mContexts.
		if (null != progressDialog) {
			SimpleDialog.closeProgressDialog(mContexts);
		}
		// The broadcast is sent first, so it is dispatched before the process is killed.
		sendBroadcast(new Intent("com.zenmeno.idiag.RemoveFloatingWindow"));
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		finish();
		overridePendingTransition(0, 0);
	}
	//设置标题
	public static void setHeadName(String titel){
		// Static, so it writes to the header held in MainActivity.main_head, which must be set
		// before any call. The flag image is hidden and the text view shows the title instead.
		ImageView flagImage = (ImageView)MainActivity.main_head.findViewById(R.id.flagImage);
		flagImage.setVisibility(View.GONE);
		TextView flagImage_Text = (TextView)MainActivity.main_head.findViewById(R.id.flagImage_Text);
		flagImage_Text.setVisibility(View.VISIBLE);
		flagImage_Text.setText(titel);
	}
/**蓝牙丢失,关闭远程诊断*/
	public void closeDiagForBluetoothLost(ProgressDialog progressDialog) {
		// Ends the remote session after a lost device link without killing the process. It stops
		// the chat service, send thread and socket call, resets DiagType to "0" and IdentityType
		// to "1", runs the closeDialog hook and finishes only this activity. A toast duration of 0
		// equals LENGTH_SHORT.
		CodeUtil.e("Device connection was lost");
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.devlost), 0).show();
		SimpleDialog.closeProgressDialog(mContexts);
		if (EasyDiagConstant.mChatService != null) {
			EasyDiagConstant.mChatService.stop();
		}
		if (MainActivity.socketSendThread != null) {
			MainActivity.socketSendThread.stopThread();
			MainActivity.socketSendThread = null;
		}
		MySharedPreferences.setString(mContexts, "DiagType", "0");
		MySharedPreferences.setString(mContexts, "IdentityType", "1");
		if (MainActivity.socketCall != null) {
			MainActivity.socketCall.stop();
			MainActivity.socketCall = null;
		}
		closeDialog();
		finish();
		overridePendingTransition(0, 0);
	}
	/**
	 * Empty hook from IRemoteDiagInterface. Subclasses override it to close their own dialogs, and
	 * the Bluetooth-loss, exit-dialog and doingExitApp paths call it before finishing.
	 */
	@Override
	public void closeDialog() {

	}
	/* 退出当前系统对话框的方法 */
	public Dialog ExitDialog(Context mContexts, AlertDialog exidApp,
			ProgressDialog progressDialog) {
		// Works as a toggle. If the dialog passed in is already showing, it is cancelled and
		// returned; otherwise a new one is built, shown and returned. The caller must keep the
		// result and pass it back on the next call. The mContexts parameter shadows the static
		// field of the same name.
		if (exidApp != null && exidApp.isShowing()) {
			exidApp.cancel();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContexts);
			builder.setMessage(R.string.exitDynamicDepot);
			builder.setCancelable(true);
			builder.setPositiveButton(
							getResources().getString(R.string.enter),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// DiagType "1" stops the remote pieces and finishes only this
									// activity. Any other value stops everything and kills the
									// process.
									if (MySharedPreferences.getStringValue(
											mContexts, "DiagType").equals("1")) {
										if (MainActivity.socketSendThread != null) {
											MainActivity.socketSendThread.stopThread();
											MainActivity.socketSendThread = null;
										}
										if (!(MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("1"))) {
											if (MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0")) {
												if (EasyDiagConstant.mChatService != null) {
													EasyDiagConstant.mChatService.stop();
												}
												if (MainActivity.socketCall != null) {
													MainActivity.socketCall.stop();
												}
												MySharedPreferences.setString(mContexts, "DiagType", "0");
												MySharedPreferences.setString(mContexts, "IdentityType", "1");
											}
										}
										SimpleDialog.closeProgressDialog(mContexts);
										overridePendingTransition(0, 0);
										closeDialog();
										finish();
										overridePendingTransition(0, 0);
									} else {
										if (MainActivity.socketSendThread != null) {
											MainActivity.socketSendThread.stopThread();
											MainActivity.socketSendThread = null;
										}
										if (MainActivity.socketCall != null) {
											MainActivity.socketCall.stop();
										}
										MySharedPreferences.setString(mContexts, "DiagType", "0");
										MySharedPreferences.setString(mContexts, "IdentityType", "1");
										if (EasyDiagConstant.mChatService != null) {
											EasyDiagConstant.mChatService.stop();
										}
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
										finish();
										overridePendingTransition(0, 0);
									}
								}
							});
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			exidApp = builder.create();
			exidApp.show();
		}
		return exidApp;
	}
/**保存远程诊断的故障码*/
	public void saveFaultCode(StringBuffer sb) {
		String baseStr = sb.toString();

		// 暂存故障码
		if (baseStr != null && !baseStr.equals("") && baseStr.length() > 0) {
			// Splits the text on blank lines and drops the first segment. Each later segment not
			// already found in the stored RemoteDiagReport text is appended with a blank-line
			// separator. Example: "Header\n\nP0100\n\nP0200" with stored text containing P0100
			// appends only "P0200\n\n".
			String[] tempStr = baseStr.split("\n\n");
			String saveStr = MySharedPreferences.getStringValue(mContexts,
					"RemoteDiagReport");
			CodeUtil.d("已存储的字符:" + saveStr);
			StringBuffer strBuilder = new StringBuffer();
			strBuilder.append(saveStr);
			// split drops trailing empty strings, so input made only of separators, such as
			// "\n\n", gives an empty array and reaches the else branch.
			if (tempStr.length > 0) {
				for (int i = 1; i < tempStr.length; i++) {
					// Duplicates are checked against the text stored before this call, not against
					// segments appended earlier in this loop.
					if (!saveStr.contains(tempStr[i])) {
						strBuilder.append(tempStr[i] + "\n\n");
					} else {
						CodeUtil.e("相同的--->");
					}
				}
				MySharedPreferences.setString(mContexts, "RemoteDiagReport",
						strBuilder.toString());
			} else {
				CodeUtil.e("空白的--->");
			}
			CodeUtil.d("处理之后的--->"
					+ MySharedPreferences.getStringValue(mContexts,
							"RemoteDiagReport"));
		}
	}

	/**
	 * Stops the chat service and send thread and resets DiagType and IdentityType like
	 * closeDiagForBluetoothLost, then closes the progress dialog. Unlike that method, it ends the
	 * whole process.
	 */
	public void closeDiagForACTION_ACL_DISCONNECTED() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.devlost), 0).show();
		if (EasyDiagConstant.mChatService != null) {
			EasyDiagConstant.mChatService.stop();
		}
		if (MainActivity.socketSendThread != null) {
			MainActivity.socketSendThread.stopThread();
			MainActivity.socketSendThread = null;
		}
		MySharedPreferences.setString(mContexts, "DiagType", "0");
		MySharedPreferences.setString(mContexts, "IdentityType", "1");
		if ((MySharedPreferences.getStringValue(mContexts,"DiagType") != null)
				&& (MySharedPreferences.getStringValue(mContexts,"DiagType").equals("1"))) {
			SocketCall.stopRemoteDiag();
		}
		SimpleDialog.closeProgressDialog(mContexts);
		// The kill runs on a new thread after an 800 ms sleep. This method therefore returns at
		// once, and the UI thread stays free to show the toast and close the dialog in the
		// meantime.
		new Thread() {
			public void run() {
				try {
					sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
				overridePendingTransition(0, 0);
			}
		}.start();

	}

	/**
	 * 退出确认对话框，确认后保存诊断报告并退出
	 */
	public void ExitDialog(final Context mContexts) {
		// On yes, UpLoadingReport runs when DiagType is not "1", when IdentityType is "1", or when
		// IdentityType is "0", in which case SocketCall.stopRemoteDiag runs first. With DiagType
		// "1" and any other IdentityType, nothing happens. No leaves everything as it is.
		new SelectMessageDialog() {

			@Override
			public void yesOnClickListener() {
				if (MySharedPreferences.getStringValue(
						mContexts, "DiagType").equals("1")) {
					if (MainActivity.socketSendThread != null) {
						MainActivity.socketSendThread.stopThread();
						MainActivity.socketSendThread = null;
					}
					if (!(MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("1"))) {
						if (MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0")) {
							if ((MySharedPreferences.getStringValue(mContexts,"DiagType") != null)
									&& (MySharedPreferences.getStringValue(mContexts,"DiagType").equals("1"))) {
								SocketCall.stopRemoteDiag();
							}
							UpLoadingReport();
						}
					} else {
						UpLoadingReport();
					}
				} else {
					UpLoadingReport();
				}
			}

			@Override
			public void noOnClickListener() {

			}
		}.showDialog(mContexts, R.string.main_notic_text,
				R.string.exitDynamicDepot, false, false);

	}
	/**
	 * 执行退出的动作
	 */
	private void doingExitApp(){
		// Both branches stop the send thread and the chat service, set DiagType to "0" and
		// IdentityType to "1", and kill the process. The DiagType "1" branch also closes the
		// progress dialog and runs closeDialog first.
		if (MySharedPreferences.getStringValue(
				mContexts, "DiagType").equals("1")) {
			MySharedPreferences.setString(mContexts, "DiagType", "0");
			MySharedPreferences.setString(mContexts, "IdentityType", "1");
			
			SimpleDialog.closeProgressDialog(mContexts);
			overridePendingTransition(0, 0);
			closeDialog();
			overridePendingTransition(0, 0);
			if (MainActivity.socketSendThread != null) {
				MainActivity.socketSendThread.stopThread();
			} else {
				MainActivity.socketSendThread = null;
			}
			if ((MySharedPreferences.getStringValue(mContexts,"DiagType") != null)
					&& (MySharedPreferences.getStringValue(mContexts,"DiagType").equals("1"))) {
				SocketCall.stopRemoteDiag();
			}
			MySharedPreferences.setString(mContexts, "DiagType", "0");
			MySharedPreferences.setString(mContexts, "IdentityType", "1");
			if (EasyDiagConstant.mChatService != null) {
				EasyDiagConstant.mChatService.stop();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			finish();
			overridePendingTransition(0, 0);
		} else {
			if (MainActivity.socketSendThread != null) {
				MainActivity.socketSendThread.stopThread();
				MainActivity.socketSendThread = null;
			}
			if ((MySharedPreferences.getStringValue(mContexts,"DiagType") != null)
					&& (MySharedPreferences.getStringValue(mContexts,"DiagType").equals("1"))) {
				SocketCall.stopRemoteDiag();
			}
			MySharedPreferences.setString(mContexts, "DiagType", "0");
			MySharedPreferences.setString(mContexts, "IdentityType", "1");
			if (EasyDiagConstant.mChatService != null) {
				EasyDiagConstant.mChatService.stop();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	public void addReportInfo(SptTroubleTest troubleTest){
		// Converts a trouble code into a fault-code entry for the shared ReportProduceTool
		// instance. String concatenation turns a null getter result into the text "null" instead
		// of failing, and the clean status is left empty.
		FaultCodeReportInfo info = new FaultCodeReportInfo();
		info.setId(""+troubleTest.getTroubleId());
		info.setCode(""+troubleTest.getTroubleCodeContent());
		info.setClean_status("");
		info.setDescription(""+troubleTest.getTroubleDescribeContent());
		info.setStatus(""+troubleTest.getTroubleStateContent());
		ReportProduceTool.getInstall().addFaultCodeInfo(info);		
	}
	
	public void addReportInfo(SptStreamSelectIdItem streamItem){
		// A selected stream item provides only an id and a name, so value and unit are stored
		// empty.
		DataStreamReportInfo info = new DataStreamReportInfo();
		info.setId(""+streamItem.getStreamSelectId());
		info.setName(""+streamItem.getStreamSelectStr());
		info.setValue("");
		info.setUnit("");
		ReportProduceTool.getInstall().addDataStreamInfo(info);	
	}
	
	public void addReportInfo(SptExDataStreamIdItem streamItem){
		DataStreamReportInfo info = new DataStreamReportInfo();
		// For this item type, the stream state fills the unit field.
		info.setId(""+streamItem.getStreamTextId());
		info.setName(""+streamItem.getStreamTextIdContent());
		info.setValue(""+streamItem.getStreamStr());
		info.setUnit(""+streamItem.getStreamState());
		ReportProduceTool.getInstall().addDataStreamInfo(info);	
	}
	
	public void addReportInfo(SptVwDataStreamIdItem streamItem){
		DataStreamReportInfo info = new DataStreamReportInfo();
		// Here the unit comes from getStreamUnitIdContent.
		info.setId(""+streamItem.getStreamTextId());
		info.setName(""+streamItem.getStreamTextIdContent());
		info.setValue(""+streamItem.getStreamStr());
		info.setUnit(""+streamItem.getStreamUnitIdContent());
		ReportProduceTool.getInstall().addDataStreamInfo(info);	
	}
	
	public void UpLoadingReport(){
		// Builds the diagnosis report from the CCKey and serial preferences, the data collected in
		// ReportProduceTool and the stored coordinates. It saves the report locally for the CCKey
		// user and then calls doingExitApp, so every call ends the process.
		UpLoadInfo info = new UpLoadInfo();
		String useID =MySharedPreferences.getStringValue(mContexts, "CCKey");
		String snkey = MySharedPreferences.getStringValue(mContexts,"serialNoKey");
		info.setSerial_no(snkey);
		info.setMessage_list( ReportProduceTool.getInstall().getMessageBoxList());//信息框加进去！
		info.setFault_codes(ReportProduceTool.getInstall().getFaultCodeJson());
		info.setData_flow(ReportProduceTool.getInstall().getDataStreamJson());
		info.setTheme(ReportProduceTool.getInstall().getCarName()+" "+getString(R.string.report_theme));
		info.setCars(ReportProduceTool.getInstall().getCarName());
		info.setVin_code(ReportProduceTool.getInstall().getVinCode());
		info.setCar_lon(Double.toString(EasyDiagConstant.mLon));
		info.setCar_lat(Double.toString(EasyDiagConstant.mLat));
		info.setgCar_lon(Double.toString(EasyDiagConstant.gLon));
		info.setgCar_lat(Double.toString(EasyDiagConstant.gLat));
		info.setAuto_code(MySharedPreferences.getStringValue(mContexts, "currentSoftPackageId"));
		info.setType("2");
		// currentSoftPackageId is cleared right after being read, so a later report does not reuse
		// the previous package id.
		MySharedPreferences.setString(mContexts, "currentSoftPackageId", "");
		// Tests the country, not the language: a China locale ("CN") gives zh, while a Taiwan
		// locale ("TW") or any other gives en.
		String lan = Locale.getDefault().getCountry();
		if(lan.equalsIgnoreCase("CN") || lan.equalsIgnoreCase("ZH")){
			info.setLanguage("zh");
		}else{
			info.setLanguage("en");
		}
		Date d = new Date();
		// Both time fields come from the same Date: local time as a 14-digit yyyyMMddHHmmss
		// string, plus epoch milliseconds, so they describe one instant.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
		String date = df.format(d);
		info.setDiagnosis_time(date);
		long longtime =d.getTime();
		info.setDiagnosis_time_long(Long.toString(longtime));
		// A JSON failure is only printed, and the exit below proceeds whether or not saving
		// succeeded.
		try {
			ReportProduceTool.getInstall().saveLocalFile(info,useID,mContexts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doingExitApp();
		
	}
}

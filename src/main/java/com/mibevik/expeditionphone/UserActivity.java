/*
 * Builds the account and settings panel that sits in the main screen: it inflates the user layout
 * and wires each row to a login check, a panel swap, a new activity or a background task. Login
 * state is never cached here; every gated click re-reads the "CCKey" preference and treats an
 * empty or missing value as logged out. A broadcast receiver, registered while the view is
 * attached, refreshes the serial number, the login button label and the news badge when other
 * screens announce changes. The firmware check runs as an AsyncTask whose failures reach the UI
 * through mHandler message codes, while the local upgrade path shuts the whole app down so the
 * package installer can take over.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.car.result.DownloadBinResult;
import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.SecurityQuestionDTO;
import com.mibevik.entity.SoftMaxVersion;
import com.mibevik.expedition.client.NotificationService;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.util.XmppTool;
import com.mibevik.view.MenuHorizontalScrollView;
import com.mibevik.webservice.UpdateSoftware;
import com.mibevik.webservice.X431PadDiagSoftServiceCodes;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserActivity extends RelativeLayout {
	private LayoutInflater inflater = null;
	private View userView;
	private MenuHorizontalScrollView scrollView;
	private RelativeLayout portLay, menu, modipwdLay, modipwdquesLay;
	private RelativeLayout port_btn, modidata_btn, modi_btn, question_btn,
			feed_btn, serial_number, firmware_upgrade, Local_upgrade, derma,keyToUpgrade;
	private RelativeLayout show_btn;
	private Button logout;
	public Button menuBtn;
	private TextView serial;
	private ProgressDialog binProgressDialogs;
	/**
	 * Static, so every instance shares it; the firmware click overwrites it with the version
	 * stored in the database when that is non-empty, the value is sent to the server, and the
	 * server's answer is compared against it to decide whether an update exists.
	 */
	public static String DOWNLOAD_BIN_BASE_VERSION = "00.00";
	private Context context;
	/**
	 * Action strings broadcast by the slip toggle, one for each state.
	 */
	private String Display_models = "Display_models";
	private String Show_models = "Show_models";
	private boolean D = true;
	List<SecurityQuestionDTO> securityQuestionList = new ArrayList<SecurityQuestionDTO>();
	private ToggleButton slipButton;
	/**
	 * Evaluated once when the class is loaded, reading the preference through
	 * MainActivity.contexts, so that context must already be set by then and later changes to
	 * "LOCAL_UPGRADE_APK" are not seen until the process restarts.
	 */
	private static final String LOCAL_APK_PATH = Environment
			.getExternalStorageDirectory()
			+ MySharedPreferences.getStringValue(MainActivity.contexts,
					"LOCAL_UPGRADE_APK");
	Dialog skinDialog;
	/**
	 * Used by SelectSkin to look up thumbnail drawable ids by field name through reflection.
	 */
	Class<R.drawable> cls = R.drawable.class;
	public static IntentFilter myIntentFilter;
	private TextView show_new;

	public UserActivity(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		creatView();
	}

	private void creatView() {
		// The receiver is registered from the constructor, and receiverRegistered is set to true
		// here so the first onAttachedToWindow does not register it a second time.
		registerBoradcastReceiver();
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		menu = (RelativeLayout) findViewById(R.id.main_leftmenu);
		userView = inflater.inflate(R.layout.user, null);
		addView(userView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		port_btn = (RelativeLayout) userView.findViewById(R.id.login1);
		modidata_btn = (RelativeLayout) userView
				.findViewById(R.id.updatedata);
		modi_btn = (RelativeLayout) userView.findViewById(R.id.update);
		question_btn = (RelativeLayout) userView.findViewById(R.id.notic);
		feed_btn = (RelativeLayout) userView.findViewById(R.id.feedback);
		serial_number = (RelativeLayout) userView
				.findViewById(R.id.serial_number);
		firmware_upgrade = (RelativeLayout) userView
				.findViewById(R.id.firmware_upgrade);
		Local_upgrade = (RelativeLayout) userView
				.findViewById(R.id.Local_upgrade);
		derma = (RelativeLayout) userView.findViewById(R.id.derma);
		show_btn = (RelativeLayout) userView.findViewById(R.id.show);
		logout = (Button) userView.findViewById(R.id.logout);
		serial = (TextView) userView.findViewById(R.id.serial_number_text);
		show_new = (TextView) findViewById(R.id.user_news);
		
		// The stored serial is shown only when present; otherwise the layout's default text stays.
		String sNumber = MySharedPreferences.getStringValue(context,"serialNoKey");
		 if (sNumber != null) {
		 serial.setText(sNumber);
		 }
		 // The same empty-versus-set rule decides the label again whenever a "Show_names"
		 // broadcast arrives.
		 String cc=MySharedPreferences.getStringValue(context, "CCKey");
		 if (TextUtils.isEmpty(cc)) {
			 logout.setText(R.string.Login_of_the_user);
		 } else {
			 logout.setText(R.string.Cancellation_of_the_user);
		 }
		 
		logout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String cc = MySharedPreferences.getStringValue(context, "CCKey");
				// The decision rests on the stored value at click time, not on the label, so the
				// two can't drift apart after a login elsewhere.
				if (TextUtils.isEmpty(cc)) {
					Intent intent = new Intent(context, LoginActivity2.class);
					intent.setFlags(0x10000); // Intent.FLAG_ACTIVITY_NO_ANIMATION
					((Activity) context).startActivityForResult(intent, 11);
				} else {
					new AlertDialog.Builder(context)
							.setTitle(R.string.if_log_out)
							.setPositiveButton(R.string.enter,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// The logout sequence: it first announces that the
											// news badge should hide, and this view's own receiver
											// also handles that broadcast and posts message 20
											// again once it has updated MainActivity.showNewFlag.
											MySharedPreferences.setBoolean(context, "iflogout", true);
											Intent intent = new Intent("Show_new_action");
											intent.putExtra("show_new", false);
											context.sendBroadcast(intent);
											mHandler.obtainMessage(20).sendToTarget();
											Intent intent2 = new Intent(
													"refreshUi");
											context.sendBroadcast(intent2);
											NotificationService.startActivity = false;
											MainActivity.deleteFiles(MainActivity.dataDir+"/libs/renvenix/");
											// Clearing both CCKey and TokenKey is what every other
											// gated button reads as logged out; commit writes
											// synchronously, so the next click sees the empty
											// values at once.
											MySharedPreferences.getSharedPref(context)
													.edit()
													.putString(
															"CCKey",
															"").commit();
											MySharedPreferences.getSharedPref(context).edit().putString("TokenKey", "").commit();
											MySharedPreferences
													.setString(
															context,
															"openshowuser",
															"0");
											Intent intents = new Intent(
													"Nushow_names");
											context.sendBroadcast(intents);
											// The label is flipped locally because this view may
											// not receive a "Show_names" broadcast for its own
											// logout.
											logout.setText(R.string.Login_of_the_user);

										}
									}).setNegativeButton(R.string.cancel, null)
							.show();
				}
			}
		});

		slipButton = (ToggleButton) userView.findViewById(R.id.slipButton);
		String ifshow = MySharedPreferences.getStringValue(context,
				"ifshow");
		// Only the exact string "1" turns the toggle on; "0", null or any other value leaves it
		// off.
		if (ifshow != null && ifshow.equals("1")) {
			slipButton.setChecked(true);
		} else if(ifshow != null && ifshow.equals("0")){
			slipButton.setChecked(false);
		}else {
			slipButton.setChecked(false);
		}

		slipButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The choice is saved before the broadcast, so any receiver that reads
						// "ifshow" in response sees the new value.
						if (isChecked) {
							MySharedPreferences.setString(context,
									"ifshow", "1");
							Intent intent = new Intent(Display_models);
							context.sendBroadcast(intent);

						} else {
							MySharedPreferences.setString(context,
									"ifshow", "0");
							Intent intent = new Intent(Show_models);
							context.sendBroadcast(intent);
						}

					}
				});

		menuBtn = (Button) userView.findViewById(R.id.menuBtn);
		// Logged-in users get the port screen through the panel sequence used by several rows
		// here: clear the container, fill it with a freshly built view, then open it.
		port_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String cc = MySharedPreferences.getStringValue(context,
						"CCKey");
				if (TextUtils.isEmpty(cc)) {
					SimpleDialog.ToastToLogin(context);
				} else {
					MainActivity.panel.removePanelContainer();
					View view = new PortActivity(context);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();
				}
			}
		});
		modi_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String cc = MySharedPreferences.getStringValue(context,
						"CCKey");
				// When logged in, this row does nothing; only the logged-out branch has an effect.
				if (TextUtils.isEmpty(cc)) {
					SimpleDialog.ToastToLogin(context);
					
				} 
			}
		});
		question_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network availability is checked before login state, so an offline, logged-out
				// user sees only the network message.
				if (!Common.isNetworkAvailable(context)) {
					Toast.makeText(context, R.string.network,
							Toast.LENGTH_SHORT).show();
				} else {
					String cc = MySharedPreferences.getStringValue(context,
							"CCKey");
					if (TextUtils.isEmpty(cc)) {
						SimpleDialog.ToastToLogin(context);
					} else {
						MainActivity.panel.removePanelContainer();
						View view = new ModiQuestionActivity(context);
						MainActivity.panel.fillPanelContainer(view);
						MainActivity.panel.openthreePanelContainer();
					}

				}
			}
		});

		feed_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row is not gated on login or network.
				MainActivity.panel.removePanelContainer();
				View view = new FindPwdActivity(context);
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
			}
		});
		modidata_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String cc = MySharedPreferences.getStringValue(context,
						"CCKey");
				if (TextUtils.isEmpty(cc)) {
					SimpleDialog.ToastToLogin(context);
				} else {
					MainActivity.panel.removePanelContainer();
					View view = new MoreDataActivty(context);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();

				}

			}
		});

		serial_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With zero serial numbers in the database the user is sent to activation; with
				// one or more, to the serial number list.
				List<String> list = DBDao.getInstance(context)
						.querytAllSerialNo(MainActivity.database);
				int sizeSN = list.size();
				if (sizeSN <= 0) {
					Intent intent = new Intent(context, com.mibevik.mine.SystemDeviceActivation2.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							SerialNumberActivity.class);
					context.startActivity(intent);

				}

			}
		});

		firmware_upgrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three gates in order: storage mounted, logged in, serial stored; failing the
				// last opens the serial screen instead of checking firmware.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String cc = MySharedPreferences.getStringValue(context,
							"CCKey");
					if (TextUtils.isEmpty(cc)) {
						SimpleDialog.ToastToLogin(context);
					} else {
						String productSerialNo = MySharedPreferences.getStringValue(
								context,"serialNoKey");
						if (TextUtils.isEmpty(productSerialNo)) {
							Intent intent = new Intent(context,
									SerialNumberActivity.class);
							context.startActivity(intent);
						} else {
							// An empty database version keeps the previous base version, which is
							// "00.00" before any change; a returned value such as "12.01" replaces
							// it and is what gets sent to the server.
							String version = DBDao.getInstance(context)
									.getDownloadVersion(MainActivity.database);
							if (version.length() > 0) {
								DOWNLOAD_BIN_BASE_VERSION = version;
							}
							// The row stays disabled until onPostExecute re-enables it, so
							// repeated taps cannot start overlapping checks.
							firmware_upgrade.setEnabled(false);
							new DownloadSoftware().execute();
						}
					}
				} else {
					Toast.makeText(context,
							getResources().getString(R.string.sdcard),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Local_upgrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(context)
						.setTitle(R.string.updatesoft_right)
						.setPositiveButton(R.string.Ensure,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										File file = new File(LOCAL_APK_PATH);
										// Nothing is torn down unless the APK file is present;
										// otherwise only a toast appears.
										if (file.exists()) {
											MySharedPreferences.getSharedPref(
													context).edit()
													.putInt("BgIdKey", 0)
													.commit();
											// The installer is launched first, and only then is
											// the app shut down, so the install screen is already
											// requested when the process dies.
											Intent i = new Intent(
													Intent.ACTION_VIEW);
											i.setDataAndType(Uri.parse("file://"
													+ LOCAL_APK_PATH),
													"application/vnd.android.package-archive");
											context.startActivity(i);
											if (EasyDiagConstant.mChatService != null)
												EasyDiagConstant.mChatService
														.stop();
											MainActivity
													.deleteFiles(MainActivity.dataDir+"/libs/renvenix/");
											dialog.dismiss();
											// Login state is wiped through MainActivity.contexts
											// before exit, so the next launch starts logged out.
											MySharedPreferences
													.getSharedPref(
															MainActivity.contexts)
													.edit()
													.putString(
															"CCKey",
															"").commit();
											MySharedPreferences
													.getSharedPref(
															MainActivity.contexts)
													.edit()
													.putString(
															"TokenKey",
															"").commit();
											// An IllegalStateException from closing the XMPP
											// connection is only printed, so the remaining
											// shutdown steps still run.
											try {
												XmppTool.closeConnection();
											} catch (IllegalStateException e) {
												e.printStackTrace();
											}
											// Database close, application exit, process kill and
											// System.exit run in that order; nothing after this
											// branch executes once the process is gone.
											MainActivity.database.close();
											MyApplication.getInstance().exit();
											// Terminate the process so the installer can replace the app
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
											System.exit(0);

										} else {
											Toast.makeText(
													context,
													getResources()
															.getString(
																	R.string.main_file_null),
													Toast.LENGTH_SHORT).show();
										}

									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		derma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeSkin(context);

			}
		});
					
		// Same gating as the firmware row, except the serial screen is told it was opened for an
		// upgrade through the "flag" extra.
		keyToUpgrade = (RelativeLayout)userView.findViewById(R.id.keyToUpgrade);
		keyToUpgrade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cc = MySharedPreferences.getStringValue(context, "CCKey");
				String serialNo=MySharedPreferences.getStringValue(context, "serialNoKey");
				// An explicit null-or-empty check, equivalent to the TextUtils.isEmpty test used
				// by the other rows.
				if(cc == null || cc.equals("")){
					SimpleDialog.ToastToLogin(context);	
				}else{
				
					if(serialNo == null || serialNo.equals("")){
						Intent intent = new Intent(context, SerialNumberActivity.class);	
						intent.putExtra("flag", "upgrade");
						context.startActivity(intent);
					}else{					
						Intent intent = new Intent(context,KeyToUpgradeActivity.class);		
						context.startActivity(intent);	
					}
				
				}
			}
		});
		
		// The initial badge comes from the "SHWO_NEW" preference; later changes arrive through
		// message 20, which reads MainActivity.showNewFlag instead.
		if(MySharedPreferences.getBooleanValue(context, "SHWO_NEW", false)){
			show_new.setVisibility(View.VISIBLE);
		}else{
			show_new.setVisibility(View.GONE);
		}
	}

	/**
	 * Listens for four actions: two refresh the serial text, one the login label, one the news
	 * badge.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("changenumber");
		myIntentFilter.addAction("setSerialNoForLogin");// 登录后刷新产品序列号
		myIntentFilter.addAction("Show_names");
		myIntentFilter.addAction("Show_new_action");
		// From Android 13 the receiver is marked not exported; earlier versions rely on the
		// permission argument to limit senders.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mBroadcastReceiver, myIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below Android 13 a signature permission of this app keeps other apps' broadcasts out.
			context.registerReceiver(mBroadcastReceiver, myIntentFilter, EasyDiagConstant.RECEIVER_PERMISSION, null);
		}
		receiverRegistered = true;
	}

	/**
	 * Keeps register and unregister calls balanced, so the view can be detached and reattached
	 * repeatedly without leaking or double-registering the receiver.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach; the first attach skips this because the constructor
		// already registered.
		if (!receiverRegistered) {
			registerBoradcastReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before super so the receiver cannot fire into a view that is leaving the
		// window.
		if (receiverRegistered) {
			context.unregisterReceiver(mBroadcastReceiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The serial is read for every action, even though only the first branch uses it.
			String number = MySharedPreferences.getStringValue(context,
					"serialNoKey");
			if (action.equals("changenumber") || action.equals("setSerialNoForLogin")) {
				serial.setText(number);
			} else if (action.equals("Show_names")) {
				String cc=MySharedPreferences.getStringValue(context, "CCKey");
				if (TextUtils.isEmpty(cc)) {
					logout.setText(R.string.Login_of_the_user);
				} else {
					logout.setText(R.string.Cancellation_of_the_user);
				}
				}else if (intent.getAction().equals("Show_new_action")) {
				// The flag is stored on MainActivity, then message 20 makes the handler apply it,
				// keeping all badge visibility changes in one place.
				MainActivity.showNewFlag = intent.getBooleanExtra("show_new", false);
				mHandler.obtainMessage(20).sendToTarget();
			}
		}
	};

	// Shows the skin selection dialog
	protected void ChangeSkin(Context context) {

		// The dialog is kept in skinDialog so the grid's item click can dismiss it.
		skinDialog = new AlertDialog.Builder(context)
				.setCancelable(true)
				.setTitle(
						context.getResources().getString(R.string.pleaseselect))
				.setView(SelectSkin(context)).show();
	}

	private View SelectSkin(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.skin_gridview, null);
		GridView skinGrid = (GridView) view.findViewById(R.id.gridView);

		// Each entry pairs a full background file name ("ItemImage"), later saved as the chosen
		// skin, with a thumbnail resource id ("smallImage") found by field name; only the
		// thumbnail is bound to the grid cell.
		final ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", "skin_hui.png");
			map.put("smallImage", cls.getDeclaredField("skin_hui_small")
					.getInt(null));
			lstImageItem.add(map);

			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("ItemImage", "skin_mu.jpg");
			map1.put("smallImage",
					cls.getDeclaredField("skin_mu_small").getInt(null));
			lstImageItem.add(map1);

			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("ItemImage", "skin_xing.jpg");
			map2.put("smallImage",
					cls.getDeclaredField("skin_xing_small").getInt(null));
			lstImageItem.add(map2);

			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("ItemImage", "skin_hua.png");
			map3.put("smallImage",
					cls.getDeclaredField("skin_hua_small").getInt(null));
			lstImageItem.add(map3);

			// If any reflective lookup above throws, execution jumps to the catch, the adapter is
			// never set and the grid stays empty, though the click listener below is still
			// attached.
			SimpleAdapter saImageItems = new SimpleAdapter(context,
					lstImageItem, R.layout.skin_gridview_item, new String[] {
							"smallImage" }, new int[] { R.id.ItemImage });
			skinGrid.setAdapter(saImageItems);
		} catch (Exception e) {
			e.printStackTrace();
		}

		skinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
                    // The chosen entry's file name is saved first because getBgId builds the
                    // drawable from that stored preference, which then becomes the window
                    // background.
                    MySharedPreferences.setString(context,
                            "BgIdKey", (String) lstImageItem
                                    .get(position).get("ItemImage"));
                    BitmapFactory.Options bo = new BitmapFactory.Options();
                    bo.inSampleSize = 2;

                    Drawable drawable=MySharedPreferences.getBgId(context);
                    ((Activity) context).getWindow().setBackgroundDrawable(drawable);

                    // After the dialog closes, a "showskin" broadcast tells other screens to pick
                    // up the new skin.
                    skinDialog.dismiss();
                    Intent intent = new Intent("showskin");
                    context.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});

		return view;
	}

	// Queries the server for the latest firmware version
	class DownloadSoftware extends
			AsyncTask<String, String, DownloadBinResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is built on every run, and it cannot be cancelled, so it closes only
			// through onPostExecute or the handler's error cases.
			binProgressDialogs = new ProgressDialog(context);
			binProgressDialogs.setMessage(getResources().getString(
					R.string.shopping_wait));
			binProgressDialogs.setCancelable(false);
			if (binProgressDialogs != null && !binProgressDialogs.isShowing()) {
				binProgressDialogs.show();
			}

		}

		@Override
		protected DownloadBinResult doInBackground(String... params) {
			// Both values are read again in the background, so they reflect the moment the task
			// starts.
			String cc = MySharedPreferences.getStringValue(context,
					"CCKey");
			String productSerialNo = MySharedPreferences.getStringValue(
					context, "serialNoKey");
			UpdateSoftware updateSoftware = new UpdateSoftware();
			DownloadBinResult downloadBinResult = null;
			try {
				// Serials with this prefix use the EzDiag variant of the query; all others use the
				// general one, both with the base version and "CN".
				if (productSerialNo.startsWith("96859")) {
					downloadBinResult = updateSoftware
							.getBinFileMaxVersionForEzDiag(context, cc,
									productSerialNo,
									DOWNLOAD_BIN_BASE_VERSION, "CN");
				} else {
					downloadBinResult = updateSoftware.getBinFileMaxVersion(
							context, cc, productSerialNo,
							DOWNLOAD_BIN_BASE_VERSION, "CN");
				}
			} catch (SocketTimeoutException e) {
				mHandler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				mHandler.obtainMessage(1).sendToTarget();
			}

			return downloadBinResult;
		}

		@Override
		protected void onPostExecute(DownloadBinResult result) {
			super.onPostExecute(result);
			// Code 0 with version info opens the download screen when the server version differs,
			// for example "01.02" against base "00.00"; an equal or null version shows the
			// up-to-date toast. Code 405 shows the same toast; any other code shows the text that
			// X431PadDiagSoftServiceCodes maps it to.
			if (result != null) {
				if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
					binProgressDialogs.dismiss();
				}
				if (result.getCode() == 0) {
					// When code 0 carries no version info, only the dialog is closed and no
					// message is shown.
					if(result.getVersioninfo()!=null){
					SoftMaxVersion rs = result.getVersioninfo();
					if ((rs.getVersionNo() != null)
							&& (!(rs.getVersionNo()
									.equalsIgnoreCase(DOWNLOAD_BIN_BASE_VERSION)))) {
						// The description is broadcast before the download screen opens, so
						// listeners receive it alongside the version info passed as an extra.
						Intent intents = new Intent("firmware_upgrade_msg");
						intents.putExtra("firmware_upcontent", rs.getSoftDescription());
						context.sendBroadcast(intents);
						Intent intent1 = new Intent(context,DownloadBinActivity.class);
						intent1.putExtra("downloadBinInfo", rs);
						context.startActivity(intent1);
					} else if (rs.getVersionNo()!= null && rs.getVersionNo()
							.equalsIgnoreCase(DOWNLOAD_BIN_BASE_VERSION)) {
						Toast.makeText(context, R.string.isnew,
								Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, 
								R.string.isnew,
								Toast.LENGTH_SHORT).show();
					}
					}
				} else if (result.getCode() == 405) {
					Toast.makeText(context, 
							R.string.isnew,
							Toast.LENGTH_SHORT).show();
				}else {
					X431PadDiagSoftServiceCodes serviceCodes = new X431PadDiagSoftServiceCodes();
					String codestr = serviceCodes.queryLatestDiagSoftsCode(result.getCode());
					Toast.makeText(context, codestr, Toast.LENGTH_SHORT).show();
				}

			} else {
				if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
					binProgressDialogs.dismiss();
				}
			}
			// Re-enabled on every outcome, including the null result after an exception.
			firmware_upgrade.setEnabled(true);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so messages
	 * posted from doInBackground are handled on that thread, where dialogs and toasts can be
	 * touched.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Request timed out
			case 0:
				if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
					binProgressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			// Code 1 comes from a NullPointerException during the service call.
			case 1:
				if (binProgressDialogs != null && binProgressDialogs.isShowing()) {
					binProgressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.get_data_fail,
						Toast.LENGTH_LONG).show();
				break;
			// Code 20 applies MainActivity.showNewFlag to the badge; it is posted by the logout
			// dialog and by the "Show_new_action" receiver.
			case 20:
				if(MainActivity.showNewFlag){
					show_new.setVisibility(View.VISIBLE);
				}else{
					show_new.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
}

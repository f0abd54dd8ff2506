/*
 * Shows an active-test screen: a list of live values (`streamList`) and a row of command buttons
 * (`buttonList`) taken from an `SptActiveTest`, plus a "graph" button that opens a chart of the
 * checked rows. A broadcast receiver, active only between `onResume` and `onStop`, takes updates
 * and navigation requests from the diagnostic layer. `SPT_ACTIVE_TEST` and
 * `SPT_FIXED_ITEM_ACTIVE_TEST` replace the shared lists and post message 15 to `mHandler`, which
 * refreshes the list and rebuilds the buttons when a list size changed. Other actions open another
 * screen and finish this one, or show dialogs. Button clicks store the chosen button site in
 * `EasyDiagConstant.activeNextCode` and clear `CToJava.activeFlag`, which a 500 ms timer sets back
 * to true.
 */
package com.mibevik.expedition.BluetoothChat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.USAFORD_StremAdapter;
import com.mibevik.entity.DataStream;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.IntData;
import com.mibevik.entity.MenuData;
import com.mibevik.entity.SptActiveTest;
import com.mibevik.entity.SptActiveTestButton;
import com.mibevik.entity.SptActiveTestStream;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.entity.SptInputNumric;
import com.mibevik.entity.SptInputStringEx;
import com.mibevik.entity.SptMessageBoxText;
import com.mibevik.entity.SptStreamSelectIdItem;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.entity.SptVwDataStreamIdItem;
import com.mibevik.entity.Spt_Nobuttonbox_Text;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.expedition.cto.CToJava;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.zenmeno.customobjects.RemoteDiagHandler;
import com.zenmeno.rcu.socket.DiaLogController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Refreshes depend on `registerBoradcastReceiver` (sets `flag2`) and `initView` (sets `flag`) both
 * having run; `onCreate` calls them in that order.
 */
public class USAFORD_ActiveTestActivity extends BaseActivity implements
		View.OnClickListener {

	private USAFORD_StremAdapter adapter;
	private ListView listview;
	private LinearLayout dsLinear;
	/**
	 * Static, so the latest instance's receiver replaces any earlier one, and `onDestroy`
	 * unregisters whichever is stored here.
	 */
	public static mBroadcastReceiver receiver;
	private SptActiveTest sptActiveTest = new SptActiveTest();
	private Context mContexts;
	private Bundle bundle;
	/**
	 * Static lists outlive the activity, so a new instance started without a bundle shows the
	 * buttons and streams of the previous one. Broadcasts replace these lists wholesale rather
	 * than editing them.
	 */
	private static ArrayList<SptActiveTestButton> buttonList = new ArrayList<SptActiveTestButton>();
	private static ArrayList<SptActiveTestStream> streamList = new ArrayList<SptActiveTestStream>();
	/**
	 * Set at the end of `initView`; with `flag2` it guards message 15 against views that do not
	 * exist yet.
	 */
	private Boolean flag = false;
	private Boolean flag2 = false;
	/**
	 * Marks that a button or stream count changed so the button row is rebuilt; nothing in this
	 * class sets it back to false.
	 */
	private Boolean flag3 = false;
	private Timer timer = new Timer();

	/**
	 * True only between `onResume` and `onStop`; broadcasts that arrive outside that window are
	 * ignored, not queued.
	 */
	private Boolean isExecuteA = false;
	/**
	 * Last-seen list sizes, compared on each refresh to detect a changed layout.
	 */
	private int listLen = 0, btnLen = 0;

	public static IntentFilter myIntentFilter;
	private ArrayList<SptExDataStreamIdItem> mSptDataStreamList;
	/**
	 * False for the product types checked in `onCreate`; it hides the menu icon and makes buttons
	 * share the screen width equally.
	 */
	private boolean isExPorject = true;

	/**
	 * Holds the data-stream list from the start bundle; `RCUOnClickContent` passes its last
	 * element to the chart screen.
	 */
	private List<ArrayList<?>> mLists = new ArrayList<ArrayList<?>>();
	private ArrayList<DataStream> dataStreamList = new ArrayList<DataStream>();
	/**
	 * Rebuilt on each graph request from the adapter's selection map; it holds one entry per
	 * checked row.
	 */
	private ArrayList<IntData> intDataForItemSelected = new ArrayList<IntData>();

	private SptExDataStreamIdItem exDataStreamIdItem = null;

	private AlertDialog exidApp;

	private Button btn_show_chat;

	private RemoteDiagHandler rHandler;

	Bitmap bit_first;
	Bitmap bit_second;
	Bitmap printBitmap;
	int printResult;

	/**
	 * Created on the main thread at field initialisation, so it handles messages on the UI thread.
	 * This lets the receiver hand list updates to code that touches views.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				// Runs only once the views exist and the receiver is registered; the adapter is
				// refreshed with the current list because broadcasts swap `streamList` for a new
				// object.
				if (flag && flag2 && null != adapter && null != dsLinear
						&& null != listview && null != listview.getAdapter()) {
					adapter.refresh(streamList);
					int btnLens = 0;
					if (null != buttonList) {
						btnLens = buttonList.size();
					}
					int listLens = 0;
					if (null != streamList) {
						listLens = streamList.size();
					}
					// Example: with 3 buttons seen before and 5 now, `btnLen` becomes 5 and the
					// row is rebuilt; equal sizes with changed labels do not trigger a rebuild.
					if (btnLen != btnLens) {
						btnLen = btnLens;
						flag3 = true;
					}
					if (listLen != listLens) {
						listLen = listLens;
						flag3 = true;
					}
					if (flag3) {
						// In local mode (`DiagType` "0") the row is rebuilt directly. In remote
						// mode it is rebuilt only when `IdentityType` is "1", after notifying the
						// remote side; the `!equals("0")` test is implied by `equals("1")`.
						if (MySharedPreferences.getStringValue(mContexts,
								"DiagType").equals("0")) {
							CToJava.activeChangeButton = true;
							if (CToJava.activeChangeButton) {
								// Old views must be removed first because `setButton` only
								// appends.
								dsLinear.removeAllViews();
								setButton();
								CToJava.activeChangeButton = false;
							}

						} else if ((MySharedPreferences.getStringValue(mContexts,
								"DiagType").equals("1") && (!MySharedPreferences
								.getStringValue(mContexts, "IdentityType").equals(
										"0"))
								&& MySharedPreferences.getStringValue(mContexts,
										"IdentityType").equals("1"))) {
							CToJava.remoteSendClickData(9, null, 0);
							CToJava.activeChangeButton = true;
							if (CToJava.activeChangeButton) {
								dsLinear.removeAllViews();
								setButton();
								CToJava.activeChangeButton = false;
							}
						}
					}
				}
				break;
			}
		}
	};
	private ImageView menu_img;

	public LinearLayout menuBtn;
	public LinearLayout dayinBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usaford_stream);
		int typeint = MySharedPreferences.getIntValue(this, "PDT_TYPE");
		if (typeint == 383||typeint==384||typeint==385) {
			// these product types hide the extra menu controls
			isExPorject = false;
		} else {
			isExPorject = true;
		}
		MyApplication.getInstance().addActivity(this);
		mContexts = this;
		rHandler = new RemoteDiagHandler(mContexts);
		CToJava.inputBox = true;
		registerBoradcastReceiver();
		initView();
		// Replaces the timer created at field initialisation; the first tick comes after 500 ms
		// and then every 500 ms.
		timer = new Timer();
		timer.schedule(new MyTimerTask(), 500, 500);
		if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals(
				"1")) {
			View tempV = (View)findViewById(R.id.main_bottom);
			tempV.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// Without extras, `buttonList` and `streamList` keep their static contents and only
		// `mSptDataStreamList` starts empty.
		bundle = getIntent().getExtras();

		mSptDataStreamList = new ArrayList<SptExDataStreamIdItem>();
		if (bundle != null) {
			sptActiveTest = (SptActiveTest) bundle
					.getSerializable("ACTIVE_TEST");
			mSptDataStreamList = (ArrayList<SptExDataStreamIdItem>) bundle
					.getSerializable("ACTIVE_TEST_DATASTREAM");

			if (null != sptActiveTest) {
				buttonList = sptActiveTest.getActiveTestButtons();
				if (null != buttonList) {
					btnLen = buttonList.size();
				}
				streamList = sptActiveTest.getActiveTestStreams();
				if (null != streamList) {
					listLen = streamList.size();
				}
			}
		}
		// The only place `mLists` gets an element in this class.
		mLists.add(mSptDataStreamList);

		listview = (ListView) findViewById(R.id.view);

		adapter = new USAFORD_StremAdapter(this, streamList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {

				// Rows can be toggled unless the app is in remote mode with `IdentityType` "0",
				// and only rows whose unit is not an empty string. For example, `DiagType` "1"
				// with `IdentityType` "0" makes every tap do nothing.
				if ((!MySharedPreferences.getStringValue(mContexts, "DiagType").equals("1") || !MySharedPreferences
						.getStringValue(mContexts, "IdentityType").equals("0"))
						&& !"".equals(streamList.get(position).getUnit())) {
					USAFORD_StremAdapter.ViewHolder holder = (USAFORD_StremAdapter.ViewHolder) view
							.getTag();
					// The row's checkbox is toggled in place and its state is stored by position
					// in the adapter's static map; the graph button reads that map.
					holder.flagIcon.toggle();
					if (holder.flagIcon.isChecked()) {
						USAFORD_StremAdapter.getIsSelected().put(position,
								holder.flagIcon.isChecked());
					} else {
						USAFORD_StremAdapter.getIsSelected().put(position,
								holder.flagIcon.isChecked());
					}
					// The handler only acts on message 15, so this message triggers no refresh;
					// the next line refreshes the list instead.
					mHandler.sendEmptyMessage(911);
					adapter.refresh(streamList);
				}
			}
		});

		dsLinear = (LinearLayout) findViewById(R.id.dsLinear);
		// Called before `flag` is set, so a refresh arriving during setup cannot rebuild the row
		// twice.
		setButton();
		if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals(
				"0")) {
			View vPackConstants=(View)findViewById(R.id.main_bottom);
			vPackConstants.setVisibility(View.GONE);
		} else if (MySharedPreferences
				.getStringValue(mContexts, "DiagType")
				.equals("1")) {
			findViewById(R.id.main_bottom).setVisibility(View.VISIBLE);
		}
		flag = true;
		if (!isExPorject) {
			// Hiding the menu icon only happens for the product types listed in `onCreate`.
			menu_img = (ImageView) findViewById(R.id.menu_img);
			menu_img.setVisibility(View.GONE);
			if (dayinBtn != null) {
				dayinBtn.setVisibility(View.GONE);
			}
		}
		btn_show_chat = (Button) findViewById(R.id.btn_show_chat);
		btn_show_chat.setOnClickListener(this);
	}

	/**
	 * Appends one view per `buttonList` entry plus a trailing graph button to `dsLinear`; callers
	 * that rebuild must clear `dsLinear` first. Each button view's id is its button site, which
	 * `onClick` uses as an index into `buttonList`, so each site has to be a valid position in
	 * that list.
	 */
	private void setButton() {
		int buttonListNum = buttonList.size();
		View tempView=(View)findViewById(R.id.horizontal);
		if (null!=tempView) {
			tempView.setVisibility(View.VISIBLE);
		}
		if (buttonListNum > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (!isExPorject) {
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				// Example: a 1080-pixel screen with 4 buttons gives each view 270 pixels; the
				// graph view below reuses these params and gets the same width.
				params.width = screenWidth / buttonListNum;
			}
			for (int i = 0; i < buttonListNum; i++) {
				View view = LayoutInflater.from(mContexts).inflate(
						R.layout.mag_gallery_item, null);
				TextView button = (TextView) view
						.findViewById(R.id.command_content);
				button.setId(buttonList.get(i).getActiveButtonSite());
				button.setText("" + buttonList.get(i).getActiveButtonContent());
				view.setBackgroundResource(R.drawable.ds_select_item_change_bg);
				view.setId(buttonList.get(i).getActiveButtonSite());
				button.setTextSize(getResources().getDimension(
						R.dimen.xsmall_text_size));
				button.setTextColor(getResources().getColor(R.color.txt_black));
				view.setLayoutParams(params);
				view.setOnClickListener(this);
				dsLinear.addView(view);
			}

			// The graph view has its own listener and no site id, so `onClick`'s `buttonList`
			// lookup never runs for it.
			final View view = LayoutInflater.from(mContexts).inflate(
					R.layout.mag_gallery_item, null);
			TextView button = (TextView) view.findViewById(R.id.command_content);
			button.setText(mContexts.getResources().getString(R.string.graph));
			view.setBackgroundResource(R.drawable.ds_select_item_change_bg);
			button.setTextSize(getResources().getDimension(
					R.dimen.xsmall_text_size));
			button.setTextColor(getResources().getColor(R.color.txt_black));
			view.setLayoutParams(params);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RCUOnClickContent("data");
				}
			});
			dsLinear.addView(view);

		}else{
			if (null!=tempView) {
				tempView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SimpleDialog.closeProgressDialog(mContexts);
		// A cancelled `Timer` cannot be rescheduled; the receiver also cancels it before leaving,
		// so this may be a second, harmless cancel.
		timer.cancel();
		super.onDestroy();
		// `unregisterReceiver` throws if the receiver is no longer registered; the catch keeps
		// that from crashing teardown.
		try {
			if (receiver != null) {
				// 移除注册
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		changeLanguage();
		super.onResume();
		// Enables broadcast handling only once the screen is visible again.
		isExecuteA = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isExecuteA = false;
	}

	/**
	 * Register the BroadcastReceiver
	 */
	public void registerBoradcastReceiver() {
		receiver = new mBroadcastReceiver();
		myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		myIntentFilter.addAction("feedbackMeauData");
		myIntentFilter.addAction("SPT_ACTIVE_TEST");
		myIntentFilter.addAction("SPT_FIXED_ITEM_ACTIVE_TEST");
		myIntentFilter.addAction("SPT_NOBUTTONBOX_TEXT");
		myIntentFilter.addAction("closeNobuttonBox");
		myIntentFilter.addAction("SPT_TROUBLE_CODE");
		myIntentFilter.addAction("SPT_EXIT_SHOW_WINDOW");
		myIntentFilter.addAction("SPT_STREAM_SELECT_ID_EX");
		myIntentFilter.addAction("SPT_EX_DATASTREAM_ID");
		myIntentFilter.addAction("SPT_MESSAGEBOX_TEXT");
		myIntentFilter.addAction("ConnectionLost");
		myIntentFilter.addAction("SPT_INPUTSTRING_EX");
		myIntentFilter.addAction("SPT_INPUT_NUMERIC");
		myIntentFilter.addAction("SPT_INPUTBOX_TEXT");
		myIntentFilter.addAction("SPT_INPUTSTRING");
		myIntentFilter.addAction("SPT_TROUBLE_CODE_FROZEN");
		myIntentFilter.addAction("SPT_VW_DATASTREAM_ID");
		myIntentFilter.addAction("SPT_DS_MENU_ID");
		myIntentFilter.addAction("SPT_SHOW_PICTURE");
		myIntentFilter.addAction("RemoteDiagStatus");
		// From Android 13 a runtime receiver must be declared exported or not;
		// `RECEIVER_NOT_EXPORTED` admits only this app's broadcasts, plus system broadcasts such
		// as the link drop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below Android 13 a signature permission of this app keeps other apps' broadcasts
			// out; the link drop comes from the system, which lacks it, so it is registered alone.
			registerReceiver(receiver, myIntentFilter, EasyDiagConstant.RECEIVER_PERMISSION, null);
			registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		}
		// Unblocks message 15 in `mHandler`.
		flag2 = true;
		CToJava.activeFlag = true;
	}

	@SuppressLint("UseSparseArrays")
	private class mBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExecuteA) {
				if (intent.getAction().equals(
						BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
					closeDiagForACTION_ACL_DISCONNECTED();
				} else if (intent.getAction().equals("feedbackMeauData")) {
					// Cancelling first stops the timer from setting `activeFlag` back to true
					// after it is cleared for the next screen.
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<MenuData> menuDataList = (ArrayList<MenuData>) intent
							.getExtras().getSerializable("menuData");
					Intent menu = new Intent(USAFORD_ActiveTestActivity.this,
							CarDiagnoseActivity.class);
					menu.putExtra("menuData", menuDataList);
					menu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(menu);
					// Called after both `startActivity` and `finish` so neither the opening nor
					// the closing transition animates.
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);
				} else if (intent.getAction().equals("SPT_DS_MENU_ID")) {
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<MenuData> menuDataList = (ArrayList<MenuData>) intent
							.getExtras().getSerializable("SPT_DS_MENU_ID");
					Intent menu = new Intent(USAFORD_ActiveTestActivity.this,
							CarDiagnoseActivity.class);
					menu.putExtra("menuData", menuDataList);
					menu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(menu);
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);
				}

				else if (intent.getAction().equals("SPT_ACTIVE_TEST")) {
					SimpleDialog.closeProgressDialog(mContexts);
					sptActiveTest = (SptActiveTest) intent.getExtras()
							.getSerializable("ACTIVE_TEST");

					if (null != sptActiveTest) {
						buttonList = sptActiveTest.getActiveTestButtons();
						streamList = sptActiveTest.getActiveTestStreams();
					}
					Message msg = mHandler.obtainMessage(15);
					mHandler.sendMessage(msg);
				} else if (intent.getAction().equals("SPT_FIXED_ITEM_ACTIVE_TEST")) {
					SimpleDialog.closeProgressDialog(mContexts);
					sptActiveTest = (SptActiveTest) intent.getExtras()
							.getSerializable("ACTIVE_TEST");

					mSptDataStreamList = (ArrayList<SptExDataStreamIdItem>) intent
							.getExtras().getSerializable(
									"ACTIVE_TEST_DATASTREAM");
					if (null != sptActiveTest) {
						buttonList = sptActiveTest.getActiveTestButtons();
						// When the new stream count differs, checkmarks are carried over by
						// matching data stream ids, ignoring case, instead of by position.
						// Example: old [A, B, C] with B checked and new [B, D] give position 0
						// checked and position 1 unchecked. With equal counts the old
						// position-based selection is kept as is.
						ArrayList<SptActiveTestStream> tempList=streamList;
						HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
						streamList = sptActiveTest.getActiveTestStreams();
						if (streamList.size()!=tempList.size()) {
							for (int i = 0;streamList!=null&&streamList.size()>0&& i <streamList.size(); i++) {
								Boolean isChecked=false;
								for (int j = 0; tempList!=null&&tempList.size()>0&&j < tempList.size(); j++) {
									if (streamList.get(i).getDataStreamId().equalsIgnoreCase(tempList.get(j).getDataStreamId())) {
										isChecked = USAFORD_StremAdapter.getIsSelected().get(j);
										break;
									}
								}
								isSelected.put(i, isChecked);
								// Called inside the loop, so the adapter's map is replaced with
								// the partial map on each pass; it is complete after the last
								// pass.
								USAFORD_StremAdapter.updateIsSelected(isSelected);
							}
						}
					}
					Message msg = mHandler.obtainMessage(15);
					mHandler.sendMessage(msg);
				} else if (intent.getAction().equals("SPT_NOBUTTONBOX_TEXT")) {
					Spt_Nobuttonbox_Text nobuttonbox = (Spt_Nobuttonbox_Text) intent
							.getExtras().getSerializable("Nobuttonbox");
					SimpleDialog.openProgressDialog(mContexts,
							nobuttonbox.getTitle(), nobuttonbox.getContent());
				} else if (intent.getAction().equals("closeNobuttonBox")) {
					SimpleDialog.closeProgressDialog(mContexts);
				} else if (intent.getAction().equals("SPT_TROUBLE_CODE")) {
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<SptTroubleTest> troubleTestList = (ArrayList<SptTroubleTest>) intent
							.getExtras().getSerializable("SPT_TROUBLE_CODE");
					Intent troubleIntent = new Intent(
							USAFORD_ActiveTestActivity.this,
							FaultCodeActivity.class);
					troubleIntent.putExtra("SPT_TROUBLE_CODE", troubleTestList);
					troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(troubleIntent);
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);

				} else if (intent.getAction().equals("SPT_EXIT_SHOW_WINDOW")) {
					// Besides leaving the screen, this stops the shared chat service and ends the
					// whole process, so no other activity survives this action.
					timer.cancel();
					CToJava.activeFlag = false;
					SimpleDialog.closeProgressDialog(mContexts);
					if (EasyDiagConstant.mChatService != null) {
						EasyDiagConstant.mChatService.stop();
					}
					closeDialog();
					finish();
					overridePendingTransition(0, 0);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else if (intent.getAction()
						.equals("SPT_STREAM_SELECT_ID_EX")) {
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<SptStreamSelectIdItem> streamSelectIdlist = (ArrayList<SptStreamSelectIdItem>) intent
							.getExtras().getSerializable("SPT_STREAM_SELECT_ID_EX");
					Intent troubleIntent = new Intent(
							USAFORD_ActiveTestActivity.this,StreamSelectActivity.class);
					troubleIntent
							.putExtra("SPT_STREAM_SELECT_ID_EX", streamSelectIdlist);
					troubleIntent
							.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(troubleIntent);
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);

				} else if (intent.getAction().equals("SPT_EX_DATASTREAM_ID")) {
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<SptExDataStreamIdItem> exDataStreamIdlist = (ArrayList<SptExDataStreamIdItem>) intent
							.getExtras().getSerializable("SPT_EX_DATASTREAM_ID");
					Intent troubleIntent = new Intent(
							USAFORD_ActiveTestActivity.this,
							DataStreamActivity.class);
					troubleIntent
							.putExtra("SPT_EX_DATASTREAM_ID", exDataStreamIdlist);
					troubleIntent
							.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(troubleIntent);
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);

				} else if (intent.getAction().equals("SPT_MESSAGEBOX_TEXT")) {
					SptMessageBoxText sptMessageBoxText = (SptMessageBoxText) intent
							.getExtras().getSerializable("SPT_MESSAGEBOX_TEXT");
					int dialogType = sptMessageBoxText.getDialogType();
					DiaLogController.diaLogControllerRemote(mContexts,
							dialogType, sptMessageBoxText.getDialogTitle(),
							sptMessageBoxText.getDialogContent());

				} else if (intent.getAction().equals("ConnectionLost")) {

				} else if (intent.getAction().equals("SPT_INPUTSTRING_EX")) {
					SimpleDialog.closeProgressDialog(mContexts);
					SptInputStringEx inputString = (SptInputStringEx) intent
							.getExtras().getSerializable("SPT_INPUTSTRING_EX");
					DiaLogController.diaLogControllerRemote2(mContexts, 16,
							inputString.getDialogTitle(),
							inputString.getDialogContent(),
							inputString.getInputHint(), 0);

				} else if (intent.getAction().equals("SPT_INPUT_NUMERIC")) {
					SimpleDialog.closeProgressDialog(mContexts);
					SptInputNumric inputNumric = (SptInputNumric) intent
							.getExtras().getSerializable("SPT_INPUT_NUMERIC");
					DiaLogController.diaLogControllerRemote2(mContexts, 15,
							inputNumric.getDialogTitle(),
							inputNumric.getDialogContent(),
							inputNumric.getInputHint(), inputNumric.getDigit());

				} else if (intent.getAction().equals("SPT_INPUTBOX_TEXT")) {
					// Clearing `inputBox` here undoes the true set in `onCreate` while this dialog
					// is shown.
					CToJava.activeFlag = false;
					CToJava.inputBox = false;
					SimpleDialog.closeProgressDialog(mContexts);
					Spt_Nobuttonbox_Text inputBox = (Spt_Nobuttonbox_Text) intent
							.getExtras().getSerializable("SPT_INPUTBOX_TEXT");
					DiaLogController.diaLogControllerRemote(mContexts, 7,
							inputBox.getTitle(), inputBox.getContent());

				} else if (intent.getAction().equals("SPT_INPUTSTRING")) {
					SimpleDialog.closeProgressDialog(mContexts);
					Spt_Nobuttonbox_Text inputStr = (Spt_Nobuttonbox_Text) intent
							.getExtras().getSerializable("SPT_INPUTSTRING");
					DiaLogController.diaLogControllerRemote(mContexts, 8,
							inputStr.getTitle(), inputStr.getContent());

				}

				else if (intent.getAction().equals("SPT_TROUBLE_CODE_FROZEN")) {
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<SptTroubleTest> troubleCodeFrozenList = (ArrayList<SptTroubleTest>) intent
							.getExtras().getSerializable(
									"SPT_TROUBLE_CODE_FROZEN");
					Intent troubleIntent = new Intent(
							USAFORD_ActiveTestActivity.this,
							FaultCodeFrozenActivity.class);
					troubleIntent.putExtra("SPT_TROUBLE_CODE_FROZEN",
							troubleCodeFrozenList);
					troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(troubleIntent);
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);

				} else if (intent.getAction().equals("SPT_VW_DATASTREAM_ID")) {
					timer.cancel();
					CToJava.activeFlag = false;
					ArrayList<SptVwDataStreamIdItem> vwDataStreamIdlist = (ArrayList<SptVwDataStreamIdItem>) intent
							.getExtras().getSerializable("SPT_VW_DATASTREAM_ID");
					Intent troubleIntent = new Intent(
							USAFORD_ActiveTestActivity.this,
							VWDataStreamActivity.class);
					troubleIntent
							.putExtra("SPT_VW_DATASTREAM_ID", vwDataStreamIdlist);
					troubleIntent
							.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SimpleDialog.closeProgressDialog(mContexts);
					startActivity(troubleIntent);
					overridePendingTransition(0, 0);
					closeDialog();
					finish();
					overridePendingTransition(0, 0);
				} else if (intent.getAction().equals("SPT_SHOW_PICTURE")) {
					SimpleDialog.closeProgressDialog(mContexts);
					String pictureName = intent.getExtras().getString(
							"SPT_SHOW_PICTURE");
					SimpleDialog
							.sptShowPictureDiagnose(mContexts, pictureName);
				} else if (intent.getAction().equals("RemoteDiagStatus")) {
					// -1 is the default for a missing `type` extra, so such intents are ignored
					// rather than forwarded.
					int type = intent.getIntExtra("type", -1);
					if (type != -1) {
						rHandler.sendEmptyMessage(type);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The chat button opens the same chart as the trailing graph button.
		if (v.getId() == R.id.btn_show_chat) {
			RCUOnClickContent("data");// 数据流
		} else {
			if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals(
					"0")) {
				// Stores the clicked button's site as hex bytes and clears `activeFlag`;
				// `MyTimerTask` sets it back to true within about 500 ms.
				EasyDiagConstant.activeNextCode = ByteHexHelper
						.intToHexBytes(buttonList.get(v.getId())
								.getActiveButtonSite());
				CToJava.activeChangeButton = true;
				CToJava.activeFlag = false;

			} else if (MySharedPreferences.getStringValue(mContexts, "DiagType")
					.equals("1")) {
				// 发送数据
				if (!MySharedPreferences.getStringValue(mContexts, "IdentityType")
						.equals("0")) {
					if (MySharedPreferences.getStringValue(mContexts, "IdentityType")
							.equals("1")) {
						// In remote mode only `IdentityType` "1" acts: it stores the site locally
						// and also sends it with `remoteSendJson`, using -9 as the first argument.
						// Other identities ignore button clicks.
						EasyDiagConstant.activeNextCode = ByteHexHelper
								.intToHexBytes(buttonList.get(v.getId())
										.getActiveButtonSite());
						CToJava.remoteSendJson(-9, null, buttonList.get(v.getId())
								.getActiveButtonSite());
					}

				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the screen directly; it is consumed and routed to the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog(mContexts);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void closeDialog() {
		// Called before `finish` on each navigation so the exit dialog does not remain over a
		// finished activity.
		if (exidApp != null && exidApp.isShowing()) {
			exidApp.cancel();
		}
	}

	/**
	 * Only the "data" code does anything. It gathers the positions checked in the adapter's map
	 * and starts `DataStreamChartTabActivity` with them, the data lists and `times`, or shows a
	 * toast when nothing is checked.
	 */
	private void RCUOnClickContent(String orderCode) {
		if (orderCode.equals("data")) {// 数据流
			dataStreamList.clear();
			// Fills `dataStreamList` with a `DataStream` per entry whose stream string passes
			// `DataStreamUtils.isDigit`, numbered by its index in `mSptDataStreamList`; this list
			// is not put into the intent.
			for (int i = 0; i < mSptDataStreamList.size(); i++) {
				final DataStream dataStream = new DataStream();
				exDataStreamIdItem = mSptDataStreamList.get(i);
				dataStream.setCount(i);
				dataStream.setName(exDataStreamIdItem
						.getStreamTextIdContent());
				dataStream.setStreamState(exDataStreamIdItem
						.getStreamState());
				if (DataStreamUtils.isDigit(exDataStreamIdItem
						.getStreamStr()))
					dataStreamList.add(dataStream);
			}
			List<ArrayList<?>> tempLists = new ArrayList<ArrayList<?>>();
			// Only the most recent list is sent. Example: with three lists stored, just the third
			// goes to the chart; with one, `mLists` itself is sent.
			if (mLists.size() > 1) {
				tempLists.addAll(mLists);
				ArrayList tempList=tempLists.get(tempLists.size()-1);
				tempLists.clear();
				tempLists.add(tempList);
			} else {
				tempLists = mLists;
			}
			Iterator<?> iter = USAFORD_StremAdapter.getIsSelected().entrySet()
					.iterator(); // 获得map的Iterator
			intDataForItemSelected.clear();
			while (iter.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				// Keys are row positions; only entries with a true value become `IntData` items,
				// so unchecked rows left in the map are skipped.
				boolean flag = (Boolean) val;
				if (flag) {
					IntData intData = new IntData();
					intData.setItem(Integer
							.valueOf(key.toString()));
					intData.setItemCheckedState(true);
					intDataForItemSelected.add(intData);
				}
			}
			if (intDataForItemSelected.size() > 0) {
				Intent active = new Intent(mContexts,
						DataStreamChartTabActivity.class);
				active.putExtra("siteList", intDataForItemSelected);
				active.putExtra("DataList", (Serializable) tempLists);
				active.putExtra("times", times);
				active.putExtra(
						"SPT_EX_DATASTREAM_ID",
						mSptDataStreamList);
				active.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(active);
				overridePendingTransition(0, 0);
			} else {
				Toast.makeText(mContexts, R.string.pleaseselect,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	public static byte[] feedback = null;

	/**
	 * Static and sent to the chart screen under "times"; this class never changes it from 0.
	 */
	public static double times = 0;

	/**
	 * Runs on the `Timer` thread, not the UI thread, and only sets a static flag, so it touches no
	 * views.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			CToJava.activeFlag = true;
		}
	};
}

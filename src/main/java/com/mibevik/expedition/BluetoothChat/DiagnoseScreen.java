package com.mibevik.expedition.BluetoothChat;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.MenuData;
import com.mibevik.entity.SptActiveTest;
import com.mibevik.entity.SptDataStreamIdEx;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.entity.SptInputNumric;
import com.mibevik.entity.SptInputStringEx;
import com.mibevik.entity.SptMessageBoxText;
import com.mibevik.entity.SptStreamSelectIdItem;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.entity.Spt_Nobuttonbox_Text;
import com.mibevik.expedition.cto.CToJava;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.zenmeno.customobjects.RemoteDiagHandler;
import com.zenmeno.rcu.socket.DiaLogController;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the diagnosis screens that the engine opens by broadcast (menu, fault codes, data
 * streams, active test). While a screen is in front it follows the engine's broadcasts as
 * StreamSelectActivity does: a broadcast for another screen opens that screen and closes this one,
 * dialogs and pictures are shown over it, and a screen may take its own list's updates
 * (onEngineData). The user's choices go back to the engine: locally through
 * EasyDiagConstant.feedback and the bridge, as a remote client through CToJava. The back key asks
 * whether to leave diagnosis (BaseActivity.ExitDialog).
 */
abstract class DiagnoseScreen extends BaseActivity {
	/** Remote-client click types of these screens: a row or button (data: its index) or "back". */
	static final int REMOTE_CLICK = 1;
	/** The engine's code for "back to the previous level". */
	static final byte[] BACK_CODE = { (byte) 0xFF };
	protected Context mContexts;
	protected RemoteDiagHandler rHandler;
	private boolean isExecute;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContexts = this;
		MyApplication.getInstance().addActivity(this);
		rHandler = new RemoteDiagHandler(this);
		registerEngineReceiver();
	}

	/** Shows the remote-diagnosis bar (main_bottom) in remote diagnosis, and the menu path as title. */
	protected void initCommonViews() {
		View bottom = findViewById(R.id.main_bottom);
		if (bottom != null) {
			bottom.setVisibility("1".equals(MySharedPreferences.getStringValue(this, "DiagType")) ? View.VISIBLE
					: View.GONE);
		}
		TextView title = (TextView) findViewById(R.id.diagnose_title);
		if (title != null) {
			StringBuilder path = new StringBuilder();
			for (String name : EasyDiagConstant.car_diagnose_two_titel) {
				if (path.length() > 0) {
					path.append(" > ");
				}
				path.append(name);
			}
			title.setText(path.toString());
		}
		View back = findViewById(R.id.menu_img);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackToEngine();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isExecute = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isExecute = false;
	}

	@Override
	protected void onDestroy() {
		SimpleDialog.closeProgressDialog(mContexts);
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog(mContexts);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** True in local diagnosis; false on the remote side that only mirrors its peer. */
	protected boolean mayChoose() {
		String diagType = MySharedPreferences.getStringValue(this, "DiagType");
		return !"1".equals(diagType) || "1".equals(MySharedPreferences.getStringValue(this, "IdentityType"));
	}

	/**
	 * Sends a choice to the engine: locally the bytes as feedback; as a remote client the click
	 * (type, data). The wait dialog shows until the engine answers with the next screen.
	 */
	protected void sendToEngine(byte[] local, int remoteType, String remoteData) {
		String diagType = MySharedPreferences.getStringValue(this, "DiagType");
		if ("1".equals(diagType)) {
			if (!"1".equals(MySharedPreferences.getStringValue(this, "IdentityType"))) {
				return;
			}
			CToJava.remoteSendClickData(remoteType, null, remoteData);
		} else {
			EasyDiagConstant.feedback = local;
			if (EasyDiagConstant.bridge != null) {
				EasyDiagConstant.bridge.putData();
			}
		}
		SimpleDialog.openProgressDialog(mContexts, getResources().getString(R.string.dataDisposeTilte),
				getResources().getString(R.string.dataDisposeMessage));
	}

	/** The screen's back button: tells the engine to go up one level. */
	protected void onBackToEngine() {
		if (!EasyDiagConstant.car_diagnose_two_titel.isEmpty()) {
			EasyDiagConstant.car_diagnose_two_titel.remove(EasyDiagConstant.car_diagnose_two_titel.size() - 1);
		}
		sendToEngine(BACK_CODE, REMOTE_CLICK, "back");
	}

	/**
	 * An engine broadcast meant for this screen itself (new values of its own list); true when
	 * taken.
	 */
	protected boolean onEngineData(Intent intent) {
		return false;
	}

	@Override
	public void closeDialog() {
		SimpleDialog.closeProgressDialog(mContexts);
	}

	private void registerEngineReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isExecute && !onEngineData(intent)) {
					route(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		String[] actions = { BluetoothDevice.ACTION_ACL_DISCONNECTED, "feedbackMeauData", "SPT_DS_MENU_ID",
				"SPT_ACTIVE_TEST", "SPT_FIXED_ITEM_ACTIVE_TEST", "SPT_NOBUTTONBOX_TEXT", "closeNobuttonBox",
				"SPT_TROUBLE_CODE", "SPT_TROUBLE_CODE_FROZEN", "SPT_EXIT_SHOW_WINDOW", "SPT_STREAM_SELECT_ID_EX",
				"SPT_EX_DATASTREAM_ID", "SPT_VW_DATASTREAM_ID", "SPT_DATASTREAM_ID_EX", "SPT_MESSAGEBOX_TEXT",
				"ConnectionLost", "SPT_INPUTSTRING_EX", "SPT_INPUT_NUMERIC", "SPT_INPUTBOX_TEXT", "SPT_INPUTSTRING",
				"SPT_SHOW_PICTURE", "RemoteDiagStatus" };
		for (String action : actions) {
			filter.addAction(action);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below Android 13 a signature permission of this app keeps other apps' broadcasts
			// out; the link drop comes from the system, which lacks it, so it is registered alone.
			registerReceiver(receiver, filter, EasyDiagConstant.RECEIVER_PERMISSION, null);
			registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		}
	}

	/** Opens the screen of an engine broadcast, or shows its dialog (as StreamSelectActivity does). */
	@SuppressWarnings("unchecked")
	private void route(Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			closeDiagForACTION_ACL_DISCONNECTED();
		} else if ("feedbackMeauData".equals(action) || "SPT_DS_MENU_ID".equals(action)) {
			ArrayList<MenuData> menus = (ArrayList<MenuData>) extras.getSerializable(
					"feedbackMeauData".equals(action) ? "menuData" : "SPT_DS_MENU_ID");
			open(CarDiagnoseActivity.class, "menuData", menus);
		} else if ("SPT_ACTIVE_TEST".equals(action)) {
			open(ActiveTestActivity.class, "ACTIVE_TEST", (SptActiveTest) extras.getSerializable("ACTIVE_TEST"));
		} else if ("SPT_FIXED_ITEM_ACTIVE_TEST".equals(action)) {
			Intent next = screen(USAFORD_ActiveTestActivity.class);
			next.putExtra("ACTIVE_TEST", extras.getSerializable("ACTIVE_TEST"));
			next.putExtra("ACTIVE_TEST_DATASTREAM", extras.getSerializable("ACTIVE_TEST_DATASTREAM"));
			go(next);
		} else if ("SPT_TROUBLE_CODE".equals(action)) {
			open(FaultCodeActivity.class, "SPT_TROUBLE_CODE",
					(ArrayList<SptTroubleTest>) extras.getSerializable("SPT_TROUBLE_CODE"));
		} else if ("SPT_TROUBLE_CODE_FROZEN".equals(action)) {
			open(FaultCodeFrozenActivity.class, "SPT_TROUBLE_CODE_FROZEN",
					(ArrayList<SptTroubleTest>) extras.getSerializable("SPT_TROUBLE_CODE_FROZEN"));
		} else if ("SPT_STREAM_SELECT_ID_EX".equals(action)) {
			open(StreamSelectActivity.class, "SPT_STREAM_SELECT_ID_EX",
					(ArrayList<SptStreamSelectIdItem>) extras.getSerializable("SPT_STREAM_SELECT_ID_EX"));
		} else if ("SPT_EX_DATASTREAM_ID".equals(action)) {
			open(DataStreamActivity.class, "SPT_EX_DATASTREAM_ID",
					(ArrayList<SptExDataStreamIdItem>) extras.getSerializable("SPT_EX_DATASTREAM_ID"));
		} else if ("SPT_VW_DATASTREAM_ID".equals(action)) {
			open(VWDataStreamActivity.class, "SPT_VW_DATASTREAM_ID", extras.getSerializable("SPT_VW_DATASTREAM_ID"));
		} else if ("SPT_DATASTREAM_ID_EX".equals(action)) {
			open(DataStreamItemActivity.class, "SPT_DATASTREAM_ID_EX",
					(ArrayList<SptDataStreamIdEx>) extras.getSerializable("SPT_DATASTREAM_ID_EX"));
		} else if ("SPT_NOBUTTONBOX_TEXT".equals(action)) {
			Spt_Nobuttonbox_Text box = (Spt_Nobuttonbox_Text) extras.getSerializable("Nobuttonbox");
			SimpleDialog.openProgressDialog(mContexts, box.getTitle(), box.getContent());
		} else if ("closeNobuttonBox".equals(action)) {
			SimpleDialog.closeProgressDialog(mContexts);
		} else if ("SPT_EXIT_SHOW_WINDOW".equals(action)) {
			if (EasyDiagConstant.mChatService != null) {
				EasyDiagConstant.mChatService.stop();
			}
			SimpleDialog.closeProgressDialog(mContexts);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if ("SPT_MESSAGEBOX_TEXT".equals(action)) {
			SimpleDialog.closeProgressDialog(mContexts);
			SptMessageBoxText box = (SptMessageBoxText) extras.getSerializable("SPT_MESSAGEBOX_TEXT");
			DiaLogController.diaLogControllerRemote(mContexts, box.getDialogType(), box.getDialogTitle(),
					box.getDialogContent());
		} else if ("SPT_INPUTSTRING_EX".equals(action)) {
			SimpleDialog.closeProgressDialog(mContexts);
			SptInputStringEx input = (SptInputStringEx) extras.getSerializable("SPT_INPUTSTRING_EX");
			DiaLogController.diaLogControllerRemote2(mContexts, 16, input.getDialogTitle(), input.getDialogContent(),
					input.getInputHint(), 0);
		} else if ("SPT_INPUT_NUMERIC".equals(action)) {
			SimpleDialog.closeProgressDialog(mContexts);
			SptInputNumric input = (SptInputNumric) extras.getSerializable("SPT_INPUT_NUMERIC");
			SimpleDialog.sptInputNumericDiagnose(mContexts, input.getDialogTitle(), input.getDialogContent(),
					input.getInputHint(), input.getDigit());
		} else if ("SPT_INPUTBOX_TEXT".equals(action) || "SPT_INPUTSTRING".equals(action)) {
			SimpleDialog.closeProgressDialog(mContexts);
			Spt_Nobuttonbox_Text box = (Spt_Nobuttonbox_Text) extras.getSerializable(action);
			DiaLogController.diaLogControllerRemote(mContexts, "SPT_INPUTBOX_TEXT".equals(action) ? 7 : 8,
					box.getTitle(), box.getContent());
		} else if ("SPT_SHOW_PICTURE".equals(action)) {
			SimpleDialog.closeProgressDialog(mContexts);
			SimpleDialog.sptShowPictureDiagnose(mContexts, extras.getString("SPT_SHOW_PICTURE"));
		} else if ("RemoteDiagStatus".equals(action)) {
			int type = intent.getIntExtra("type", -1);
			if (type != -1) {
				rHandler.sendEmptyMessage(type);
			}
		}
		// ConnectionLost: the link service reports it; the screen stays until the engine moves on.
	}

	private Intent screen(Class<?> target) {
		Intent next = new Intent(this, target);
		next.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return next;
	}

	private void open(Class<?> target, String key, Serializable value) {
		Intent next = screen(target);
		next.putExtra(key, value);
		go(next);
	}

	private void go(Intent next) {
		isExecute = false; // the engine's next broadcasts are the new screen's
		SimpleDialog.closeProgressDialog(mContexts);
		startActivity(next);
		overridePendingTransition(0, 0);
		closeDialog();
		finish();
		overridePendingTransition(0, 0);
	}
}

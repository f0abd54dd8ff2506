/*
 * Shows a picker of Bluetooth devices and hands the chosen one to the shared chat service for
 * connecting. Bonded devices are listed first, and unbonded devices found by discovery are added
 * below them, with one row per device name. Tapping a row stores its address and name in shared
 * preferences, starts the connection and closes the screen. A broadcast receiver handles discovery
 * events and custom connection-state actions, updating the status text of the tapped row. The
 * restore button stops the chat service and shows a reset progress dialog.
 */
package com.mibevik.expedition.BluetoothChat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.BluetoothListAdapter;
import com.mibevik.entity.Bluetooth;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectDerviceActivity extends Activity implements View.OnClickListener{
	private Context mContexts;
	private Button scanButton;
	private BluetoothAdapter mBtAdapter;
	private ListView listView;
	private BluetoothListAdapter adapter;
	private Bluetooth bluetooth;
	/**
	 * Backing list for the ListView. It is rebuilt from listall plus nulists each time a device is
	 * found.
	 */
	private List<Bluetooth> list = new ArrayList<Bluetooth>();
	/**
	 * Copy of the bonded-device rows from the last getBluetooth call, used to rebuild list.
	 */
	private List<Bluetooth> listall = new ArrayList<Bluetooth>();
	/**
	 * Holds a newly found device only until it is moved into nulists within the same broadcast.
	 */
	private List<Bluetooth> nulist = new ArrayList<Bluetooth>();
	/**
	 * Collects every named unbonded device found during the current scan. It is cleared when
	 * discovery finishes.
	 */
	private List<Bluetooth> nulists = new ArrayList<Bluetooth>();
	/**
	 * Names already shown in list. A device whose name is already here is not shown again.
	 */
	private List<String> containsLists = new ArrayList<String>();
	private Button back,restore;
	private ProgressDialog proDialog;
	private String mAddress;
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	/**
	 * Index of the tapped row, or -1 before any tap. The receiver checks both bounds before using
	 * it on list.
	 */
	private int postion = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth);
		MyApplication.getInstance().addActivity(this);
		mContexts = this;

		// window takes two thirds of the screen height
		int height1 = getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = (int)(height1 * 0.6666666666666666);

		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		restore=(Button)findViewById(R.id.restore);
		restore.setOnClickListener(this);
		// Leaving without a pick reports a cancelled result to the caller.
		setResult(Activity.RESULT_CANCELED);
		list.clear();
		scanButton = (Button) findViewById(R.id.seach);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanButton.setText(getResources().getString(
						R.string.scanning));
				doDiscovery();
			}
		});

		listView = (ListView) findViewById(R.id.listview);

		// Besides the system found event, this listens for custom action strings that are
		// broadcast elsewhere. The second registration adds discovery-finished to the same
		// receiver, so the single unregisterReceiver in onDestroy removes both.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction("NotConnected");
		filter.addAction("FirstNotConnected");
		filter.addAction("Connected");
		filter.addAction("STATE_LISTEN");

		// 注册蓝牙搜索广播接收者，接收并处理搜索结果
		registerReceiver(mReceiver, filter);
		IntentFilter filter1 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter1);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		getBluetooth();

		adapter = new BluetoothListAdapter(list, mContexts);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(mPairedDevicesClickListener);

		// Not cancelable by touch. The key listener below still lets the back key dismiss it.
		proDialog = new ProgressDialog(mContexts);
		proDialog.setMessage(getResources().getText(R.string.bluetooth_reset));
		proDialog.setCancelable(false);
		proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK) { // 拦截返回键
					proDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		// A scan starts as soon as the screen opens, without waiting for the button.
		scanButton.setText(getResources().getString(
				R.string.scanning));
		doDiscovery();
	}

	/**
	 * Rebuilds list from bonded devices and keeps only the first device for each name. For
	 * example, bonded "A"(addr1), "A"(addr2) and "B" give two rows. It also resets containsLists
	 * to the bonded names only, which the found handler relies on to re-add every found device.
	 */
	@SuppressWarnings("deprecation")
	public void getBluetooth() {
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		containsLists.clear();
		listall.clear();
		list.clear();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				bluetooth = new Bluetooth();
				bluetooth.setBluetoothname(device.getName());
				bluetooth.setBluetootzhuantai(getResources().getString(
						R.string.notline));
				bluetooth.setBluetoothaddress(device.getAddress());
				bluetooth.setBluetoothpeidui(getResources().getString(
						R.string.ispair));
				if (!containsLists.contains(device.getName())) {
					containsLists.add(device.getName());
					list.add(bluetooth);
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			listall.add(list.get(i));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		this.unregisterReceiver(mReceiver);
	}

	/**
	 * Cancels a discovery that is already running before starting a new one. The scan button stays
	 * unclickable until the discovery-finished broadcast re-enables it.
	 */
	private void doDiscovery() {
		if (mBtAdapter.isDiscovering()) {
			Log.e("devscan", "mBtAdapter.isDiscovering()");
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
		scanButton.setClickable(false);

	}

	private AdapterView.OnItemClickListener mPairedDevicesClickListener = new AdapterView.OnItemClickListener() {
		// Disables the list so no second pick can start; only the "STATE_LISTEN" broadcast enables
		// it again. The tap connects to the device and closes the picker at once.
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			listView.setEnabled(false);
			mBtAdapter.cancelDiscovery();
			
			
			scanButton.setText(getResources().getString(
					R.string.button_scan));

			// Remembers which row to update when the connection-state broadcasts arrive.
			postion = arg2;
			list.get(arg2).setBluetootzhuantai(
					getResources().getString(R.string.title_connecting));
			adapter.notifyDataSetChanged();

			// The address comes from the row's text view, not from the list item, and is saved
			// under the keys below before connecting.
			String address = ((TextView) v.findViewById(R.id.bluetooth_xuliehao))
					.getText().toString();
			String buleName = ((TextView) v.findViewById(R.id.bluetooth_name))
			.getText().toString();
			MySharedPreferences
					.setString(SelectDerviceActivity.this,
							"RemoteDiagBluetoothDeviceAddress", address);
			MySharedPreferences
			.setString(SelectDerviceActivity.this,
					"RemoteDiagBluetoothName", buleName);
			EasyDiagConstant.mChatService.connect(mBtAdapter.getRemoteDevice(address));

			 finish();
		}
	};
	/**
	 * Both message codes set the scanning label. Only code 0 is sent, from the FirstNotConnected
	 * branch.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				scanButton.setText(getResources().getString(
						R.string.scanning));
				break;
			case 1:
				scanButton.setText(getResources().getString(
						R.string.scanning));
				break;
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// 已经找到一个设备
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped here because getBluetooth already lists them.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {

					bluetooth = new Bluetooth();
					bluetooth.setBluetoothname(device.getName());
					bluetooth.setBluetootzhuantai(getResources().getString(
							R.string.notline));
					bluetooth.setBluetoothaddress(device.getAddress());
					bluetooth.setBluetoothpeidui(getResources().getString(
							R.string.notpair));

					// Devices without a name are not listed.
					if (bluetooth.getBluetoothname() != null) {
						nulist.add(bluetooth);
					}

					// The list is rebuilt on every found event: bonded rows first, then each
					// device in nulists whose name is not shown yet. Trace: with bonded B, finding
					// X gives [B,X]; finding Y next resets containsLists to [B] and gives [B,X,Y].
					// Bonded rows are recreated each time, so their status returns to the
					// not-online text. A found device that shares a name with a bonded one stays
					// hidden.
					getBluetooth();
					list.clear();
		
					for (int i = 0; i < listall.size(); i++) {
						list.add(listall.get(i));
					}
                    
					for (int i = 0; i < nulist.size(); i++) {
						nulists.add(nulist.get(i));
					}
					nulist.clear();
					for (int i = 0; i < nulists.size(); i++) {
						if (!containsLists
								.contains(nulists.get(i).getBluetoothname())) {
							list.add(nulists.get(i));
							containsLists
									.add(nulists.get(i).getBluetoothname());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				scanButton.setText(getResources().getString(
						R.string.button_scan));
				scanButton.setClickable(true);
				// Clearing these makes the next scan start its found list empty. Rows already
				// shown stay until the next found event rebuilds list.
				nulists.clear();
				nulist.clear();
				setProgressBarIndeterminateVisibility(false);
			} else if ("FirstNotConnected".equals(action)) {
				 // Puts the tapped row back to the not-online text, keeps its address in mAddress
				 // and posts message 0 to set the scanning label.
				 if (postion < list.size()) {
					 if(postion!=-1){
                    list.get(postion).setBluetootzhuantai(
							getResources().getString(R.string.notline));
						adapter.notifyDataSetChanged();
						mAddress = list.get(postion).getBluetoothaddress();
				 }
				}
				 handler.obtainMessage(0).sendToTarget();
			}else if ("NotConnected".equals(action)) {
				 if (postion < list.size()) {
					 if(postion!=-1){
                       list.get(postion).setBluetootzhuantai(
							getResources().getString(R.string.notline));
						adapter.notifyDataSetChanged();
				 }
				}
			} else if ("Connected".equals(action)) {
				if (postion < list.size()) {
					if(postion!=-1){
						list.get(postion).setBluetootzhuantai(
								getResources().getString(R.string.connected));
						adapter.notifyDataSetChanged();
						// The connected address is written with commit, which saves synchronously,
						// before the screen closes.
						MySharedPreferences.getSharedPref(getApplicationContext()).edit().putString("BluetoothDeviceAddress", list.get(postion).getBluetoothaddress()).commit();
				}

				}
				// Finishes only if no finish is already in progress.
				if (!SelectDerviceActivity.this.isFinishing()) {
					SelectDerviceActivity.this.finish();
				}
			} else if ("STATE_LISTEN".equals(action)) {
				// This is the only place the list is enabled again after a tap.
				listView.setEnabled(true);
				System.out.println("BluetoothChatService.STATE_LISTEN");
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.back) {
				finish();
		} else if (arg0.getId() == R.id.restore) {
			// Restore acts only when Bluetooth is present and on. It resets MainActivity's connect
			// counter, stops the shared chat service and shows the reset dialog.
			if (mBtAdapter != null) {
				if (mBtAdapter.isEnabled()) {
					MainActivity.resetConnectTimes = 0;
					EasyDiagConstant.mChatService.stop();
					proDialog.show();
				}
			}
		}
	}

}

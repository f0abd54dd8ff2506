// Stand-in for the JNI bridge of the native diagnosis engine (com.mibevik.expedition.cto.CToJava; the engine is a
// native library that is not in the tree and that no code here can load). The flags are the state that the
// diagnosis screens share with the engine. The remote calls hand a click of the remote-diagnosis client to the
// engine, which sends it to the peer; this stand-in engine has no remote session, so it keeps each message it would
// have sent, in order, in sentToPeer (which a test may read). startDiagnose runs a vehicle program on the open link:
// this stand-in has no vehicle programs, so every program runs the same generic OBD-II functions (SAE J1979 services
// 01, 03 and 08) in a menu, with the data that the connector answers. It opens the screens by the broadcasts and
// extras that they read, and takes the user's choices back as the screens hand them: EasyDiagConstant.feedback with
// bridge.putData() (menu rows, data-stream masks, back), EasyDiagConstant.activeNextCode (active-test buttons).
// Written from this project's callers (StreamSelectActivity, USAFORD_ActiveTestActivity, the diagnosis screens).
package com.mibevik.expedition.cto;

import android.content.Context;
import android.content.Intent;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.MenuData;
import com.mibevik.entity.SptActiveTest;
import com.mibevik.entity.SptActiveTestButton;
import com.mibevik.entity.SptActiveTestStream;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.entity.SptStreamSelectIdItem;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.expedition.BluetoothChat.BluetoothChatService;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.util.Bridge;
import com.mibevik.util.WriteByteData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CToJava {

	/** A data-stream choice was confirmed (false: the user went back). */
	public static volatile boolean streamFlag;
	/** An active test is running on screen. */
	public static volatile boolean activeFlag;
	/** The active test's buttons must be laid out again. */
	public static volatile boolean activeChangeButton;
	/** An input box of the engine is open. */
	public static volatile boolean inputBox;

	/** The messages for the remote peer, oldest first; at most MAX_KEPT are kept. */
	public static final List<String> sentToPeer = Collections.synchronizedList(new ArrayList<String>());

	private static final int MAX_KEPT = 1000;

	private CToJava() {
	}

	/** A click of the remote client: type (17 stream choice, 1017 check-all, 9 buttons changed), data as text. */
	public static void remoteSendClickData(int type, String target, String data) {
		send(type, target, data);
	}

	/** A click of the remote client whose data is a number. */
	public static void remoteSendClickData(int type, String target, int data) {
		send(type, target, Integer.valueOf(data));
	}

	/** A JSON message to the peer (-9: the active-test button at that site). */
	public static void remoteSendJson(int type, String target, int data) {
		send(type, target, Integer.valueOf(data));
	}

	private static void send(int type, String target, Object data) {
		JSONObject message = new JSONObject();
		try {
			message.put("type", type);
			if (target != null) {
				message.put("target", target);
			}
			message.put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		synchronized (sentToPeer) {
			if (sentToPeer.size() >= MAX_KEPT) {
				sentToPeer.remove(0);
			}
			sentToPeer.add(message.toString());
		}
	}

	/**
	 * Runs the chosen vehicle program on the open link (BluetoothChatService.remoteSocket) in a thread of its own; its
	 * first screen is the program's menu (broadcast feedbackMeauData). An engine still running is left to end: it
	 * stops once EasyDiagConstant.bridge is no longer its own or the link is closed.
	 */
	public static void startDiagnose(Context context) {
		new Engine(context.getApplicationContext()).start();
	}

	private static final class Engine extends Thread {
		private static final String[] MENU = { "Read fault code", "Read data stream", "Active test" };
		/** The program's data streams: service 01 PID, name, unit. */
		private static final int[] PIDS = { 0x04, 0x05, 0x0C, 0x0D, 0x11 };
		private static final String[] NAMES = { "Calculated engine load", "Engine coolant temperature", "Engine speed",
				"Vehicle speed", "Throttle position" };
		private static final String[] UNITS = { "%", "\u00b0C", "rpm", "km/h", "%" };
		/** The active test (service 08, test 01): its buttons, the last one leaves it. */
		private static final String[] BUTTONS = { "On", "Off", "Exit" };
		private static final byte[] BACK = { (byte) 0xFF };
		private static final long REFRESH = 1000;
		private final Context context;
		private final Bridge user = new Bridge();
		private final Bridge link = new Bridge();
		private int counter;

		Engine(Context context) {
			this.context = context;
			setDaemon(true);
		}

		@Override
		public void run() {
			EasyDiagConstant.feedback = null;
			EasyDiagConstant.bridge = user;
			while (running()) {
				ArrayList<MenuData> menu = new ArrayList<MenuData>();
				for (String name : MENU) {
					MenuData data = new MenuData();
					data.setMenuContent(name);
					menu.add(data);
				}
				show("feedbackMeauData", "menuData", menu);
				int row = choice()[0] & 0xff;
				if (row == 0) {
					faultCodes();
				} else if (row == 1) {
					dataStreams();
				} else if (row == 2) {
					activeTest();
				} else if (running()) {
					EasyDiagConstant.bridge = null;
					context.sendBroadcast(new Intent("SPT_EXIT_SHOW_WINDOW"));
				}
			}
		}

		private boolean running() {
			return EasyDiagConstant.bridge == user && BluetoothChatService.remoteSocket != null;
		}

		/** The stored codes (service 03: two bytes a code), until the user goes back. */
		private void faultCodes() {
			String reply = request("03");
			ArrayList<SptTroubleTest> codes = new ArrayList<SptTroubleTest>();
			for (int i = 2; reply.startsWith("43") && i + 4 <= reply.length(); i += 4) {
				int value = Integer.parseInt(reply.substring(i, i + 4), 16);
				if (value == 0) {
					continue;
				}
				String code = "PCBU".charAt(value >> 14) + String.format("%04X", value & 0x3FFF);
				SptTroubleTest test = new SptTroubleTest();
				test.setTroubleId(reply.substring(i, i + 4));
				test.setTroubleCodeContent(code);
				test.setTroubleDescribeContent(describe(code));
				test.setTroubleStateContent("Stored");
				codes.add(test);
			}
			show("SPT_TROUBLE_CODE", "SPT_TROUBLE_CODE", codes);
			choice();
		}

		/** The group of a code (SAE J2012). */
		static String describe(String code) {
			switch (code.charAt(0)) {
			case 'C':
				return "Chassis";
			case 'B':
				return "Body";
			case 'U':
				return "Network communication";
			default:
				switch (code.charAt(2)) {
				case '0': case '1': case '2':
					return "Fuel and air metering";
				case '3':
					return "Ignition system or misfire";
				case '4':
					return "Auxiliary emission controls";
				case '5':
					return "Vehicle speed, idle control and auxiliary inputs";
				case '6':
					return "Computer output circuit";
				default:
					return "Transmission";
				}
			}
		}

		/** The streams the vehicle supports (PID 00), the user's choice, then their values until the user goes back. */
		private void dataStreams() {
			String reply = request("0100");
			long supported = reply.startsWith("4100") && reply.length() >= 12 ? Long.parseLong(reply.substring(4, 12), 16) : 0;
			ArrayList<SptStreamSelectIdItem> offered = new ArrayList<SptStreamSelectIdItem>();
			List<Integer> known = new ArrayList<Integer>();
			for (int k = 0; k < PIDS.length; k++) {
				if ((supported & (1L << (32 - PIDS[k]))) != 0) {
					SptStreamSelectIdItem item = new SptStreamSelectIdItem();
					item.setStreamSelectId(String.format("01%02X", PIDS[k]));
					item.setStreamSelectStr(NAMES[k]);
					item.setSite(offered.size() + 1);
					offered.add(item);
					known.add(k);
				}
			}
			show("SPT_STREAM_SELECT_ID_EX", "SPT_STREAM_SELECT_ID_EX", offered);
			byte[] mask = choice();
			List<Integer> chosen = new ArrayList<Integer>();
			for (int site = 0; streamFlag && site < known.size() && site / 8 < mask.length; site++) {
				if ((mask[site / 8] & (0x80 >> (site % 8))) != 0) {
					chosen.add(known.get(site));
				}
			}
			if (chosen.isEmpty()) {
				return;
			}
			do {
				ArrayList<SptExDataStreamIdItem> values = new ArrayList<SptExDataStreamIdItem>();
				for (int k : chosen) {
					values.add(stream(k));
				}
				show("SPT_EX_DATASTREAM_ID", "SPT_EX_DATASTREAM_ID", values);
			} while (!answered());
			choice();
		}

		/** The test's streams and buttons; a button's state goes to the vehicle, Exit goes back to the menu. */
		private void activeTest() {
			EasyDiagConstant.activeNextCode = null;
			String state = "";
			ArrayList<SptActiveTestButton> buttons = new ArrayList<SptActiveTestButton>();
			for (int site = 0; site < BUTTONS.length; site++) {
				SptActiveTestButton button = new SptActiveTestButton();
				button.setActiveButtonSite(site);
				button.setActiveButtonContent(BUTTONS[site]);
				buttons.add(button);
			}
			while (running()) {
				byte[] pressed = EasyDiagConstant.activeNextCode;
				EasyDiagConstant.activeNextCode = null;
				if (pressed != null && pressed.length > 0) {
					int site = pressed[0] & 0xff;
					if (site >= BUTTONS.length - 1) {
						activeFlag = false;
						return;
					}
					String reply = request(site == 0 ? "080101" : "080100");
					if (reply.startsWith("4801") && reply.length() >= 6) {
						state = "01".equals(reply.substring(4, 6)) ? BUTTONS[0] : BUTTONS[1];
					}
				}
				SptActiveTest test = new SptActiveTest();
				test.setActiveTestButtons(buttons);
				test.setActiveTestStreams(new ArrayList<SptActiveTestStream>());
				ArrayList<SptExDataStreamIdItem> values = new ArrayList<SptExDataStreamIdItem>();
				SptExDataStreamIdItem testState = new SptExDataStreamIdItem();
				testState.setStreamTextId("0801");
				testState.setStreamTextIdContent("Test state");
				testState.setStreamStr(state);
				testState.setStreamState("");
				values.add(testState);
				values.add(stream(1));
				values.add(stream(2));
				for (SptExDataStreamIdItem value : values) {
					SptActiveTestStream stream = new SptActiveTestStream();
					stream.setDataStreamId(value.getStreamTextIdContent());
					stream.setUnit(value.getStreamState());
					test.getActiveTestStreams().add(stream);
				}
				Intent intent = new Intent("SPT_FIXED_ITEM_ACTIVE_TEST");
				intent.putExtra("ACTIVE_TEST", test);
				intent.putExtra("ACTIVE_TEST_DATASTREAM", values);
				context.sendBroadcast(intent);
				for (long t = 0; t < REFRESH && EasyDiagConstant.activeNextCode == null; t += 50) {
					pause(50);
				}
			}
		}

		/** The current value of stream k (service 01). */
		private SptExDataStreamIdItem stream(int k) {
			String id = String.format("01%02X", PIDS[k]);
			String reply = request(id);
			String value = "";
			if (reply.startsWith("41" + id.substring(2)) && reply.length() >= 6) {
				int a = Integer.parseInt(reply.substring(4, 6), 16);
				int b = reply.length() >= 8 ? Integer.parseInt(reply.substring(6, 8), 16) : 0;
				if (PIDS[k] == 0x05) {
					value = String.valueOf(a - 40);
				} else if (PIDS[k] == 0x0C) {
					value = String.valueOf((a * 256 + b) / 4);
				} else if (PIDS[k] == 0x0D) {
					value = String.valueOf(a);
				} else {
					value = String.valueOf(Math.round(a * 100 / 255.0));
				}
			}
			SptExDataStreamIdItem item = new SptExDataStreamIdItem();
			item.setStreamTextId(id);
			item.setStreamTextIdContent(NAMES[k]);
			item.setStreamStr(value);
			item.setStreamState(UNITS[k]);
			return item;
		}

		/** One request to the vehicle through the connector (WriteByteData); the reply's data as hex, "" for none. */
		private String request(String hex) {
			byte[] data = ByteHexHelper.hexStringToBytes(hex);
			byte[] frame = new byte[7 + data.length + 1];
			frame[0] = 0x55;
			frame[1] = (byte) 0xAA;
			frame[2] = (byte) 0xF8;
			frame[3] = (byte) 0xF0;
			frame[4] = (byte) (data.length >> 8);
			frame[5] = (byte) data.length;
			frame[6] = (byte) counter++;
			System.arraycopy(data, 0, frame, 7, data.length);
			for (int i = 0; i < frame.length - 1; i++) {
				frame[frame.length - 1] ^= frame[i];
			}
			BluetoothChatService.readData = "";
			new WriteByteData(link, frame).run();
			String reply = BluetoothChatService.readData;
			return reply == null || reply.length() < 16 ? "" : reply.substring(14, reply.length() - 2).toUpperCase();
		}

		private void show(String action, String key, Serializable value) {
			if (running()) {
				context.sendBroadcast(new Intent(action).putExtra(key, value));
			}
		}

		/** The user's next choice (BACK once the engine is no longer running). */
		private byte[] choice() {
			if (!running()) {
				return BACK;
			}
			user.getData();
			byte[] choice = EasyDiagConstant.feedback;
			EasyDiagConstant.feedback = null;
			return choice == null || choice.length == 0 ? BACK : choice;
		}

		/** Waits for the next refresh; true once the user has answered (or the engine stopped). */
		private boolean answered() {
			for (long t = 0; t < REFRESH; t += 50) {
				if (EasyDiagConstant.feedback != null || !running()) {
					return true;
				}
				pause(50);
			}
			return false;
		}

		private static void pause(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}

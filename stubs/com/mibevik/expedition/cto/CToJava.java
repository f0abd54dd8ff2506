// Stand-in for the JNI bridge of the native diagnosis engine (com.mibevik.expedition.cto.CToJava; the engine is a
// native library that is not in the tree and that no code here can load). The flags are the state that the
// diagnosis screens share with the engine. The remote calls hand a click of the remote-diagnosis client to the
// engine, which sends it to the peer; this stand-in engine has no remote session and no vehicle program, so it
// keeps each message it would have sent, in order, in sentToPeer (which a test may read). Written from this
// project's callers (StreamSelectActivity, USAFORD_ActiveTestActivity).
package com.mibevik.expedition.cto;

import org.json.JSONException;
import org.json.JSONObject;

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
}

package com.zenmeno.customobjects;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.util.MySharedPreferences;
import com.zenmeno.rcu.socket.SocketCall;

/**
 * Handles the remote-diagnosis states that a diagnosis screen receives (broadcast RemoteDiagStatus,
 * extra type, passed on as the message's what): 1 the peer joined, 2 the peer left, 3 the link to
 * the peer is lost. 2 and 3 end remote diagnosis: the link is closed, the app goes back to local
 * diagnosis (DiagType "0", IdentityType "1") and the screen closes.
 */
public class RemoteDiagHandler extends Handler {
	public static final int PEER_JOINED = 1;
	public static final int PEER_LEFT = 2;
	public static final int LINK_LOST = 3;
	private final Context context;

	public RemoteDiagHandler(Context context) {
		// The main looper is needed because the toast and finish() must run on the UI thread,
		// whichever thread posts the state.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PEER_JOINED:
			Toast.makeText(context, R.string.remotediag_peer_joined, Toast.LENGTH_SHORT).show();
			break;
		case PEER_LEFT:
		case LINK_LOST:
			Toast.makeText(context, msg.what == PEER_LEFT ? R.string.remotediag_peer_left
					: R.string.remotediag_link_lost, Toast.LENGTH_SHORT).show();
			// This sends the peer a STOP frame and closes the link; it does nothing when no link
			// is current.
			SocketCall.stopRemoteDiag();
			MySharedPreferences.setString(context, "DiagType", "0");
			MySharedPreferences.setString(context, "IdentityType", "1");
			// A context that is not an Activity only gets the toast and the reset, since there is
			// no screen to close.
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
			break;
		default:
			break;
		}
	}
}

package com.mibevik.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one XMPP connection of the app (golo chat server).
 */
public class XmppTool {
	/** The chat server and its client port. */
	public static String SERVER_HOST = "im.vendor.example";
	public static int SERVER_PORT = 5222;

	private static XMPPConnection con;

	/**
	 * The connected XMPP connection, opened on first use (and again after it was closed or lost).
	 *
	 * @throws XMPPException when the server cannot be reached
	 */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		// synchronized, so two threads never open two connections. A lost connection is replaced
		// on the next call.
		if (con == null || !con.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(SERVER_HOST, SERVER_PORT);
			config.setReconnectionAllowed(true);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSendPresence(true);
			XMPPConnection connection = new XMPPConnection(config);
			connection.connect();
			// con is set only after connect succeeds, so a failed attempt is retried on the next
			// call.
			con = connection;
		}
		return con;
	}

	/** Disconnects and forgets the connection. */
	public static synchronized void closeConnection() {
		if (con != null) {
			if (con.isConnected()) {
				con.disconnect();
			}
			// The field is cleared even when the connection was already down.
			con = null;
		}
	}
}

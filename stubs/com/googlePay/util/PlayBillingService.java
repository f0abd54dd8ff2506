// Stand-in for Google Play's in-app billing service (the IInAppBillingService v3 that IabHelper binds), which is
// not on this machine. Its store of purchases is empty: a purchase flow ends as if the user left Google Play
// without paying, and no purchase is found, unless a test has said that Google Play charged an item
// (markBought: only a test calls it). The purchase data is the Play JSON; its signature is a SHA-256 digest of
// that JSON (not Google's RSA signature): the x431 stand-in server trusts a purchase only when the test also
// marked it paid there (X431Server.markGooglePlayPaid).
package com.googlePay.util;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class PlayBillingService {

	private static final class Bought {
		String sku;
		String developerPayload;
		String token;
		String orderId;
		long purchaseTime;
	}

	/** Items Google Play has charged and the app has not consumed yet. */
	private static final List<Bought> BOUGHT = new ArrayList<Bought>();
	private static int nextOrder = 1;

	PlayBillingService() {
	}

	/**
	 * Test only: Google Play has charged sku for the order developerPayload (the order SN the app passes to
	 * launchPurchaseFlow). Returns the purchase token, which the test gives the stand-in server as paid.
	 */
	public static synchronized String markBought(String sku, String developerPayload) {
		Bought b = new Bought();
		b.sku = sku;
		b.developerPayload = developerPayload;
		b.token = "standin." + UUID.randomUUID();
		b.orderId = "GPA.0000-0000-0000-" + String.format("%05d", nextOrder++);
		b.purchaseTime = System.currentTimeMillis();
		BOUGHT.add(b);
		return b.token;
	}

	/**
	 * consumePurchase of the billing service: the bought item with this token is used up (0), or there is none
	 * (8, item not owned).
	 */
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
		if (apiVersion < 3) {
			return IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		}
		synchronized (PlayBillingService.class) {
			for (Iterator<Bought> it = BOUGHT.iterator(); it.hasNext();) {
				if (it.next().token.equals(purchaseToken)) {
					it.remove();
					return IabHelper.BILLING_RESPONSE_RESULT_OK;
				}
			}
		}
		return IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * What Google Play's buy screen returns for sku: the purchase when a test marked it bought for this payload,
	 * "item already owned" when it is bought for another order, else the user left without paying.
	 */
	synchronized Intent buy(String packageName, String sku, String developerPayload, int[] resultCode) {
		// The answer is the result Intent itself, not a Bundle holding a buy PendingIntent as
		// getBuyIntent gives.
		Intent data = new Intent();
		for (Bought b : BOUGHT) {
			if (b.sku.equals(sku)) {
				resultCode[0] = Activity.RESULT_OK;
				// A matching payload gives back the purchase as new; Google Play answers item
				// already owned (7) for every unconsumed item.
				if (b.developerPayload == null ? developerPayload != null : !b.developerPayload.equals(developerPayload)) {
					data.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
					return data;
				}
				String json = purchaseJson(packageName, b);
				data.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
				data.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json);
				data.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, sign(json));
				return data;
			}
		}
		resultCode[0] = Activity.RESULT_CANCELED;
		data.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED);
		return data;
	}

	/** The app's bought, unconsumed purchases, as [purchase JSON, signature] pairs. */
	synchronized List<String[]> purchases(String packageName) {
		List<String[]> list = new ArrayList<String[]>();
		for (Bought b : BOUGHT) {
			String json = purchaseJson(packageName, b);
			list.add(new String[] { json, sign(json) });
		}
		return list;
	}

	private static String purchaseJson(String packageName, Bought b) {
		try {
			JSONObject o = new JSONObject();
			o.put("orderId", b.orderId);
			o.put("packageName", packageName);
			o.put("productId", b.sku);
			o.put("purchaseTime", b.purchaseTime);
			o.put("purchaseState", 0);
			o.put("developerPayload", b.developerPayload == null ? "" : b.developerPayload);
			o.put("purchaseToken", b.token);
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sign(String json) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

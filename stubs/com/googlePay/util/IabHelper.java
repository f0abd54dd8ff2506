// Stand-in for the In-app Billing v3 sample's IabHelper (com.googlePay.util, the app's copy of the TrivialDrive
// helper), which binds Google Play's billing service; that service is not on this machine, so the helper talks to
// PlayBillingService. Setup succeeds; the inventory holds no purchase and a purchase flow ends unpaid (cancelled
// by the user, -1005) unless a test marked the item bought (PlayBillingService.markBought). Results reach the
// listeners on the main thread, as with the real helper. Written from this project's callers (LoginActivity2, both
// SoftOrderInfoActivity copies).
package com.googlePay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONException;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PlayBillingService service;
	private boolean setupDone;
	private boolean disposed;
	private int requestCode = -1;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * base64PublicKey is the app's Play licence key, with which the real helper checks Play's RSA signatures; the
	 * stand-in service signs with a digest, and the app's server checks each purchase anyway (googlePlayVerify).
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The key is ignored, so no purchase is ever rejected for its signature, unlike in the
		// real helper.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/**
	 * The listener runs before startSetup returns; the real helper calls it later, once the
	 * service is bound.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		service = new PlayBillingService();
		setupDone = true;
		if (listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		}
	}

	/** The billing service the helper is bound to (null before setup and after dispose). */
	public PlayBillingService getService() {
		return service;
	}

	public void dispose() {
		setupDone = false;
		service = null;
		purchaseListener = null;
		requestCode = -1;
		disposed = true;
	}

	/**
	 * There is no async-in-progress check: the real helper throws when another async operation is
	 * still running.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		final PlayBillingService bound = service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					for (String[] p : bound.purchases(context.getPackageName())) {
						inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, p[0], p[1]));
					}
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult done = result;
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!disposed) {
								listener.onQueryInventoryFinished(done, inv);
							}
						}
					});
				}
			}
		}, "iab-inventory").start();
	}

	/**
	 * Starts buying sku; extraData (the order SN) comes back as the purchase's developer payload. Google Play's
	 * buy screen is the stand-in service's answer, handed to handleActivityResult at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// There is no async-in-progress check here either, and act is never used.
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		this.requestCode = requestCode;
		purchaseListener = listener;
		int[] resultCode = new int[1];
		Intent data = service.buy(context.getPackageName(), sku, extraData, resultCode);
		handleActivityResult(requestCode, resultCode[0], data);
	}

	/** Handles the result of the purchase flow with this request code; false for any other result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		this.requestCode = -1;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			try {
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."),
						null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	/** Uses up a bought item so that it can be bought again; the listener hears on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		final PlayBillingService bound = service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Items of type '" + purchase.getItemType()
							+ "' can't be consumed.");
				} else {
					try {
						int response = bound.consumePurchase(3, context.getPackageName(), purchase.getToken());
						result = response == BILLING_RESPONSE_RESULT_OK
								? new IabResult(response, "Successful consume of sku " + purchase.getSku())
								: new IabResult(response, "Error consuming sku " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
								"Remote exception while consuming. PurchaseInfo: " + purchase);
					}
				}
				final IabResult done = result;
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!disposed) {
								listener.onConsumeFinished(purchase, done);
							}
						}
					});
				}
			}
		}, "iab-consume").start();
	}

	static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK:
			return "0:OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			return "1:User Canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			return "3:Billing Unavailable";
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
			return "7:Item Already Owned";
		case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
			return "8:Item not owned";
		case IABHELPER_REMOTE_EXCEPTION:
			return "-1001:Remote exception during initialization";
		case IABHELPER_BAD_RESPONSE:
			return "-1002:Bad response received";
		case IABHELPER_USER_CANCELLED:
			return "-1005:User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
			return "-1006:Unknown purchase response";
		// Codes 4, 5 and 6 and the helper codes not listed read Unknown here, where the real
		// helper names them.
		default:
			return code + ":Unknown";
		}
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}
}

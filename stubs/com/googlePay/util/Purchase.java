// Stand-in for the In-app Billing v3 sample's Purchase (com.googlePay.util): one purchase as Google Play reports it,
// the JSON (INAPP_PURCHASE_DATA) and its signature, which the app sends to its server (googlePlayVerify). Written
// from this project's callers.
package com.googlePay.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String developerPayload;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("token", o.optString("purchaseToken"));
	}

	String getItemType() {
		return itemType;
	}

	/**
	 * These getters are package-private here; in the real Purchase, getSku, getItemType and
	 * getDeveloperPayload are public.
	 */
	String getSku() {
		return sku;
	}

	String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}

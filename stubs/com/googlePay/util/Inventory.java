// Stand-in for the In-app Billing v3 sample's Inventory (com.googlePay.util): the purchases that Google Play holds
// for the app, as queryInventoryAsync found them. Written from this project's callers (LoginActivity2).
package com.googlePay.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real Inventory, there is no getPurchase, hasPurchase or SKU details.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}
}

// Stand-in for the PayPal Mobile Payments Library's payment (com.paypal.android.MEP.PayPalPayment): what one
// checkout asks to pay. Written from this project's callers (both SoftOrderInfoActivity copies).
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal subtotal;
	private String currencyType;
	private String recipient;
	private String merchantName;
	private String memo;

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	/** ISO 4217 code, e.g. "USD". */
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getRecipient() {
		return recipient;
	}

	/** The PayPal account (e-mail) that receives the money. */
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}

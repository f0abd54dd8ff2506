// Stand-in for the PayPal Mobile Payments Library's invoice data (com.paypal.android.MEP.PayPalInvoiceData): tax
// and shipping on top of a payment's subtotal. Written from this project's callers (both SoftOrderInfoActivity
// copies).
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalInvoiceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal tax;
	private BigDecimal shipping;

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public void setShipping(BigDecimal shipping) {
		this.shipping = shipping;
	}
}

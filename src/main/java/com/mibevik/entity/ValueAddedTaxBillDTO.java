package com.mibevik.entity;

import java.io.Serializable;

/**
 * A VAT invoice request (BillService.setValueAddedTaxBillInfo).
 */
public class ValueAddedTaxBillDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int billType;
	/**
	 * The getter and setter names derive from this field name; renaming it changes the bean
	 * property seen by callers.
	 */
	private String invoiceTtile;
	private String billContent;
	/**
	 * Kept as text so leading zeros and long digit runs survive; do not store it as a number.
	 */
	private String taxCode;
	private String regAddress;
	private String regTelephone;
	private String bankName;
	/**
	 * Text for the same reason as taxCode: a numeric type would drop leading zeros.
	 */
	private String bankAccountNum;

	public int getBillType() {
		return billType;
	}

	public void setBillType(int billType) {
		this.billType = billType;
	}

	public String getInvoiceTtile() {
		return invoiceTtile;
	}

	public void setInvoiceTtile(String invoiceTtile) {
		this.invoiceTtile = invoiceTtile;
	}

	public String getBillContent() {
		return billContent;
	}

	public void setBillContent(String billContent) {
		this.billContent = billContent;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public String getRegAddress() {
		return regAddress;
	}

	public void setRegAddress(String regAddress) {
		this.regAddress = regAddress;
	}

	public String getRegTelephone() {
		return regTelephone;
	}

	public void setRegTelephone(String regTelephone) {
		this.regTelephone = regTelephone;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccountNum() {
		return bankAccountNum;
	}

	public void setBankAccountNum(String bankAccountNum) {
		this.bankAccountNum = bankAccountNum;
	}
}

package com.mibevik.webservice;

/**
 * The texts of the codes that the soft queries (X431PadDiagSoftService, UpdateSoftware) answer with, for the
 * toast a screen shows when a query did not succeed.
 */
public class X431PadDiagSoftServiceCodes {

	/** The text for a code of queryLatestDiagSofts and the other soft queries. */
	public String queryLatestDiagSoftsCode(int code) {
		// Any code not listed, including negative ones other than -1, falls to the default text
		// with the number in it. For example, 999 gives "Unknown error (999)".
		switch (code) {
		case 0:
			return "Success";
		case -1:
			return "Your login has expired, please log in again";
		case 401:
			return "Illegal request: a parameter is missing or wrong";
		case 405:
			return "No data: everything is up to date";
		case 500:
			return "Server error, please try again later";
		case 501:
			return "Network error, please check the connection";
		case 606:
			return "This serial number is not registered to your account";
		case 607:
			return "The software does not exist";
		default:
			return "Unknown error (" + code + ")";
		}
	}
}

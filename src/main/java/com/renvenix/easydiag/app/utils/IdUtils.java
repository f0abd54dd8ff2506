package com.renvenix.easydiag.app.utils;

/**
 * Task ids: versionDetailId plus a number drawn from the box serial number, so that one software
 * version gets a different task id on each box.
 */
public class IdUtils {

    /**
     * The last 12 digits of the serial number times 1,000,000, so that the sum with a
     * versionDetailId below one million is unique per box and version; 0 when there are no digits.
     */
    public static long getIdSuffix(String sn) {
        if (sn == null) {
            return 0;
        }
        String digits = sn.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        // Example: "SN-0012-3456" gives digits "00123456", so 123,456,000,000. Keeping twelve
        // digits at most holds the product below Long.MAX_VALUE (999,999,999,999 × 1,000,000 is
        // about 1.0e18).
        return Long.parseLong(digits) * 1000000L;
    }
}

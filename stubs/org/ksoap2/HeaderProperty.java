/*
 * Stand-in for org.ksoap2.HeaderProperty of ksoap2 (ksoap2-android), which no registry serves. One HTTP header:
 * extra request headers given to HttpTransportSE.call and the response headers it returns.
 */
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

package com.mibevik.http;

/**
 * The one setting that points the x431frame network layer at a server on this machine: when the system property
 * {@code x431.server} ("127.0.0.1:port") is set, every http(s) URL that the SOAP transport, the HTTP providers and
 * the configuration download use goes to that address instead, keeping its path and query. Off by default.
 */
public final class ServerAddress {

    /**
     * Name of the system property read on every call, so a change takes effect on the next request
     * without a restart.
     */
    public static final String PROPERTY = "x431.server";

    private ServerAddress() {
    }

    /** The URL to connect to: unchanged unless x431.server is set and the URL is an absolute http(s) URL. */
    public static String rewrite(String url) {
        // Read per call rather than cached, so setting or clearing the property redirects or
        // restores the very next URL.
        String address = System.getProperty(PROPERTY);
        if (address == null || address.trim().length() == 0 || url == null) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int end = url.length();
        // The host and port end at the first '/', '?' or '#'; with none of these the whole
        // remainder is host and rest becomes "".
        for (int i = hostStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        String rest = url.substring(end);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return "http://" + address.trim() + rest;
    }
}

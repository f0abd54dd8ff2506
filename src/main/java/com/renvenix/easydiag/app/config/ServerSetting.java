package com.renvenix.easydiag.app.config;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one switch that points the app's own HTTP calls at another server: the system property
 * {@code easydiag.server} ("host:port" or "http://host:port"), unset by default. When it is set,
 * {@link #rewrite(String)} swaps scheme, host and port of a URL for it and keeps path and query.
 */
public class ServerSetting {
    public static final String PROPERTY = "easydiag.server";

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty() || url == null || url.isEmpty()) {
            return url;
        }
        server = server.trim();
        try {
            URL target = new URL(server.contains("://") ? server : "http://" + server);
            URL source = new URL(url);
            String path = source.getPath() == null || source.getPath().isEmpty() ? "/" : source.getPath();
            String query = source.getQuery() == null ? "" : "?" + source.getQuery();
            String port = target.getPort() == -1 ? "" : ":" + target.getPort();
            return target.getProtocol() + "://" + target.getHost() + port + path + query;
        } catch (MalformedURLException e) {
            // An unparsable server value or URL leaves the URL unchanged.
            return url;
        }
    }
}

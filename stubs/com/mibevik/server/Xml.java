/*
 * Part of the stand-in for the x431frame web services (no real server is reachable): a tiny XML element tree that
 * writes compact XML (no whitespace between elements, as the ksoap2 clients read header children by position).
 * A null or empty text leaves the element out, so a client sees the property as absent.
 */
package com.mibevik.server;

import java.util.ArrayList;
import java.util.List;

final class Xml {
    final String name;
    private final String text;
    private final List<Xml> children = new ArrayList<Xml>();

    private Xml(String name, String text) {
        this.name = name;
        this.text = text;
    }

    static Xml element(String name) {
        return new Xml(name, null);
    }

    /** Adds a text child; null or "" adds nothing. */
    Xml add(String name, Object value) {
        if (value != null && value.toString().length() > 0) {
            children.add(new Xml(name, value.toString()));
        }
        return this;
    }

    /** Adds an element child (always written, also when empty: an empty list). */
    Xml add(Xml child) {
        children.add(child);
        return this;
    }

    /** Adds and returns a new element child. */
    Xml child(String name) {
        Xml child = element(name);
        children.add(child);
        return child;
    }

    void write(StringBuilder out) {
        out.append('<').append(name);
        if (text == null && children.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append('>');
        if (text != null) {
            escape(text, out);
        }
        for (Xml child : children) {
            child.write(out);
        }
        out.append("</").append(name).append('>');
    }

    static void escape(String text, StringBuilder out) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '&':
                out.append("&amp;");
                break;
            case '"':
                out.append("&quot;");
                break;
            default:
                out.append(c);
            }
        }
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        escape(text, out);
        return out.toString();
    }
}

// Stand-in for MVPArms (com.jess.arms) Preconditions: argument and state checks whose messages fill each
// "%s" of the template with the next argument. Written from this project's callers.
package com.jess.arms.utils;

import androidx.annotation.Nullable;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, @Nullable String errorMessageTemplate, @Nullable Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
        return reference;
    }

    public static void checkState(boolean expression, @Nullable String errorMessageTemplate, @Nullable Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalStateException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /** Replaces each "%s" in turn; arguments left over are appended in brackets. No other % sequence is read. */
    static String format(@Nullable String template, @Nullable Object... args) {
        String text = String.valueOf(template);
        Object[] values = args == null ? new Object[0] : args;
        StringBuilder out = new StringBuilder(text.length() + 16 * values.length);
        int from = 0;
        int next = 0;
        while (next < values.length) {
            int at = text.indexOf("%s", from);
            if (at < 0) {
                break;
            }
            out.append(text, from, at).append(values[next++]);
            from = at + 2;
        }
        out.append(text, from, text.length());
        if (next < values.length) {
            out.append(" [").append(values[next++]);
            while (next < values.length) {
                out.append(", ").append(values[next++]);
            }
            out.append(']');
        }
        return out.toString();
    }
}

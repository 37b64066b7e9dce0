/*
 * Stand-in for com.google.firebase.analytics.connector.internal.b_2, the analytics connector's
 * checks, which no registry serves here. Its rules are plain ones read from the calls in
 * analytics.connector.AnalyticsConnectorImpl: an origin, event name or property name must not be
 * null or empty, event parameters must be a bundle whose keys are not empty, and an event that
 * passes is stamped with its origin.
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class b_2 {
    static final String ORIGIN_PARAM = "origin";

    private b_2() {
    }

    /**
     * Whether origin may send anything.
     */
    public static boolean d(String origin) {
        return !isEmpty(origin);
    }

    /**
     * Whether origin may set the user property name.
     */
    public static boolean e(String origin, String name) {
        return d(origin) && !isEmpty(name);
    }

    /**
     * Whether name and params make an event.
     */
    public static boolean c(String name, Bundle params) {
        return !isEmpty(name) && params != null;
    }

    /**
     * Whether origin may log the event name with params: every parameter key must be named.
     */
    public static boolean b(String origin, String name, Bundle params) {
        if (!d(origin) || !c(name, params)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (isEmpty(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stamps the origin on an event that passed the checks.
     */
    public static void a(String origin, String name, Bundle params) {
        params.putString(ORIGIN_PARAM, origin);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

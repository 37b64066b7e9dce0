/*
 * Stand-in for com.google.android.gms.measurement.api.AppMeasurementSdk, Google's measurement SDK,
 * which no registry serves here. It sends nothing anywhere: it keeps the start parameters, the
 * events and the user properties it is given, so a caller can see them.
 */
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurementSdk {
    private final Bundle startParams;
    private final List<LoggedEvent> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new LinkedHashMap<>();

    public AppMeasurementSdk(Bundle startParams) {
        this.startParams = startParams;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    public synchronized void logEvent(String origin, String name, Bundle params) {
        events.add(new LoggedEvent(origin, name, params));
    }

    public synchronized void setUserProperty(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, Object> getUserProperties() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(userProperties));
    }

    public static final class LoggedEvent {
        public final String origin;
        public final String name;
        public final Bundle params;

        LoggedEvent(String origin, String name, Bundle params) {
            this.origin = origin;
            this.name = name;
            this.params = params;
        }
    }
}

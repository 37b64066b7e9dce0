/*
 * Declares the two calls for passing origin-tagged events, with parameter bundles, and user
 * property values.
 */
package analytics.connector;

import android.os.Bundle;

/**
 * Sends events and user properties from an origin to the measurement SDK.
 */
public interface AnalyticsConnector {

    void setUserProperty(String origin, String name, Object value);

    void logEvent(String origin, String name, Bundle params);
}

/*
 * Keeps one connector per process that passes user properties and events to an AppMeasurementSdk,
 * but only after static checks in b_2 pass. getInstance builds that instance once under
 * double-checked locking on the class. Only for the default app, it also subscribes to
 * DataCollectionEvent through an executor that runs on the calling thread, and it passes the app's
 * data-collection default in a Bundle. setUserProperty and logEvent return silently when any check
 * returns false, so a caller gets no sign that a call was dropped.
 */
package analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import firebase.App;
import firebase.DataCollectionEvent;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread which
     * reads a non-null value also sees a fully built connector.
     */
    private static volatile AnalyticsConnector instance;
    final AppMeasurementSdk sdk;
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk sdk) {
        Preconditions.checkNotNull(sdk);
        this.sdk = sdk;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(App app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        // Throws when the context has no application context, before any instance is built.
        Preconditions.checkNotNull(context.getApplicationContext());

        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                // Threads that both passed the outer null test are serialised here, and only the
                // first one builds the instance. Once it exists, later calls ignore their app,
                // context and subscriber and return the same object.
                if (instance == null) {
                    Bundle params = new Bundle(1);

                    if (app.isDefaultApp()) {
                        subscriber.subscribe(
                                DataCollectionEvent.class,

                                new Executor() {
                                    // Runs each command straight away on the thread that delivers
                                    // the event, with no hand-off.
                                    @Override
                                    public void execute(Runnable command) {
                                        command.run();
                                    }
                                },
                                event -> {
                                    throw null;
                                }
                        );

                        // Only the default app puts this key in the Bundle; for any other app the
                        // Bundle stays empty.
                        params.putBoolean("dataCollectionDefaultEnabled",
                                          app.isDataCollectionDefaultEnabled()
                        );
                    }

                    instance = new AnalyticsConnectorImpl(
                            zzee.s(context, null, null, null, params).p()
                    );

                }
            }
        }
        return instance;
    }

    public void setUserProperty(String origin, String name, Object value) {
        // The property is set only if both origin checks pass; the second check needs the name as
        // well.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin))
            return;

        if (!com.google.firebase.analytics.connector.internal.b_2.e(origin,
                                                                    name
        ))
            return;

        sdk.setUserProperty(origin, name, value);
    }

    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one, so the checks and the SDK never receive null.
        bundle = bundle != null ? bundle : new Bundle();

        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin))
            return;

        if (!com.google.firebase.analytics.connector.internal.b_2.c(name,
                                                                    bundle
        ))
            return;

        if (!com.google.firebase.analytics.connector.internal.b_2.b(origin,
                                                                    name,
                                                                    bundle
        ))
            return;

        // Runs only after all three checks have passed, and always before the event reaches the
        // SDK.
        com.google.firebase.analytics.connector.internal.b_2.a(origin, name,
                                                               bundle
        );

        sdk.logEvent(origin, name, bundle);

    }
}

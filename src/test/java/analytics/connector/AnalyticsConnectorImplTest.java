/*
 * Checks AnalyticsConnectorImpl's process-wide instance. The first getInstance builds it,
 * subscribes to DataCollectionEvent and passes the app's data-collection default to the SDK, and
 * later calls return the same instance. Null arguments throw, and calls that fail the name checks
 * never reach the SDK.
 */
package analytics.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.EventHandler;
import events.Subscriber;
import firebase.App;
import firebase.DataCollectionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

    /**
     * Stub App that answers only the default flag and a data-collection default of true, the value
     * the first test reads back from the SDK start params.
     */
    private static App app(final boolean isDefault) {
        return new App() {
            @Override
            public boolean isDefaultApp() {
                return isDefault;
            }

            @Override
            public boolean isDataCollectionDefaultEnabled() {
                return true;
            }
        };
    }

    private static final class RecordingSubscriber implements Subscriber {
        /**
         * Records the subscribed types in order; executor and handler are dropped, so no event is
         * ever delivered.
         */
        final List<Class> types = new ArrayList<>();

        @Override
        public void subscribe(Class type, Executor executor, EventHandler handler) {
            types.add(type);
        }
    }

    /** The connector is one per process; each test starts without it. */
    @After
    public void forgetTheConnector() {
        // The name must match AnalyticsConnectorImpl's static field; without this reset, a
        // connector built by one test would be returned in the next.
        ReflectionHelpers.setStaticField(AnalyticsConnectorImpl.class, "instance", null);
    }

    @Test
    public void getInstance_buildsOneConnectorThatReachesTheSdk() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingSubscriber subscriber = new RecordingSubscriber();

        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(app(true), context, subscriber);
        // The second call, with another app and subscriber, gets the first object back. The first
        // subscriber still records exactly one type.
        assertSame(connector, AnalyticsConnectorImpl.getInstance(app(false), context, new RecordingSubscriber()));

        assertEquals(Collections.<Class>singletonList(DataCollectionEvent.class), subscriber.types);
        AppMeasurementSdk sdk = ((AnalyticsConnectorImpl) connector).sdk;
        assertTrue(sdk.getStartParams().getBoolean("dataCollectionDefaultEnabled"));

        connector.logEvent("app", "opened", null);
        connector.setUserProperty("app", "plan", "free");
        // setUserProperty lands in user properties, not in logged events, so exactly one event is
        // expected; logEvent also accepts null parameters.
        assertEquals(1, sdk.getLoggedEvents().size());
        assertEquals("app", sdk.getLoggedEvents().get(0).origin);
        assertEquals("opened", sdk.getLoggedEvents().get(0).name);
        assertEquals("free", sdk.getUserProperties().get("plan"));
    }

    @Test
    public void getInstance_rejectsNullArguments() {
        Context context = RuntimeEnvironment.getApplication();
        // Three calls, each with one null argument. The reset after the previous test means no
        // connector exists when they run.
        Runnable[] calls = {
                () -> AnalyticsConnectorImpl.getInstance(null, context, new RecordingSubscriber()),
                () -> AnalyticsConnectorImpl.getInstance(app(true), null, new RecordingSubscriber()),
                () -> AnalyticsConnectorImpl.getInstance(app(true), context, null),
        };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                // Reached only when a call returns normally; the index tells which argument was
                // let through.
                fail("call " + i + " accepted null");
            } catch (NullPointerException expected) {
            }
        }
    }

    @Test
    public void failedCheck_dropsTheCallSilently() {
        AppMeasurementSdk sdk = new AppMeasurementSdk(new Bundle());
        // Built directly through the constructor, so the SDK belongs to this test and no shared
        // instance is involved.
        AnalyticsConnectorImpl connector = new AnalyticsConnectorImpl(sdk);
        Bundle unnamedParam = new Bundle();
        // The bundle's only key is empty, so in the third logEvent only the parameters are at
        // fault.
        unnamedParam.putString("", "x");

        connector.logEvent("", "saved", new Bundle());
        connector.logEvent("app", "", new Bundle());
        connector.logEvent("app", "saved", unnamedParam);
        connector.setUserProperty("", "plan", "free");
        connector.setUserProperty("app", "", "free");

        assertTrue(sdk.getLoggedEvents().isEmpty());
        assertTrue(sdk.getUserProperties().isEmpty());
    }
}

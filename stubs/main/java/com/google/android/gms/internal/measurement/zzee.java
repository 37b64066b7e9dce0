/*
 * Stand-in for com.google.android.gms.internal.measurement.zzee, the measurement SDK's internal
 * client, which no registry serves here. s(...) starts a client with the given parameters; p()
 * gives its AppMeasurementSdk (the stand-in beside it).
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class zzee {
    private final AppMeasurementSdk sdk;

    private zzee(Bundle params) {
        this.sdk = new AppMeasurementSdk(params);
    }

    /**
     * The three middle arguments are not used here; the only caller passes null.
     */
    public static zzee s(Context context, String tag, String origin, String appId, Bundle params) {
        return new zzee(params);
    }

    public AppMeasurementSdk p() {
        return sdk;
    }
}

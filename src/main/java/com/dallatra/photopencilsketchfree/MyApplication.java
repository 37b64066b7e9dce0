/*
 * Runs app-wide ad setup and shows an app-open ad when the app comes back to the foreground.
 * onCreate starts the Mobile Ads SDK, registers for activity and process lifecycle events, and
 * asks AppOpenAdManager to load the first ad. Activity start events record the activity to draw
 * over. The process ON_START event, or a direct showAdIfAvailable call, asks the manager to show a
 * loaded ad. The manager holds the single ad and its loading and showing flags. It starts a new
 * load after each dismissal or failure, and whenever a show is asked for with no ad ready.
 */
package com.dallatra.photopencilsketchfree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

public class MyApplication extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAdManager adManager;
    private Activity currentActivity;
    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        adManager = new AppOpenAdManager();
        adManager.loadAd(MyApplication.this);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes kept in secondary dex files
        // can load.
        MultiDex.install(this);
    }
    /**
     * Callers pass this to learn when they may go on: after the ad closes, after it fails to show,
     * or right away when none is ready.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
    /**
     * Holds at most one loaded ad. isLoading blocks overlapping requests, and isShowing blocks a
     * second show while one is on screen.
     */
    private class AppOpenAdManager {

        private AppOpenAd ad = null;
        private boolean isLoading = false;
        private boolean isShowing = false;

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private long loadTime = 0;

        private AppOpenAdManager() {}

        /**
         * An ad counts only if it was loaded under four hours ago. For example, loaded 3 hours
         * back gives 10,800,000 ms, which is below 4 × 3,600,000 = 14,400,000, so the ad is
         * available.
         */
        private boolean isAdAvailable() {
            return ad != null && wasLoadedWithin(4);
        }


        private void loadAd(Context context) {
            // Skips the request while one is pending or a fresh ad is held, so repeated calls
            // start at most one load.
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context,MyApplication.this.getString(StringIds.appOpenAdUnitId), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Stores the ad and stamps its load time, which wasLoadedWithin later
                            // measures against.
                            AppOpenAdManager.this.ad = ad;
                            isLoading = false;
                            loadTime = (new Date()).getTime();

                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing the flag lets the next loadAd or showAdIfReady try again.
                            isLoading = false;
                            String errorMessage =  loadAdError.getMessage() ;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + errorMessage);
                        }
                    });
        }

        private void showAdIfReady(final Activity activity, final OnShowAdCompleteListener listener) {
            // Returns without calling the listener, so a caller waiting on it gets no callback
            // from this path.
            if (isShowing) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }
            // The listener runs at once so the caller can go on, and a load starts for a later
            // show.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                listener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            Log.d("AppOpenAdManager", "Will show ad.");

            ad.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Each ad object is shown once; dropping it makes isAdAvailable false
                            // until the reload finishes.
                            ad = null;
                            isShowing = false;

                            Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                            listener.onShowAdComplete();
                             loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ad = null;
                            isShowing = false;
                            String errorMessage = adError.getMessage() ;
                            Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + errorMessage);

                            listener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show, so activity start events fired by the ad's own screen see the ad as
            // showing.
            isShowing = true;
            ad.show(activity);
        }

        /** Checks whether the ad was loaded less than the given number of hours ago. */
        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen, its own activity starts are ignored, so currentActivity keeps
        // the app activity to show over later.
        if (!adManager.isShowing) {
            currentActivity = activity;
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {

    }


    /**
     * Entry point for activities such as the splash screen; it defers entirely to the manager's
     * checks.
     */
    public void showAdIfAvailable(
            final Activity activity,
            OnShowAdCompleteListener onShowAdCompleteListener) {
        adManager.showAdIfReady(activity, onShowAdCompleteListener);
    }


    // Called by the process lifecycle observer when the app moves to the foreground.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Shows a ready ad over the activity that was open; the checks of showAdIfReady apply.
        Log.d("onMOveToForeground", "onMoveToForeground");
        adManager.showAdIfReady(currentActivity, new OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {
            }
        });
    }
}

/*
 * Shows a sliding banner as the splash screen, then moves to MainActivity, giving the app-open ad
 * a chance in between. When the banner's animation finishes, the UI thread asks MyApplication to
 * show an app-open ad. Its completion listener opens MainActivity after the ad closes or fails, or
 * at once when none is ready. If the application object is of another type, MainActivity opens
 * directly.
 */
package com.dallatra.photopencilsketchfree;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import collage.SlidingBannerView;

public class SplashActivity extends AppCompatActivity {

    private void showSplashAd(){
        SlidingBannerView slidingBannerView = new SlidingBannerView(this){
            @Override
            public void onAnimationFinished() {
                // The ad show and the activity start are posted to the UI thread.
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Application application = getApplication();
                                      if (!(application instanceof MyApplication)) {
                                          Log.e("SplashActivity", "Failed to cast application to MyApplication.");
                                          openMainActivity();
                                          return;
                                      }

                                      // Show the ad.
                                      ((MyApplication) application)
                                              .showAdIfAvailable(
                                                      SplashActivity.this,
                                                      new MyApplication.OnShowAdCompleteListener() {
                                                          @Override
                                                          public void onShowAdComplete() {
                                                              openMainActivity();
                                                          }
                                                      });
                                  }
                              }
                );

            }
        };

        // The banner view appears only once it is added to the splash container; its animation
        // callback drives everything that follows.
        LinearLayout container = findViewById(ViewIds.splashContainer);
        container.addView(slidingBannerView);
    }

    public void openMainActivity(){

        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        // The splash has done its part; back from the home screen leaves the app.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.splash);
        // Called after setContentView, so the splash container exists.
        showSplashAd();

    }
}

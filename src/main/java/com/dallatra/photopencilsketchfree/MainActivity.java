package com.dallatra.photopencilsketchfree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen that SplashActivity opens. Each entry opens one part of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
    }

    public void openCollage(android.view.View v) {
        startActivity(new android.content.Intent(this, com.dallatra.photopencilsketchfree.photocollage.SelectCollageActivity.class));
    }
}

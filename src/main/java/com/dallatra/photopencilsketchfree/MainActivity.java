/*
 * Home screen whose handlers each start one activity. Their public (View) signature lets a
 * layout's onClick attribute bind them, and the two sketch entries differ only in a boolean extra
 * for CropActivity.
 */
package com.dallatra.photopencilsketchfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dallatra.photopencilsketchfree.crop.CropActivity;
import com.dallatra.photopencilsketchfree.photocollage.SelectCollageActivity;

/**
 * The home screen that SplashActivity opens. Each entry opens one part of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
    }

    /** Sketch from a gallery photo: CropActivity with no extras opens the photo picker. */
    public void sketchFromGallery(View view) {
        startActivity(new Intent(this, CropActivity.class));
    }

    public void sketchFromCamera(View view) {
        // CropActivity must read the extra under this exact key, space included; the gallery entry
        // relies on it being absent.
        startActivity(new Intent(this, CropActivity.class).putExtra("from camera", true));
    }

    /** The "collage" entry. */
    public void openCollage(View view) {
        startActivity(new Intent(this, SelectCollageActivity.class));
    }

    /** The "my collection" entry: the saved pictures. */
    public void openMyCollection(View view) {
        startActivity(new Intent(this, MyCollectionActivity.class));
    }
}

package com.dallatra.photopencilsketchfree;

public abstract class DrawableIds {
    /**
     * Decoded in CropActivity.onCreate so bitmap is non-null before a real image loads.
     */
    public static int placeholder = R.drawable.placeholder;
}

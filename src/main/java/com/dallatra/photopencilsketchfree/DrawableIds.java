/*
 * Holds drawable resource ids as static fields; CropActivity decodes placeholder when it starts.
 */
package com.dallatra.photopencilsketchfree;

public abstract class DrawableIds {
    public static int placeholder = R.drawable.placeholder;
    public static int defaultImage = R.drawable.default_image;
    public static int thumbnailBackground = R.drawable.j2;
}

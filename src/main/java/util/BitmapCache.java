/*
 * Cache for the whole process that keeps decoded drawable resources by resource id, so each one is
 * decoded only once at half size.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public abstract class BitmapCache {
    /**
     * Static and unsynchronised, and entries are never removed.
     */
    private static HashMap cache = new HashMap();

    public static Bitmap getBitmap(Context context, int resource) {
        Bitmap bitmap;
        if (cache.containsKey(resource)) {
            bitmap = (Bitmap) cache.get(resource);
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each dimension, so an 800x600 image decodes to 400x300.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);
            // A null decode result is also stored, and later calls return that null without
            // decoding again.
            cache.put(resource, bitmap);
        }
        return bitmap;
    }
}

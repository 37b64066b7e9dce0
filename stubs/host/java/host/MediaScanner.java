/*
 * Stand-in for the device's media scanner, which Robolectric lacks (its scanFile never answers):
 * MediaScannerConnection.scanFile answers, later and on the main thread as the scanner does, with
 * the address of each file that is there, and null for one that is not.
 */
package host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            File file = new File(path);
            // Answers with a file: URI and ignores mimeTypes, whereas Android's scanner answers
            // with a content: URI from the media store.
            Uri uri = file.isFile() ? Uri.fromFile(file) : null;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
            }
        }
    }
}

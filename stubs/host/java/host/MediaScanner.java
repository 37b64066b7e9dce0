/*
 * Stand-in for the device's media scanner, which Robolectric lacks: MediaScannerConnection.scanFile
 * indexes each existing file and answers, later and on the main thread as the scanner does, with
 * the file's row in the external images table (null for a file that is not there).
 */
package host;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(MediaScannerConnection.class)
public class MediaScanner {
    private static final List<String> indexed = new ArrayList<>();

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = null;
            if (new File(path).isFile()) {
                if (!indexed.contains(path)) {
                    indexed.add(path);
                }
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indexed.indexOf(path) + 1);
            }
            Uri answer = uri;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, answer));
            }
        }
    }
}

/*
 * Callback that receives a Uri once it is available.
 */
package util;

import android.net.Uri;

public interface UriListener {
    void onUriReady(Uri uri);
}

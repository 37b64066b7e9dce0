/*
 * Lists the JPEG files saved in the PhotoSketch_PhotoEditor folder under the shared Pictures
 * directory, newest first, and shows each one as an image row in a list. The constructor reads the
 * folder once through loadFiles into filePaths, and getCount and getView then read that list by
 * position. A click on a row's image turns the stored path into a content Uri. It then hands the
 * path, the Uri and the row's current drawable to onItemSelected, which a subclass supplies. The
 * constructor also hides the given empty-state layout when at least one file was found.
 */
package com.dallatra.photopencilsketchfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public abstract class CollectionAdapter extends ArrayAdapter {

    private Vector filePaths = new Vector();

    DisplayMetrics displayMetrics;
    private Context context;
    private float scaleLarge = 0.3f;
    private float scaleMedium = 0.15f;
    private float scaleSmall = 0.1f;

    /**
     * Pairs a file with its modification time, read once at construction, so the sort compares a
     * fixed snapshot; compareTo orders the oldest first.
     */
    class FileEntry implements Comparable {
        public File file;
        public long lastModified;

        public FileEntry(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
        }

        public int compareTo(Object o) {
            long mls = ((FileEntry) o).lastModified;

            if (lastModified < mls) {
                return -1;
            } else if (lastModified == mls) {
                return 0;
            } else {
                return 1;
            }
        }
    }




    /**
     * Fills filePaths from the folder, and a missing or non-directory path adds nothing. Entries
     * are sorted oldest first and walked backwards. With times a=100, b=300 and c=200, the sort
     * gives a, c, b and the list gets b, c, a. Only plain files whose name ends in ".jpeg" are
     * kept, so ".jpg" files are skipped.
     */
    private void loadFiles() {
  File path = new File(
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator+ "PhotoSketch_PhotoEditor");

        if (path.isDirectory()) {
            {
                File[] locFiles = path.listFiles();
                // null when the folder cannot be read; nothing is listed then.
                if (locFiles == null) {
                    return;
                }
                int locNum = locFiles.length;

                FileEntry[] locEnts = new FileEntry[locNum];
                for (int z = 0; z < locFiles.length; z++) {
                    locEnts[z] = new FileEntry(locFiles[z]);
                }
                Arrays.sort(locEnts);
                // newest files first
                for (int z = locNum-1; z >=0; z--) {
                    File file = locEnts[z].file;

                    if (!file.isDirectory()) {
                        if (file.getName().endsWith(".jpeg")) {
                            filePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }

        }
    }

    public CollectionAdapter(Context context, int textViewResourceId,
                                  LinearLayout emptyLayout) {
        super(context, textViewResourceId);
        this.context = context;
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        // Runs once per adapter, so files saved later appear only in a new adapter.
        loadFiles();

        // When the folder yields nothing, the empty layout keeps whatever visibility it already
        // had.
        if (filePaths.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public abstract void onItemSelected(String item,Uri uri, Drawable drawable);
    public int getCount() {
        return filePaths.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    LayoutIds.collectionItem, null);
        }

        final ImageView imageView = view.findViewById(ViewIds.itemImage);
        LinearLayout emptyView = view.findViewById(ViewIds.itemLayout);
        LinearLayout overlayView = view.findViewById(ViewIds.itemOverlay);

        // Each call decodes the whole file at full size on the calling thread; positions past the
        // list leave the image unset.
        if (filePaths.size() > position) {
             final Bitmap bitmap = BitmapFactory.decodeFile((String)filePaths.get(position));

            imageView.setImageBitmap(bitmap);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
              if(filePaths.size() > position) {
                  File file = new File((String) filePaths.get(position));
                  // FileProvider throws IllegalArgumentException when this authority, or the
                  // folder holding the file, is not configured for a provider.
                  Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".com.dallatra.photopencilsketchfree.provider", file);
                  onItemSelected((String) filePaths.get(position),uri, imageView.getDrawable());
              }
            }
        });

        return view;
    }
}

/*
 * Lets the user crop, rotate and flip one photo and passes the result on as a static bitmap.
 * onCreate picks the source: a shared or viewed URI, an image path from the editor, a camera
 * capture, or the system photo picker. Each source ends in displayBitmap, which hands a
 * screen-sampled bitmap to CroppingView. Toolbar clicks reach btnClicked, which changes ratio or
 * orientation, switches option rows, saves or cancels. A save runs CropSaveTask, which fills
 * croppedBitmap; finishWithResult then either returns a result to the caller or opens
 * EffectsActivity, depending on the "change image" extra.
 */
package com.dallatra.photopencilsketchfree.crop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.imageutil.ImageUtils;

import com.dallatra.photopencilsketchfree.DrawableIds;
import com.dallatra.photopencilsketchfree.LayoutIds;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.dallatra.photopencilsketchfree.sketch.EffectsActivity;

import java.io.File;
import java.io.IOException;

public class CropActivity extends AppCompatActivity {
    /**
     * Output of the last save, decoded from the crop bytes; it outlives this activity, and
     * clearCroppedBitmap is the way to recycle it and drop the reference.
     */
    public static Bitmap croppedBitmap;
    /**
     * Path of the last image loaded from a file; it is set before decoding, so it holds that path
     * even when decoding returns null.
     */
    public static String imagePath;
    /**
     * Destination of the camera capture; onActivityResult reads its path for request code 8 and
     * returns without loading while it is null.
     */
    File cameraFile;
    private CroppingView cropView;
    private DisplayMetrics metrics;
    private Bitmap bitmap;

    private HorizontalScrollView firstScrollView;
    private HorizontalScrollView secondScrollView;

    /**
     * Set from the "change image" extra: true means the caller expects a result, false means a
     * save opens EffectsActivity. It stays false for SEND and VIEW intents, because onCreate
     * returns before reading the extra.
     */
    private boolean changeImage = false;

    /**
     * Recycles the shared cropped bitmap and sets the field to null; a call made before any save,
     * or a second call, does nothing.
     */
    public static void clearCroppedBitmap() {
        Bitmap bitmap = croppedBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            croppedBitmap = null;
        }
    }

    private void saveCroppedImage() {
        new CropSaveTask().execute(new Void[0]);
    }

    /**
     * Decodes the crop off the UI thread behind a modal spinner, then closes the screen through
     * finishWithResult(RESULT_OK).
     */
    class CropSaveTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        CropSaveTask() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // The crop arrives as encoded bytes and is decoded into the static field, so
            // croppedBitmap is a new bitmap, separate from the one being edited.
            byte[] cropB = CropActivity.this.cropView.getCropB();
            CropActivity.croppedBitmap = BitmapFactory.decodeByteArray(cropB, 0, cropB.length);
            // The source bitmap is recycled once the crop is decoded, so this.bitmap must not be
            // drawn or read after this point.
            CropActivity.this.bitmap.recycle();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialog progressDialog = new ProgressDialog(CropActivity.this);
            this.progressDialog = progressDialog;
            progressDialog.setMessage("Please Wait......");
            this.progressDialog.setTitle("Saving Image");
            // The dialog cannot be cancelled, so the user cannot leave mid-save.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void voidR) {
            // Runs on the UI thread after doInBackground; the spinner is dismissed before
            // finishWithResult so it does not stay up while the next screen starts.
            this.progressDialog.dismiss();
            CropActivity.this.finishWithResult(RESULT_OK);
            super.onPostExecute(voidR);
        }
    }

    private void initState() {
    }

    /**
     * resultCode is used both as the result code and as the "image" extra. When changeImage is
     * false, a save (RESULT_OK, -1) starts EffectsActivity and a cancel (RESULT_CANCELED, 0) only
     * closes this screen.
     */
    private void finishWithResult(int resultCode) {
        if (changeImage) {
            Intent intent = new Intent();
            intent.putExtra("isCropped", true);
            intent.putExtra("image", resultCode);
            setResult(resultCode, intent);
        } else if (resultCode == RESULT_OK) {
            Intent intent2 = new Intent(this, EffectsActivity.class);
            intent2.putExtra("isCropped", true);
            intent2.putExtra("image", resultCode);
            startActivity(intent2);
        }
        // finish only schedules the end of the activity, so execution goes on to releaseViews,
        // which then drops the view and bitmap references.
        finish();
        releaseViews();
    }

    private void showScrollView(boolean showFirst) {
        if (showFirst) {
            // Exactly one of the two rows is shown.
            this.secondScrollView.setVisibility(View.GONE);
            this.firstScrollView.setVisibility(View.VISIBLE);
            return;
        }
        this.firstScrollView.setVisibility(View.GONE);
        this.secondScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * The camera app writes the full photo to cameraFile through a FileProvider URI. The authority
     * string must match the provider declared in the manifest, or getUriForFile throws. The result
     * comes back to onActivityResult with request code 8.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named PS plus a timestamp with a .jpg suffix, under
        // Pictures/PhotoSketch_PhotoEditor/CameraPics; mkdirs returns false when the folder
        // already exists, and that result is only logged.
        String fileName = "PS" + ImageUtils.currentTimestamp();
        cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "PhotoSketch_PhotoEditor" + File.separator + "CameraPics" + File.separator + fileName + ".jpg");
        Log.d("mkdris ", "mkdirs " + cameraFile.getParentFile().mkdirs() + " " + this.cameraFile.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.dallatra.photopencilsketchfree.com.dallatra.photopencilsketchfree.provider", this.cameraFile));
        startActivityForResult(intent, 8);
    }

    /**
     * Shared end point of every load path: a null bitmap shows a toast and closes the screen,
     * otherwise the bitmap goes to the crop view and a fresh layout pass is requested.
     */
    private void displayBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            Toast.makeText(this, "Unable to load Bitmap !!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.cropView.setBitmap(bitmap);
        this.cropView.forceLayout();
        this.cropView.requestLayout();
        // Ratio 0 is the same value the freeStyleAspect button sets, so each newly shown image
        // starts with that ratio.
        this.cropView.setAspectRatio(0);
    }

    private void loadBitmapFromUri(Uri uri) {
        try {
            // Sampled to the screen size to bound memory. A photo that cannot be read shows the
            // same dialog as onCreate's catch, also when this runs from the picker callback.
            this.bitmap = ImageUtils.loadSampledBitmap(this, uri, this.metrics.widthPixels, this.metrics.heightPixels);
            displayBitmap(this.bitmap);
        } catch (IOException e) {
            ImageUtils.showMessageDialog(this, "Unable to load this Image...Try again later");
        }
    }

    /**
     * Unlike loadBitmapFromUri, this catches no exception itself; a null result still reaches
     * displayBitmap, which then closes the screen.
     */
    private void loadBitmapFromPath(String path) {
        imagePath = path;
        this.bitmap = ImageUtils.loadSampledBitmapFromFile(path, this.metrics.widthPixels, this.metrics.heightPixels);
        displayBitmap(this.bitmap);
    }

    public void cancel() {
        finishWithResult(RESULT_CANCELED);
    }

    public void releaseViews() {
        this.cropView = null;
        this.bitmap = null;
    }

    /**
     * Dispatches toolbar clicks by view id. Ratio codes map as freeStyleAspect 0,
     * tabContourPositive 1, tabContourVertical 2, tabSketchHorizontal 3, tabContourNegative 4,
     * tabSketchVertical 5; unmatched ids are ignored.
     */
    public void btnClicked(View view) {
        if (view.getId() == ViewIds.filtersTab) {
            showScrollView(true);
        } else if (view.getId() == ViewIds.capturebtn) {
            showScrollView(false);
        } else if (view.getId() == ViewIds.sharebtn) {
            saveCroppedImage();
        } else if (view.getId() == ViewIds.cancel_btn) {
            cancel();
        } else if (view.getId() == ViewIds.freeStyleAspect) {
            this.cropView.setAspectRatio(0);
        } else if (view.getId() == ViewIds.tabContourPositive) {
            this.cropView.setAspectRatio(1);
        } else if (view.getId() == ViewIds.tabContourVertical) {
            this.cropView.setAspectRatio(2);
        } else if (view.getId() == ViewIds.tabSketchHorizontal) {
            this.cropView.setAspectRatio(3);
        } else if (view.getId() == ViewIds.tabSketchVertical) {
            this.cropView.setAspectRatio(5);
        } else if (view.getId() == ViewIds.tabContourNegative) {
            this.cropView.setAspectRatio(4);
        } else if (view.getId() == ViewIds.rotateLeft) {
            this.cropView.rotateLeft();
        } else if (view.getId() == ViewIds.rotateRight) {
            this.cropView.rotateRight();
        } else if (view.getId() == ViewIds.flipHorizontal) {
            this.cropView.flipHorizontal();
        } else if (view.getId() == ViewIds.flipVertical) {
            this.cropView.flipVertical();
        }
    }

    /**
     * The photo picker delivers null when the user closes it without choosing; then only a log
     * line is written and the screen stays open.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            Log.d("PhotoPicker", "Selected URI: " + uri);
            loadBitmapFromUri(uri);
            return;
        }
        Log.d("PhotoPicker", "No media selected");
    }

    /**
     * Handles the gallery request codes 7 and 9 and the camera code 8. For 7 and 9 the file path
     * is read from the _data column of the returned URI; for 8 it is cameraFile's path. A non-OK
     * result, or a Resources.NotFoundException while resolving, finishes the activity; an unknown
     * request code returns and leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path;
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode != 7) {
                    if (requestCode != 8) {
                        if (requestCode != 9) {
                            return;
                        }
                        // Same _data lookup as the request-code 7 branch: the column value in the
                        // first row is taken as the file path.
                        Uri data = intent.getData();
                        String[] projection = {"_data"};
                        Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();
                    } else if (this.cameraFile == null) {
                        return;
                    } else {
                        path = this.cameraFile.getAbsolutePath();
                    }
                } else {
                    String[] projection = {"_data"};
                    Cursor cursor = getContentResolver().query(intent.getData(), projection, null, null, null);
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                }
                loadBitmapFromPath(path);
                return;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.editor_crop_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initState();
        this.cropView = findViewById(ViewIds.sketchGrid);
        this.firstScrollView = findViewById(ViewIds.sketchBottomStartImage);
        this.secondScrollView = findViewById(ViewIds.sketchStyleScroll);
        this.metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        // A placeholder is decoded into this.bitmap first; the load paths below replace it.
        this.bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.placeholder);
        try {
            // An intent with an action comes from outside the app: SEND reads the image URI from
            // EXTRA_STREAM, VIEW reads it from the data URI, and any other action leaves only the
            // placeholder in this.bitmap.
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(Intent.ACTION_SEND)) {
                    loadBitmapFromUri(getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
                    return;
                } else if (getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                    loadBitmapFromUri(getIntent().getData());
                    return;
                } else {
                    return;
                }
            }

            changeImage = getIntent().getBooleanExtra("change image",false);

            // With no action, extras choose the source: an image path from the editor, a new
            // camera capture, or else the photo picker limited to images.
            if (getIntent().getBooleanExtra("from editor", false)) {
                loadBitmapFromPath(getIntent().getStringExtra("image"));
            } else if (getIntent().getBooleanExtra("from camera", false)) {
                launchCamera();
            } else {
                // registerForActivityResult is called inside onCreate because AndroidX requires
                // registration before the activity reaches the started state.
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onImagePicked(uri))
                        .launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
            }
        } catch (Exception e) {
            // Any exception from the loading branches lands here; the screen stays open behind the
            // message dialog.
            ImageUtils.showMessageDialog(this, "Unable to load this Image...Try again later");
            Log.d("errorrrr ", e.toString());
        }
    }
}

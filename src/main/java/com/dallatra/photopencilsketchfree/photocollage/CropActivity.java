/*
 * Loads an image named in the launching intent, shows it in a CropImageView for cropping, and
 * hands the result back through static fields. From Android 13 (API 33) the "image" extra is read
 * as a Uri and decoded by ImageUtils with rotation 0. On older versions it is a file path, and the
 * file's EXIF orientation tag becomes the crop view's starting rotation. The rotate buttons turn
 * the image, and the two radio buttons set the crop view's aspect-ratio mode to 0 or 1. Saving
 * runs in an AsyncTask that fills croppedBitmap and savedPath, then ends the activity with
 * RESULT_OK.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dallatra.photopencilsketchfree.LayoutIds;
import com.dallatra.photopencilsketchfree.ViewIds;

import java.io.IOException;

import app.imageutil.ImageUtils;
import collage.CropImageView;

public class CropActivity extends Activity {

	private ImageButton leftButton, rightButton;
	private RadioButton fixedRatioButton, squareRatioButton;
	/**
	 * Holds the path returned by ImageUtils.saveBitmap in onPostExecute. It is static, so it
	 * outlives this activity instance and other code can read it after finish().
	 */
	public static String savedPath;
	/**
	 * Screen size in pixels, used as the target bounds when the bitmap is sampled down on load.
	 */
	private DisplayMetrics metrics;

	/**
	 * Must run after setContentView, because findViewById only finds views in the layout already
	 * inflated.
	 */
	private void initViews() {
		fixedRatioButton = (RadioButton) findViewById(ViewIds.fixedRatioButton);
		squareRatioButton = (RadioButton) findViewById(ViewIds.squareRatioButton);
		leftButton = (ImageButton) findViewById(ViewIds.rotateLeftButton);
		rightButton = (ImageButton) findViewById(ViewIds.rotateRightButton);
	}

	private void rotateLeft() {
		cropView.rotateLeft();

	}

	private void rotateRight() {
		cropView.rotateRight();
	}

	/**
	 * Each button rotates on ACTION_DOWN, so a press gives one turn however long it is held.
	 * Returning false leaves the event unconsumed, so the button still runs its normal touch
	 * handling.
	 */
	private void setupTouchListeners() {
		leftButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					rotateLeft();
				}
				return false;
			}
		});

		rightButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					rotateRight();
				}
				return false;
			}
		});
	}

	private CropImageView cropView;

	/**
	 * Public with a single View parameter, the signature needed for an onClick handler named in
	 * layout XML.
	 */
	public void cancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_crop);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initViews();
		setupTouchListeners();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Rotation passed to CropImageView. It stays 0 on the Uri path and whenever the EXIF data
		// cannot be read.
		int orientation = 0;
		// The typed getParcelableExtra(String, Class) exists only from API 33, so this branch also
		// decides whether the extra is a Uri or a path string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			final Uri docUri = getIntent().getParcelableExtra("image", Uri.class);
			if (docUri != null) {
				try {
					// Any exception from decoding is swallowed here and leaves bitmap null, so the
					// shared null check below handles it.
					bitmap = ImageUtils.loadSampledBitmap(this, docUri, metrics.widthPixels, metrics.heightPixels);
				}
				catch (Exception e){
					// bitmap stays null and is reported below
				}
			}
			else {
				Toast.makeText(this, "Unable to Load This Image !", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		else{
			String image = getIntent().getStringExtra("image");
			if (image != null) {
				// Decodes a sampled copy no larger than needed for the screen size.
				bitmap = ImageUtils.loadSampledBitmapFromFile(image, metrics.widthPixels, metrics.heightPixels);
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(image);
					// A file without an orientation tag falls back to ORIENTATION_NORMAL.
					orientation = ImageUtils.exifOrientationToRotation(exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				Toast.makeText(this, "Unable to Load This Image !", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		// Catches a decode that returned null or threw, in either branch. Returning here means
		// cropView is never created, and the activity closes.
		if (bitmap == null) {
			Toast.makeText(this, "Unable to Load This Image !", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		cropView = new CropImageView(getApplicationContext(), bitmap, orientation );
		
		((LinearLayout) findViewById(ViewIds.cropLayout)).addView(cropView);

		// The two radio buttons are kept exclusive by hand. Checking one unchecks the other and
		// sets aspect mode 0 or 1. An uncheck event changes nothing.
		fixedRatioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					squareRatioButton.setChecked(false);
					cropView.setAspectRatio(0);

				}
			}
		});
		squareRatioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							fixedRatioButton.setChecked(false);
							cropView.setAspectRatio(1);
						}
					}
				});

		// The change listener fires only when the checked state actually changes. The explicit
		// setAspectRatio(0) therefore sets the starting mode even if the layout already checks
		// this button.
		fixedRatioButton.setChecked(true);
		cropView.setAspectRatio(0);

	}

	/**
	 * The sampled source bitmap shown for cropping. It is null when loading fails.
	 */
	private Bitmap bitmap;

	/**
	 * The crop result, written by SaveCropTask and static so it can be read after this activity
	 * finishes.
	 */
	public static Bitmap croppedBitmap;

	/**
	 * onClick handler for the save button. The task shows a spinner that cannot be cancelled while
	 * the crop is computed.
	 */
	public void save(View view) {
		new SaveCropTask().execute();
	}

	class SaveCropTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(CropActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. The crop is taken from cropView first, and only then is
			// the source bitmap recycled.
			croppedBitmap = cropView.getCropB();
			bitmap.recycle();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// onPostExecute runs on the main thread, so the dialog can be dismissed and the result
			// set here.
			progressDialog.dismiss();
			setResult(RESULT_OK);
			finish();
			savedPath = ImageUtils.saveBitmap(croppedBitmap,
					CropActivity.this.getFilesDir(), getApplicationContext());
			super.onPostExecute(result);
		}
	}
}

/*
 * Decodes a picture into a crop view in onCreate, lets the rotate button turn it in 90-degree
 * steps, and on commit runs saveTask to write the crop off the UI thread. The task's result then
 * goes either to setFinish, which returns the saved file, or to onBackPressed, which cancels.
 * mFileUri and mCropFile are set in onCreate and read later by the task, so a commit relies on
 * onCreate having reached them.
 */
package com.fenlalix.library.common.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads the image named by the KEY_IMAGE_URI extra, lets the user rotate and crop it, and returns
 * the cropped JPEG's file URI under the same key with RESULT_OK. Any load or save failure ends
 * the activity with RESULT_CANCELED.
 */
public class ImageCropperActivity extends Activity {
    private final String TAG = this.getClass().getSimpleName();
    public static final String KEY_IMAGE_URI = "key_image_uri";
    public static final String KEY_IMAGE_NAME = "key_image_name";

    /**
     * Passed as maxSize to getUriToBitmap, where it picks the decode sample size for file URIs.
     * For example, a 6000 px long side against the limit of 3100 falls below 6200 and decodes at
     * inSampleSize 2.
     */
    private static final int MAX_IMAGE_SIZE = 3000;

    private Context mContext;
    private CropImageView cropImageView;
    private LinearLayout ibCommit;
    private LinearLayout ibRotate;

    private static final int ROTATE_NINETY_DEGREES = 90;
    private Uri mFileUri;
    private File mCropFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_image_cropper);
        mContext = this;

        cropImageView = (CropImageView) findViewById(R.id.activity_image_cropper_CropImageView);
        cropImageView.setGuidelines(2);

        ibRotate = (LinearLayout) findViewById(R.id.activity_image_cropper_rotate);
        ibCommit = (LinearLayout) findViewById(R.id.activity_image_cropper_commit);
        ibRotate.setOnClickListener(onClickRotate);
        ibCommit.setOnClickListener(onClickCommit);

        // Any exception while reading the extras, building the file or decoding lands in the catch
        // below and cancels the activity.
        try {
            Intent intent = getIntent();
            String file = intent.getStringExtra(KEY_IMAGE_URI);
            mFileUri = Uri.parse(file);

            String tempFileName = intent.getStringExtra(KEY_IMAGE_NAME);
            // The name extra makes the cache file distinct per caller. If that extra is absent,
            // Java string concatenation inserts "null", giving cropPhotonull.jpg.
            mCropFile = new File(getExternalCacheDir(), "cropPhoto" + tempFileName + ".jpg");
            Log.i(TAG, "crop file : " + mCropFile.getAbsolutePath());

            Bitmap bitmap = BitmapUtils.getUriToBitmap(this, mFileUri, MAX_IMAGE_SIZE);

            if (bitmap != null) {
                cropImageView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                // The activity finishes with RESULT_CANCELED before the user sees an empty crop
                // view.
                onBackPressed();
            }

        } catch (Exception e) {
            Log.e(TAG, "ImageCropperActivity create error " + e.getLocalizedMessage());
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    View.OnClickListener onClickRotate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
        }
    };

    View.OnClickListener onClickCommit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            (new saveTask()).execute();
        }
    };

    /**
     * The saved file goes back as a file: URI string under KEY_IMAGE_URI, the same key the caller
     * used for input, so one key is read both ways.
     */
    private void setFinish(File saveFile) {
        Uri saveUri = Uri.fromFile(saveFile);
        Intent intent = new Intent();
        intent.putExtra(KEY_IMAGE_URI, saveUri.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Takes no real parameters and yields the saved path, or null when compressing or writing
     * failed.
     */
    class saveTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected String doInBackground(String... params) {
            // The crop is taken on the background thread from the view's current crop area and
            // rotation.
            Bitmap croppedImage = cropImageView.getCroppedImage();
            try {
                FileOutputStream fos = new FileOutputStream(mCropFile);
                // Quality 100 keeps the most detail the JPEG encoder allows, at the cost of file
                // size.
                boolean written = croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();
                // The path is returned only when the whole image was written; null marks a failure.
                return written ? mCropFile.getAbsolutePath() : null;
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before doInBackground starts, and onPostExecute
            // dismisses it on both outcomes.
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(mContext.getString(R.string.common_msg_process_image));
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Runs after doInBackground has returned, so any write to mCropFile is finished before
            // the result is sent. A failed write ends as cancelled, like a failed load.
            if (result != null) {
                setFinish(mCropFile);
            } else {
                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }
    }
}

/*
 * Downsamples an image given by Uri, re-encodes it as JPEG into a cache file, uploads it as a
 * multipart POST and yields the server's response body as the loader result, or the string "false"
 * on failure. Building the loader shows a progress dialog at once. onStartLoading forces a load,
 * and loadInBackground runs uploadImage, which calls sender. Byte counts from the multipart entity
 * go through sendHandler into mProgressHandler, which updates the dialog on the thread the loader
 * was built on. The dialog sits in a static field shared by every instance and is dismissed when
 * the background work ends.
 */
package com.fenlalix.talk.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.fenlalix.library.common.component.http.multipartentity.CustomMultiPartEntity;
import com.fenlalix.library.common.component.utils.BitmapUtils;
import com.fenlalix.library.common.component.utils.FileUtils;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 기본적으로 onStartLoading()안에 forceloading()을 해야 동작함.
 */

public class UploadImageTaskLoader extends AsyncTaskLoader<String> {
    private final String TAG = getClass().getSimpleName();

    //progressbar
    public static final int MSGCODE_PROGRESS = 1;
    public static final String BUNDLE_PROGRESS = "bundle_progress";
    public static final String BUNDLE_MESSAGE = "bundle_message";
    /**
     * Static, so each new loader's constructor replaces it; a running loader then updates and
     * dismisses whichever dialog was created last.
     */
    private static ProgressDialog pd;
    /**
     * Byte length of the whole multipart body, set in sender before the request runs; it is the
     * denominator for the percentage in sendHandler.
     */
    private long uploadFileTotalSize;

	/*
    * handler part.
	*/
    private final Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Only messages that carry a Bundle and use MSGCODE_PROGRESS change the dialog; any
            // other what code is ignored.
            if (bundle != null) {
                final int data = msg.getData().getInt(BUNDLE_PROGRESS);
                final String text = msg.getData().getString(BUNDLE_MESSAGE);
                switch (msg.what) {
                    case MSGCODE_PROGRESS:
                        pd.setProgress(data);
                        pd.setMessage(text);
                        break;
                }
            }
        }


    };

    private static final String URL_UPLOAD_IMAGE = "https://image-upload.example/upload";
    private Context mContext;
    private Uri mUri;

    private RequestQueue mRequestQueue;
    private String mUrl;

    private File mResizeImageFile;
    private File mFile;
    /**
     * Pixel threshold for the longer image side, used to pick the decode sample size.
     */
    private final int MAX_IMAGE_SIZE = 960;


    public UploadImageTaskLoader(final Context context, Uri _uri) {
        super(context);

        mContext = context;
        mUri = _uri;
        mUrl = URL_UPLOAD_IMAGE;

        mRequestQueue = RequestManager.getRequestQueue();
        // Fixed file name in the external cache dir, so every upload overwrites the same file.
        mResizeImageFile = new File(mContext.getExternalCacheDir(), "resizeImage.jpg");

        // Called from the constructor, so the dialog appears as soon as the loader is built,
        // before any loading starts; the loader must be built on a thread that can show UI.
        onPreExecute();
    }

    @Override
    public String loadInBackground() {
        // Runs on the loader's worker thread. The shared dialog is dismissed after the upload
        // whether it returned a response body or "false".
        final String result = uploadImage();

        // 쓰레드 종료시 dialog 종료
        pd.dismiss();

        return result;
    }


    @Override
    protected void onStartLoading() {
        // AsyncTaskLoader does not load on its own and this class caches no result, so every start
        // runs the whole resize and upload again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }


    private String uploadImage() {

        if (mUri.toString().substring(0, 4).equals("file")) {
            final String tempText = mUri.toString();
            mFile = new File(tempText.substring(7, tempText.length()));
        } else {
            mFile = FileUtils.getImage_Uri2File(mContext, mUri);
        }
        // Stays "false" if anything in the try block throws, since the catch leaves it untouched.
        String result = "false";

        try {
            Log.v(TAG, "file path - " + mFile.getCanonicalPath());
            final int imgHeight = BitmapUtils.getBitmapOfHeight(mFile.getCanonicalPath());
            final int imgWidth = BitmapUtils.getBitmapOfWidth(mFile.getCanonicalPath());

            int bigSize;
            // bigSize is the longer side, e.g. 1200x3000 gives 3000.
            if (imgHeight > imgWidth) {
                bigSize = imgHeight;
            } else {
                bigSize = imgWidth;
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPurgeable = true;
            option.inDither = true;

            // Worked case: a longer side of 2000 is below 2880, so the sample size is 4 and the
            // decoded side is about 500 pixels; 3000 or more uses 8.
            if (bigSize < MAX_IMAGE_SIZE ) {
                option.inSampleSize = 1; //가로1 - 최대960
                Log.v(TAG, "option - samplesize - 1");
            } else if (bigSize < MAX_IMAGE_SIZE * 2) {
                option.inSampleSize = 2; //가로2 - 최대1920
                Log.v(TAG, "option - samplesize - 2");
            } else if (bigSize < MAX_IMAGE_SIZE * 3) {
                option.inSampleSize = 4; //가로4 - 최대2880
                Log.v(TAG, "option - samplesize - 4");
            } else {
                option.inSampleSize = 8;
                Log.v(TAG, "option - samplesize - 8");
            }

            FileInputStream fis = new FileInputStream(mFile.getCanonicalPath());
            // Decodes with the chosen sample size, then the bitmap is re-encoded as JPEG at
            // quality 90 into memory and written to the cache file.
            Bitmap resizeBmp = BitmapFactory.decodeStream(fis, null, option); //bitmap 변환
            fis.close();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(mResizeImageFile);
            fos.write(bitmapdata);
            fos.close();

            // Uploads the re-encoded cache file rather than the original, with the "waiting"
            // string as the dialog message.
            result = sender(mResizeImageFile, mContext.getString(R.string.common_text_waiting));

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Sends one part named "file" with type image/jpeg through a blocking Apache HttpClient POST
     * and returns the response body as a string whatever the HTTP status; any exception is logged
     * and gives "false".
     */
    private String sender(File file, final String text) {

        String result;

        try {

            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    new CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Called by the entity as bytes are written, so progress follows the
                            // real upload.
                            sendHandler(num, text);
                        }
                    });

            multipartContent.addPart("file", new FileBody(file, "image/jpeg"));
            // Read after the part is added and before execute, so progress callbacks already have
            // the total.
            uploadFileTotalSize = multipartContent.getContentLength();

            HttpClient httpClient = new DefaultHttpClient();
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(RequestManager.rewriteUrl(mUrl));
            httpPost.setEntity(multipartContent);

            HttpResponse response = httpClient.execute(httpPost, httpContext);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            Log.e(TAG, "file upload error - " + e.getLocalizedMessage());
            result = "false";
        }

        return result;
    }

    private void sendHandler(long num, final String message) {
        Bundle bundle = new Bundle();
        // Float division keeps the fraction; e.g. 51200 of 204800 bytes gives 0.25, times 100,
        // cast to 25.
        bundle.putInt(BUNDLE_PROGRESS, (int) ((num / (float) uploadFileTotalSize) * 100));
        bundle.putString(BUNDLE_MESSAGE, message);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = MSGCODE_PROGRESS;
        mProgressHandler.sendMessage(msg);
    }

    /**
     * 기본적으로 AsyncTask에서 onPreExecute() 부분. 즉 맨 처음에 실행됨.
     */
    protected void onPreExecute() {
        // Horizontal, determinate and not cancelable, so the user cannot close it while the upload
        // runs; this replaces the static dialog.
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(mContext.getString(R.string.c_text_alert));
        pd.setTitle(mContext.getString(R.string.common_text_waiting));
        pd.setCancelable(false);
        pd.setIndeterminate(false);
        pd.show();
    }
}

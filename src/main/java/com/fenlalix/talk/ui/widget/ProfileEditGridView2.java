/*
 * Variant of the upload grid built on CEditGridView2 that gives its limits by overriding
 * setMaxImageSize and setColumnCount. A picked image is uploaded by a loader built from the uri
 * argument. When the upload finishes, the loader is destroyed through the fragment, or through the
 * activity when there is no fragment. A successful JSON reply then adds the returned file path at
 * the selected position.
 */
package com.fenlalix.talk.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.widget.CEditGridView2;
import com.fenlalix.talk.loader.UploadImageTaskLoader;

import org.json.JSONObject;

public class ProfileEditGridView2 extends CEditGridView2 {

    private static final String TAG = ProfileEditGridView2.class.getSimpleName();
    private Context context;

    /**
     * Returned by setMaxImageSize as the grid's image limit.
     */
    private final int MAX_IMAGE_SIZE = 6;
    /**
     * Returned by setColumnCount as the column count; with the limit of 6, that gives two full
     * rows of 3.
     */
    private final int ROW_COUNT = 3;

    public ProfileEditGridView2(Context context) {
        super(context);
        initView(context);
    }

    public ProfileEditGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileEditGridView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ProfileEditGridView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    @Override
    protected int setMaxImageSize() {
        return MAX_IMAGE_SIZE;
    }

    @Override
    protected int setColumnCount() {
        return ROW_COUNT;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Expects non-null args that hold the image URI string under uri; the id is not used.
        String strUri = args.getString("uri");
        return new UploadImageTaskLoader(context, Uri.parse(strUri));
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Loader id 0 is destroyed through the fragment when one is set, otherwise through the
        // hosting activity's support loader manager, so the finished upload is not delivered again.
        if (getFragment() != null) {
            getFragment().getLoaderManager().destroyLoader(0);
        } else {
            ((FragmentActivity)getContext()).getSupportLoaderManager().destroyLoader(0);
        }
        Log.v(TAG, "image upload result - " + data);
        try {
            JSONObject resultObj = new JSONObject(data);

            String result = ParserUtils.parserJSONtoString(resultObj, "result");
            ParserUtils.parserJSONtoString(resultObj, "thumb"); // 다만 여기서 thumb 는 저장될 경로이지만 사용하지 않는다.
            String file = ParserUtils.parserJSONtoString(resultObj, "file");

            // For example, a reply with result true but an empty file adds nothing; both
            // conditions must hold.
            if (result.equals("true") && !file.isEmpty()) {
                addImageUrls(file, getSelectPosition());
            }
        } catch (Exception e) {
            // Bad JSON or any other exception in this block ends in a short error toast.
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}

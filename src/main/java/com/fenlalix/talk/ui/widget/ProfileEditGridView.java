/*
 * Edit-mode image grid that uploads a picked picture with a loader and, on success, adds the file
 * path from the server's reply to the grid. init sets the base grid's MAX_IMAGE_SIZE to 8 and
 * GRID_ROW_IMAGE_SIZE to 4. It also keeps the context for building the loader and showing toasts.
 */
package com.fenlalix.talk.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.widget.CEditGridView;
import com.fenlalix.talk.loader.UploadImageTaskLoader;

import org.json.JSONObject;

public class ProfileEditGridView extends CEditGridView {

    private final String TAG = ProfileEditGridView.class.getSimpleName();
    private Context context;

    public ProfileEditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileEditGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProfileEditGridView(Context context, boolean editMode) {
        super(context, editMode);
        init(context);
    }

    private void init(Context context) {
        MAX_IMAGE_SIZE = 8;
        GRID_ROW_IMAGE_SIZE = 4;
        this.context = context;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The args bundle must hold the picked image's URI as a string under the key uri; the
        // loader id is not used.
        String strUri = args.getString("uri");
        return new UploadImageTaskLoader(context, Uri.parse(strUri));
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Loader id 0 is destroyed through the fragment field before the reply is parsed, so the
        // finished upload is not delivered again.
        fragment.getLoaderManager().destroyLoader(0);
        Log.v(TAG, "image upload result - " + data);
        try {
            JSONObject resultObj = new JSONObject(data);

            String result = ParserUtils.parserJSONtoString(resultObj, "result");
            ParserUtils.parserJSONtoString(resultObj, "thumb"); // 다만 여기서 thumb 는 저장될 경로이지만 사용하지 않는다.
            String file = ParserUtils.parserJSONtoString(resultObj, "file");

            // An image is added only when result is the string true and file is non-empty; it goes
            // in at the grid's selected position.
            if (result.equals("true") && !file.isEmpty()) {
                addImageUrls(file, getSelectPosition());
            }
        } catch (Exception e) {
            // Malformed JSON or any other exception in this block ends in a short error toast.
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
    }

}

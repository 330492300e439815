/*
 * Resolves an image Uri to a File through the MediaStore data column, and turns a byte-count
 * string into MB or KB text.
 */
package com.fenlalix.library.common.component.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {
    private final static int FILE_SIZE = 1024;

    /**
     * A null uri queries all external images sorted newest-modified first, so the first row is the
     * most recently modified image. The method returns null when the cursor is null or empty.
     */
    public static File getImage_Uri2File(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Uri mImageUri = uri;
        if (uri == null) {
            mImageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        ContentResolver resolver = context.getContentResolver();

        File file = null;
        Cursor mCursor = resolver.query(mImageUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
        if (mCursor != null && mCursor.getCount() >= 1) {
            int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            mCursor.moveToFirst();

            String path = mCursor.getString(column_index);
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            file = new File(path);
        }
        return file;
    }

    /**
     * Thresholds use 1024 times 1000. "2048000" gives "2.0 MB", "5000" gives "4 KB" by integer
     * division, and 1024 or less gives "0 KB". An unparseable string keeps the default text.
     */
    public static String getConvFileSize (String bytesize) {
        String tSize = "잘못된 파일";
        try {
            int tempsize = Integer.parseInt(bytesize);
            if (tempsize > (FILE_SIZE * 1000)) {
                double temp;
                String result;
                temp = tempsize / (FILE_SIZE * 1000.0);
                // String.format uses the default locale, so the decimal separator can be a comma.
                result = String.format("%.1f", temp);

                tSize = result + " MB";
            } else if (tempsize > FILE_SIZE) {
                int temp;
                temp = tempsize / FILE_SIZE;
                tSize = temp + " KB";
            } else {
                tSize = "0 KB";
            }
        } catch (Exception e) {
        }
        return tSize;
    }
}

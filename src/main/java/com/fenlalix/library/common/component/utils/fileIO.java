/*
 * Picks a cache directory once in the constructor and stores bitmaps there as PNG files, in the
 * root or in named subfolders of it. The external cache is used when external storage is mounted,
 * otherwise the internal cache. Write methods compress a Bitmap to PNG and log any exception
 * instead of throwing it. Read methods return null when the file is absent or cannot be decoded.
 * The temp upload methods resolve against tempFileFolder, which only getTempUploadFileFolder or
 * getFileFolder assign, so one of those must run first. The class also reads asset text and looks
 * up display names through a content query.
 */
package com.fenlalix.library.common.component.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 파일 처리를 도와주는 클래스
 *
 */
public class fileIO {
    private static final String TAG = "FileManager";

    /**
     * Root cache directory fixed in the constructor; every file path in this class is built from
     * it.
     */
    private File folder;
    private File thumbFolder;
    /**
     * Shared by writeTempUploadBitmap and readTempUploadBitmap, and reassigned by both
     * getTempUploadFileFolder and getFileFolder, so the folder requested most recently wins.
     */
    private File tempFileFolder;
    /**
     * Used for the cache directories and assets, and cast to Activity in getName.
     */
    private Context mContext;

    /**
     * 외부 저장소가 마운트되어 있으면 외부 캐시 폴더를, 아니면 내부 캐시 폴더를 사용한다.
     */
    public fileIO(Context context) {
        mContext = context;

        // Any state other than MEDIA_MOUNTED, including a read-only mount, falls through to the
        // internal cache.
        if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED) ) {
            Log.v(TAG, "sdcard에 생성");
            folder = new File( mContext.getExternalCacheDir().getAbsolutePath() );
        }
        else {
            Log.v(TAG, "로컬에 생성");
            folder = new File( mContext.getCacheDir().getAbsolutePath() );
        }

        // mkdirs also creates missing parents; its boolean result is not checked.
        if ( !folder.exists() ) {
            folder.mkdirs();
        }
    }

    /**
     * 다른 클래스에서 folder 를 사용하지 않고 이 메서드를 호출해 path경로시 사용함
     * @return 경로
     */
    public File getUploadFileFolder(){
        return folder;
    }

    /**
     * temp upload folder를 생성해서 돌려준다
     * @return 경로
     */
    public File getTempUploadFileFolder(){
        // Built by string concatenation, so a root of /a/cache gives /a/cache/tempUpload/; mkdir
        // creates only this last level, relying on the root created in the constructor.
        tempFileFolder = new File(folder +"/tempUpload/");
        if ( !tempFileFolder.exists() ) {
            tempFileFolder.mkdir();
        }
        return tempFileFolder;
    }

    /**
     * 다른 클래스에서 folder 를 사용하지 않고 이 메서드를 호출해 썸네일 이미지 path경로시 사용함
     * @return 경로
     */
    public File getThumbFileFolder(){
        // A child of "/" names the same directory as folder, so thumbnails live in the cache root,
        // where writeThumbImage and readThumbImage also work.
        thumbFolder = new File(folder, "/");
        if ( !thumbFolder.exists() ) {
            thumbFolder.mkdir();
        }
        return thumbFolder;
    }

    /**
     * 썸네일 이미지를 캐시 폴더에 PNG로 저장한다
     * @param bmp
     * @param filename 저장할 파일명
     */
    public void writeThumbImage(Bitmap bmp, String filename) {
        Log.v(TAG, "writeThumbImage 파일 쓰기 - " + filename);
        File imgFile = new File(folder, filename);
        // imgFile comes from new and so is never null; only a null bmp skips the write.
        if ( imgFile != null && bmp != null ) {
            try {
                FileOutputStream out = new FileOutputStream(imgFile);
                // PNG is lossless, so Bitmap.compress ignores the quality value 90 for this
                // format.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "writeThumbImage error - " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 기저장된 썸네일 이미지를 불러온다
     * @param filename 읽을 파일명
     */
    public Bitmap readThumbImage(String filename) {
        Log.v(TAG, "readThumbImage 파일 읽기 - " + filename);
        Bitmap bmp = null;
        File imgFile = new File(folder, filename);
        // A missing file returns null without opening a stream.
        if ( imgFile != null && imgFile.exists() ) {
            try {
                FileInputStream fis = new FileInputStream(imgFile);
                // decodeStream returns null for data it cannot decode, so callers get null both
                // for a missing file and for an unreadable one.
                bmp = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                Log.e(TAG, "readThumbImage error - " + e.getLocalizedMessage());
            }
        }
        return bmp;
    }

    /**
     * 파일을 쓰는 메서드
     * @param bmp
     * @param filename
     */
    public void writePNG(Bitmap bmp, String filename) {
        Log.v(TAG, "파일 쓰기 - " + filename);
        // Writes to the cache root, the same place readFile reads from.
        File imgFile = new File(folder, filename);
        if ( imgFile != null && bmp != null ) {
            try {
                FileOutputStream out = new FileOutputStream(imgFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "writePNG error - " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 파일을 읽는 메서드
     * 리턴 Bitmap (없으면 null)
     * 첫번째 인자는 파일명
     */
    public Bitmap readFile(String filename) {
        Log.v(TAG, "파일 읽기 - " + filename);
        Bitmap bmp = null;
        File imgFile = new File(folder, filename);
        if ( imgFile != null && imgFile.exists() ) {
            try {
                FileInputStream fis = new FileInputStream(imgFile);
                bmp = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                Log.e(TAG, "readFile error - " + e.getLocalizedMessage());
            }
        }
        return bmp;
    }

    public Bitmap readThumbnailFile(String filename) {
        Bitmap bmp = null;
        // For "a.png" this reads "thumb_a.png" from the cache root through readFile.
        String tempThumbFileName = "thumb_" + filename;
        Log.v(TAG, "파일 읽기 - " + tempThumbFileName);
        bmp = readFile(tempThumbFileName);
        return bmp;
    }

    /**
     * 임시 업로드 파일 만들기
     * @param bmp
     */
    public String writeTempUploadBitmap(Bitmap bmp) {
        // The timestamp has second resolution, giving tempUpload_ plus 14 digits plus .png; two
        // writes in the same second share a name, and the later one replaces the earlier file.
        String tempFileName = "tempUpload_" + createTimeText() + ".png";
        File imgFile = new File(tempFileFolder, tempFileName);
        if ( imgFile != null && bmp != null ) {
            try {
                FileOutputStream out = new FileOutputStream(imgFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "writeTempBitmap error - " + e.getLocalizedMessage());
            }
        }
        // The name is returned even when bmp is null or the write failed, so a later
        // readTempUploadBitmap with it can return null.
        return tempFileName;
    }

    /**
     * 임시 업로드 파일 읽기
     * 리턴 Bitmap (없으면 null)
     * 첫번째 인자는 파일명
     */
    public Bitmap readTempUploadBitmap(String filename) {
        Log.v(TAG, "파일 읽기 - " + filename);
        Bitmap bmp = null;
        File imgFile = new File(tempFileFolder, filename);
        if ( imgFile != null && imgFile.exists() ) {
            try {
                FileInputStream fis = new FileInputStream(imgFile);
                bmp = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                Log.e(TAG, "readTempUploadBitmap error - " + e.getLocalizedMessage());
            }
        }
        return bmp;
    }

    private String createTimeText() {
        // yyyyMMddHHmmss uses the 24-hour clock and the default time zone.
        SimpleDateFormat tFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currentTime = new Date ( );
        String dTime = tFormat.format( currentTime );
        return dTime;
    }


    /**
     * 이미지 파일을 지운다.
     * @param fileName 해당 파일
     */
    public void deleteImageFile(String fileName) {

        try{
            // Deletes only from the cache root, not from subfolders; an absent file is a no-op and
            // delete's result is ignored.
            File file = new File(folder, fileName);
            if ( file.exists() ) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteImageFile error - " + e.getLocalizedMessage());
        }
    }

    /**
     * assets의 text 파일을 읽을 수 있는 메서드
     * @return
     * @throws IOException
     * @param file 해당 파일명
     */
    public String readText(String file) throws IOException
    {
        // An asset that is not there throws IOException, which reaches the caller.
        InputStream is = mContext.getAssets().open(file);
        int size = is.available();
        // The buffer is sized from available() and filled by one read call.
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        // Decoded with the platform default charset, which is UTF-8 on Android.
        return new String(buffer);
    }

    /**
     * uri가 가리키는 파일의 표시 이름을 가져온다
     * @param uri
     * @return
     */
    public String getName(Uri uri) {
        String filename = null;

        try {
            String[] projection = { MediaStore.Images.Media.DISPLAY_NAME };
            // A context that is not an Activity throws ClassCastException here, which the catch
            // below turns into a null result; managedQuery leaves the cursor to the Activity's
            // management.
            Cursor cursor = ((Activity)mContext).managedQuery(uri, projection, null, null, null);
            // A null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                filename = cursor.getString(column_index);
            } else {
                filename = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting file name: " + e.getMessage());
        }
        return filename;
    }

    /**
     * 캐시 폴더 아래 지정한 이름의 폴더를 만들어 돌려준다
     * @param folderName
     */
    public File getFileFolder(String folderName) {
        // Overwrites tempFileFolder, so after getFileFolder("x") the temp upload methods read and
        // write in root/x.
        tempFileFolder = new File(folder +"/"+folderName+"/");
        if ( !tempFileFolder.exists() ) {
            tempFileFolder.mkdir();
        }
        return tempFileFolder;
    }

}

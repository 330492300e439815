/*
 * Helpers for encoding, decoding, scaling and center-cropping bitmaps, plus decoding an image from
 * a Uri. getUriToBitmap sends file: URIs to getClientImage, which measures the file with
 * getBitmapOfHeight and getBitmapOfWidth before choosing a sample size, and opens other URIs
 * through the ContentResolver at half size. resizeCropCenterSqueare chains resizeBitmapImage_Min
 * and CropCenterBitmap. The first five methods are instance methods, so they need a BitmapUtils
 * object.
 */
package com.fenlalix.library.common.component.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtils {
    /*
        Bitmap 을 PNG 형식의 byte 배열로 변환
	*/
    public byte[] bitmapToByteArray( Bitmap bitmap ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        // PNG is lossless, so the quality argument is ignored by the encoder.
        bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream) ;
        byte[] byteArray = stream.toByteArray() ;
        return byteArray ;
    }

    public Bitmap byteArrayToBitmap( byte[] byteArray ) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray( byteArray, 0, byteArray.length ) ;
        return bitmap ;
    }

    /**
     * A source 200 px wide or narrower is returned unchanged. Otherwise the first pass produces a
     * bitmap 200 wide, which ends the loop.
     */
    public Bitmap getThumbnail(Bitmap src) {
        Bitmap dst = src;//src 가 이미 작으면 그대로 반환
        int height = src.getHeight();
        int width = src.getWidth();
        int dst_width = 200;

        while(width > dst_width ) {
            width -= 10;
            dst = Bitmap.createScaledBitmap(src,dst_width,height*dst_width/width , true);
            height = dst.getHeight();
            width = dst.getWidth();
        }
        return dst;
    }

    /*
    해상도를 수정하는 method
    src : bitmap source
    maxResolution : maxResolution of width and height 
    */
    public Bitmap resizeBitmapImage( Bitmap src, int maxResolution ) {
        int width = src.getWidth();
        int height = src.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        // Only the longer side is capped, and the other side keeps the ratio. For example,
        // 4000x3000 with maxResolution 1000 gives rate 0.25, so 1000x750. A square image takes the
        // height branch.
        if( width > height ){
            if( maxResolution < width ){
                rate = maxResolution / (float) width;
                newHeight = (int) ( height * rate );
                newWidth = maxResolution;
            }
        }else{
            if( maxResolution < height ){
                rate = maxResolution / (float) height;
                newWidth = (int) ( width * rate );
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap( src, newWidth, newHeight, true );
    }

    /**
     Bitmap 이미지 가로 세로 길이를 똑같게 만들어주는 method
	 @param src Bitmap 원본 이미지
	 @param max_size 줄이고자 하는 길이
	 @return Bitmap : 새로운 이미지
     */

    public Bitmap resizeSquare(Bitmap src, int max_size){
        if( src == null ) {
            return null;
        }
        // Both sides are forced to max_size, so a non-square source is stretched. For example,
        // 400x200 becomes max_size by max_size.
        return Bitmap.createScaledBitmap( src, max_size, max_size, true );
    }

    /**
     * Returns src untouched only when both sides are strictly smaller than the target. For
     * example, 300x200 with w and h of 200 gives x 50 and y 0, then cuts a 200x200 region.
     */
    private static Bitmap CropCenterBitmap(Bitmap src, int w, int h) {
        if(src == null) return null;
        int width = src.getWidth();
        int height = src.getHeight();
        if(width < w && height < h) {
            return src;
        }

        int x = 0;
        int y = 0;
        if(width > w) {
            x = (width - w)/2;
        }
        if(height > h) {
            y = (height - h)/2;
        }

        int cw = w; // crop width
        int ch = h; // crop height
        if(w > width) {
            cw = width;
        }
        if(h > height) {
            ch = height;
        }

        return Bitmap.createBitmap(src, x, y, cw, ch);
    }

    /**
     Bitmap 이미지 가로 세로 중 작은 길이를 기준으로 해상도를 맞추어주는 method
	 @param src Bitmap 원본 이미지
	 @param minResolution 작은 쪽 길이의 최대값
	 @return Bitmap : 새로운 이미지
     */
    public static Bitmap resizeBitmapImage_Min( Bitmap src, int minResolution ){
        int width = src.getWidth();
        int height = src.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        // The shorter side is capped instead. For example, 3000x4000 with minResolution 1000 gives
        // rate 1/3, so 1000x1333.
        if( width < height ){
            if( minResolution < width ){
                rate = minResolution / (float) width;
                newHeight = (int) ( height * rate );
                newWidth = minResolution;
            }
        }else{
            if( minResolution < height ){
                rate = minResolution / (float) height;
                newWidth = (int) ( width * rate );
                newHeight = minResolution;
            }
        }
        return Bitmap.createScaledBitmap( src, newWidth, newHeight, true );
    }
    /**
     작은 길이를 기준으로 해상도를 맞춘 뒤 가운데를 정사각형으로 잘라주는 method
	 @param src Bitmap 원본 이미지
	 @param max_size 정사각형 한 변의 길이
	 @return Bitmap : 새로운 이미지
     */
    public static Bitmap resizeCropCenterSqueare(Bitmap src, int max_size){
        // After scaling, the shorter side is at most max_size. If it was already smaller, the crop
        // clamps to it and the result is not square. For example, 100x300 with max_size 200 gives
        // a 100x200 cut starting at y 50.
        Bitmap pre = resizeBitmapImage_Min(src, max_size);
        return CropCenterBitmap(pre, max_size, max_size);
    }

    /*
      * 사진 파일의 width 구하기
     */
    public static int getBitmapOfWidth( String fileName ){
        int width = 0;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read and no pixels are allocated. An undecodable file leaves
            // outWidth at -1, so 0 comes back only when an exception is thrown.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            width = options.outWidth;
        } catch(Exception e){}
        return width;
    }

    /*
        * 사진 파일의 height 구하기
     */
    public static int getBitmapOfHeight( String fileName ){
        int height = 0;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            height = options.outHeight;

        } catch(Exception e){}
        return height;
    }

    public static Bitmap getUriToBitmap(Context mContext, Uri mUri) {
        // Uses 640 as the default cap on the decode sample size.
        return getUriToBitmap(mContext, mUri, 640);
    }

    /*
	 * 사진 Uri를 이용하여 bitmap 형태로 리턴
	 * */
    public static Bitmap getUriToBitmap(Context mContext, Uri mUri, int maxSize) {
        File mFile = null;
        Bitmap bitmap = null;
        int limitSize = maxSize + 100;

        if (mUri.toString().substring(0, 4).equals("file")) {
            String tempText = mUri.toString();
            mFile = new File(tempText.substring(7, tempText.length()));
            bitmap = getClientImage(mFile, maxSize);
        } else if (mUri.toString().substring(0, 4).equals("file")) {
            mFile = FileUtils.getImage_Uri2File(mContext, mUri);
            bitmap = getClientImage(mFile, maxSize);
        } else {
            ContentResolver resolver = mContext.getContentResolver();
            InputStream inputStream;
            try {
                inputStream = resolver.openInputStream(mUri);

                BitmapFactory.Options option = new BitmapFactory.Options();
                // Non-file URIs always decode at half size per side, whatever maxSize is. A
                // missing stream leaves bitmap null.
                option.inPurgeable = true;
                option.inDither = true;
                option.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(inputStream, null, option);
            } catch (FileNotFoundException e) {
            }
        }
        return bitmap;
    }

    private static Bitmap getClientImage(File mFile, int maxSize) {
        String TAG = "getClientImage";
        Bitmap thumbBmp = null;
        try {
            int limitSize = maxSize + 100;
            long changeTime = System.currentTimeMillis();
            // The stream is opened first, while the two size probes read the file again by its own
            // path.
            FileInputStream fis = new FileInputStream(mFile.getCanonicalPath());

            int imgHeight, imgWidth, bigSize;
            imgHeight = BitmapUtils.getBitmapOfHeight(mFile.getCanonicalPath());
            imgWidth = BitmapUtils.getBitmapOfWidth(mFile.getCanonicalPath());

            bigSize = imgHeight > imgWidth ? imgHeight : imgWidth;

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPurgeable = true;
            option.inDither = true;

            // Each step doubles the sample size. For example, with maxSize 640 the limit is 740,
            // and a 2000 px long side is below 2960, so it decodes at inSampleSize 4, about 500
            // px.
            if (bigSize < limitSize) {
                option.inSampleSize = 1;
                Log.v(TAG, "option - samplesize - 1");
            } else if (bigSize < (limitSize * 2)) {
                option.inSampleSize = 2;
                Log.v(TAG, "option - samplesize - 2");
            } else if (bigSize < (limitSize * 4)) {
                option.inSampleSize = 4;
                Log.v(TAG, "option - samplesize - 4");
            } else if (bigSize < (limitSize * 8)) {
                option.inSampleSize = 8;
                Log.v(TAG, "option - samplesize - 8");
            } else {
                option.inSampleSize = 16;
                Log.v(TAG, "option - samplesize - 16");
            }

            thumbBmp = BitmapFactory.decodeStream(fis, null, option);
        } catch (Exception e) {

        }
        return thumbBmp;
    }
}

/*
 * Relay activity that gets an image from the camera or the gallery, passes it to
 * ImageCropperActivity and returns the cropped image to its caller. onActivityResult tells the
 * three sub-activities apart by request code and moves from picker to cropper to finishActivity,
 * which puts RESULT_MODE and RESULT_URI in the result. Mode, file name and camera uri are also
 * written to prefCamera, so a recreated instance can still build the result.
 */
package com.fenlalix.library.common.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;

import com.fenlalix.library.R;

import java.io.File;

public class CameraAdapActivity1 extends Activity {
	private final String TAG = this.getClass().getSimpleName();

	private Uri tempPhotoUri;

	public static final int INTENT_ADD_IMAGE_PICKUP_CAMERA = 101;
	public static final int INTENT_ADD_IMAGE_SELECT_LIBRARY = 102;
	public static final int INTENT_CROPPER_IMAGE = 103;

	private prefCamera pref;
	private String mode;

	private ProgressDialog progress;

	private String mCustomFileName;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    pref = new prefCamera(this);
	    
	    progress = new ProgressDialog(this);
		String msg = getResources().getString(R.string.common_msg_process_image);
		progress.setMessage(msg);
	    
	    // A recreated instance skips getIntentData, so it does not launch a second picker and
	    // instead waits for the pending result.
	    if(savedInstanceState == null){
	    	getIntentData();
	    }
	    else{
		    Log.v(TAG, "onCreate 변화!!!! 저장!!!!");
	    }
	    	
	}
	
	@Override
	public void onDestroy(){
		Log.v(TAG, "onDestroy");
		// Dismissing here keeps the dialog's window from staying attached after the activity is
		// destroyed.
		progress.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		}

	}
	/**
	 * Reads the extras and starts the matching picker. It is also the retry path when cropping
	 * fails or is cancelled, since onActivityResult calls it again.
	 */
	private void getIntentData(){
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int orientation = getRequestedOrientation();
		Log.v(TAG, "getIntentdata, getRequested - " + orientation);
		String launcherMode = extras.getString(CameraHelpper.MODE_LAUNCHER);//camera, album
		pref.setPostImageMode(launcherMode);
		mCustomFileName = extras.getString(CameraHelpper.MODE_FILE_NAME);
		pref.setPostImageFileName(mCustomFileName);
		
		if(launcherMode.equals(CameraHelpper.LAUNCHER_CAMERA)){
			Log.v(TAG, "launcherMode - camera");
			mode = CameraHelpper.LAUNCHER_CAMERA;
			toPhoto();
		}
		else if(launcherMode.equals(CameraHelpper.LAUNCHER_ALBUM)){
			Log.v(TAG, "launcherMode - album");
			mode = CameraHelpper.LAUNCHER_ALBUM;
			toPhotoBook();
		}
		else{
			Log.e(TAG, "getIntent error - "+ launcherMode);
		}
	}
	
	/* 사진 처리 시작 */
	private void createImageFile(){
		
	    // With the empty name CameraHelpper passes by default, the file is tempPhoto.jpg; with
	    // "abc" it is tempPhotoabc.jpg, so calls with equal names reuse one cache file.
	    File tempPhoto = new File(getExternalCacheDir(), "tempPhoto"+mCustomFileName+".jpg");
	    Log.i(TAG, "camera file : " + tempPhoto.getAbsolutePath());
	    tempPhotoUri = Uri.fromFile(tempPhoto);
	    
	}
	
	private void toPhoto(){
		
		createImageFile();
		
		// Saved before launch so the path survives if this activity is recreated while the camera
		// is open.
		pref.setPostImageURI(tempPhotoUri.toString());
	    
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
		startActivityForResult(intent, INTENT_ADD_IMAGE_PICKUP_CAMERA);
	}
	private void toPhotoBook(){
		Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, INTENT_ADD_IMAGE_SELECT_LIBRARY);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data){
		Log.v(TAG, "onActivityResult - " + requestcode);
	    switch(requestcode){
	    case INTENT_ADD_IMAGE_PICKUP_CAMERA :
	    	Log.v(TAG, "RESULT_PICK_FROM_CAMERA");
	      if(resultCode == RESULT_OK) {
	        try {
	          // The camera writes the photo to the EXTRA_OUTPUT file, so the uri created before
	          // launch is passed on; a recreated instance takes it from prefs.
	          toCropper(tempPhotoUri != null ? tempPhotoUri : Uri.parse(pref.getPostImageURI()));
	        }
	        catch(Exception e) {
	        	setResult(RESULT_CANCELED);
	        	finish();
	        }
	        Log.v(TAG, "camera uri 정상통과!!!!");
	      }
	      else if(resultCode == RESULT_CANCELED) {
	    	  setResult(RESULT_CANCELED);
	    	  finish();
	      }
	      break;

	    case INTENT_ADD_IMAGE_SELECT_LIBRARY :
			Log.v(TAG, "RESULT_PICK_FROM_ALBUM");
	      if(resultCode == RESULT_OK) {
	        try {
	           // The picked image's content uri comes in data; a null data or uri throws here and
	           // is reported as cancelled.
	           toCropper(Uri.parse(data.getData().toString()));
	        }
	        catch(Exception e) {
	        	setResult(RESULT_CANCELED);
	        	finish();
	        }
	      }
	      else if(resultCode == RESULT_CANCELED) {
	    	  setResult(RESULT_CANCELED);
	    	  finish();
	      }
	      break;
	      
	    case INTENT_CROPPER_IMAGE :
	    	if(resultCode == RESULT_OK){
	    		try
	    		{
	    			// The cropper returns its output uri as a string under the same key that was
	    			// used to send it the input.
	    			final String temp = data.getStringExtra("key_image_uri");
	    			final Uri tempUri = Uri.parse(temp);
	    			finishActivity(tempUri);
	    		}catch(Exception e){
	    			// A failed or cancelled crop restarts the picker from the original intent
	    			// extras instead of finishing.
	    			getIntentData();
	        	}
	    	}
	    	else{
	    		getIntentData();
	    	}
	    	break;
	    }
	    
	}
	
	private void toCropper(Uri uri)
	{	
		Log.v(TAG, "start cropper activity");
		
		Intent cropperIntent = new Intent(this, ImageCropperActivity.class);
		cropperIntent.putExtra("key_image_uri", uri.toString());
		cropperIntent.putExtra("key_image_name", mCustomFileName);
		startActivityForResult(cropperIntent, INTENT_CROPPER_IMAGE);
	}

	private void finishActivity(final Uri uri)
	{
		// The dialog stays up through the fixed 1.5 second delay before the result is returned.
		progress.show();
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				Intent intent = new Intent();
				// If mode is null, as in an instance recreated without running getIntentData, the
				// mode saved in prefs is used instead.
				Bundle extra = new Bundle();
				
				//1. mode 처리
				if(mode == null)
					extra.putString(CameraHelpper.RESULT_MODE, pref.getPostImageMode());
				else
					extra.putString(CameraHelpper.RESULT_MODE, mode);
				
				//2. uri 처리
				if(uri == null)//uri가 없으면 pref에 저장된 값 사용
				{
					extra.putString(CameraHelpper.RESULT_URI, pref.getPostImageURI());
				}
				else{
					extra.putString(CameraHelpper.RESULT_URI, uri.toString());
					Log.v(TAG, "uri - "+uri.toString());
				}
				
				//3. return
				intent.putExtras(extra);
				
				// When hosted inside a parent activity, the result is set on the parent so that it
				// reaches the parent's caller.
				if(getParent() == null){ 
					setResult(RESULT_OK, intent);
				}else {
					getParent().setResult(RESULT_OK, intent);
				}
				progress.dismiss();
				finish();
				
			}
		}, 1500);
	}
}

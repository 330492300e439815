/*
 * Entry points that start CameraAdapActivity1 for a camera shot or a gallery pick. They can be
 * called from an Activity or a support Fragment, with or without a custom file name. Each builds
 * the same intent with MODE_LAUNCHER and MODE_FILE_NAME extras and starts it for result with the
 * caller's request code. The caller then reads RESULT_MODE and RESULT_URI from the returned
 * intent.
 */
package com.fenlalix.library.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class CameraHelpper {
	
	
	//save parameter
	public static final String MODE_FILE_NAME = "fileName";
	/**
	 * Values under MODE_LAUNCHER must equal LAUNCHER_CAMERA or LAUNCHER_ALBUM; any other non-null
	 * value is only logged as an error by CameraAdapActivity1.
	 */
	public static final String MODE_LAUNCHER = "launcherMode";
	public static final String LAUNCHER_CAMERA = "camera";
	public static final String LAUNCHER_ALBUM = "album";
	
	//return parameter
	public static final String RESULT_MODE = "result_mode";
	/**
	 * Holds the final image uri as a string, read in the caller's onActivityResult.
	 */
	public static final String RESULT_URI = "result_uri";
	
	
	public static final void selectCamera(Activity activity, int requestCode){

    	final Intent cIntent = new Intent(activity, CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_CAMERA);
    	// An empty name makes the temporary camera file tempPhoto.jpg, shared by all camera calls
    	// made without a name.
    	cIntent.putExtra(MODE_FILE_NAME, "");
    	activity.startActivityForResult(cIntent, requestCode);
	}
	
	
	public static final void selectGallery(Activity activity, int requestCode){

    	final Intent cIntent = new Intent(activity, CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_ALBUM);
    	cIntent.putExtra(MODE_FILE_NAME, "");
    	activity.startActivityForResult(cIntent, requestCode);
	}
	
	
	/**
	 * Starting through the fragment routes the result to the fragment's onActivityResult; the
	 * fragment must be attached for getActivity to give a context.
	 */
	public static final void selectCamera(Fragment fragment, int requestCode){

    	final Intent cIntent = new Intent(fragment.getActivity(), CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_CAMERA);
    	cIntent.putExtra(MODE_FILE_NAME, "");
    	fragment.startActivityForResult(cIntent, requestCode);
	}
	
	
	public static final void selectGallery(Fragment fragment, int requestCode){

    	final Intent cIntent = new Intent(fragment.getActivity(), CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_ALBUM);
    	cIntent.putExtra(MODE_FILE_NAME, "");
    	fragment.startActivityForResult(cIntent, requestCode);
	}
	
	
	/**
	 * filname is appended to the temporary photo file name and passed to the cropper, so distinct
	 * names keep separate files.
	 */
	public static final void selectCamera(Activity activity, int requestCode, String filname){

    	final Intent cIntent = new Intent(activity, CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_CAMERA);
    	cIntent.putExtra(MODE_FILE_NAME, filname);
    	activity.startActivityForResult(cIntent, requestCode);
	}
	
	
	public static final void selectGallery(Activity activity, int requestCode, String filname){

    	final Intent cIntent = new Intent(activity, CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_ALBUM);
    	cIntent.putExtra(MODE_FILE_NAME, filname);
    	activity.startActivityForResult(cIntent, requestCode);
	}
	
	
	public static final void selectCamera(Fragment fragment, int requestCode, String filname){

    	final Intent cIntent = new Intent(fragment.getActivity(), CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_CAMERA);
    	cIntent.putExtra(MODE_FILE_NAME, filname);
    	fragment.startActivityForResult(cIntent, requestCode);
	}
	
	
	public static final void selectGallery(Fragment fragment, int requestCode, String filname){

    	final Intent cIntent = new Intent(fragment.getActivity(), CameraAdapActivity1.class);
    	cIntent.putExtra(MODE_LAUNCHER, LAUNCHER_ALBUM);
    	cIntent.putExtra(MODE_FILE_NAME, filname);
    	fragment.startActivityForResult(cIntent, requestCode);
	}
	
}

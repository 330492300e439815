/*
 * Lets the user choose an area from one of two region lists or by placing the map's center pin,
 * then finishes with the area the chosen completion mode resolves. Three tabs switch between
 * MajorRegionListFragment, AllRegionListFragment and a map mode with a fixed center pin; both
 * lists report picks back through onSelect, which centers the map and drops a marker. The commit
 * button hands either the camera target or the picked leaf area to FindLocationHelpper. onComplete
 * then sets RESULT_OK, attaching the result when it is an Intent, and closes the activity. The
 * completion mode from the launching Intent is passed to the helper, and in send-intent mode it
 * also hides the tabs.
 */
package com.fenlalix.library.location.setLocation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenlalix.library.R;
import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.constants.CIsIntent;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.location.setLocation.FindLocationHelpper;
import com.fenlalix.library.location.setLocation.OnSelectLocation;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.preference.CAreaLocationPreference;

public class AppleyAreaLocationActivityV3 extends FragmentActivity implements View.OnClickListener,
                                                                                OnSelectLocation,
                                                                                OnConnectNetwork{

    /**
     * Intent extra key for the completion mode; both launchers store their completeMode argument
     * under it, and onCreate passes it to FindLocationHelpper.setSaveMode.
     */
    public static final String BUNDLE_COMPLETE_MODE = "bundleCompleteMode";
    public static final String COMPLETE_MODE_SAVE_PREFERENCE = "modeSavePreference";
    public static final String COMPLETE_MODE_SEND_INTENT_WITH_LIST = "modeSendIntent_WithList";
    public static final String COMPLETE_MODE_SEND_INTENT = "modeSendIntent";

    private final String TAG = this.getClass().getSimpleName();
    private int viewMode = 0;
    private final int viewMode_import = 1;
    private final int viewMode_all = 2;
    private final int viewMode_map = 3;
    /**
     * Static so the static markingPin_Center can use it; this field is shared by every instance of
     * this activity.
     */
    private static GoogleMap mGoogleMap;
    private TextView btListAll,
                    btListImport,
                    btDirectPin,
                    btCommit;
    private ImageView ivPin,
                    ivCircle;
    private FrameLayout mFrameLayout;
    private LinearLayout mListLayout;
    private MajorRegionListFragment fragListImport;
    private AllRegionListFragment fragAllList;
    /**
     * Area last reported by a list. It is cleared on entering map mode, and a list commit requires
     * it to be set and to have no children.
     */
    private HKAreaCode mSelectAreaData;
    /**
     * True while map mode is active; it selects the commit path in onClick.
     */
    private boolean isMapView = false;
    /**
     * True when the all-areas list is the chosen tab; switchListMode and onBackPressed branch on
     * it.
     */
    private boolean isListAll = false;
    private LatLng centerLatLng;
    private RequestQueue mRequestQueue;
    private CAreaLocationPreference prefArea;

    public FindLocationHelpper downloadAreaInfo;
    private String mCompleteMode;

    /**
     * Request code CIsIntent.ACTIVITY_GET_GEOPOINT; the caller's onActivityResult must check for this value.
     */
    public static void launcher(Activity beforeActivity, String completeMode) {
        Intent spotIntent = new Intent(beforeActivity, AppleyAreaLocationActivityV3.class);
        spotIntent.putExtra(BUNDLE_COMPLETE_MODE, completeMode);
        beforeActivity.startActivityForResult(spotIntent, CIsIntent.ACTIVITY_GET_GEOPOINT);
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void launcher(Fragment beforeFragment, String completeMode) {
        Intent spotIntent = new Intent(beforeFragment.getActivity(), AppleyAreaLocationActivityV3.class);
        spotIntent.putExtra(BUNDLE_COMPLETE_MODE, completeMode);
        beforeFragment.startActivityForResult(spotIntent, CIsIntent.ACTIVITY_GET_GEOPOINT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_setting_location_v3);

        try {
            // With no extras, getExtras() returns null, and the resulting exception falls back to
            // the save-preference mode.
            mCompleteMode = getIntent().getExtras().getString(BUNDLE_COMPLETE_MODE);
        } catch (Exception e) {
            mCompleteMode = COMPLETE_MODE_SAVE_PREFERENCE;
        }

        prefArea = new CAreaLocationPreference(this);
        mRequestQueue = RequestManager.getRequestQueue();

        // Both lists are created and wired to this activity as their listener before
        // switchListMode first adds one of them.
        fragAllList = new AllRegionListFragment();
        fragListImport = new MajorRegionListFragment();
        fragListImport.setOnSelectLocation(this);
        fragAllList.setOnSelectLocation(this);

        downloadAreaInfo = new FindLocationHelpper(this, this);
        downloadAreaInfo.setSaveMode(mCompleteMode);

        mFrameLayout    = (FrameLayout)findViewById(R.id.a_setting_setlocation_v3_content);
        // The map is taken once, synchronously, from the layout's SupportMapFragment and kept in
        // the static field.
        mGoogleMap      = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.a_setting_setlocation_v3_location_map)).getMap();
        mGoogleMap.setMyLocationEnabled(true);
        ivPin           = (ImageView)findViewById(R.id.a_setting_setlocation_v3_iv_map_center);
        ivCircle        = (ImageView)findViewById(R.id.a_setting_setlocation_v3_iv_map_pin);
        // The center pin and circle are shown only in map mode; see setFocusView_Map.
        ivPin.setVisibility(View.GONE);
        ivCircle.setVisibility(View.GONE);

        mListLayout     = (LinearLayout)findViewById(R.id.a_setting_setlocation_bt_list_layout);
        btListAll       = (TextView)findViewById(R.id.a_setting_setlocation_bt_list_all);
        btListImport    = (TextView)findViewById(R.id.a_setting_setlocation_bt_list_import);
        btDirectPin     = (TextView)findViewById(R.id.a_setting_setlocation_bt_direct);
        // The import list starts as the selected tab, with grey text marking selection, which
        // matches isListAll being false in switchListMode.
        btListImport.setSelected(true);
        btListImport.setTextColor(Color.parseColor("#aaaaaa"));
        btCommit        = (TextView)findViewById(R.id.a_setting_setlocation_bt_commit);
        btListAll.setOnClickListener(this);
        btListImport.setOnClickListener(this);
        btDirectPin.setOnClickListener(this);

        btCommit.setOnClickListener(this);

        // isListAll is still false here, so the import list is shown first.
        switchListMode();
        initDialogSet();

        // Runs after the list is shown; a saved location switches the screen straight into map
        // mode.
        moveGoogleMapCamera();

        if (mCompleteMode.equals(COMPLETE_MODE_SEND_INTENT)) {
            // INVISIBLE hides the tabs but keeps their space in the layout.
            mListLayout.setVisibility(View.INVISIBLE);
        }
    }
    private void initSetButton() {
        // 선택존 초기화
        btListAll.setSelected(false);
        btListImport.setSelected(false);
        btDirectPin.setSelected(false);

        btListAll.setTextColor(Color.parseColor("#000000"));
        btListImport.setTextColor(Color.parseColor("#000000"));
        btDirectPin.setTextColor(Color.parseColor("#000000"));
    }

    private void moveGoogleMapCamera() {
        try {
            CAreaLocationPreference prefLocation = new CAreaLocationPreference(this);
            // Any failure to read or parse the saved coordinates is swallowed, and the import list
            // stays shown.
            double lat = Double.valueOf(prefLocation.getLatitude()).doubleValue();
            double lon = Double.valueOf(prefLocation.getLongitude()).doubleValue();
            final LatLng latlon = new LatLng(lat, lon);
            // Zoom 15 is the level used by every camera move in this class.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 15));

            // switch to center pin mode
            onClick(btDirectPin);

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btListAll) {
            // Showing the frame lays the list over the map; map mode hides it again.
            mFrameLayout.setVisibility(View.VISIBLE);

            initSetButton();
            btListAll.setSelected(true);
            btListAll.setFocusable(true);
            btListAll.setTextColor(Color.parseColor("#aaaaaa"));
            viewMode = viewMode_all;
            isListAll = true;
            // switchListMode reads isListAll, so the flag must be set before this call.
            switchListMode();

            setFocusView_Map(false);

        } else if (v == btListImport) {
            mFrameLayout.setVisibility(View.VISIBLE);

            initSetButton();
            btListImport.setTextColor(Color.parseColor("#aaaaaa"));
            btListImport.setSelected(true);
            btListImport.setFocusable(true);
            viewMode = viewMode_import;
            isListAll = false;
            switchListMode();

            setFocusView_Map(false);

        } else if (v == btDirectPin) {
            // Hiding the list frame leaves the map and its center pin in view.
            mFrameLayout.setVisibility(View.GONE);

            initSetButton();
            btDirectPin.setTextColor(Color.parseColor("#aaaaaa"));
            btDirectPin.setSelected(true);
            btDirectPin.setFocusable(true);

            viewMode = viewMode_map;
            // Entering map mode drops the list pick and every marker, so a commit then uses only
            // the camera target.
            mSelectAreaData = null;
            mGoogleMap.clear();

            setFocusView_Map(true);

        } else if (v == btCommit) {
            // all list - 하위지역 열람중 미설정
            if (isMapView) {
                // The camera target is the point under the fixed center pin.
                centerLatLng = mGoogleMap.getCameraPosition().target;
                downloadAreaInfo.detectLocation(centerLatLng.latitude, centerLatLng.longitude);

            } else {
                if (mSelectAreaData != null) {
                    // Only an area without children can be committed; a picked group area opens
                    // the need-lower-depth dialog instead.
                    if(!mSelectAreaData.getChild_depth_flag()) {
                        downloadAreaInfo.setIsRealGpsMode(false);
                        downloadAreaInfo.getAreaData(mSelectAreaData.getArea_name_en_Original(), mSelectAreaData.getArea_depth());
                    } else {
                        showAlertDialog(getString(R.string.common_error_need_under_depth));
                    }
                } else {
                    showAlertDialog(getString(R.string.common_error_not_set_area));
                }
            }
        }
    }

    private void showAlertDialog(String msg) {
        AlertDialog.Builder alertDialog;

        //Dialog 보여주기
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.c_text_notification));
        alertDialog.setMessage(msg);
        // Not cancelable, so only the close button dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.c_text_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    private void initDialogSet() {
    }

    // current location에 따른 초기 좌표 설정
    private void setInitMapCenter() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);
        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);

        if (lastKnownLocation != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()), 15));
        }
    }

    private void switchListMode() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The all-areas list slides in from the right and the import list from the left.
        if (isListAll) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.a_setting_setlocation_v3_content, fragAllList);
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.a_setting_setlocation_v3_content, fragListImport);
        }

        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // In the all-areas list, back first climbs one level. At level 0, or in any other mode, it
        // finishes without setting a result, so the caller receives RESULT_CANCELED.
        if (isListAll) {
            int depth = fragAllList.getDepth();
            if (depth > 0) {
                fragAllList.onBackPressed();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void setFocusView_Map(boolean value) {
        isMapView = value;

        if (isMapView) {
            ivPin.setVisibility(View.VISIBLE);
            ivCircle.setVisibility(View.VISIBLE);
        } else {
            ivPin.setVisibility(View.GONE);
            ivCircle.setVisibility(View.GONE);
        }
    }

    // set center pin
    private static void markingPin_Center(LatLng point) {
        // Creating MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.img2_point_marker_pin));
        markerOptions.position(point);
        // clear() removes earlier markers, so the new one is the only marker drawn.
        mGoogleMap.clear();
        mGoogleMap.addMarker(markerOptions);
    }

    // All List  listener
    @Override
    public void onSelect(int list, HKAreaCode selectAreaCode, boolean isAllItem) {
        // Called by both lists. The area is stored before anything that can throw, so it stays
        // selected even if its coordinates fail to parse; that failure is swallowed, and an
        // "(All)" pick is then not applied.
        try {
            downloadAreaInfo.setIsRealGpsMode(false);
            mSelectAreaData = selectAreaCode;

            // Re-selecting the matching tab also leaves map mode, so a later commit uses
            // mSelectAreaData.
            if (list == SELECT_LIST_IMPORT) {
                onClick(btListImport);
            } else if (list == SELECT_LIST_ALL) {
                onClick(btListAll);
            }

            String lat = mSelectAreaData.getLatitude();
            String lon = mSelectAreaData.getLongitude();
            LatLng latLng = new LatLng(Double.valueOf(lat).doubleValue(), Double.valueOf(lon).doubleValue());
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            markingPin_Center(latLng);

            // "(All)" item is applied right away
            if (isAllItem) {
                downloadAreaInfo.selectAreaLocation(selectAreaCode);
            }

        } catch (Exception e) {
		}
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onComplete(Object obj) {
        // Mode = get Location Name - Intent.putExtaString 로 값 쉽게 전달
        if (obj != null && obj instanceof Intent) {
            // An Intent from the helper is returned as the result data; anything else finishes
            // with RESULT_OK and no data.
            setResult(Activity.RESULT_OK, (Intent)obj);
        } else {
            setResult(Activity.RESULT_OK);
        }

        finish();
    }
}

/*
 * Shows major regions in a plain list and passes the tapped one on as an area. When the host
 * activity is created, getRegion asks HKMajorRegionManager for the items and shows the progress
 * bar until its callback arrives. The callback copies the results into regionItems, and setAdapter
 * then builds the display names and the click handler. A tap turns the region at that position
 * into an HKAreaCode and hands it to the OnSelectLocation given through setOnSelectLocation.
 */
package com.fenlalix.library.location.setLocation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenlalix.library.R;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.location.setLocation.OnSelectLocation;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.HKMajorRegionManager;
import com.fenlalix.library.model.HKMajorRegion;

import java.util.ArrayList;

public class MajorRegionListFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();
    private ListView mListView;

    private OnSelectLocation mOnSelectLocation;

    /**
     * Display names parallel to regionItems, index for index; rebuilt each time setAdapter runs.
     */
    private String mItems[];

    private ProgressBar progress;

    /**
     * Data behind the list: a list position is the index into this list.
     */
    private ArrayList<HKMajorRegion> regionItems = new ArrayList<>();


    public static MajorRegionListFragment newInstance() {
        MajorRegionListFragment f = new MajorRegionListFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_setting_location_list_import_v3, container, false);
        mListView = (ListView) view.findViewById(R.id.f_setting_location_list_import_listview);
        progress = (ProgressBar) view.findViewById(R.id.f_setting_location_list_import_progress);
        // Stays hidden until getRegion starts loading.
        progress.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // make this fragment retain its instance, save it for later
        this.setRetainInstance(true);
        // Loading starts here, after onCreateView has set progress and mListView, which getRegion
        // and setAdapter both use.
        getRegion();

    }

    private void setAdapter() {
        mItems = new String[regionItems.size()];

        for (int i = 0; i < regionItems.size(); i++) {
            mItems[i] = regionItems.get(i).getViewName();
        }

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mItems);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "item click - " + mItems[position].toString());


                HKMajorRegion item = regionItems.get(position);
                // Latitude, longitude and depth are passed as strings, and the child-depth flag is
                // set to "N" for every major region.
                HKAreaCode area = new HKAreaCode(item.getAreaIdx(), item.getViewName(), item.getAreaNameEng(), String.valueOf(item.getLatitude()), String.valueOf(item.getLongitude()), String.valueOf(item.getAreaDepth()));
                area.setArea_child_depth_flag("N");

                // setOnSelectLocation must have been called before a tap, since the listener is
                // used without a null check.
                mOnSelectLocation.onSelect(OnSelectLocation.SELECT_LIST_IMPORT, area, false);


            }
        });
    }

    public void setOnSelectLocation(OnSelectLocation listener) {
        mOnSelectLocation = listener;
    }


    private void getRegion() {
        progress.setVisibility(View.VISIBLE);
        HKMajorRegionManager mng = HKMajorRegionManager.getManager();
        mng.getMajorRegionItems(new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                progress.setVisibility(View.GONE);
                // Unchecked cast: any result other than an ArrayList of HKMajorRegion fails here
                // with ClassCastException.
                ArrayList<HKMajorRegion> tempItems = (ArrayList<HKMajorRegion>) obj;
                regionItems.clear();
                for (int i = 0; i < tempItems.size(); i++) {
                    regionItems.add(tempItems.get(i));
                }
                setAdapter();
            }

            // On error the progress bar stays visible and the list keeps its earlier contents.
            @Override
            public void error(String msg) {
                Log.e(TAG, "getRegion error - " + msg);
            }
        });
    }
}

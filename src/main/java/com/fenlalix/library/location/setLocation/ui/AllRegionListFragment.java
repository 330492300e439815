/*
 * Shows a drill-down list of areas fetched level by level from a server and reports picks to an
 * OnSelectLocation listener. Level 0 is loaded with a by-depth query. Tapping an area that has
 * children pushes it onto headerData, raises currentDepth and fetches that area's children by
 * group name; the parsed list is stored in locData at the new depth and the list view is rebuilt.
 * Stepping back pops headerData, lowers currentDepth and redraws the cached list without a
 * request. Requests are tagged with the fragment so onDestroy can cancel them, and
 * setOnSelectLocation must be called before any item is tapped.
 */
package com.fenlalix.library.location.setLocation.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.location.setLocation.OnSelectLocation;
import com.fenlalix.library.location.setLocation.cAreaCodeAdapter;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.preference.CAreaLocationPreference;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRegionListFragment extends LoadingFragment implements AdapterView.OnItemClickListener{

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Index into locData of the list on screen. It always equals headerData.size(), because every
     * push increments it and every pop decrements it.
     */
    private int currentDepth = 0;
    private cAreaCodeAdapter mAreaAdapter;
    private RequestQueue mRequestQueue;
    private CAreaLocationPreference prefArea;
    private Button mHeaderButton;
    private OnSelectLocation mOnSelectLocation;
    private ListView mListView;

    // area lists per depth
    private ArrayList<ArrayList<HKAreaCode>> locData;
    /**
     * Stack of the areas drilled into, deepest last; addHeader_AreaGroupItem reads its top entry.
     */
    private ArrayList<HKAreaCode> headerData = new ArrayList<HKAreaCode>();

    private LinearLayout mLoadingLayout;
    private LinearLayout mContentLayout;

    private TextView mListAreaName;

    public static AllRegionListFragment newInstance(String _categoryIdx){
        AllRegionListFragment f = new AllRegionListFragment();

        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_setting_location_list_all_v3, container, false);

        mListView = (ListView)view.findViewById(R.id.f_setting_location_list_all_listview);

        //default area
        mListAreaName = (TextView)view.findViewById(R.id.setting_location_list_v3_tv_area_name);

        mLoadingLayout = (LinearLayout)view.findViewById(R.id.f_setting_location_loading);
        mContentLayout = (LinearLayout)view.findViewById(R.id.f_setting_location_content);

        mHeaderButton = (Button)view.findViewById(R.id.f_setting_location_list_all_button);
        mHeaderButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retained instance keeps currentDepth, locData and headerData across recreation, so a
        // rebuilt view at depth > 0 reuses the cached list instead of reloading.
        setRetainInstance(true);
        mRequestQueue = RequestManager.getRequestQueue();

        // Depth 0 always triggers a request, even on a retained instance, so the top level is
        // fetched again after recreation.
        if (currentDepth == 0) {
            getDepthArea("");
        } else {
            setAdapterView();
        }
    }

    public void setOnSelectLocation(OnSelectLocation listener) {
        mOnSelectLocation = listener;
    }

    @Override
    public void onDestroy() {
        // Drops every pending request tagged with this fragment (see getDepthArea), so no response
        // handler runs after the fragment is destroyed.
        mRequestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row indexes the list that setAdapterView bound from
        // locData.get(currentDepth).
        HKAreaCode lastSelectArea = locData.get(currentDepth).get(position);
        // set depth > 3(domain) 이하
        if (lastSelectArea.getArea_depth() < 3 && lastSelectArea.getChild_depth_flag() == false) {
            // An area of depth 0 to 2 with no children cannot be picked; the tap only shows a
            // toast.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.setting_local_not_support_area), Toast.LENGTH_SHORT).show();
            return;
        } else if (lastSelectArea.getChild_depth_flag() == true) {
            //get area_contries list & push depth, headerData OK
            headerData.add(lastSelectArea);
            // currentDepth must be raised before getDepthArea, which reads it to choose the
            // by-group-name query and, through parserDepthArea, the insert index. For example, a
            // tap at depth 0 requests GROUP_NAME set to the tapped area and stores the reply at
            // index 1.
            int parentDepth = currentDepth;
            currentDepth++;
            String depthAreaCode = locData.get(parentDepth).get(position).getArea_name_en_Original();
            getDepthArea(depthAreaCode);

            // The parent area is also reported to the listener with isAllItem false, before its
            // child list has arrived.
            makingAreaPoint(lastSelectArea);

            return;
        } else {
            // A leaf area of depth 3 or deeper is only reported; the depth does not change.
            makingAreaPoint(lastSelectArea);
            return;
        }

    }

    private void setAdapterView() {
        // Requires a non-null, non-empty list at currentDepth, because setNaviText reads its first
        // entry.
        mAreaAdapter = new cAreaCodeAdapter(getActivity(), R.layout.item_area_item, locData.get(currentDepth));
        mListView.setAdapter(mAreaAdapter);
        mListView.setOnItemClickListener(this);
        // The header button and the path text depend on headerData and currentDepth, so they are
        // refreshed on every rebuild, including after onBackPressed.
        addHeader_AreaGroupItem();

        setNaviText();
    }

    private void makingAreaPoint(HKAreaCode tempArea) {
        // isAllItem false marks a plain row pick, as opposed to the "(All)" header button.
        mOnSelectLocation.onSelect(OnSelectLocation.SELECT_LIST_ALL, tempArea, false);
    }

    public int getDepth() {
        return currentDepth;
    }

    /**
     * Precondition: currentDepth > 0, otherwise headerData.remove(-1) throws. The activity and the
     * failure paths below call it only then. The shallower list is taken from locData without a
     * new request.
     */
    public void onBackPressed() {
        //current depth -1
        headerData.remove(headerData.size()-1);
        currentDepth--;
        setAdapterView();
    }

    // "(All)" button for the current area group
    private void addHeader_AreaGroupItem() {
        // Hidden first, so moving back to a level that has no button clears it.
        mHeaderButton.setVisibility(View.GONE);
        String moveArea = "";
        // Shown only two or more levels down, when the deepest opened area has depth above 3 and
        // its English name is not "New York". For example, a headerData of size 2 whose top entry
        // has depth 4 and name N gives the text "N (All)".
        if (headerData.size() > 1) {
            final HKAreaCode currArea = headerData.get(headerData.size() - 1);
            Log.v(TAG, "curr Area depth - " + currArea.getArea_depth());
            if (currArea.getArea_depth() > 3 && !currArea.getArea_name_en_Original().equals("New York")) {
                mHeaderButton.setVisibility(View.VISIBLE);
                Log.v(TAG, "header visible");
                moveArea = currArea.getArea_name_Dynamic("en");
                mHeaderButton.setText(moveArea + " (All)");
                mHeaderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v(TAG, "header click - " + currArea.getArea_name_Dynamic("en"));
                        // isAllItem true asks the listener to apply this whole group at once.
                        mOnSelectLocation.onSelect(OnSelectLocation.SELECT_LIST_ALL, currArea, true);
                    }
                });
            }
        }
    }

    //header text
    private void setNaviText() {

        // The first row's English full name is split on '>', its first and last segments are
        // dropped, and each kept segment gets a trailing "> ". For example, "A>B>C>D" yields "B>
        // C> ", and a name with fewer than three segments gives empty text.
        String[] divFullName = locData.get(currentDepth).get(0).getArea_full_name_Dynamic("en").split(">");
        String convFullName = "";

        for (int i=1; i<divFullName.length-1; i++) {
            convFullName += divFullName[i];
            if (i < divFullName.length-1) {
                convFullName += "> ";
            }
        }

        mListAreaName.setText(convFullName);
    }

    /*********************************************************************/
    /**
     * network
     **/

    // get district area list
    private void getDepthArea(String areaName) {

        // The base URL comes from a string resource; UrlUtils.addParamsToUrl appends the query
        // parameters below.
        String url = getActivity().getString(R.string.url_yp);

        Map<String, String> params = new HashMap<String, String>();

        // encoding
        try {
          // If encoding fails, the name is sent unencoded. At depth 0 the name is not used at all.
          areaName = URLEncoder.encode(areaName, "utf-8");
        } catch(Exception e) {}

        // Depth 0 asks for all depth-1 areas; deeper levels ask for the children of the tapped
        // area by its English name.
        if (currentDepth == 0) {
            params.put("mode", "getAreaByDepth");
            params.put("AREA_DEPTH", "1");
        } else {
            params.put("mode", "getAreaByGroupName");
            params.put("GROUP_NAME", areaName);
        }

        url = UrlUtils.addParamsToUrl(url, params);

        // The loading view stays up until the response handler or the error handler hides it.
        showLoadingProgress(true, mLoadingLayout, mContentLayout);

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs first, so the list is rebuilt while the loading view still covers
                // it.
                parserDepthArea(response);
                showLoadingProgress(false, mLoadingLayout, mContentLayout);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadingProgress(false, mLoadingLayout, mContentLayout);
                // A failed drill-in steps back to the level still shown.
                if (currentDepth > 0) onBackPressed();
            }
        });
        // The tag lets onDestroy cancel this request with cancelAll(this).
        sr.setTag(this);
        mRequestQueue.add(sr);
    }

    private void parserDepthArea(String result) {
        Log.v(TAG, "parser = " + result);

        try {
            JSONObject obj = new JSONObject(result);

            // Only a "result" of "true" replaces the list; any other value or a parse exception
            // keeps the current list and steps a drill-in back to its level.
            if (obj.getString("result").equals("true")) {
                // Each element becomes one HKAreaCode in server order. An element that throws
                // sends control to the catch, and the whole level is discarded.
                JSONArray objArr = obj.getJSONArray("list");
                ArrayList<HKAreaCode> tempData = new ArrayList<HKAreaCode>();

                for (int i=0; i<objArr.length(); i++) {
                    tempData.add(new HKAreaCode(objArr.getJSONObject(i)));
                }

                if (currentDepth == 0) {
                    // Loading depth 0 rebuilds locData as the list at index 0 followed by five
                    // null slots, six entries in all.
                    locData = new ArrayList<ArrayList<HKAreaCode>>();
                    locData.add(tempData);
                    locData.add(null);
                    locData.add(null);
                    locData.add(null);
                    locData.add(null);
                    locData.add(null);

                } else {
                    // add(index, …) inserts, so entries already at currentDepth or beyond move up one
                    // place.
                    locData.add(currentDepth, tempData);
                }

                // setAdapterView shows locData.get(currentDepth), the list just stored.
                setAdapterView();
                return;
            }
        } catch (Exception e) {
            // Any exception while parsing, such as a missing "result" or "list" key, lands here
            // and is only logged.
            Log.e(TAG, "[error] onPostExecute - " + e.getLocalizedMessage());
        }
        // At depth 0 nothing is undone, since no level was pushed.
        if (currentDepth > 0) onBackPressed();
    }


}

/*
 * Last step of the area-request flow: it shows how many identical requests exist and closes the
 * activity on confirm. newInstance puts the request index into the arguments and onCreate reads it
 * back. Once the activity exists, onActivityCreated shows a placeholder and fetches the request's
 * web page. The response callback scrapes the count out of the HTML. A missing index closes the
 * activity at once.
 */
package com.fenlalix.library.location.addRequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.RequestManager;

public class ARequest_FinishFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ARequest_FinishFragment.class.getSimpleName();
    /**
     * Arguments key for the request index; newInstance writes it and onCreate reads it.
     */
    public static final String BUNDLE_REQUEST_IDX = "bundleRequestIDX";

    private String mRequestIdx;
    private TextView inputCommit;
    private TextView tvRequestCount;

    /**
     * Public so the framework can re-create the fragment; create instances through newInstance so
     * the index travels in the arguments.
     */
    public ARequest_FinishFragment() {
    }

    public static ARequest_FinishFragment newInstance(String idx) {
        ARequest_FinishFragment f = new ARequest_FinishFragment();
        Bundle extras = new Bundle();
        extras.putString(BUNDLE_REQUEST_IDX, idx);
        f.setArguments(extras);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created through the bare constructor has no arguments, so the index stays
        // null and onActivityCreated closes the activity.
        if (getArguments() != null) {
            mRequestIdx = getArguments().getString(BUNDLE_REQUEST_IDX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_add_request_finish, container, false);
        inputCommit = (TextView) view.findViewById(R.id.f_add_request_finish_finish);
        tvRequestCount = (TextView) view.findViewById(R.id.f_add_request_finish_count);
        inputCommit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mRequestIdx != null) {
            // The placeholder stays visible if the fetch fails or the page has no count.
            setRequestCountText("확인 중...");
            getRequestCount();
        } else {
            getActivity().finish();
        }


    }

    @Override
    public void onClick(View view) {
        if (view == inputCommit) {
            getActivity().finish();
        }
    }

    /**
     * Every value shown gets the same fixed label prefix, so callers pass only the count or
     * placeholder.
     */
    private void setRequestCountText(String text) {
        tvRequestCount.setText("동일한 신청 수 : " + text);
    }

    /**
     * 신청 페이지 HTML에서 동일한 신청 수를 추출
     */
    private void getRequestCount() {
        // The request index is appended as the last path segment of the list page URL.
        String url = "http://global.portal.example/HomeLayer/AreaAddList/" + mRequestIdx;

        StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String detectText = "list_det2\">";
                // lastIndexOf takes the last marker on the page. For "…list_det2\">12</div>" first
                // lands on "1", last on "</div>", and the substring is "12". If the marker is
                // absent, lastIndexOf gives -1, so first is 10 and the contains check below
                // rejects it.
                int first = response.lastIndexOf(detectText) + detectText.length();
                int last = response.indexOf("</div>", first);
                // A page without the marker or the closing tag keeps the placeholder text.
                if (response.contains(detectText) && last >= 0) {
                    String requestNum = response.substring(first, last);
                    setRequestCountText(requestNum);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        RequestManager.getRequestQueue().add(sr);
    }


}

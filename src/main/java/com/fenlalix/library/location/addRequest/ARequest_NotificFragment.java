/*
 * Opening screen of the area-request flow with two buttons. The request button asks the host
 * activity to swap in the input fragment. The back button closes the activity.
 */
package com.fenlalix.library.location.addRequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalix.library.R;

public class ARequest_NotificFragment extends Fragment implements View.OnClickListener {

    private AddRequestLocationActivity mActivity;
    private TextView tvRequest;
    private TextView tvBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be AddRequestLocationActivity, since pushFragments is called on it.
        mActivity = (AddRequestLocationActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_add_request_notif, container, false);

        tvRequest = (TextView) view.findViewById(R.id.f_add_request_button_add);
        tvBack = (TextView) view.findViewById(R.id.f_add_request_button_back);
        tvRequest.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == tvRequest) {
            // A fresh input fragment is created each time, so no earlier input carries over.
            mActivity.pushFragments(new ARequest_InputFragment());
        } else if (view == tvBack) {
            getActivity().finish();
        }
    }


}

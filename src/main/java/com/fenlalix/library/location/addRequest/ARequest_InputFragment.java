/*
 * Collects a new-area request: country, city, email and memo. Once the activity exists, a progress
 * dialog is built and the selectable countries are fetched. The country list fills areaList and
 * the parallel name array mCountry. The user picks a country from a single-choice dialog. On
 * commit, the inputs are checked, then POSTed. A successful reply swaps in the finish fragment
 * with the returned index. Both requests share the progress dialog and are tagged with this
 * fragment so onDestroy can cancel them.
 */
package com.fenlalix.library.location.addRequest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.manager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARequest_InputFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ARequest_InputFragment.class.getSimpleName();

    /**
     * The host must be AddRequestLocationActivity; onCreate casts to it, and any other host throws
     * ClassCastException.
     */
    private AddRequestLocationActivity mActivity;
    private TextView inputCommit;
    private TextView tvContry;
    private EditText etCity;
    private EditText etMemo;
    private EditText etEmail;

    private RequestQueue mRequestQueue;
    /**
     * Stays null until a country list loads with result "true"; onClick uses null to decide
     * between fetching again and showing the picker.
     */
    private ArrayList<HKAreaCode> areaList;
    /**
     * Parallel to areaList: mCountry[i] is the Korean name of areaList.get(i), so one index
     * addresses both.
     */
    private String[] mCountry;

    /**
     * Null until the user confirms a country with Ok; chkInputBox blocks submission while it is
     * null.
     */
    private HKAreaCode selectArea;
    /**
     * Index of the highlighted choice, kept between openings of the picker and starting at 0, the
     * first country.
     */
    private int lastSelectItem = 0;
    /**
     * Created in onActivityCreated before the first fetch, which shows it at once; it is shown and
     * dismissed around each request.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AddRequestLocationActivity) getActivity();
        mRequestQueue = RequestManager.getRequestQueue();
    }

    @Override
    public void onDestroy() {
        // Matches the tag set on each request, so no response callback runs after destroy.
        mRequestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_add_request_input, container, false);
        inputCommit = (TextView) view.findViewById(R.id.f_add_reqeust_input_commit);
        tvContry = (TextView) view.findViewById(R.id.f_add_reqeust_input_contry);
        etCity = (EditText) view.findViewById(R.id.f_add_reqeust_input_city);
        etEmail = (EditText) view.findViewById(R.id.f_add_reqeust_input_email);
        etMemo = (EditText) view.findViewById(R.id.f_add_reqeust_input_memo);

        inputCommit.setOnClickListener(this);
        tvContry.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist before getSelectCountryList runs, because that method calls show
        // immediately.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.common_text_waiting));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        getSelectCountryList();
    }

    @Override
    public void onClick(View view) {
        if (view == inputCommit) {
            if (chkInputBox())
                addRequestLocation();
        } else if (view == tvContry) {
            // If the first load failed or returned a non-true result, tapping the country field
            // retries the fetch instead of opening an empty picker.
            if (areaList != null) {
                showSelectCountryList();
            } else {
                getSelectCountryList();
            }

        }
    }

    /**
     * 나라 리스트 얻기
     */
    private void getSelectCountryList() {

        // Non-cancelable, so the user cannot interact until a response or error dismisses it.
        dialog.show();

        String url = getActivity().getString(R.string.url_yp);
        // AREA_DEPTH=2 is sent as the query value selecting which level of areas the server
        // returns.
        String tempUrl = url + "?mode=getAreaByDepth&AREA_DEPTH=2";
        StringRequest sr = new StringRequest(tempUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a JSONException still leaves the screen usable.
                    dialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    // Any result other than the string "true" leaves areaList and mCountry
                    // unchanged with no message.
                    if ("true".equals(obj.getString("result"))) {
                        JSONArray arr = obj.getJSONArray("list");
                        areaList = new ArrayList<HKAreaCode>();
                        mCountry = new String[arr.length()];
                        // Each item is parsed once, so mCountry and areaList fill in the same
                        // order.
                        for (int i = 0; i < arr.length(); i++) {
                            HKAreaCode tempAreaItem = new HKAreaCode(arr.getJSONObject(i));
                            mCountry[i] = tempAreaItem.getArea_name_Dynamic("kr");
                            areaList.add(tempAreaItem);
                        }

                        setCountryList();
                    }
                } catch (JSONException e) {
                    BaseLogger.e(TAG, "resultAreaCountry error - " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show a toast and dismiss the dialog; areaList stays null so the
                // next tap retries.
                Toast.makeText(getActivity(), "오류 : 선택가능 지역", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        // The tag lets onDestroy's cancelAll(this) drop this request.
        sr.setTag(this);
        mRequestQueue.add(sr);
    }

    private void showSelectCountryList() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle(getActivity().getString(R.string.request_area_input_country));
        ab.setCancelable(false)
                .setSingleChoiceItems(mCountry, lastSelectItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        lastSelectItem = whichButton;
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Ok without a new tap applies lastSelectItem as it stood, so the first
                        // open selects index 0.
                        selectArea = areaList.get(lastSelectItem);
                        tvContry.setText(selectArea.getArea_name_Dynamic("kr"));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        ab.show();
    }

    private void setCountryList() {
        // Enables the country field and sets its hint once the list has loaded.
        tvContry.setEnabled(true);
        tvContry.setHint(getActivity().getString(R.string.request_area_input_country));
        tvContry.setOnClickListener(this);
    }

    /**
     * 입력 항목 확인
     *
     * @return 모든 항목이 입력되었으면 true
     */
    private boolean chkInputBox() {
        // Checks in order: country, city, email, memo. It stops at the first gap, shows a toast
        // and focuses that field. isGraphic needs at least one printable non-space character, so "
        // " fails and " x " passes.
        boolean isFilled = false;
        if (selectArea == null) {
            tvContry.requestFocus();
            Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isGraphic(etCity.getText().toString())) {
            Toast.makeText(getActivity(), "Input City Name", Toast.LENGTH_SHORT).show();
            etCity.requestFocus();
        } else if (!TextUtils.isGraphic(etEmail.getText().toString())) {
            Toast.makeText(getActivity(), "Input Email", Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if (!TextUtils.isGraphic(etMemo.getText().toString())) {
            Toast.makeText(getActivity(), "Input City Notice", Toast.LENGTH_SHORT).show();
            etMemo.requestFocus();
        } else {
            isFilled = true;
        }
        return isFilled;
    }

    private void addRequestLocation() {
        try {
            dialog.show();
            // params is a local the request's getParams override captures and returns when Volley
            // builds the body.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mode", "requestArea");
            // Sends the chosen country's index plus its original Korean and English names.
            params.put("AREA_IDX", selectArea.getArea_idx());
            params.put("AREA_NAME", selectArea.getArea_name_ko_Original());
            params.put("AREA_NAME_ENG", selectArea.getArea_name_en_Original());
            // Field text is sent as typed, without trimming.
            params.put("REQUEST_AREA", etCity.getText().toString());
            params.put("REQUEST_CONTENT", etMemo.getText().toString());
            params.put("REQUEST_EMAIL", etEmail.getText().toString());
            params.put("MEMBER_KEY", "0");

            String url = getActivity().getString(R.string.url_yp);

            StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // On success, the server's "idx" becomes the finish fragment's argument,
                        // which it uses to fetch the count page.
                        if (obj.getString("result").equals("true")) {
                            Fragment f = ARequest_FinishFragment.newInstance(obj.getString("idx"));
                            mActivity.pushFragments(f);
                        } else {
                            // A non-true result only logs the raw response; the user stays on the
                            // form.
                            BaseLogger.e(TAG, "resultRequest false" + response);
                        }
                    } catch (JSONException e) {
                        BaseLogger.e(TAG, "resultRequest error - " + e.getLocalizedMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only dismiss the dialog, so the user can submit again.
                    dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
            // Tagged like the country request so onDestroy cancels it too.
            sr.setTag(this);
            mRequestQueue.add(sr);
        } catch (Exception e) {
            BaseLogger.e(TAG, "addRequest Error - " + e.getLocalizedMessage());
        }
    }


}

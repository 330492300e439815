/*
 * Drives AppleyAreaLocationActivityV3 in each of its completion modes. launch starts it as a
 * caller would, through the static launcher and the started-for-result intent, then builds the
 * picker from that intent. Lists fill from the server, so tapRow waits for a named row before
 * clicking it, and row matches area rows by their original English name. The save-preference mode
 * writes the picked area to CAreaLocationPreference after a confirm dialog, while the send-intent
 * modes return it in the result intent and leave the preferences alone.
 */
package com.fenlalix.library.location.setLocation.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.library.R;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.preference.CAreaLocationPreference;
import com.fenlalix.talk.AppTestBase;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AreaPickerJobTest extends AppTestBase {

    private AppleyAreaLocationActivityV3 launch(String mode) {
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppleyAreaLocationActivityV3.launcher(caller, mode);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The launcher starts the picker for a result with request code 300, the code a caller's
        // onActivityResult sees.
        assertEquals(300, started.requestCode);
        return Robolectric.buildActivity(AppleyAreaLocationActivityV3.class, started.intent).setup().get();
    }

    private static void tapRow(AppleyAreaLocationActivityV3 a, int listId, String name) {
        // The adapter fills only once the server answers, so the row may not exist yet.
        waitFor(() -> row((ListView) a.findViewById(listId), name) >= 0);
        ListView list = a.findViewById(listId);
        int pos = row(list, name);
        // performItemClick with a freshly built row view runs the list's item listener as a real
        // tap would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private static int row(ListView list, String name) {
        // The null checks make the lookup return -1 instead of throwing while the list or its
        // adapter is not yet there.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Area rows compare by their original English name, and any other item must equal the
            // name itself.
            if (name.equals(item instanceof HKAreaCode ? ((HKAreaCode) item).getArea_name_en_Original() : item)) return i;
        }
        return -1;
    }

    /**
     * Returns the latest dialog once it is a showing AlertDialog, so callers can press its
     * buttons.
     */
    private static AlertDialog confirmDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void majorRegionPickIsSavedToPreferences() {
        AppleyAreaLocationActivityV3 a = launch(AppleyAreaLocationActivityV3.COMPLETE_MODE_SAVE_PREFERENCE);
        // The import list offers major regions directly, so one tap on Manhattan picks it.
        a.findViewById(R.id.a_setting_setlocation_bt_list_import).performClick();
        tapRow(a, R.id.f_setting_location_list_import_listview, "Manhattan");
        a.findViewById(R.id.a_setting_setlocation_bt_commit).performClick();
        confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CAreaLocationPreference pref = new CAreaLocationPreference(a);
        assertEquals("4700", pref.getLocationIDX());
        assertEquals("Manhattan", pref.getLocationName("en"));
        assertEquals("North America>United States>New York>New York City>Manhattan", pref.getLocationFullNameEng());
        // Depth counts from 0 along the full name, so index 3 is New York City, whose idx 4672 is
        // the one the (All) button returns in the drill-down test.
        assertEquals("4672", pref.getCurLocationIdx(3));
        // A list pick stores the area's latitude as given and is marked as not a real GPS
        // position, unlike a detected location.
        assertEquals("40.7831", pref.getLatitude());
        assertFalse(pref.isRealGPS());
    }

    @Test
    public void sendIntentModeResolvesTheMapCentre() {
        AppleyAreaLocationActivityV3 a = launch(AppleyAreaLocationActivityV3.COMPLETE_MODE_SEND_INTENT);
        // In this mode the list buttons are hidden and the map's centre marker is shown; commit
        // resolves whatever point the map is centred on.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.a_setting_setlocation_bt_list_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.a_setting_setlocation_v3_iv_map_center).getVisibility());
        SupportMapFragment map = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.a_setting_setlocation_v3_location_map);
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.6782, -73.9442), 15));
        a.findViewById(R.id.a_setting_setlocation_bt_commit).performClick();
        waitFor(a::isFinishing);

        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The coordinates come back formatted to six decimals.
        assertEquals("40.678200", result.getStringExtra("lat"));
        assertEquals("-73.944200", result.getStringExtra("lon"));
        assertEquals("4702", ((HKAreaCode) result.getSerializableExtra("area")).getArea_idx());
        // The preferences keep their unset latitude "0.0", showing that this mode does not save.
        assertEquals("0.0", new CAreaLocationPreference(a).getLatitude());
    }

    @Test
    public void allRegionsDrillDownSendsTheAllItem() {
        AppleyAreaLocationActivityV3 a = launch(AppleyAreaLocationActivityV3.COMPLETE_MODE_SEND_INTENT_WITH_LIST);
        View commit = a.findViewById(R.id.a_setting_setlocation_bt_commit);
        a.findViewById(R.id.a_setting_setlocation_bt_list_all).performClick();
        // Commit with nothing chosen is refused with a dialog, which message() reads and closes.
        commit.performClick();
        assertEquals(a.getString(R.string.common_error_not_set_area), message());
        int list = R.id.f_setting_location_list_all_listview;
        tapRow(a, list, "North America");
        // With only a top-level region picked, commit asks for a deeper level.
        commit.performClick();
        assertEquals(a.getString(R.string.common_error_need_under_depth), message());
        tapRow(a, list, "United States");
        tapRow(a, list, "New York");
        tapRow(a, list, "New York City");
        tapRow(a, list, "Queens");
        // Back steps up one level, to the list that holds New York City, which is tapped again to
        // show its (All) button.
        a.onBackPressed();
        tapRow(a, list, "New York City");
        Button all = a.findViewById(R.id.f_setting_location_list_all_button);
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        assertEquals("New York City (All)", all.getText().toString());
        // The (All) button returns the parent area itself and finishes the picker at once, with no
        // confirm dialog.
        all.performClick();

        assertTrue(a.isFinishing());
        assertEquals("4672", ((HKAreaCode) shadowOf(a).getResultIntent().getSerializableExtra("area")).getArea_idx());
    }

    @Test
    public void failedDrillInKeepsTheShownLevel() {
        AppleyAreaLocationActivityV3 a = launch(AppleyAreaLocationActivityV3.COMPLETE_MODE_SEND_INTENT_WITH_LIST);
        a.findViewById(R.id.a_setting_setlocation_bt_list_all).performClick();
        int list = R.id.f_setting_location_list_all_listview;
        waitFor(() -> row((ListView) a.findViewById(list), "North America") >= 0);
        String server = System.getProperty("fenlalix.server");
        // Points the server property at an address where no answer is expected, so the drill into
        // North America fails; the loading view must end up GONE.
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        try {
            tapRow(a, list, "North America");
            waitFor(() -> a.findViewById(R.id.f_setting_location_loading).getVisibility() == View.GONE);
        } finally {
            System.setProperty("fenlalix.server", server);
        }
        // After the failure the top level is still shown, so North America can be tapped again and
        // its children load from the restored server.
        tapRow(a, list, "North America");
        tapRow(a, list, "United States");
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Dismissing first does not lose the text, because the message view is read from the
        // dismissed dialog.
        d.dismiss();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}

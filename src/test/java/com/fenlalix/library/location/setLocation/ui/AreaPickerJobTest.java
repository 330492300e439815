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
import android.widget.ListView;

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
        assertEquals(300, started.requestCode);
        return Robolectric.buildActivity(AppleyAreaLocationActivityV3.class, started.intent).setup().get();
    }

    private static void tapRow(AppleyAreaLocationActivityV3 a, int listId, String name) {
        waitFor(() -> row((ListView) a.findViewById(listId), name) >= 0);
        ListView list = a.findViewById(listId);
        int pos = row(list, name);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private static int row(ListView list, String name) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(item instanceof HKAreaCode ? ((HKAreaCode) item).getArea_name_en_Original() : item)) return i;
        }
        return -1;
    }

    private static AlertDialog confirmDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void majorRegionPickIsSavedToPreferences() {
        AppleyAreaLocationActivityV3 a = launch(AppleyAreaLocationActivityV3.COMPLETE_MODE_SAVE_PREFERENCE);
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
        assertEquals("4672", pref.getCurLocationIdx(3));
        assertEquals("40.7831", pref.getLatitude());
        assertFalse(pref.isRealGPS());
    }
}

/*
 * Exercises the library's custom widgets, dialogs and screens under Robolectric by driving the
 * main looper by hand. idle runs main-thread work that is already due, and idleFor advances the
 * paused clock. That lets timed behaviour such as banner auto-scroll, flip animations and image
 * loads be stepped through in fixed amounts. Each test builds a fresh themed FragmentActivity
 * through activity(), places a widget in it, and then checks the views, dialogs, toasts or started
 * intents that result. Image URLs use NO_IMAGE, an unreachable loopback address, so every load
 * ends without a picture.
 */
package com.fenlalix.library.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlalix.library.animation.SwapViewAnimation;
import com.fenlalix.library.common.camera.CameraHelpper;
import com.fenlalix.library.common.component.dialog.ErrorDialogFragment;
import com.fenlalix.library.common.component.utils.progressDialog;
import com.fenlalix.library.common.widget.AutoResizeTextView;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.fenlalix.library.ui.FinishBaseActivity;
import com.fenlalix.talk.R;
import com.fenlalix.talk.ui.widget.ProfileEditGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static final String NO_IMAGE = "http://127.0.0.1:1/none.jpg";

    /**
     * Runs each task already due on the main looper without moving the clock; under the paused
     * looper, posted work otherwise stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, which is how the
     * tests step through delays and timers.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start and resume; the app theme is applied
     * afterwards so widgets created later resolve its attributes.
     */
    private static FragmentActivity activity() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        return a;
    }

    @Test
    public void bannerScrollsLoopsAndReportsClicks() {
        FragmentActivity a = activity();
        AutoScrollImageView banner = new AutoScrollImageView(a);
        a.setContentView(banner, new ViewGroup.LayoutParams(300, 200));
        List<Integer> clicks = new ArrayList<>();
        // Two URLs give two pages, and the listener records each clicked position so the clicks
        // can later be compared as a set.
        banner.setImageUrls(new ArrayList<>(Arrays.asList(NO_IMAGE, NO_IMAGE)), (parent, view, position, id) -> clicks.add(position));
        idle();
        ViewPager pager = a.findViewById(R.id.v_adbanner_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // Each 3000 ms step moves one page: from 0 to 1, then from the last page back to 0, so the
        // scroll wraps instead of stopping at the end.
        idleFor(3000);
        assertEquals(1, pager.getCurrentItem());
        idleFor(3000);
        assertEquals(0, pager.getCurrentItem());
        // After stopAutoScroll, another 3000 ms must leave the pager where it was.
        banner.stopAutoScroll();
        idleFor(3000);
        assertEquals(0, pager.getCurrentItem());
        // Only pages the pager currently holds as children can be clicked, so the positions are
        // compared as a set, ignoring order and repeats.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), new HashSet<>(clicks));
    }

    @Test
    public void progressImageShowsFrameOrSpinner() {
        FragmentActivity a = activity();
        ProgressImageView view = new ProgressImageView(a);
        ProgressBar bar = view.findViewById(R.id.w_ivp_progress);
        ImageView image = view.findViewById(R.id.w_ivp_imageview);
        // An empty URL loads nothing: the spinner stays hidden and the image shows the
        // frame_required drawable instead.
        view.setImageUrl("");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.drawable.frame_required, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A real URL shows the spinner while its request is pending.
        view.setResizeImageUrl(NO_IMAGE, ProgressImageView.SIZE_130);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The loop alternates 100 ms of looper time with a 20 ms real sleep so work off the main
        // thread can finish, and gives up after 500 rounds.
        for (int i = 0; i < 500 && bar.getVisibility() == View.VISIBLE; i++) {
            idleFor(100);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * xhdpi with native graphics gives real text measurement, so the fitted width can be checked
     * in pixels against the 200-pixel box.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoResizeTextFitsItsWidth() {
        FragmentActivity a = activity();
        // maxLines comes in through the attribute set; afterwards the view accepts only 1 for
        // setMaxLines, as the end of the test shows.
        AutoResizeTextView text = new AutoResizeTextView(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "1").build());
        text.setText("A title far too long for its box");
        FrameLayout box = new FrameLayout(a);
        box.addView(text, new FrameLayout.LayoutParams(200, 60));
        a.setContentView(box);
        idle();
        // After layout the long text must be shrunk to fit: its measured width has to fall between
        // 150 and 200, neither overflowing nor shrunk far below the box.
        float width = text.getPaint().measureText(text.getText().toString());
        assertTrue(width < 200 && width > 150);
        // A short text grows back above 30 pixels, while its line height still fits within the
        // 60-pixel box.
        text.setText("Hi");
        assertTrue(text.getTextSize() > 30 && text.getLineHeight() <= 60);
        // Null text and setMaxLines(1) on a fresh view must not throw; a value of 2 must raise
        // UnsupportedOperationException.
        text.setText(null);
        new AutoResizeTextView(a).setMaxLines(1);
        try {
            text.setMaxLines(2);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void swapFlipsToTheOtherView() {
        FragmentActivity a = activity();
        FrameLayout card = new FrameLayout(a);
        View front = new View(a), back = new View(a);
        // back starts invisible so the animation has a shown front and a hidden back to exchange.
        back.setVisibility(View.INVISIBLE);
        card.addView(front);
        card.addView(back);
        a.setContentView(card);
        new SwapViewAnimation(card, front, back).startRotation();
        // Fifty milliseconds in, the front is still visible; after a further 1000 ms the two
        // visibilities have swapped.
        idleFor(50);
        assertEquals(View.VISIBLE, front.getVisibility());
        idleFor(1000);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    @Test
    public void screensAndDialogs() {
        FinishBaseActivity f = Robolectric.buildActivity(FinishBaseActivity.class).setup().get();
        // The first finish only shows the common_msg_app_finish toast and leaves the activity
        // running; the second call really finishes it.
        f.finish();
        assertFalse(f.isFinishing());
        assertEquals(f.getString(R.string.common_msg_app_finish), ShadowToast.getTextOfLatestToast());
        f.finish();
        assertTrue(f.isFinishing());

        FragmentActivity a = activity();
        // The fragment shows the dialog handed to setDialog, and idle() is needed for the fragment
        // transaction to run before the dialog appears.
        ErrorDialogFragment error = new ErrorDialogFragment();
        Dialog wrapped = new AlertDialog.Builder(a).setMessage("Google Play services is missing.").create();
        error.setDialog(wrapped);
        error.show(a.getSupportFragmentManager(), "error");
        idle();
        assertTrue(wrapped.isShowing());

        // The library's progressDialog shows a ProgressDialog, which is fetched here as the latest
        // dialog and must not be cancelable.
        progressDialog progress = new progressDialog(a);
        progress.show("Loading");
        ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertFalse(shadowOf(shown).isCancelable());
        progress.dismiss();
        assertFalse(shown.isShowing());
        // cancelShow reuses the same dialog object, now with a positive button; clicking it
        // finishes the hosting activity once the looper runs.
        progress.cancelShow("Uploading");
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void editGridPicksMainDeletesAndOpensViewer() {
        FragmentActivity a = activity();
        ProfileEditGridView grid = new ProfileEditGridView(a, true);
        a.setContentView(grid);
        grid.initGridView();
        List<String> changes = new ArrayList<>();
        grid.setOnChangeItemListener((url, position) -> changes.add(position + " " + url));
        // Adding at position 5 still places b.jpg right after a.jpg, so positions past the end
        // append to the list.
        grid.addImageUrls("http://img.example/a.jpg", 0);
        grid.addImageUrls("http://img.example/b.jpg", 5);
        assertEquals(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg"), grid.getImageUrls());
        GridView slots = (GridView) grid.getChildAt(0);
        // In edit mode the adapter offers MAX_IMAGE_SIZE slots however many of them are filled.
        assertEquals(CEditGridView.MAX_IMAGE_SIZE, slots.getAdapter().getCount());

        // Clicking filled slot 1 opens a four-item menu. Item 2 moves that image to the front and
        // reports both shifted positions, 0 for b.jpg and 1 for a.jpg, to the change listener.
        slots.performItemClick(null, 1, 0);
        android.support.v7.app.AlertDialog pick = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, pick.getListView().getAdapter().getCount());
        pick.getListView().performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("http://img.example/b.jpg", "http://img.example/a.jpg"), grid.getImageUrls());
        assertTrue(changes.containsAll(Arrays.asList("0 http://img.example/b.jpg", "1 http://img.example/a.jpg")));

        // Slot 4 lies past the next free slot, so clicking it opens nothing and the latest dialog
        // is still the earlier menu.
        slots.performItemClick(null, 4, 0);
        assertSame(pick, ShadowDialog.getLatestDialog());
        // On slot 0, menu item 3 removes the image, leaving only a.jpg.
        slots.performItemClick(null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        assertEquals(Arrays.asList("http://img.example/a.jpg"), grid.getImageUrls());

        // Out of edit mode only filled slots are listed, and clicking one opens
        // CImageViewPagerActivity at that position with the whole URL list.
        grid.setEditMode(false);
        assertEquals(1, slots.getAdapter().getCount());
        slots.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(CImageViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("bundle_image_position", -1));
        assertEquals(grid.getImageUrls(), viewer.getStringArrayListExtra("bundle_imageUrls"));

        grid.setEditMode(true);
        // Back in edit mode, the first empty slot opens a two-item menu, and its item 1 starts the
        // picker with LAUNCHER_ALBUM as its mode.
        slots.performItemClick(null, 1, 0);
        android.support.v7.app.AlertDialog empty = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, empty.getListView().getAdapter().getCount());
        empty.getListView().performItemClick(null, 1, 0);
        assertEquals(CameraHelpper.LAUNCHER_ALBUM, shadowOf(a).getNextStartedActivity().getStringExtra(CameraHelpper.MODE_LAUNCHER));
        // With the change listener cleared, choosing a new main image must still reorder the list
        // without failing.
        grid.setOnChangeItemListener(null);
        grid.addImageUrls("http://img.example/b.jpg", 1);
        slots.performItemClick(null, 1, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("http://img.example/b.jpg", "http://img.example/a.jpg"), grid.getImageUrls());
    }

    @Test
    public void editGridsLoadEachPickAndSizeTheirCells() {
        FragmentActivity a = activity();
        List<String> loaded = new ArrayList<>();
        // The anonymous subclasses record the uri argument each loader is created with and
        // otherwise do nothing, so the test sees which picked pictures each grid loads.
        CEditGridView grid = new CEditGridView(a, true) {
            @Override public Loader<String> onCreateLoader(int id, Bundle args) { loaded.add(args.getString("uri")); return new Loader<>(a); }
            @Override public void onLoadFinished(Loader<String> loader, String data) { }
        };
        CEditGridView2 grid2 = new CEditGridView2(a) {
            // These overrides give CEditGridView2 three columns and six slots.
            @Override protected int setColumnCount() { return 3; }
            @Override protected int setMaxImageSize() { return 6; }
            @Override public Loader<String> onCreateLoader(int id, Bundle args) { loaded.add(args.getString("uri")); return new Loader<>(a); }
            @Override public void onLoadFinished(Loader<String> loader, String data) { }
            @Override public void onLoaderReset(Loader<String> loader) { }
        };
        Fragment f = new Fragment();
        a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        // Both grids receive each result in turn, so the expected order interleaves them: one,
        // one, two, two.
        for (String uri : Arrays.asList("file:///one.jpg", "file:///two.jpg")) {
            grid.resultSelectPicture(f, new Intent().putExtra("result_uri", uri));
            grid2.resultSelectPicture(new Intent().putExtra("result_uri", uri));
        }
        assertEquals(Arrays.asList("file:///one.jpg", "file:///one.jpg", "file:///two.jpg", "file:///two.jpg"), loaded);

        grid2.setEditMode(true);
        // With three columns across 300 pixels, the first cell must be 100 pixels high, the same
        // as its column width (300 / 3).
        a.setContentView(grid2, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        idleFor(100);
        assertEquals(100, ((ViewGroup) grid2.getChildAt(0)).getChildAt(0).getHeight());
    }
}

/*
 * Binds the other-member profile screen's views to the activity's fields and wires its click
 * handlers. inject looks up each of ten ids in source through the Finder, casts the view to the
 * field's type and stores it in target. Five of those views also get a DebouncingOnClickListener
 * that forwards to the matching onClick method. reset nulls the same ten fields so target holds no
 * views afterwards. The activity reaches inject by calling ButterKnife.inject(this) in onCreate.
 */
package com.fenlalix.talk.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlalix.talk.R;
import com.fenlalix.talk.ui.widget.StrokeTextView;

public class OtherProfileDetailActivity$$ViewInjector<T extends com.fenlalix.talk.ui.OtherProfileDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs in a fixed order of lookup, cast, assign, then attach a listener. The single local view
   * is reused for each id, so each listener is set on the view just found.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in source, and the quoted description names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.a_profile_detail_listview, "field 'aProfileDetailListview'");
    // castView converts to the field's declared type, here ListView. A view of another type under
    // this id fails with the field named in the message.
    target.aProfileDetailListview = finder.castView(view, R.id.a_profile_detail_listview, "field 'aProfileDetailListview'");
    view = finder.findRequiredView(source, R.id.a_profile_detail_bt_talk, "field 'aProfileDetailBtTalk' and method 'onClickTalk'");
    target.aProfileDetailBtTalk = finder.castView(view, R.id.a_profile_detail_bt_talk, "field 'aProfileDetailBtTalk'");
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a quick double tap calls onClickTalk once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickTalk();
        }
      });
    view = finder.findRequiredView(source, R.id.a_profile_detail_bt_favorite, "field 'aProfileDetailBtFavorite' and method 'onClickFavorite'");
    target.aProfileDetailBtFavorite = finder.castView(view, R.id.a_profile_detail_bt_favorite, "field 'aProfileDetailBtFavorite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickFavorite();
        }
      });
    view = finder.findRequiredView(source, R.id.a_profile_detail_bt_block, "field 'aProfileDetailBtBlock' and method 'onClickBlock'");
    target.aProfileDetailBtBlock = finder.castView(view, R.id.a_profile_detail_bt_block, "field 'aProfileDetailBtBlock'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickBlock();
        }
      });
    view = finder.findRequiredView(source, R.id.a_profile_detail_viewpager, "field 'aProfileDetailViewpager'");
    target.aProfileDetailViewpager = finder.castView(view, R.id.a_profile_detail_viewpager, "field 'aProfileDetailViewpager'");
    view = finder.findRequiredView(source, R.id.a_profile_detail_name, "field 'aProfileDetailName'");
    target.aProfileDetailName = finder.castView(view, R.id.a_profile_detail_name, "field 'aProfileDetailName'");
    view = finder.findRequiredView(source, R.id.a_profile_detail_message, "field 'aProfileDetailMessage'");
    target.aProfileDetailMessage = finder.castView(view, R.id.a_profile_detail_message, "field 'aProfileDetailMessage'");
    // The right arrow is clickable like the buttons above; the activity's page listener decides
    // whether it is visible.
    view = finder.findRequiredView(source, R.id.a_profile_detail_arrow_right, "field 'aProfileDetailArrowRight' and method 'onClickPicRight'");
    target.aProfileDetailArrowRight = finder.castView(view, R.id.a_profile_detail_arrow_right, "field 'aProfileDetailArrowRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickPicRight();
        }
      });
    view = finder.findRequiredView(source, R.id.a_profile_detail_arrow_left, "field 'aProfileDetailArrowLeft' and method 'onClickPicLeft'");
    target.aProfileDetailArrowLeft = finder.castView(view, R.id.a_profile_detail_arrow_left, "field 'aProfileDetailArrowLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickPicLeft();
        }
      });
    // The bottom layout gets no listener; the activity only reads its height for a log line.
    view = finder.findRequiredView(source, R.id.a_profile_detail_bottom_layout, "field 'aProfileDetailBottomLayout'");
    target.aProfileDetailBottomLayout = finder.castView(view, R.id.a_profile_detail_bottom_layout, "field 'aProfileDetailBottomLayout'");
  }

  /**
   * Clears every injected field, so after this the activity must not touch these views until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.aProfileDetailListview = null;
    target.aProfileDetailBtTalk = null;
    target.aProfileDetailBtFavorite = null;
    target.aProfileDetailBtBlock = null;
    target.aProfileDetailViewpager = null;
    target.aProfileDetailName = null;
    target.aProfileDetailMessage = null;
    target.aProfileDetailArrowRight = null;
    target.aProfileDetailArrowLeft = null;
    target.aProfileDetailBottomLayout = null;
  }
}

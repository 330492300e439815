/*
 * Binds the fragment's six view fields to their layout ids and clears them again. inject looks up
 * each id in source, casts the view to the field's type and assigns it. reset sets the same fields
 * back to null. The fragment calls inject in onCreateView and reset in onDestroyView, so the
 * fields are non-null only between those two calls.
 */
package com.fenlalix.talk.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlalix.talk.R;

public class BaseProfileDetailFragment$$ViewInjector<T extends com.fenlalix.talk.ui.BaseProfileDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the quoted field name is what
    // its error message names.
    view = finder.findRequiredView(source, R.id.f_profile_detail_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.f_profile_detail_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.f_profile_detail_talk, "field 'tvTalk'");
    target.tvTalk = finder.castView(view, R.id.f_profile_detail_talk, "field 'tvTalk'");
    view = finder.findRequiredView(source, R.id.f_profile_detail_favorite, "field 'tvFavorite'");
    target.tvFavorite = finder.castView(view, R.id.f_profile_detail_favorite, "field 'tvFavorite'");
    view = finder.findRequiredView(source, R.id.f_profile_detail_block, "field 'tvBlock'");
    target.tvBlock = finder.castView(view, R.id.f_profile_detail_block, "field 'tvBlock'");
    view = finder.findRequiredView(source, R.id.f_profile_detail_layout_bottom, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.f_profile_detail_layout_bottom, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.f_profile_detail_lading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.f_profile_detail_lading_layout, "field 'mLoadingLayout'");
  }

  /**
   * Clearing the fields lets the fragment's callbacks detect a destroyed view by checking for
   * null.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.tvTalk = null;
    target.tvFavorite = null;
    target.tvBlock = null;
    target.mBottomLayout = null;
    target.mLoadingLayout = null;
  }
}

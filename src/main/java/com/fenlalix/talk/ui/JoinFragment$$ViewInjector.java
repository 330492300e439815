/*
 * Connects JoinFragment to its inflated layout. inject looks up twelve views by id, casts each to
 * the matching field's type and stores it on the target. It also attaches click listeners to three
 * of those views, and each listener forwards to a fragment handler. reset nulls all twelve fields
 * again. The fragment calls inject right after inflating and reset when its view is destroyed, so
 * the fields are only usable between those two calls.
 */
package com.fenlalix.talk.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlalix.talk.R;

/**
 * Binds JoinFragment's fields and click handlers to the f_join_fenlalix views. The fields
 * therefore cannot be private, and each id must exist in the inflated layout.
 */
public class JoinFragment$$ViewInjector<T extends JoinFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched, here the inflated root passed from ButterKnife.inject. The
   * quoted strings are only used in the error raised when an id is missing or its view cannot be
   * cast to the field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to whatever view it
    // holds right after its own lookup. Reordering these statements would wire handlers to the
    // wrong views.
    View view;
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_id, "field 'joinFenlalixInputId'");
    target.joinFenlalixInputId = finder.castView(view, R.id.f_join_fenlalix_input_id, "field 'joinFenlalixInputId'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_pw, "field 'joinFenlalixInputPw'");
    target.joinFenlalixInputPw = finder.castView(view, R.id.f_join_fenlalix_input_pw, "field 'joinFenlalixInputPw'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_pw_re, "field 'joinFenlalixInputPw2'");
    target.joinFenlalixInputPw2 = finder.castView(view, R.id.f_join_fenlalix_input_pw_re, "field 'joinFenlalixInputPw2'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_email, "field 'joinFenlalixInputEmail'");
    target.joinFenlalixInputEmail = finder.castView(view, R.id.f_join_fenlalix_input_email, "field 'joinFenlalixInputEmail'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_gender_group, "field 'joinFenlalixInputGenderGroup'");
    target.joinFenlalixInputGenderGroup = finder.castView(view, R.id.f_join_fenlalix_input_gender_group, "field 'joinFenlalixInputGenderGroup'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_gender_male, "field 'joinFenlalixInputGenderMale'");
    target.joinFenlalixInputGenderMale = finder.castView(view, R.id.f_join_fenlalix_input_gender_male, "field 'joinFenlalixInputGenderMale'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_gender_female, "field 'joinFenlalixInputGenderFemale'");
    target.joinFenlalixInputGenderFemale = finder.castView(view, R.id.f_join_fenlalix_input_gender_female, "field 'joinFenlalixInputGenderFemale'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_ck_use, "field 'joinFenlalixInputCheckUse'");
    target.joinFenlalixInputCheckUse = finder.castView(view, R.id.f_join_fenlalix_input_ck_use, "field 'joinFenlalixInputCheckUse'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_view_use, "field 'joinFenlalixInputViewUse' and method 'onClickViewUse'");
    target.joinFenlalixInputViewUse = finder.castView(view, R.id.f_join_fenlalix_input_view_use, "field 'joinFenlalixInputViewUse'");
    // Taps that arrive before the library re-enables clicks are dropped, so a quick double tap
    // calls onClickViewUse once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickViewUse();
      }
    });
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_ck_private, "field 'joinFenlalixInputCheckPrivate'");
    target.joinFenlalixInputCheckPrivate = finder.castView(view, R.id.f_join_fenlalix_input_ck_private, "field 'joinFenlalixInputCheckPrivate'");
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_view_private, "field 'joinFenlalixInputViewPrivate' and method 'onClickViewPrivate'");
    target.joinFenlalixInputViewPrivate = finder.castView(view, R.id.f_join_fenlalix_input_view_private, "field 'joinFenlalixInputViewPrivate'");
    // This link is wired even though JoinFragment sets it to GONE right after injection. A GONE
    // view receives no taps, so this handler can only run if the fragment shows the view again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickViewPrivate();
      }
    });
    view = finder.findRequiredView(source, R.id.f_join_fenlalix_input_join, "field 'joinFenlalixInputJoin' and method 'onClickJoin'");
    target.joinFenlalixInputJoin = finder.castView(view, R.id.f_join_fenlalix_input_join, "field 'joinFenlalixInputJoin'");
    // The debounce keeps a fast double tap from running onClickJoin twice, which would stack two
    // confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickJoin();
      }
    });
  }

  /**
   * Nulls every field that inject assigned, so fragment code that touches these views after
   * onDestroyView hits a NullPointerException rather than a detached view. The listeners set in
   * inject are not removed here.
   */
  @Override public void reset(T target) {
    target.joinFenlalixInputId = null;
    target.joinFenlalixInputPw = null;
    target.joinFenlalixInputPw2 = null;
    target.joinFenlalixInputEmail = null;
    target.joinFenlalixInputGenderGroup = null;
    target.joinFenlalixInputGenderMale = null;
    target.joinFenlalixInputGenderFemale = null;
    target.joinFenlalixInputCheckUse = null;
    target.joinFenlalixInputViewUse = null;
    target.joinFenlalixInputCheckPrivate = null;
    target.joinFenlalixInputViewPrivate = null;
    target.joinFenlalixInputJoin = null;
  }
}

/*
 * Hosts the e-mail check screen: it reads the id, password and session extras from the launching
 * intent and hands them to a CheckEmailFragment placed in the container view.
 */
package com.fenlalix.library.login.join.email;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.Window;

import com.fenlalix.library.R;

public class CheckEmailActivity extends FragmentActivity {
  public static final String TAG = CheckEmailActivity.class.getSimpleName();

  public static final String KEY_ID = "id";
  public static final String KEY_PW = "pw";
  public static final String KEY_SE = "se";

  private String mLoginID;
  private String mLoginPW;
  private String mLoginSE;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The title feature must be requested before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 제거
    setContentView(R.layout.a_common_basic_top);

    mLoginID = getIntent().getStringExtra(KEY_ID);
    mLoginPW = getIntent().getStringExtra(KEY_PW);
    mLoginSE = getIntent().getStringExtra(KEY_SE);

    // On recreation the fragment manager restores the existing fragment, so adding one only on a
    // fresh start avoids stacking a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.container, CheckEmailFragment.getInstance(mLoginID, mLoginPW, mLoginSE)).commit();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true without inflating anything gives an empty options menu.
    return true;
  }
}

/*
 * Collects three options with chainable setters, defaulting to showing the loading dialog,
 * validating e-mail and not showing the logged state, then passes them in that order to a new
 * LoginFenlalix2 on build.
 */
package com.fenlalix.library.login.login;

import android.content.Context;

public class FenlalixLoginBuilder {
  private final Context mContext;

  private boolean isShowLoading = true;
  private boolean isEmailValidation = true;
  private boolean isLoggedVisible = false;

  public FenlalixLoginBuilder(Context context) {
    mContext = context;
  }

  public FenlalixLoginBuilder setProgressDialog(boolean visible) {
    isShowLoading = visible;
    return this;
  }

  public FenlalixLoginBuilder validationEmail(boolean valid) {
    isEmailValidation = valid;
    return this;
  }

  public FenlalixLoginBuilder setShowLogged(boolean visible) {
    isLoggedVisible = visible;
    return this;
  }

  public LoginFenlalix2 build() {
    return new LoginFenlalix2(mContext, isShowLoading, isEmailValidation, isLoggedVisible);
  }
}

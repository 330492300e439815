/*
 * Receives the final int result code from LoginFenlalix2's login flow.
 */
package com.fenlalix.library.login.login;

public interface OnFenlalixLoginStatusListener{
        public void OnLoginResult(int result);
   }

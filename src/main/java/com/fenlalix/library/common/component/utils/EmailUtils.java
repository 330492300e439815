/*
 * Checks e-mail address syntax and opens a web mail page chosen from the domain part.
 * moveEmailServiceWebPage searches for provider keywords only from the @ onward, so the local part
 * cannot affect the choice. The first keyword in the chain that matches wins. An address with no
 * match opens a fallback page, and one without @ only shows a toast.
 */
package com.fenlalix.library.common.component.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

public class EmailUtils {
    // 이메일 형식 validation
    public static final boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty treats null and "" alike, so both return false before the pattern
        // runs.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    /*
		이메일 서비스를 해주는 웹페이지로 바로 이동
	*/
    public static final void moveEmailServiceWebPage(Activity activity, String email) {
        String mUrl = null;
        int startIndex = email.indexOf("@");
        if(startIndex == -1) {
            Toast.makeText(activity, "잘못된 이메일 주소입니다.", Toast.LENGTH_LONG).show();
        } else {
            // indexOf is case-sensitive, so an upper-case domain misses every keyword and reaches
            // the fallback page. A domain containing two keywords gets the earlier branch's page.
            if(email.indexOf("gmail",startIndex) != -1) {
                mUrl = "http://www.gmail.com";
            }else if(email.indexOf("naver",startIndex) != -1) {
                mUrl = "http://m.mail.naver.com";
            }else if(email.indexOf("yahoo",startIndex) != -1) {
                mUrl = "http://mlogin.yahoo.com";
            }else if(email.indexOf("daum",startIndex) != -1) {
                mUrl = "http://m.mail.daum.net";
            }else if(email.indexOf("hanmail",startIndex) != -1) {
                mUrl = "http://m.mail.daum.net";
            }else if(email.indexOf("nate",startIndex) != -1) {
                mUrl = "http://m.nate.com";
            }else if(email.indexOf("hotmail",startIndex) != -1) {
                mUrl = "http://www.hotmail.com";
            }else if(email.indexOf("msn",startIndex) != -1) {
                mUrl = "http://www.hotmail.com";
            }

            if(mUrl != null) {
                Uri uri = Uri.parse(mUrl);
                Intent it  = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            } else {
                Uri uri = Uri.parse("http://m.google.com");
                Intent it  = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        }
    }

}

package com.fenlalix.library.utils.string;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {

    /** URL-encodes in UTF-8, spaces as '+'. urlDecode reverses it. */
    public static String urlEncode_plus(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Decodes UTF-8 URL-encoded text ('+' is a space); text that is not valid encoding is returned as is. */
    public static String urlDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}

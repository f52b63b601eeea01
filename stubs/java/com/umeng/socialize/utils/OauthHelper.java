// Plain stand-in for the share/sign-in SDK (no account is ever authorised).
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
    /** No platform is ever authorised in this stand-in. */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA media) {
        // The real SDK instead reports whether a saved authorisation exists for that platform.
        return false;
    }
}

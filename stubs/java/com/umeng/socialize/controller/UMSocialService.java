// Plain stand-in for the share/sign-in SDK (no account is ever authorised).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private final List<UMAuthListener> mListeners = new ArrayList<UMAuthListener>();

    UMSocialService() {
    }

    public void registerListener(UMAuthListener l) {
        if (!mListeners.contains(l)) mListeners.add(l);
    }

    public void unregisterListener(UMAuthListener l) {
        mListeners.remove(l);
    }

    /** No account screen here: the user "leaves" at once, reported as a cancel. */
    public void openUserCenter(Context context, int flags) {
        for (UMAuthListener l : new ArrayList<UMAuthListener>(mListeners)) l.onCancel(SHARE_MEDIA.SINA);
    }
}

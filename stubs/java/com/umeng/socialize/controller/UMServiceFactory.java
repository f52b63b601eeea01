// Plain stand-in for the share/sign-in SDK (no account is ever authorised).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

    /** One shared service per descriptor. */
    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService s = sServices.get(descriptor);
        if (s == null) sServices.put(descriptor, s = new UMSocialService());
        return s;
    }
}

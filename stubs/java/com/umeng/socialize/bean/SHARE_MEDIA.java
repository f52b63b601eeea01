// Plain stand-in for the share/sign-in SDK (no account is ever authorised).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT
}

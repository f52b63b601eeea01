// Plain stand-in for the share/sign-in SDK (no account is ever authorised).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    private static final long serialVersionUID = 1L;
}

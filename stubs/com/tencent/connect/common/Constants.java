/* Stand-in for the QQ open SDK's constants (com.tencent.connect.common), which no registry serves. */
package com.tencent.connect.common;

/**
 * Login option keys and request codes. The values are this stand-in's own; nothing here reads them
 * back beyond comparing request codes.
 */
public class Constants {

    public static final String KEY_RESTORE_LANDSCAPE = "KEY_RESTORE_LANDSCAPE";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "KEY_QRCODE";

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10100;
}

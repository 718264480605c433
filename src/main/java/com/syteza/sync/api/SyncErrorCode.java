/*
 * Integer error codes, declared in alphabetical order of name rather than by value. Each value is
 * distinct. 1001 through 1011 are each used once, the LPSUST and APPKEY codes take 1121 to 1123,
 * and the remaining SERVER codes are 1111, 1202 to 1205, 1301, 1901 and 1902. Check for clashes
 * when adding a code.
 */
package com.syteza.sync.api;

public class SyncErrorCode {
    public static final int DATA_ACCESS_PROXY_ERR_SEC = 1003;
    public static final int DEVICE_ID_IS_EMPTY = 1011;
    public static final int DOWNLOAD_FILE_SEC = 1008;
    public static final int FILE_IS_NOT_EXIST_SEC = 1005;
    public static final int FILE_LUID_IS_TOO_LONG_OR_EMPTY = 1010;
    public static final int LPSUST_EMPTY_SEC = 1121;
    public static final int LPSUST_VALIDATE_FAILED_SEC = 1122;
    public static final int NET_CONNECT_ERR_SEC = 1001;
    public static final int NET_CONNECT_TIME_OUT_SEC = 1002;
    public static final int NOT_FOUND_APPKEY_SEC = 1123;
    public static final int PARAMETER_ERR_SEC = 1004;
    public static final int SERVER_ADDRESS_IS_EMPTY_SEC = 1006;
    public static final int SERVER_HANDLE_ERR_SEC = 1202;
    public static final int SERVER_NOT_FOUND_RESOURCE_SEC = 1203;
    public static final int SERVER_NOT_SUPPORT_SEC = 1902;
    public static final int SERVER_OTHER_DEVICE_IS_SYNCING = 1205;
    public static final int SERVER_PARAMETER_ERR_SEC = 1111;
    public static final int SERVER_SESSION_ID_ERR_SEC = 1204;
    public static final int SERVER_SPACE_IS_FULL = 1301;
    public static final int SERVER_UNKNOW_ERR_SEC = 1901;
    public static final int UN_KNOW_SEC = 1009;
    public static final int UPLOAD_FILE_SEC = 1007;
}

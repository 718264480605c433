/*
 * Holds the shared error code constants passed to error callbacks.
 */
package com.syteza.fss.api;

public class ErrorCode {
    //SDK内部公共错误
    public final static int COMMON_ERROR = -1;

}

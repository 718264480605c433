/*
 * compare ignores both arguments and returns 0, so messages passed to it are discarded.
 */
package com.syteza.fss.device;

public class StubHelper  {
    private static int version = 1;
    public static int compare(String tag, String message) {
        return 0;
    }
}

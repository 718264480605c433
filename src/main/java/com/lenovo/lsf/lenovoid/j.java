package com.lenovo.lsf.lenovoid;

/**
 * Listener handed to c.a(Context, String, j) at logout; callers pass null.
 */
public interface j {
}

package com.lenovo.lsf.lenovoid;

/**
 * Listener handed to c.a(Context, String, e) at init; callers pass null.
 */
public interface e {
}

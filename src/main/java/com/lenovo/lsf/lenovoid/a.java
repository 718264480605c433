package com.lenovo.lsf.lenovoid;

/**
 * The user behind a service ticket, as the server reports it.
 */
public class a {
    private final String userId;

    a(String userId) {
        this.userId = userId;
    }

    /**
     * The user id.
     */
    public String a() {
        return userId;
    }
}

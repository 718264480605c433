package com.lenovo.lsf.lenovoid.net;

/**
 * A request that got no answer from the server.
 */
public class ServerException extends Exception {
    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}

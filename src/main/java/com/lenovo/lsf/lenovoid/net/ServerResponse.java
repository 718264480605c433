package com.lenovo.lsf.lenovoid.net;

public class ServerResponse {
    public int statusCode;
    public byte[] body;
}

package com.lenovo.lsf.lenovoid.net;

public enum HttpMethod {
    POST
}

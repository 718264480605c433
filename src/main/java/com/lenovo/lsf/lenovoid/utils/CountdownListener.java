package com.lenovo.lsf.lenovoid.utils;

public interface CountdownListener {
    void onCountdownFinish(boolean finished);
}

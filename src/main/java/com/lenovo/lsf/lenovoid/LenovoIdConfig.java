package com.lenovo.lsf.lenovoid;

/**
 * Which login and register ways the account screens offer.
 */
public class LenovoIdConfig {
    public boolean emailLogin = true;
    public boolean phoneLogin = true;
    public boolean phoneRegisterEnabled = true;
    public boolean emailRegisterEnabled = true;
    public boolean privacyCheckRequired = true;
}

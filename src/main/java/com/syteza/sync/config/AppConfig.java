package com.syteza.sync.config;

public class AppConfig {
    public static String appId = "YOUR_APP_ID";
}

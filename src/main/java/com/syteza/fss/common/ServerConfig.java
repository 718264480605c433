package com.syteza.fss.common;

/**
 * Static holder filled by CloudManager.init. It stays null until CloudManager is first created, or
 * when the ServerAddress key is missing.
 */
public class ServerConfig {
	// read from the application's meta-data "ServerAddress", see CloudManager
	public static String serverAddress;
}

/*
 * Builds the SDK version string sent as sdkVersion in signed parameters.
 */
package com.syteza.fss.common;

public class SdkVersion {
	public static String getVersion(){
		String version = "0.3";
		return version + ".1088"; 
	}
}

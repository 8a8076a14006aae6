/*
 * Version check response: message, update flag and APK download URL.
 */
package com.renvaria.carrecom.bean;

public class UpdateVersion {
	public String msg;
	public boolean status;
	public String apkurl;
}

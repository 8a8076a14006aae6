/*
 * Login response: a result message and the user id as a string.
 */
package com.renvaria.carrecom.bean;

public class LoginInfo {
	public String msg;
	public String id;
}

/*
 * Verification code response: message, code and untyped data.
 */
package com.renvaria.carrecom.bean;

public class PhoneValideCode {
	public String msg;
	public String code;
	public Object data;
}

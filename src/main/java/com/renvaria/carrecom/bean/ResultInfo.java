/*
 * Generic response; data stays an untyped object for callers to convert.
 */
package com.renvaria.carrecom.bean;

/**
 * 通用返回结果：{"msg":"success","ret":"0","data":...}
 */
public class ResultInfo {
	public String msg;
	public String ret;
	public Object data;
}

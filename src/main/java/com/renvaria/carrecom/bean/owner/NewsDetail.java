package com.renvaria.carrecom.bean.owner;

/**
 * Message detail holding the content and its date.
 */
public class NewsDetail {
	public String content;
	public String date;
}

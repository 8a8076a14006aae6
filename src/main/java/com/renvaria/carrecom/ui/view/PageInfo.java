/*
 * Holds the two strings for a carousel page, a data string and an image url, set once in the
 * constructor and only readable afterwards.
 */
package com.renvaria.carrecom.ui.view;

/**
 * 轮播页信息：链接内容与图片地址
 */
public class PageInfo {

	private String data;

	private String url;

	public PageInfo(String data, String url) {
		this.data = data;
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}
}

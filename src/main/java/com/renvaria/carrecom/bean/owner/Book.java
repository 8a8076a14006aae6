/*
 * Serializable owner manual entry with id, title, content and link.
 */
package com.renvaria.carrecom.bean.owner;

import java.io.Serializable;

/**
 * 车主手册
 */
public class Book implements Serializable {
	public int id;
	public String title;
	public String content;
	public String url;
}

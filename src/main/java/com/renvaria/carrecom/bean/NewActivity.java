package com.renvaria.carrecom.bean;

import java.io.Serializable;

/**
 * Serializable activity entry with id, title, content and link.
 */
public class NewActivity implements Serializable {
	public int id;
	public String title;
	public String content;
	public String url;
}

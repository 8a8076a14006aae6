/*
 * Serializable message centre entry; the type, status and date are kept as strings.
 */
package com.renvaria.carrecom.bean.owner;

import java.io.Serializable;

/**
 * 消息中心的消息
 */
public class News implements Serializable {
	public int id;
	public int userId;
	public String type;
	public String status;
	public String date;
	public String content;
	public String url;
}

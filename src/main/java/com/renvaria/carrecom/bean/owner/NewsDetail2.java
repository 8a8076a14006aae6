/*
 * Message detail naming a brand and series with the content text.
 */
package com.renvaria.carrecom.bean.owner;

public class NewsDetail2 {
	public String brand;
	public String series;
	public String content;
}

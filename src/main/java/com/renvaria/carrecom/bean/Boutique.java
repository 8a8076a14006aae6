/*
 * Serializable boutique item parsed from JSON, with a favourite flag. The getters return the
 * public fields unchanged.
 */
package com.renvaria.carrecom.bean;

import java.io.Serializable;

/**
 * 精品
 */
public class Boutique implements Serializable {
	public int id;
	public String title;
	public String name;
	public String price;
	public String desc;
	public String url;
	public boolean collect;

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDesc() {
		return desc;
	}
}

/*
 * Serializable selection item with an id, name, image URL and price.
 */
package com.renvaria.carrecom.bean;

import java.io.Serializable;

/**
 * 品牌、车系、车型、4S店等选择项
 */
public class CarSelectInfo implements Serializable {
	public int id;
	public String name;
	public String url;
	public String price;
}

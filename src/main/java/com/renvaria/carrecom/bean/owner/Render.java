/*
 * Serializable rental vehicle with brand, series, string price and image.
 */
package com.renvaria.carrecom.bean.owner;

import java.io.Serializable;

/**
 * 租车车辆
 */
public class Render implements Serializable {
	public int id;
	public String brand;
	public String series;
	public String price;
	public String url;
}

/*
 * Display record pairing an image URL with its content text.
 */
package com.renvaria.carrecom.bean;

public class ShowCar {
	public String url;
	public String content;
}

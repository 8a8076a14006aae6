/*
 * Home page response: a message, a weather block and a list of promoted products. Weather fields
 * stay strings exactly as received, and each Product pairs an image URL with text.
 */
package com.renvaria.carrecom.bean;

import java.util.List;

/**
 * 首页信息：天气与促销
 */
public class HomeInfo {
	public String msg;
	public Weather weather;
	public List<Product> product;

	public static class Weather {
		public String city;
		public String cartipt;
		public String zs;
		public String temperature;

		public String getCity() {
			return city;
		}

		public String getCartipt() {
			return cartipt;
		}

		public String getZs() {
			return zs;
		}

		public String getTemperature() {
			return temperature;
		}
	}

	public static class Product {
		public String url;
		public String content;
	}
}

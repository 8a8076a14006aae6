/*
 * Serializable city name, passed back as the result of city selection.
 */
package com.renvaria.carrecom.bean;

import java.io.Serializable;

public class City implements Serializable {
	public String city;

	public City(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}

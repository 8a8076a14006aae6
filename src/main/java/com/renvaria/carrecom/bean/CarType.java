/*
 * Holder of a nested record that carries only a name.
 */
package com.renvaria.carrecom.bean;

public class CarType {

	public static class car {
		public String name;
	}
}

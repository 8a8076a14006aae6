/*
 * Holder of a nested record that carries one image URL.
 */
package com.renvaria.carrecom.bean;

public class GuidePage {

	public static class ImageP {
		public String url;
	}
}

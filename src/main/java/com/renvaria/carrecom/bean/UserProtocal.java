/*
 * Agreement text record with a title and content.
 */
package com.renvaria.carrecom.bean;

public class UserProtocal {
	public String title;
	public String content;
}

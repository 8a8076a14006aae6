/*
 * Serializable location record of one nearby person, with coordinates kept as strings.
 */
package com.renvaria.carrecom.bean;

import java.io.Serializable;

/**
 * 附近的人
 */
public class BehindPerson implements Serializable {
	public String pId;
	public String lat;
	public String lon;
}

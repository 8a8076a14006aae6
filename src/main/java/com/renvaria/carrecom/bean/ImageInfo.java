/*
 * Empty class with no fields or methods.
 */
package com.renvaria.carrecom.bean;

public class ImageInfo {
}

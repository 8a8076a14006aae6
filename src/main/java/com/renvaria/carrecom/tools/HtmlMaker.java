/*
 * Declares an empty class in the tools package with no members.
 */
package com.renvaria.carrecom.tools;

public class HtmlMaker {
}

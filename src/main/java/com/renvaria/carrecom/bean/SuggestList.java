/*
 * Suggestion list response; each SContent holds an id and text.
 */
package com.renvaria.carrecom.bean;

import java.util.List;

public class SuggestList {
	public String msg;
	public List<SContent> suggestionList;

	public static class SContent {
		public String id;
		public String content;
	}
}

/*
 * Holds an ad flag, a title and an integer type, with no accessors.
 */
package com.obleren.epocket.features.search.model;

public class ADElement {
	
	private boolean ad;
	private String title; //标题
	
	private int type;
}

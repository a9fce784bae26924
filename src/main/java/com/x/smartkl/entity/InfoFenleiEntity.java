/*
 * A plain id and text pair with a selection flag, not a response wrapper.
 */
package com.x.smartkl.entity;

public class InfoFenleiEntity {
	public String text;
	public String id;
	public boolean isSelected = false;
	
	public InfoFenleiEntity(String id, String text) {
		super();
		this.id = id;
		this.text = text;
	}
	
	
}

/*
 * List item built by one of two constructors; each sets a different subset of fields and leaves
 * the rest null.
 */
package com.x.smartkl.entity;

public class TestListEnetity extends BaseListResult<TestListEnetity> {

	private static final long serialVersionUID = -4336151893901588110L;

	public String pic_position;
	public String title;
	public String businesshours;
	public String type;
	public String visited;
	public String price1;
	public String price2;
	/**
	 * Sets title, hours, type, visited and picture, leaving price1 and price2 null; pic_position
	 * is the last argument here.
	 */
	public TestListEnetity(String title, String businesshours, String type,
			String visited, String pic_position) {
		super();
		this.title = title;
		this.businesshours = businesshours;
		this.type = type;
		this.visited = visited;
		this.pic_position = pic_position;
	}
	/**
	 * Sets title, picture and both prices, leaving businesshours, type and visited null;
	 * pic_position is the second argument here.
	 */
	public TestListEnetity(String title, String pic_position, String price1,
			String price2) {
		super();
		this.title = title;
		this.pic_position = pic_position;
		this.price1 = price1;
		this.price2 = price2;
	}
	
	
}

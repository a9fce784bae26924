package com.x.smartkl.entity;

import java.util.ArrayList;

/**
 * One type row of a list response, carrying its id, key, name, hide flag and the items under it.
 */
public class BianminEntity extends BaseListResult<BianminEntity>
{
	private static final long	serialVersionUID	= 7329207105367003166L;
	public String				easy_type_id;
	public String				easy_type_key;
	public String				easy_type_name;
	public String				easy_type_hide;
	public String				add_time;
	/**
	 * Starts empty so that a newly constructed instance has a usable list.
	 */
	public ArrayList<BianminItemEntity>		module				= new ArrayList<BianminItemEntity>();
}

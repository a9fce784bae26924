/*
 * One area row of a list response, holding block name, id, coordinates, add time and distance, all
 * kept as strings.
 */
package com.x.smartkl.entity;

public class AreaListEntity extends BaseListResult<AreaListEntity>
{
	private static final long serialVersionUID = 1402731905901611948L;
	public String block_name;
	public String block_id;
	public String block_lat;
	public String block_lng;
	public String add_time;
	public String distance;
}

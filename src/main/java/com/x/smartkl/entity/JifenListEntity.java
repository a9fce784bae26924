/*
 * One points record holding its id, user, amount, description and time, all as text.
 */
package com.x.smartkl.entity;

public class JifenListEntity extends BaseListResult<JifenListEntity>
{
	private static final long	serialVersionUID	= 948473044727124142L;
	public String				point_id;
	public String				uid;
	public String				point;
	public String				point_content;
	public String				add_time;
}

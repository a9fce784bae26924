/*
 * A row of a list response pairing a type id with its title.
 */
package com.x.smartkl.entity;

public class InfoTypeEntity extends BaseListResult<InfoTypeEntity>
{
	private static final long	serialVersionUID	= -6805589304534009466L;
	public String				id;
	public String				title;
	
}

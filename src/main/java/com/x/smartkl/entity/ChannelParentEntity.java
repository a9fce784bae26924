/*
 * Splits channels into a hidden list and a displayed list, both starting empty rather than null.
 */
package com.x.smartkl.entity;

import java.util.ArrayList;

public class ChannelParentEntity extends BaseListResult<ChannelParentEntity>
{
	private static final long	serialVersionUID	= 7672366986074528805L;
	
	public ArrayList<ChannelItemEntity> hide = new ArrayList<ChannelItemEntity>();
	public ArrayList<ChannelItemEntity> display = new ArrayList<ChannelItemEntity>();
}

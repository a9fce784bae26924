/*
 * One channel row that can come from a list response or be built locally with the int constructor.
 * getId and getIsHide turn its fields into the values callers read.
 */
package com.x.smartkl.entity;

import android.text.TextUtils;

public class ChannelItemEntity extends BaseListResult<ChannelItemEntity>
{
	private static final long	serialVersionUID	= -6465237897027410019L;

	public String				id;
	public String				mcid;
	public String				sort;
	public boolean				titleSelected;
	public String				title;

	/** 栏目排序 **/
	public Integer				orderId;

	public int					selected;

	public ChannelItemEntity()
	{}

	/**
	 * The id is turned into text, so 3 becomes "3". Selected is unboxed, so null throws.
	 */
	public ChannelItemEntity(int id, String name, int orderId, Integer selected)
	{
		this.id = id + "";
		this.title = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public boolean isTitleSelected()
	{
		return titleSelected;
	}

	public void setTitleSelected(boolean titleSelected)
	{
		this.titleSelected = titleSelected;
	}

	public String getId() {
		// Prefers mcid when it is non-empty and falls back to id otherwise; for example, mcid ""
		// with id "7" gives "7".
		return TextUtils.isEmpty(mcid)?id:mcid;
	}

	public String getName()
	{
		return title;
	}

	public boolean isSelected()
	{
		return selected == 1;
	}

	public boolean isHide = false;
	
	public String getIsHide()
	{
		// Returns "0" when isHide is true and "1" otherwise.
		return isHide?"0":"1";
	}
	
}

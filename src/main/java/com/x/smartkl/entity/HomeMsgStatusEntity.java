/*
 * A single flag telling whether unread messages exist, where only status "1" counts as unread.
 */
package com.x.smartkl.entity;

public class HomeMsgStatusEntity extends BaseSingleResult<HomeMsgStatusEntity>
{
	private static final long serialVersionUID = -8859001345426626892L;
	
	/**
	 * status:1【红色】或者0【白色】
	 */
	public String	status;
	
	public boolean hasUnread()
	{
		return "1".equals(status);
	}
	
}

/*
 * A single result holding a commenting user's picture and nickname.
 */
package com.x.smartkl.entity;

public class CommentsUserEntity extends BaseSingleResult<CommentsUserEntity>
{
	private static final long	serialVersionUID	= 3732652567962852574L;
	public String				pic;
	public String				nickname;
	
}

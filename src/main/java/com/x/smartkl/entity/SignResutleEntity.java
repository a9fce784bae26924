/*
 * A single result carrying the points earned by a sign-in, as text.
 */
package com.x.smartkl.entity;

public class SignResutleEntity extends BaseSingleResult<SignResutleEntity>
{
	private static final long	serialVersionUID	= -7880984519627750608L;
	/**
	 * point : 签到获取的积分
	 */
	public String				point;
	
}

/*
 * The common status part of every response: s is the status code and i the message, and success
 * and loginTimeOut test s.
 */
package com.x.smartkl.entity;

import java.io.Serializable;

public class Base implements Serializable
{
	private static final long serialVersionUID = 1935151781927476702L;
	/**
	 * s : 返回状态 i : 返回信息
	 */
	public int s;
	public String i;
	protected String errCode;
	
	@Override
	public String toString()
	{
		return "Base [s=" + s + ", i=" + i + ", errCode=" + errCode + "]";
	}
	
	public boolean success()
	{
		// Only status 1 counts as success, while loginTimeOut checks for 404.
		return 1 == s;
	}
	
	public boolean loginTimeOut()
	{
		return 404 == s;
	}
	
	public String message()
	{
		return i;
	}
	
}

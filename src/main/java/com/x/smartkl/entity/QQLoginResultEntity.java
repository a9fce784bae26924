package com.x.smartkl.entity;

/**
 * Not a Base subclass: this login result carries no s or i status fields.
 */
public class QQLoginResultEntity
{
	/**
	 * ret : 0 pay_token : xxxx pf :openmobile_android pfkey :
	 * xxxx msg : expires_in : 90 openid : xxxx
	 * access_token : xxxx
	 */
	public String	ret;
	public String	pay_token;
	public String	pf;
	public String	pfkey;
	public String	msg;
	public String	expires_in;
	public String	openid;
	public String	access_token;
	
}

/*
 * Single-result holder for account fields such as ids, social ids, nickname and money, all kept as
 * raw public strings with no logic.
 */
package com.x.smartkl.entity;

public class TloginResultEntity extends BaseSingleResult<TloginResultEntity> {


	private static final long serialVersionUID = 1420123757956953826L;

	public String uid;
 
 	public String mobile;
 	
 	public String password;
 	
 	public String sex;
 	
 	public String weibo_id;
 	
 	public String qq_id;
 	
 	public String weixin_id;
 	
 	public String satisfy;
 	
 	public String nickname;
 	
 	public String pic;
 	
 	public String reg_time;
 	
 	public String money;
 	
 	public String last_login;
}

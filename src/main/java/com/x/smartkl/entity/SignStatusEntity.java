/*
 * Sign-in status result; hasSigned is true only for the exact signed-in text.
 */
package com.x.smartkl.entity;

public class SignStatusEntity extends BaseSingleResult<SignStatusEntity> {

	private static final long serialVersionUID = -902744686124434920L;

	public String status;
	
	public boolean hasSigned(){
		return "已签到".equals(status);
	}
}

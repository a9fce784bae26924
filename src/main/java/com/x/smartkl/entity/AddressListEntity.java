/*
 * Maps one address row from a list response and can turn it into the single-result AddressEntity
 * with the same values.
 */
package com.x.smartkl.entity;

public class AddressListEntity extends BaseListResult<AddressListEntity>
{
	private static final long	serialVersionUID	= -2028981982810527775L;
	/**
	 * "id":"地址 ID",
	 * "uid":"用户 ID",
	 * "use":"是否默认",
	 * "name":"地址名 称",
	 * "mobile":"手机号",
	 * "city":"城市ID",
	 * "address":"街道地址",
	 * "code":"邮编"
	 */
	public String				id;
	public String				uid;
	public String				name;
	public String				mobile;
	public String				city;
	public String				code;
	public String				address;
	public String				use;
	
	public boolean isDefaultAddress()
	{
		return "1".equals(use);
	}
	
	public AddressEntity getAddressEntity()
	{
		// The arguments follow the constructor's code-then-address order.
		return new AddressEntity(id, uid, name, mobile, city, code, address, use);
	}
}

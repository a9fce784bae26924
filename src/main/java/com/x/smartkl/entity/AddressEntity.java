/*
 * Holds one address record returned as a single result, with isDefaultAddress reading the use
 * flag.
 */
package com.x.smartkl.entity;

/**
 * @Description 地址信息
 */
public class AddressEntity extends BaseSingleResult<AddressEntity>
{
	private static final long	serialVersionUID	= -3937740563387795345L;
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
	public String	id;
	public String	uid;
	public String	name;
	public String	mobile;
	public String	city	= "";
	public String	address	= "";
	public String	code;
	public String	use;
	
	/**
	 * The parameters put code before address, unlike the field order, so callers must pass them in
	 * this order.
	 */
	public AddressEntity(String id, String uid, String name, String mobile, String city, String code, String address, String use)
	{
		super();
		this.id = id;
		this.uid = uid;
		this.name = name;
		this.mobile = mobile;
		this.city = city;
		this.code = code;
		this.address = address;
		this.use = use;
	}
	
	public boolean isDefaultAddress()
	{
		// Only the exact string "1" marks the default address, so null or any other value gives
		// false.
		return "1".equals(use);
	}
	
}

/*
 * Address list callbacks: edit and plain tap pass the entity, delete and set-default only its id.
 */
package com.x.smartkl.interfaces;

import com.x.smartkl.entity.AddressListEntity;

public interface AddressCallBackListener {

	public void editClick(AddressListEntity address);
	
	public void deleteClick(String address_id);
	
	public void normalClick(AddressListEntity address);
	
	public void defaultClick(String address_id);
}

/*
 * Callback handing back a shop list entity.
 */
package com.x.smartkl.interfaces;

import com.x.smartkl.entity.ShopListEntity;

public interface ShopEntityInterface {

	public void callback(ShopListEntity shop);
}

/*
 * Order callbacks: tap, cancel and pay pass an order id; normalShopClick passes a shop id.
 */
package com.x.smartkl.interfaces;

public interface OrderClickInterface {

	public void normalClick(String order_id);
	
	public void cancelClick(String order_id);
	
	public void payClick(String order_id);
	
	public void normalShopClick(String shop_id);
}

/*
 * Holds a coin amount and its money value as text and shows both with two decimals.
 */
package com.x.smartkl.entity;

import java.text.DecimalFormat;

/**
 * @Description 金币转换
 */
public class Coin2MoneyEntity extends BaseSingleResult<Coin2MoneyEntity>
{
	private static final long	serialVersionUID	= 7894252747698372227L;
	/**
	 * "coin":"金币数",
	 * "asMoney":"折算为金额"
	 */
	private String				coin;
	private String				asMoney;
	
	public String getCoin()
	{
		// The "#.00" pattern drops a leading zero, so "12.5" gives "12.50" and "0.5" gives ".50".
		// Null text throws.
		return new DecimalFormat("#.00").format(Double.parseDouble(coin));
	}
	
	public String getAsMoney()
	{
		return new DecimalFormat("#.00").format(Double.parseDouble(asMoney));
	}
	
}

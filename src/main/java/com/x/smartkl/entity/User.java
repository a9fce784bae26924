/*
 * Account record parsed as a list result; every field is a public string except money, which is
 * read only through getJifen and toString, and three helpers turn sex and money into display
 * values.
 */
package com.x.smartkl.entity;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class User extends BaseListResult<User> {

	private static final long serialVersionUID = -6980389120502732849L;

	public String uid;

	public String mobile;

	public String password;

	public String block_id;

	public String block_name;

	public String block_tag;

	public String sex;

	public String weibo_id;

	public String qq_id;

	public String weixin_id;

	public String satisfy;

	public String nickname;

	public String pic;

	public String reg_time;

	// 积分
	private String money;

	public String last_login;

	/**
	 * Formats money to two decimals, so "12.5" gives "12.50", and "0.5" gives "0.50". Null or empty
	 * gives "0", and non-numeric text throws NumberFormatException.
	 */
	public String getJifen() {
		return TextUtils.isEmpty(money) ? "0" : new DecimalFormat("0.00").format(
				Double.parseDouble(money));
	}

	/**
	 * Null or empty sex gives the not-chosen placeholder text; any other value is returned
	 * unchanged.
	 */
	public String getSexyString() {
		return TextUtils.isEmpty(sex) ? "未选择" : sex;
	}

	/**
	 * True only for an exact match with the female text; null or any other value gives false.
	 */
	public boolean isWoman() {
		return "女".equals(sex);
	}

	/**
	 * Labels uid as id and leaves out the block, sex and social id fields.
	 */
	@Override
	public String toString() {
		return "User [id=" + uid + ", mobile=" + mobile + ", satisfy="
				+ satisfy + ", password=" + password + ", nickname=" + nickname
				+ ", pic=" + pic + ", money=" + money + ", reg_time="
				+ reg_time + ", last_login=" + last_login + "]";
	}

}

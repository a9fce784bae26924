package com.x.smartkl.entity;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * @Description 信息列表
 */
public class InfoListEnetity extends BaseListResult<InfoListEnetity>
{
	private static final long		serialVersionUID	= 1262031514519675689L;
	/**
	 * mid : 资讯 ID fid : 发布用户 ID
	 * header : 标题
	 * short_pic : 首页缩略图
	 * source : 内容来源
	 * add_time : 发布时间
	 * special : 专题 ID
	 * special_id : 专题搜索 ID
	 * special_name : 专题名
	 * special_mcid : 专题频道 ID
	 * special_pic : 专题图标
	 * ad_id : 广告 ID
	 * ad_header : 广告标题
	 * ad_pic : 广告图
	 * ad_url : 广告链接
	 */
	public String			mid;
	public String			fid;
	public String			header;
	public String			short_pic;
	public ArrayList<String>			pics				= new ArrayList<String>();
	public String			pics_count;
	public String			source;
	public String			display_cat;
	public String			add_time;
	public String			content;
	public String			special;
	public String			special_id;
	public String			special_name;
	public String			special_mcid;
	public String			special_pic;
	public String			ad_id;
	public String			ad_header;
	public String			ad_pic;
	public String			ad_url;
	public String			hide;
	public String			comment_count;
	public String 			visited;
	
	/**
	 * display_cat codes: 1 normal, 2 video, 3 pictures. Any other value, null included, matches
	 * none of these checks.
	 */
	public boolean isNormal()
	{
		return "1".equals(display_cat);
	}
	public boolean isVideo()
	{
		return "2".equals(display_cat);
	}
	public boolean isPics()
	{
		return "3".equals(display_cat);
	}
	
	/**
	 * A non-empty ad_id alone marks the row as an ad; null counts as empty.
	 */
	public boolean hasAd()
	{
		return !TextUtils.isEmpty(ad_id);
	}
	
	/**
	 * Any non-empty special marks a topic row.
	 */
	public boolean isZhuanti()
	{
		return !TextUtils.isEmpty(special);
	}
}

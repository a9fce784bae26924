package com.x.smartkl.entity;

/**
 * @Description 我的历史列表
 */
public class MineInfoHistoryListEntity extends BaseListResult<MineInfoHistoryListEntity>
{
	private static final long	serialVersionUID	= -572752468455072410L;
	/**
	 * read_id : 历史记录 IDmcid : 频道 ID mid : 资讯 ID uid : 用户 ID header : 历史标题 title
	 * : 模块名 add_time : 读取时间
	 */
	public String				read_id;
	public String				mcid;
	public String				mid;
	public String				uid;
	public String				header;
	public String				title;
	public String				add_time;
	public String				display_cat;
	
	/**
	 * Uses the same display_cat codes as InfoListEnetity: 1 normal, 2 video, 3 pictures; other
	 * values match none.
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
}

package com.x.smartkl.entity;

/**
 * url holds the gallery cover; pic_title is the first picture's title.
 */
public class InfoTujiListEntity extends BaseListResult<InfoTujiListEntity>
{
	private static final long	serialVersionUID	= 9139998176194736029L;
	/**
	 * header: 图集标题
	 * pic_title: 第一张图集 标题
	 * url: 封面
	 * comment_count: 评论数
	 */
	public String				header;
	public String				pic_title;
	public String				url;
	public String				comment_count;
	
}

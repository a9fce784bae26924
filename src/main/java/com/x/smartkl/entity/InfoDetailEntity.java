/*
 * The detail of one information item, including its source, time, content, comment count and
 * optional video.
 */
package com.x.smartkl.entity;

import android.text.TextUtils;

/**
 * @Description 资讯详情
 */
public class InfoDetailEntity extends BaseSingleResult<InfoDetailEntity>
{
	private static final long		serialVersionUID	= 2266497111138245693L;
	/**
	 * header : 资讯标题 source : 内容来源 add_time : 添加时间 content : 资讯内容
	 */
	public String					header;
	public String					source;
	public String					add_time;
	public String					content;
	public String					comment_count;
	public String					video;
	public String					video_pic;
	
	public boolean isVideo(){
		// Counts as a video only when both the video and its picture are non-empty.
		return !TextUtils.isEmpty(video) && !TextUtils.isEmpty(video_pic);
	}
}

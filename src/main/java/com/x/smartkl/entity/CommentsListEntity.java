package com.x.smartkl.entity;

import java.util.ArrayList;

/**
 * @Description 评论列表
 */
public class CommentsListEntity extends BaseListResult<CommentsListEntity>
{
	private static final long		serialVersionUID	= -550478813686821205L;
	/**
	 * mid : 评论 ID uid : 用户 ID header : 用户头像 nickname : 用户昵称
	 * upid : 上层评论 ID comment : 评论内容 like_count : 点赞数量 add_time : 创建时间
	 */
	public String					mid;
	public String					uid;
	public String					header;
	public String					nickname;
	public String					pic;
	public String					upid;
	public String					comment;
	public String					display_cat;
	public String					like_count;
	public String					me_like;
	public String					add_time;
	public ArrayList<CommentsListEntity>	reffer				= new ArrayList<CommentsListEntity>();
	
	public CommentsListEntity getFollow()
	{
		return reffer.get(reffer.size() - 1);
	}
	
	public boolean hasFollow()
	{
		return reffer.size() > 0;
	}
	
	public String getDianzanNums()
	{
		// A count of "0" shows as blank; like_count must not be null.
		return like_count.equals("0") ? "" : like_count;
	}
	
	public boolean hasDianzan()
	{
		// Only the exact string "1" means liked.
		return "1".equals(me_like);
	}
	
}

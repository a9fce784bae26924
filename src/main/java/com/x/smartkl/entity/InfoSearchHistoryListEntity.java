package com.x.smartkl.entity;

/**
 * search_id identifies one history entry so that entry can be deleted.
 */
public class InfoSearchHistoryListEntity extends BaseListResult<InfoSearchHistoryListEntity>
{
	private static final long serialVersionUID = -6268760944359387620L;
	/**
	 * search_id : 搜索 ID,方便删除 keywords : 搜索关键字 add_time : 搜索时间
	 */
	public String search_id;
	public String uid;
	public String keywords;
	public String add_time;
	
}

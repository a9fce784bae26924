package com.x.smartkl.entity;

/**
 * @Description 消息列表
 */
public class MessageListEntity extends BaseListResult<MessageListEntity>
{
	private static final long	serialVersionUID	= -610232416162387767L;
	/**
	 * send_id : 消息 ID send_title : 消息头标题 send_content : 消息内容
	 * send_type_id : 消息分类 ID send_extend_id : 消息拓展 ID(如分类为社交制定关联哪个动态
	 * id) is_read : 是否阅读过 add_time : 发送时间
	 */
	public String				send_id;
	public String				send_title;
	public String				send_content;
	public String				send_type_id;
	public String				send_extend_id;
	public String				is_read;
	public String				add_time;
	
	public boolean hasRead()
	{
		return "1".equals(is_read);
	}
	
	public boolean isSocialType(){
		return "1".equals(send_type_id);
	}
	
	/**
	 * 系统消息
	 */
	public boolean isSystemType(){
		return "2".equals(send_type_id);
	}
	
	/**
	 * 商家消息
	 */
	public boolean isShopType(){
		return "3".equals(send_type_id);
	}
	
	/**
	 * 资讯消息
	 */
	public boolean isInfoType(){
		return "4".equals(send_type_id);
	}
	
}

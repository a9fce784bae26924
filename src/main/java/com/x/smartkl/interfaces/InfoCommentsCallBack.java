/*
 * Comment callbacks: a like by id, tap and long press with the comment entity, and showYuanwen
 * with content, back_name and back_time.
 */
package com.x.smartkl.interfaces;

import com.x.smartkl.entity.CommentsListEntity;

public interface InfoCommentsCallBack {

	public void dianzanCallback(String id);
	
	public void callback(CommentsListEntity comment);
	
	public void longCallback(CommentsListEntity comment);
	
	public void showYuanwen(String content, String back_name, String back_time);
}

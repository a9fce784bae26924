/*
 * A callback that receives the history row that was clicked.
 */
package com.x.smartkl.entity;

public interface MineHistoryClickInterface
{
	public void click(MineInfoHistoryListEntity data);
}

/*
 * Callback handing back the chosen area entity.
 */
package com.x.smartkl.interfaces;

import com.x.smartkl.entity.AreaListEntity;

public interface ChooseAreaPositionInterface {

	public void click(AreaListEntity entity);
}

/*
 * Callback passing the clicked info list entity.
 */
package com.x.smartkl.interfaces;

import com.x.smartkl.entity.InfoListEnetity;

public interface InfoClickInterface {
    public void infoClick(InfoListEnetity info);
}

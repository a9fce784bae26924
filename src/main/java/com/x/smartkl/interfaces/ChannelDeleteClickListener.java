/*
 * Callback receiving the clicked view and its position for a delete.
 */
package com.x.smartkl.interfaces;

import android.view.View;

public interface ChannelDeleteClickListener {

	public void channelDeleteListener(View v, int position);
}

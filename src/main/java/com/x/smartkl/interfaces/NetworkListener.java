/*
 * Callback reporting whether a network task finished successfully.
 */
package com.x.smartkl.interfaces;

public interface NetworkListener {

	void netFinish(boolean success);
}

/*
 * Callbacks from CheckUpdateTask: onCheckStart before the request, then one of the other three
 * when the result arrives.
 */
package com.nordetix.apps.update;

/**
 * Check update state callback
 */
public interface OnCheckUpdateStateListener {

	public void onCheckStart();
	
	public void onError();
	
	public void onHasUpdate(ApplicationUpdate update);
	
	public void onNoUpdate();
}

/*
 * Reports the list position whose delete control was clicked.
 */
package com.nornetia.gameplus.callback;

public interface DeleteQuickLoginCallback {
	void onClick(int position);
}

/*
 * Notifies a listener of the clicked user's integer position.
 */
package com.mimeno.login.interfaces;

public interface OnNotifyChange {
	/**修改输入框内容*/
	void receiverClick(int userPosition);
}

/*
 * Callbacks the web view gives its script bridge: refresh toggling, header fade, bottom check,
 * reload.
 */
package com.bratavex.merchant.dev.web;

public interface IMyJsListener {

	void jsDriveScroll(double d);
	
	void closeRefresh();
	
	void openRefresh();
	
	boolean isScrollBottom();
	
	void endRefresh();

	void reloadWebPage();
}

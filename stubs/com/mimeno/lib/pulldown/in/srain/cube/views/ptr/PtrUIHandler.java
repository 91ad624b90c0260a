/*
 * Stand-in for the pull-to-refresh widget library (Ultra-Pull-To-Refresh) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr;

/**
 * Told by the frame when a refresh begins and when it completes (e.g. a header's spinner).
 */
public interface PtrUIHandler {

	void onUIRefreshBegin(PtrFrameLayout frame);

	void onUIRefreshComplete(PtrFrameLayout frame);
}

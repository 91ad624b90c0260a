/*
 * Stand-in for the pull-to-refresh widget library (Ultra-Pull-To-Refresh) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides whether a pull may start, and starts the work of a refresh.
 */
public interface PtrHandler {

	/** Asked when the content is dragged down; true lets the frame pull it. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** A refresh started; the owner calls {@link PtrFrameLayout#refreshComplete()} when done. */
	void onRefreshBegin(PtrFrameLayout frame);
}

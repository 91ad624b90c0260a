/*
 * Stand-in for the load-more list widget (cube-sdk views.loadmore) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

/**
 * The footer's view of the load-more state.
 */
public interface LoadMoreUIHandler {

	void onLoading();

	void onLoadFinish(boolean emptyResult, boolean hasMore);

	void onWaitToLoadMore();

	void onLoadError(int errorCode, String errorMessage);
}

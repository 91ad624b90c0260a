/*
 * Stand-in for the load-more list widget (cube-sdk views.loadmore) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

/**
 * Loads the next page; the owner then calls loadMoreFinish or loadMoreError on the container.
 */
public interface LoadMoreHandler {

	void onLoadMore(LoadMoreContainer loadMoreContainer);
}

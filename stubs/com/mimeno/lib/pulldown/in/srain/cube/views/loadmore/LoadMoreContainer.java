/*
 * Stand-in for the load-more list widget (cube-sdk views.loadmore) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

/**
 * A list container that can load more items; handed to {@link LoadMoreHandler#onLoadMore}.
 */
public interface LoadMoreContainer {
}

/*
 * Stand-in for the load-more list widget (cube-sdk views.loadmore) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Wraps a list and keeps the load-more state. When the list comes to rest with its last item
 * visible, more is loaded (auto mode) or the footer offers it (manual mode); a tap on the footer
 * loads more too, which is how a failed load is retried.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

	private AbsListView mAbsListView;
	private View mFooterView;
	private LoadMoreUIHandler mLoadMoreUIHandler;
	private LoadMoreHandler mLoadMoreHandler;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mAutoLoadMore = true;
	private boolean mLoading;
	private boolean mHasMore;
	private boolean mLoadError;
	private boolean mLastItemVisible;

	public LoadMoreContainerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The list inside this container. */
	protected abstract AbsListView retrieveAbsListView();

	protected abstract void addFooterView(View view);

	protected abstract void removeFooterView(View view);

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAbsListView = retrieveAbsListView();
		mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
					onReachBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
	}

	/** Shows the view as the list's footer (re-added last if it was there); a tap on it loads more. */
	public void setLoadMoreView(View view) {
		if (mFooterView != null) {
			removeFooterView(mFooterView);
		}
		mFooterView = view;
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tryToPerformLoadMore();
			}
		});
		addFooterView(view);
	}

	public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
		mLoadMoreUIHandler = handler;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setLoadMoreHandler(LoadMoreHandler handler) {
		mLoadMoreHandler = handler;
	}

	/** Also told of the list's scrolling; the container keeps its own listener on the list. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		mLoading = false;
		mLoadError = false;
		mHasMore = hasMore;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadFinish(emptyResult, hasMore);
		}
	}

	public void loadMoreError(int errorCode, String errorMessage) {
		mLoading = false;
		mLoadError = true;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadError(errorCode, errorMessage);
		}
	}

	private void onReachBottom() {
		// After an error only a tap on the footer retries.
		if (mLoadError) {
			return;
		}
		if (mAutoLoadMore) {
			tryToPerformLoadMore();
		} else if (mHasMore && !mLoading && mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onWaitToLoadMore();
		}
	}

	/** Starts loading the next page unless one is loading or none is left. */
	private void tryToPerformLoadMore() {
		if (mLoading || !mHasMore) {
			return;
		}
		mLoading = true;
		mLoadError = false;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoading();
		}
		if (mLoadMoreHandler != null) {
			mLoadMoreHandler.onLoadMore(this);
		}
	}
}

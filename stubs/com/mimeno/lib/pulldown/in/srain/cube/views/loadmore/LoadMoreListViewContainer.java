/*
 * Stand-in for the load-more list widget (cube-sdk views.loadmore) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Load-more container for a ListView child; the footer is a ListView footer view.
 * It extends LoadMoreContainerBase directly: PtrListView looks up tryToPerformLoadMore() there.
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

	private ListView mListView;

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AbsListView retrieveAbsListView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
			}
		}
		return mListView;
	}

	@Override
	protected void addFooterView(View view) {
		mListView.addFooterView(view);
	}

	@Override
	protected void removeFooterView(View view) {
		mListView.removeFooterView(view);
	}
}

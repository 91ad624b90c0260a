/*
 * Stand-in for the load-more list widget (cube-sdk views.loadmore) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimeno.R;

/**
 * Footer row that shows the load-more state as text; hidden while more pages wait unloaded.
 */
public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreUIHandler {

	private TextView mTextView;

	public LoadMoreDefaultFooterView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mimeno_cube_views_load_more_default_footer, this);
		mTextView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
	}

	@Override
	public void onLoading() {
		show(R.string.cube_views_load_more_loading);
	}

	@Override
	public void onLoadFinish(boolean emptyResult, boolean hasMore) {
		if (hasMore) {
			setVisibility(GONE);
		} else {
			show(emptyResult ? R.string.cube_views_load_more_loaded_empty : R.string.cube_views_load_more_loaded_no_more);
		}
	}

	@Override
	public void onWaitToLoadMore() {
		show(R.string.cube_views_load_more_click_to_load_more);
	}

	@Override
	public void onLoadError(int errorCode, String errorMessage) {
		show(R.string.cube_views_load_more_error);
	}

	private void show(int resId) {
		setVisibility(VISIBLE);
		mTextView.setText(resId);
	}
}

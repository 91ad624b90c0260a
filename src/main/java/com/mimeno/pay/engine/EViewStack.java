package com.mimeno.pay.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * History of page ids for EViewFlipper. The last entry is the page on screen. back/setResult call
 * popView and then romoveFirst, and then start the returned page, which pushes its id again.
 */
public class EViewStack {

	private final List<Integer> mViews = new ArrayList<Integer>();

	/**
	 * Adds the id on top. An id already in the history becomes the top again and the pages above
	 * it are dropped (a flow that ends by starting an earlier page returns to it).
	 */
	public void pushView(int viewId) {
		int index = mViews.indexOf(viewId);
		if (index >= 0) {
			mViews.subList(index + 1, mViews.size()).clear();
			return;
		}
		mViews.add(viewId);
	}

	/**
	 * Removes the page on top and returns the id below it, which stays on top. With fewer than two
	 * entries there is nothing to go back to: the stack is left as it is and -1
	 * (EViewFlipper.REQUEST_CANCELED) is returned.
	 */
	public int popView() {
		int size = mViews.size();
		if (size < 2) {
			return EViewFlipper.REQUEST_CANCELED;
		}
		mViews.remove(size - 1);
		return mViews.get(size - 2);
	}

	/**
	 * Removes the top entry (the id popView just returned, which the flipper pushes again when it
	 * starts that page). The last remaining entry is kept, so a back on the first page leaves one
	 * entry and the flipper closes.
	 */
	public void romoveFirst() {
		int size = mViews.size();
		if (size > 1) {
			mViews.remove(size - 1);
		}
	}

	/**
	 * The live list, oldest first; clearing it clears the history.
	 */
	public List<Integer> getViews() {
		return mViews;
	}
}

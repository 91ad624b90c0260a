/*
 * Stand-in for the pull-to-refresh widget library (Ultra-Pull-To-Refresh) that PtrListView imports;
 * a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the header above one content view (the other child), so the header is hidden at rest.
 * Dragging the content down, when the PtrHandler allows it, moves header and content by the
 * finger distance divided by the resistance. Letting go past header height x ratio starts a
 * refresh (with pull-to-refresh on, reaching that point while dragging starts it). During a
 * refresh the header stays open if asked; refreshComplete() closes it, not before the loading
 * minimum time has passed since the refresh began.
 */
public class PtrFrameLayout extends ViewGroup {

	private View mHeaderView;
	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();

	private float mResistance = 1.7f;
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private boolean mPullToRefresh;
	private int mLoadingMinTime;
	private boolean mKeepHeaderWhenRefresh = true;
	private boolean mDisableWhenHorizontalMove;

	private final int mTouchSlop;
	/** How far header and content are moved down, in px. */
	private int mOffset;
	private boolean mRefreshing;
	private long mRefreshStart;
	private boolean mDragging;
	/** A drag starts at most one refresh. */
	private boolean mRefreshedInDrag;
	private float mDownX;
	private float mDownY;
	private float mDragStartY;
	private int mDragStartOffset;
	private ValueAnimator mAnimator;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDurationToClose(int duration) {
		mDurationToClose = duration;
	}

	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
	}

	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	public void setPullToRefresh(boolean pullToRefresh) {
		mPullToRefresh = pullToRefresh;
	}

	public void setLoadingMinTime(int time) {
		mLoadingMinTime = time;
	}

	public void setKeepHeaderWhenRefresh(boolean keep) {
		mKeepHeaderWhenRefresh = keep;
	}

	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	public void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		addView(header);
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		mUIHandlers.add(handler);
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	/** Starts a refresh without a pull; onRefreshBegin runs at once, even before layout. */
	public void autoRefresh() {
		if (mRefreshing) {
			return;
		}
		startRefresh();
		if (mRefreshing && mKeepHeaderWhenRefresh) {
			animateTo(getHeaderHeight(), mDurationToClose, 0);
		}
	}

	/**
	 * UI handlers hear onUIRefreshComplete at once here, and only the closing animation waits for
	 * the loading minimum time. Ultra-Pull-To-Refresh instead holds back the whole completion,
	 * handler calls included, until that time has passed.
	 */
	public void refreshComplete() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		for (PtrUIHandler handler : new ArrayList<PtrUIHandler>(mUIHandlers)) {
			handler.onUIRefreshComplete(this);
		}
		if (!mDragging) {
			long wait = mLoadingMinTime - (SystemClock.uptimeMillis() - mRefreshStart);
			animateTo(0, mDurationToCloseHeader, Math.max(0, wait));
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		mRefreshStart = SystemClock.uptimeMillis();
		for (PtrUIHandler handler : new ArrayList<PtrUIHandler>(mUIHandlers)) {
			handler.onUIRefreshBegin(this);
		}
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	/**
	 * Any child that is not the header can serve as content, and any number of children is
	 * accepted. The library takes header and content from its attributes or from exactly two
	 * children, and throws when there are more.
	 */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int getHeaderHeight() {
		return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			int top = getPaddingTop() + lp.topMargin + mOffset;
			if (child == mHeaderView) {
				top -= child.getMeasuredHeight();
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				tryStartDrag(ev);
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Taken so that a pull also works where no child handles the touch.
			touchDown(ev);
			return isEnabled() && !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				tryStartDrag(ev);
			} else {
				moveTo(Math.max(0, mDragStartOffset + (int) ((ev.getY() - mDragStartY) / mResistance)));
				if (mPullToRefresh) {
					refreshFromDrag();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				refreshFromDrag();
				animateTo(mRefreshing && mKeepHeaderWhenRefresh ? getHeaderHeight() : 0, mDurationToClose, 0);
			}
			return true;
		default:
			return true;
		}
	}

	private void touchDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
	}

	private void tryStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (!isEnabled() || mRefreshing || mPtrHandler == null || dy < mTouchSlop) {
			return;
		}
		if (mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) {
			return;
		}
		if (mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView)) {
			stopAnimation();
			mDragging = true;
			mRefreshedInDrag = false;
			mDragStartY = ev.getY();
			mDragStartOffset = mOffset;
		}
	}

	private void refreshFromDrag() {
		int headerHeight = getHeaderHeight();
		if (!mRefreshedInDrag && !mRefreshing && headerHeight > 0
				&& mOffset >= headerHeight * mRatioOfHeaderHeightToRefresh) {
			mRefreshedInDrag = true;
			startRefresh();
		}
	}

	private void moveTo(int offset) {
		int delta = offset - mOffset;
		if (delta == 0) {
			return;
		}
		mOffset = offset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetTopAndBottom(delta);
		}
		invalidate();
	}

	private void animateTo(int offset, int duration, long delay) {
		stopAnimation();
		if (offset == mOffset) {
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, offset);
		mAnimator.setDuration(duration);
		mAnimator.setStartDelay(delay);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/** Children's layout params: plain sizes with margins. */
	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}

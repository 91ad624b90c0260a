/*
 * Stand-in for the Material-style header of the pull-to-refresh widget library that PtrListView
 * imports; a small working replacement, not the library.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrUIHandler;

/**
 * A 40dp-high header (plus padding) showing an arc: still, in the first scheme colour, while
 * pulled; spinning and stepping through the scheme colours while refreshing.
 */
public class MaterialHeader extends View implements PtrUIHandler {

	private int[] mColors = {0xff33b5e5};
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mSize;
	private boolean mRefreshing;

	public MaterialHeader(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mSize = (int) (40 * density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * density);
	}

	public void setColorSchemeColors(int[] colors) {
		mColors = colors;
		invalidate();
	}

	/** The frame reports refresh begin/complete through addPtrUIHandler; nothing is kept here. */
	public void setPtrFrameLayout(PtrFrameLayout frame) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				mSize + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = mSize / 2f - mPaint.getStrokeWidth();
		float cx = getWidth() / 2f;
		float cy = getPaddingTop() + mSize / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		long now = AnimationUtils.currentAnimationTimeMillis();
		if (mRefreshing) {
			mPaint.setColor(mColors[(int) (now / 750 % mColors.length)]);
			canvas.drawArc(mOval, now * 360 / 1000 % 360, 270, false, mPaint);
			postInvalidateOnAnimation();
		} else {
			mPaint.setColor(mColors[0]);
			canvas.drawArc(mOval, -90, 270, false, mPaint);
		}
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mRefreshing = true;
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mRefreshing = false;
		invalidate();
	}
}

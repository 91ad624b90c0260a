package com.mimeno.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be dragged. Once the finger has moved past the touch slop the layout
 * takes the gesture over from its children and reports each move, then the release, in raw screen
 * coordinates. Taps still reach the children.
 */
public class MoveRelativeLayout extends RelativeLayout {

    public interface OnMoveListener {
        /**
         * A drag step from (oldX, oldY) to (newX, newY).
         */
        void onMoveIng(int oldX, int oldY, int newX, int newY);

        /**
         * The drag ended: (oldX, oldY) is the last reported position, (newX, newY) where the finger
         * left.
         */
        void onMoveUp(int oldX, int oldY, int newX, int newY);
    }

    private final int mTouchSlop;
    private OnMoveListener mOnMoveListener;
    private boolean mDragging;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mLastY;

    public MoveRelativeLayout(Context context) {
        this(context, null);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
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
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOnMoveListener != null) {
                        mOnMoveListener.onMoveUp(mLastX, mLastY, (int) ev.getRawX(), (int) ev.getRawY());
                    }
                }
                break;
            default:
                break;
        }
        // Keeps the gesture once it reached this layout (no child took the down).
        return true;
    }

    private void startTouch(MotionEvent ev) {
        mDragging = false;
        mDownX = mLastX = (int) ev.getRawX();
        mDownY = mLastY = (int) ev.getRawY();
    }

    private void trackMove(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        if (!mDragging) {
            if (Math.abs(x - mDownX) <= mTouchSlop && Math.abs(y - mDownY) <= mTouchSlop) {
                return;
            }
            mDragging = true;
        }
        if (mOnMoveListener != null) {
            mOnMoveListener.onMoveIng(mLastX, mLastY, x, y);
        }
        mLastX = x;
        mLastY = y;
    }
}

/*
 * Keeps this pull-to-refresh parent from taking horizontal swipes, so inner horizontal scrollers
 * receive them. Each gesture starts on ACTION_DOWN by recording the touch point. Once the movement
 * passes the touch slop and is more horizontal than vertical, the gesture is marked horizontal,
 * and interception is refused until UP or CANCEL resets the mark.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 首页下拉刷新：横向滑动（轮播图）时不拦截
 */
public class HomeSwipeRefreshLayout extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mIsDragHorizontal;

    public HomeSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsDragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal it stays that way, even if it later turns
                // vertical.
                if (mIsDragHorizontal) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // E.g. with a slop of 16, a move of 30 across and 10 down counts as horizontal and
                // returns false; a move of 10 across and 30 down goes to super, which may start a
                // refresh pull.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsDragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragHorizontal = false;
                break;
        }
        // DOWN and undecided moves still reach super so that its own drag tracking works.
        return super.onInterceptTouchEvent(ev);
    }
}

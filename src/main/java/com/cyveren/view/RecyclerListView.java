/*
 * A RecyclerView that, when laid out vertically, declines to intercept gestures whose summed
 * horizontal movement exceeds their summed vertical movement, leaving them to children. With a
 * horizontal orientation it keeps RecyclerView's normal interception.
 */
package com.cyveren.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RecyclerListView extends RecyclerView {
    public RecyclerListView(Context context) {
        super(context);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float mTotalDx;
    private float mTotalDy;
    private float mX;
    private float mY;
    int mLastAction = -1;
    boolean mIsHorizontalScrolling = false;

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        LayoutManager layoutManager = this.getLayoutManager();
        int orientation = -1;
        // Layout managers other than these two are treated as vertical; LinearLayout.VERTICAL has
        // the same value, 1, as their VERTICAL constants.
        if (layoutManager instanceof LinearLayoutManager)
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        else if (layoutManager instanceof StaggeredGridLayoutManager)
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        else
            orientation = LinearLayout.VERTICAL;
        if (orientation != LinearLayout.VERTICAL)
            return super.onInterceptTouchEvent(ev);

        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart at each down.
                mTotalDy = mTotalDx = 0;
                mX = ev.getX();
                mY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float dX = Math.abs(x - mX);
                final float dY = Math.abs(y - mY);
                mTotalDx += dX;
                mTotalDy += dY;
                mX = x;
                mY = y;
                // After a move declined as horizontal, the next move is declined as well and the
                // flag is cleared, so the move after that is judged afresh.
                if (mIsHorizontalScrolling && mLastAction == MotionEvent.ACTION_MOVE){
                    mIsHorizontalScrolling = false;
                    mLastAction = -1;
                    return false;
                }
                // The sums add absolute steps since the down, e.g. steps (10, 2) and then (3, 4)
                // give 13 against 6, which is still horizontal.
                if (mTotalDx > mTotalDy){
                    mIsHorizontalScrolling = true;
                    mLastAction = MotionEvent.ACTION_MOVE;
                    return false;
                }
        }
        mLastAction = ev.getAction();
        mIsHorizontalScrolling = false;
        return super.onInterceptTouchEvent(ev);
    }
}

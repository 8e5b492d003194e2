/*
 * A ScrollView whose interception step first asks whether a descendant under the finger can scroll
 * in the move's direction, and declines to intercept if so, so that descendant keeps the gesture.
 * onInterceptTouchEvent records the down point, and on each move compares the change in y with the
 * touch slop and with horizontal travel from the down point. canScroll walks the views under the
 * touch point, topmost child first, to decide. Moves that start in an edge strip skip that check,
 * and anything not handled falls through to ScrollView's own interception.
 */
package com.cyveren.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves the touch to nested views which can still scroll under the touch point.
 */
public class NestedTouchScrollView extends ScrollView {
    private boolean isBeingDragged;

    private float initialX;
    private float initialY;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /** The size of the edge region for initiating a fling */
    private int edgeSize;
    private float lastMotionY;

    private int activePointerId;

    private boolean isIntercepted;

    /**
     * True for a downward move starting within edgeSize of the top, or an upward move within
     * edgeSize of the bottom. Example: edgeSize 24, lastMotionY 10 and dY 5 give true, so nested
     * children are not asked.
     */
    private boolean isEdgeFling(float lastMotionY, float dY) {
        return (lastMotionY < this.edgeSize && dY > 0) || (lastMotionY > getHeight() - this.edgeSize && dY < 0);
    }

    /**
     * Returns true when some descendant under (x, y), given in v's coordinates, can scroll for a
     * move of dy. The first checks gate this on this view's own scroll position: dy < 0 is passed
     * on only when this view is scrolled to its bottom, and a ListView with dy > 0 is refused when
     * this view is off its bottom and the list's first visible item is not position 0.
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (dy < 0) {
            //下拉检测scrollview滑到最底部
            if (getScrollY() != (getChildAt(0).getHeight() - getHeight())) {
                return false;
            }
        } else if (dy > 0 && v instanceof ListView) {
            //上滑检测listview滑到第一项
            ListView listView = (ListView) v;
            if (getScrollY() != (getChildAt(0).getHeight() - getHeight()) && listView.getFirstVisiblePosition() != 0) {
                return false;
            }

        }

        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();

            // Count backwards - let topmost views consume scroll distance
            // first.
            // 从最后面的View开始检测，确保顶部的View优先消化滚动
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()) {
                    // The point is shifted by the parent's scroll and into the child's frame
                    // before recursing; checkV is true below the top level, so children themselves
                    // are tested.
                    if (canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                        return true;
                    }
                }
            }
        }

        // canScrollVertically takes the scroll direction, which is opposite to the finger's: dy =
        // +12 (finger moving down) asks whether v can scroll toward its top. At the top call
        // checkV is false, so this view itself never counts.
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    public NestedTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both slop values are already scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Up and cancel end the gesture before the switch: the tracker is released and
        // interception is declined.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (MotionEvent.INVALID_POINTER_ID != this.activePointerId) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    // The tracked pointer is not in this event, so the move goes straight to
                    // ScrollView's handling.
                    if (-1 == pointerIndex)
                        break;

                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float dX = Math.abs(x - this.initialX);

                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    // dY is signed and used for direction. absDY is its size, checked against the
                    // touch slop. dX is measured from the down point, not from the last move.
                    final float dY = y - this.lastMotionY;
                    final float absDY = Math.abs(y - this.lastMotionY);

                    if (dY != 0 && !isEdgeFling(lastMotionY, dY) && this.canScroll(this, false, (int) dY, (int) x, (int) y)) {
                        // Nested view has scrollable area under this point.
                        // Let
                        // scrolling happen.
                        this.lastMotionY = y;
                        this.initialY = y;
                        this.initialX = x;
                        this.isIntercepted = true;
                        return false;
                    }
                    // Vertical travel past the slop that exceeds horizontal travel starts a drag,
                    // and lastMotionY moves one slop past the down point in the move's direction,
                    // e.g. initialY 100, slop 8, moving down gives 108.
                    if (absDY > this.touchSlop && absDY > dX) {
                        this.isBeingDragged = true;
                        this.lastMotionY = dY > 0 ? this.initialY + this.touchSlop : this.initialY - this.touchSlop;
                    }
                    // User has begun scrolling horizontally; return false so
                    // all
                    // event get passed along to nested views.
                    else if (dX > this.touchSlop) {
                        this.isIntercepted = true;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                this.lastMotionY = this.initialY = ev.getY();
                this.initialX = ev.getX();
                // The first pointer of the down event is the one followed through later moves.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                this.isIntercepted = false;
                this.isBeingDragged = true;
                break;
        }
        // Every event except up and cancel reaches the tracker, which is created on first use.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        // ScrollView still makes the final decision for moves not returned early above.
        return super.onInterceptTouchEvent(ev);
    }
}

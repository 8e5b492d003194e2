/*
 * Stretches an image view and a content view when the user pulls down while the ScrollView is at
 * its top, then animates both back to the header height when the touch ends. onScrollChanged arms
 * the pull state on reaching scroll 0. onTouchEvent fixes a direction from the first nonzero
 * movement and re-anchors the touch point once at the top. overScrollBy grows both views' layout
 * heights while pulling down is allowed. setParallaxImageView and setHeaderViewHeight must be
 * called before touches arrive, since these paths read the image view and the header height.
 */
package com.cyveren.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * A ScrollView that stretches a parallax image and content view when over-scrolled at the top,
 * and animates them back to the header height when the touch ends.
 */

public class ParallaxScrollView extends NestedTouchScrollView {
    /**
     * NORMAL means no direction has been chosen yet; the first movement sets UP or DOWN.
     */
    private enum ScrollDirection {UP, DOWN, NORMAL}

    private ImageView parallaxImageView;
    private View parallaxContentView;
    private ScrollDirection scrollDirection;
    private boolean isPullingDown;

    /**
     * Set on reaching the top, so the next move there re-anchors touchPoint.y and touchVector
     * counts from the point where the top was reached.
     */
    private boolean needsAnchorReset;

    private int initialHeight;

    private PointF touchPoint = new PointF();

    private boolean canOverscroll;

    private int headerViewHeight;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the first child as the parallax content view
     */
    @Override
    protected void onFinishInflate() {
        // The inflated child becomes the default content view; setParallaxContentView can replace
        // it.
        if (getChildCount() > 0) {
            // The ScrollView only supports one child
            parallaxContentView = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reaching the top again re-enables overscroll, even for a gesture already marked UP.
        if (getScrollY() == 0) {
            needsAnchorReset = true;
            isPullingDown = true;
            canOverscroll = true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer down and up events fall to default, like
        // UP and CANCEL, and start the return animation.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    scrollDirection = ScrollDirection.NORMAL;
                    if (needsAnchorReset) {
                        needsAnchorReset = false;
                        touchPoint.y = ev.getY();
                    }
                }
                float touchVector = ev.getY() - touchPoint.y;

                // Only NORMAL can change, so a gesture keeps its first direction until a move at
                // scroll 0 resets it; moving up first stays UP even if the finger later moves
                // down.
                if (touchVector < 0 && scrollDirection == ScrollDirection.NORMAL) {
                    scrollDirection = ScrollDirection.UP;
                } else if (touchVector > 0 && scrollDirection == ScrollDirection.NORMAL) {
                    scrollDirection = ScrollDirection.DOWN;
                }
                // A downward gesture allows overscroll once the pull distance reaches the current
                // scroll offset, e.g. scrollY 30 and touchVector 40.
                if (scrollDirection == ScrollDirection.UP) {
                    isPullingDown = false;
                    canOverscroll = false;
                } else if (scrollDirection == ScrollDirection.DOWN && getScrollY() <= touchVector) {
                    canOverscroll = true;
                    isPullingDown = true;
                }
                break;
            default:
                animateBack();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Pulling past the top gives a negative deltaY, so subtracting half of it grows both
        // views: deltaY -40 adds 20 px. Integer division truncates toward zero, so -1 adds
        // nothing.
        if (isPullingDown && canOverscroll && getScrollY() == 0) {
            // Views grow by half of the over-scroll distance
            ViewGroup.LayoutParams layoutParams = parallaxContentView.getLayoutParams();
            layoutParams.height = parallaxContentView.getHeight() - deltaY / 2;

            ViewGroup.LayoutParams parallaxviewParams = parallaxImageView.getLayoutParams();
            parallaxviewParams.height = parallaxImageView.getHeight() - deltaY / 2;
            // The new heights are always written into the params, but a relayout is requested only
            // once the image is taller than the header.
            if (parallaxviewParams.height > headerViewHeight) {
                parallaxImageView.requestLayout();
                // Expand the contentView
                parallaxContentView.requestLayout();
            }
        }

        return super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent
        );
    }

    private void animateBack() {
        // Skipped when the image is no taller than initialHeight, its height at rest.
        if (initialHeight >= parallaxImageView.getHeight()) return;
        ParallaxScrollView.HeightAnimation imageAnimation = new ParallaxScrollView.HeightAnimation(parallaxImageView);
        // Both views animate for 500 ms and both end at headerViewHeight.
        imageAnimation.setDuration(500);
        parallaxImageView.startAnimation(imageAnimation);
        ParallaxScrollView.HeightAnimation contentAnimation = new ParallaxScrollView.HeightAnimation(parallaxContentView);
        contentAnimation.setDuration(500);
        parallaxContentView.startAnimation(contentAnimation);
    }

    /**
     * Sets both the target of the return animation and the threshold used by animateBack.
     */
    public void setHeaderViewHeight(int height) {
        headerViewHeight = height;
        initialHeight = height;
    }

    public void setParallaxContentView(View view) {
        parallaxContentView = view;
    }

    public void setParallaxImageView(ImageView view) {
        parallaxImageView = view;
        parallaxImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Shrinks a view linearly from its height at construction to headerViewHeight, which is read
     * from the outer view on every frame.
     */
    public class HeightAnimation extends Animation {
        View view;

        int startHeight;
        int deltaHeight;

        protected HeightAnimation(View view) {
            this.view = view;
            startHeight = view.getHeight();
            deltaHeight = startHeight - headerViewHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: start 600 and header 400 give delta 200; at interpolated time 0.25 the
            // height is 400 + 200 * 0.75 = 550.
            int newHeight = (int) (headerViewHeight + deltaHeight * (1 - interpolatedTime));
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }
    }
}

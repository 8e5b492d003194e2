/*
 * A view that hosts a CircularProgressDrawable: the drawable is sized to the view, drawn in
 * onDraw, started by onUIRefreshBegin and stopped on detach.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: a support CircularProgressDrawable drawn in the middle of the view.
 */
public class MaterialHeader extends View {
    private CircularProgressDrawable progressDrawable;

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressDrawable = new CircularProgressDrawable(context);
        // With this view as callback, the drawable's invalidateSelf and animation frames reach the
        // view.
        progressDrawable.setCallback(this);
    }

    public void setLoadLargeSize() {
        progressDrawable.setStyle(CircularProgressDrawable.LARGE);
        invalidate();
    }

    /**
     * Starts the spinning; it runs until the view leaves the window.
     */
    public void onUIRefreshBegin() {
        progressDrawable.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds follow the view's size, so the ring is redrawn at the new size after each
        // size change.
        progressDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progressDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check the View would reject the drawable's scheduled frames and the spinner
        // would not animate.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        progressDrawable.stop();
        super.onDetachedFromWindow();
    }
}

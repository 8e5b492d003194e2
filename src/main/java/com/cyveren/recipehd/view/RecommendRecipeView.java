/*
 * A FrameLayout for the recommendation area whose overrides all hand straight to the framework.
 * The only added behaviour is a debug log line for every focus change, carrying the gain flag, the
 * direction and the previously focused rectangle.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyveren.lib.util.DebugLog;

public class RecommendRecipeView extends FrameLayout {
    public RecommendRecipeView(Context context) {
        super(context);
    }

    public RecommendRecipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRecipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Logged ahead of super, whose handling includes calling any OnFocusChangeListener, so the
        // entry comes before listener output.
        DebugLog.info("==========onFocusChanged=====gainFocus====" + gainFocus + "====direction=" + direction + "==previouslyFocusedRect=" + previouslyFocusedRect);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setDescendantFocusability(int focusability) {
        super.setDescendantFocusability(focusability);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
    }
}

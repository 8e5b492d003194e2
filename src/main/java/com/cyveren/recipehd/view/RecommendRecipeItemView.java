/*
 * A recommendation tile that shows its focus_mask child only while the tile holds focus and hides
 * it when focus leaves, logging each change. The mask is looked up once inflation finishes, so the
 * inflated layout needs a view with that id.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.R;

public class RecommendRecipeItemView extends FrameLayout {
    private View focusView;

    public RecommendRecipeItemView(Context context) {
        super(context);
    }

    public RecommendRecipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRecipeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        focusView = findViewById(R.id.focus_mask);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // INVISIBLE rather than GONE keeps the mask's space in layout, so showing or hiding it
        // does not change the layout.
        focusView.setVisibility(gainFocus ? VISIBLE : INVISIBLE);
        DebugLog.info("=======onFocusChanged========" + gainFocus + "=======RecommendRecipeItemView====");
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
    }
}

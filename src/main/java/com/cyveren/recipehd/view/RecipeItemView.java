/*
 * Card frame that shows its child with id focus_mask only while the frame has focus. The mask is
 * bound in onFinishInflate, so this view must be inflated from a layout that contains that id;
 * otherwise the first focus change would hit a null reference.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyveren.recipehd.R;

public class RecipeItemView extends FrameLayout {
    private View focusView;

    public RecipeItemView(Context context) {
        super(context);

    }

    public RecipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RecipeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (gainFocus) {
            focusView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mask's layout space, so toggling focus does not
            // change the card's size.
            focusView.setVisibility(INVISIBLE);
        }
    }
}

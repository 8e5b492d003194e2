package com.cyveren.recipehd.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * GridLayoutManager that lets a listener pick the next focused view before the normal focus search.
 */
public class FocusGridLayoutManager extends GridLayoutManager {
    private onInterceptFocusSearch focusSearchListener;

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FocusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public FocusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnInterceptFocusSearch(onInterceptFocusSearch focusSearchListener) {
        this.focusSearchListener = focusSearchListener;
    }

    /**
     * The listener's answer is used as is, null included; without a listener the default search
     * applies.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (focusSearchListener != null) {
            return focusSearchListener.onInterceptFocusSearch(focused, direction);
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    public interface onInterceptFocusSearch {
        View onInterceptFocusSearch(View focused, int direction);
    }
}

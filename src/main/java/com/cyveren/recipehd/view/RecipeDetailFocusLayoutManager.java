/*
 * Grid layout manager that keeps D-pad focus from leaving the recipe detail list at its ends. At
 * the last item only up may move focus, at the first item only down may, and a view with id
 * collection only allows up. Returning the focused view from either hook ends the focus search on
 * that same view.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.R;

public class RecipeDetailFocusLayoutManager extends FocusGridLayoutManager {

    public RecipeDetailFocusLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RecipeDetailFocusLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public RecipeDetailFocusLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Super may return null when no view is found; returning focused keeps focus where it is
        // instead of letting it leave the list.
        View view = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        View result = view == null ? focused : view;
        DebugLog.info("=======onFocusSearchFailed========" + result);
        return result;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // Any exception from the position lookups is reported, and the check then falls through to
        // the collection test.
        try {
            // 底部
            if (getPosition(focused) == getItemCount() - 1) {
                if (direction != View.FOCUS_UP) {
                    return focused;
                }
            }

            // 顶部
            if (getPosition(focused) == 0) {
                if (direction != View.FOCUS_DOWN) {
                    return focused;
                }
            }
        } catch (Exception e) {
            DebugLog.reportException(e);
        }

        // This check applies at any position, even in the middle of the list.
        if (focused.getId() == R.id.collection) {
            if (direction != View.FOCUS_UP) {
                return focused;
            }
        }

        return super.onInterceptFocusSearch(focused, direction);
    }

}

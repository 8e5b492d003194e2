/*
 * A focus grid layout manager that changes only failed focus searches. When the parent class finds
 * no view to move to, the currently focused view is returned, so focus stays where it is instead
 * of leaving the list.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class UserInfoFocusLayoutManager extends FocusGridLayoutManager {

    public UserInfoFocusLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public UserInfoFocusLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public UserInfoFocusLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View superView = super.onFocusSearchFailed(focused, direction, recycler, state);
       // A non-null result from the parent class is still used as is.
       return superView != null ? superView : focused;
    }
}

/*
 * Spacing decoration for recipe grids: each item gets a gap of space pixels on its right and
 * bottom, except items whose view is a NetWorkView, which get none. Helpers find the span count
 * and whether a position lies in the last column or last row. They cover GridLayoutManager and
 * both orientations of StaggeredGridLayoutManager.
 */
package com.cyveren.recipehd.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceGridItemDecoration(int space) {
        this.space = space;
    }

    /**
     * Returns the column count of a grid or staggered grid manager, or -1 for any other manager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否是最后一列
     */
    private boolean isLastColum(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A grid fills row by row, so with span 3 positions 2, 5 and 8 are in the last column:
            // (2 + 1) % 3 == 0.
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // For a horizontal staggered layout the child count is rounded down to a multiple
                // of spanCount, and positions at or past it count as the last column, e.g. 7
                // children with span 3 give 6, so only position 6.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The same rounding finds a grid's last row: 8 children with span 3 give 6, so
            // positions 6 and 7 count.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else {// StaggeredGridLayoutManager 且横向滚动
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        getSpanCount(parent);
        parent.getAdapter().getItemCount();
        // The choice depends on the view holder at this layout position; NetWorkView items add no
        // gap.
        if (parent.findViewHolderForLayoutPosition(itemPosition).itemView instanceof NetWorkView) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Only right and bottom gaps are set, so neighbouring items are separated by one space
            // rather than two.
            outRect.set(0, 0, space, space);
        }
    }
}

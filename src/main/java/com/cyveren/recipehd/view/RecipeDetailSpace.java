/*
 * Item decoration that gives recipe detail rows their spacing, choosing each item's offsets by its
 * view holder type from one space value. RecyclerView calls the view-based getItemOffsets, whose
 * base implementation passes the view's layout position to the position-based override, where the
 * offsets are chosen. The helpers work out span count and last-column or last-row status for grid
 * and staggered grid layouts.
 */
package com.cyveren.recipehd.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cyveren.recipehd.adapter.RecipeDetailAdapter;

public class RecipeDetailSpace extends RecyclerView.ItemDecoration {

    private int space;

    public RecipeDetailSpace(int space) {
        this.space = space;
    }

    /**
     * Returns -1 for any layout manager that is neither a grid nor a staggered grid.
     */
    private int getSpanCount(RecyclerView parent) {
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
     * Vertical case example: with spanCount 3, pos 2 gives (2+1)%3 == 0, so it is last. Horizontal
     * staggered example: with childCount 7 and spanCount 3, childCount becomes 7-1 = 6, so
     * positions 6 and above count as the last column.
     */
    private boolean isLastColum(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    /**
     * Grid example: with childCount 7 and spanCount 3, childCount becomes 6, so only position 6,
     * the partial final row, counts as the last row.
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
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

        // Returns null when no holder is currently laid out at that position. Then no branch below
        // matches, and outRect keeps the zero insets RecyclerView passed in.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(itemPosition);

        if (holder instanceof RecipeDetailAdapter.HeaderHolder) {
            // The header gets a negative left inset that pulls it left by space, plus space below
            // it. With space 20 the result is (-20, 0, 0, 20).
            outRect.set(-space, 0, 0, space);
        } else if (holder instanceof RecipeDetailAdapter.LabelHolder) {
            outRect.set(0, 0, space, space);
        } else if (holder instanceof RecipeDetailAdapter.FoodHolder) {
            // Ingredient rows get no bottom gap, so consecutive rows touch vertically; they only
            // get space on the right.
            outRect.set(0, 0, space, 0);
        } else if (holder instanceof RecipeDetailAdapter.StepLabelHolder) {
            // A step label alone gets space above as well, which separates the steps section from
            // the rows before it.
            outRect.set(0, space, space, space);
        } else if (holder instanceof RecipeDetailAdapter.StepHolder) {
            outRect.set(0, 0, space, space);
        } else if (holder instanceof RecipeDetailAdapter.TipsHolder) {
            outRect.set(0, 0, space, space);
        }
    }


    /**
     * The base implementation passes the view's layout position to the position-based method
     * above, which is where the offsets come from.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


    }

}

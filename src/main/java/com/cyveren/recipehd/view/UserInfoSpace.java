/*
 * Item decoration that spaces the user recipe grid by the type of each child's view holder, not by
 * its position. Recipe cells get a gap on the right and bottom, and the logout item also gets one
 * on top. The empty-state item is shifted left by the same amount, and any other holder type gets
 * no offset from this method.
 */
package com.cyveren.recipehd.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cyveren.recipehd.adapter.RecipeItemHolder;
import com.cyveren.recipehd.adapter.UserRecipeAdapter;

public class UserInfoSpace extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels, used for every offset below. UserInfoSlidingPage passes 32dp converted
     * to pixels.
     */
    private int space;

    public UserInfoSpace(int space) {
        this.space = space;
    }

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

    private boolean isLastColum(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                if (position >= childCount - childCount%spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastRaw(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (position >= childCount - childCount%spanCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (position >= childCount - childCount%spanCount) {
                    return true;
                }
            } else {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        if (holder instanceof UserRecipeAdapter.EmptyHolder) {
            // A negative left inset extends the empty-state view's area leftward by one gap.
            outRect.set(-space, 0, 0, 0);
        } else if (holder instanceof RecipeItemHolder) {
            // Only right and bottom gaps, so two neighbouring cells end up exactly one gap apart
            // and the first column gets no left gap from here.
            outRect.set(0, 0, space, space);
        } else if (holder instanceof UserRecipeAdapter.LogoutHolder) {
            // Same as a recipe cell, plus a top gap that separates it from the row above.
            outRect.set(0, space, space, space);
        }
    }
}

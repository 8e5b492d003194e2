/*
 * Shows recipes as grid cards followed by one full-width footer row holding the NetWorkView passed
 * in. The scroll listener from getScrollListener calls the LoadMoreListener when scrolling stops
 * after a downward move with that footer fully visible. It then sets loading so no second request
 * starts until setLoading(false) clears it.
 */
package com.cyveren.recipehd.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.view.NetWorkView;

import java.util.ArrayList;
import java.util.List;

public class RecipeListAdapter extends RecyclerView.Adapter {
    /**
     * loadMoreEnabled turns paging off entirely; loading blocks new requests while one is pending.
     */
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private GridLayoutManager layoutManager;
    private List<Recipe> recipes=new ArrayList<>();
    private LoadMoreListener loadMoreListener;
    private RecipeClickListener clickListener;
    private RecipeScrollListener scrollListener=new RecipeScrollListener();
    private NetWorkView netWorkView;

    public RecipeListAdapter(NetWorkView netWorkView,GridLayoutManager layoutManager) {
        this.netWorkView = netWorkView;
        this.layoutManager=layoutManager;
        // Recipe cards take one column each; the footer (type 1) takes the full row.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType=getItemViewType(position);
                if(viewType==1)
                    return RecipeListAdapter.this.layoutManager.getSpanCount();
                return 1;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer; for example, 20 recipes give 21 items with the footer
        // at 20, and an empty list still shows the footer at 0.
        return recipes.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are recipes (type 0); anything after is the footer (type 1).
        if(position<=recipes.size()-1)
            return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==1){
            // Every footer holder wraps the same netWorkView instance.
            return new SimpleHolder(netWorkView);
        }else if(viewType==0){
            View  v= LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_item,parent,false);
            return new RecipeItemHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int adapterPosition=holder.getLayoutPosition();
        if(holder instanceof RecipeItemHolder){
            RecipeItemHolder itemHolder= (RecipeItemHolder)holder;
            if(recipes!=null&&adapterPosition<recipes.size()){
                final Recipe recipe=recipes.get(adapterPosition);
                itemHolder.bind(recipe);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null)
                            clickListener.onClick(recipe);
                    }
                });
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(RecipeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setRecipes(List<Recipe> recipes) {
        this.recipes = recipes;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public RecipeScrollListener getScrollListener() {
        return scrollListener;
    }

    class RecipeScrollListener extends RecyclerView.OnScrollListener{
        /**
         * Starts true, so no load is triggered until a downward scroll has been seen.
         */
        private boolean scrolledUp=true;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // All conditions must hold: a downward last move, paging on, scrolling just stopped, a
            // listener present and no request pending.
            if(!scrolledUp&&loadMoreEnabled&&newState==RecyclerView.SCROLL_STATE_IDLE&&loadMoreListener!=null&&!loading){
                boolean isEnd=false;
                if(layoutManager!=null){
                    // If nothing is completely visible, the position is NO_POSITION and
                    // findViewByPosition returns null, which fails the NetWorkView check.
                    View v=layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
                    if(v instanceof NetWorkView){
                        isEnd=true;
                    }
                }
                if(isEnd){
                    loading=true;
                    netWorkView.showProgress();
                    loadMoreListener.onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Direction only updates while the list can still scroll both ways, so at the top or
            // bottom edge the last direction is kept.
            if(recyclerView.canScrollVertically(-1)&&recyclerView.canScrollVertically(1))
            if(dy<0){
                scrolledUp=true;
            }else if(dy>0){
                scrolledUp=false;
            }
        }
    }
}

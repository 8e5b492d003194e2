/*
 * Shows a user's recipes as a grid: a full-width label row with a logout button, one card per
 * recipe and a full-width NetWorkView footer. getItemCount computes the row positions into fields
 * that getItemViewType, the span lookup and onBindViewHolder then read. Those methods therefore
 * depend on a count taken after setUser and setRecipes. A card click goes to the
 * RecipeClickListener, and the logout button posts a LOGIN_OUT EventMessage on the default
 * EventBus. The scroll listener asks for more recipes when scrolling stops with the footer fully
 * visible.
 */
package com.cyveren.recipehd.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyveren.bean.user.UserBean;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.EventMessage;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.view.NetWorkView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UserRecipeAdapter extends RecyclerView.Adapter {
    /**
     * typeLabel keeps the default 0, so the types are 0, 1 and 2.
     */
    private static int typeLabel , typeItem = typeLabel + 1, typeFooter = typeItem + 1;
    private GridLayoutManager layoutManager;
    private UserBean user;
    private List<Recipe> recipes;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    private RecipeClickListener clickListener;
    private UserRecipeScrollListener scrollListener = new UserRecipeScrollListener();
    private int headerPosition;
    private int labelPosition;
    private int lastPosition;
    private int footerPosition;
    private NetWorkView netWorkView;

    public UserRecipeAdapter(GridLayoutManager layoutManager, NetWorkView networkView) {
        this.layoutManager = layoutManager;
        this.netWorkView = networkView;
        // The header, label and footer positions span the full row; recipe cards take one column.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position==headerPosition||position==labelPosition||position==footerPosition)
                    return UserRecipeAdapter.this.layoutManager.getSpanCount();
                return 1;
            }
        });
    }

    @Override
    public int getItemCount() {
        int count=0;
        // Without a user the list is empty, and with one, recipes must be non-null. For example, 4
        // recipes give label 0, cards 1 to 4 (lastPosition 4), footer 5 and a count of 6.
        // headerPosition and labelPosition are both 0, because count has not moved when either is
        // set.
        if(user!=null){
            headerPosition=count;
            // labelPosition and lastPosition are only assigned when there are recipes; otherwise
            // they keep their earlier values and only footerPosition is set.
            if(!recipes.isEmpty()){
                labelPosition=count;
                count+=1+recipes.size();
                lastPosition=count-1;
            }
            footerPosition=count;
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in this order, so labelPosition is reported as the label even though it is also
        // not above lastPosition.
        if(position==labelPosition)
            return typeLabel;
        else if(position<=lastPosition)
            return typeItem;
        else if(position==footerPosition)
            return typeFooter;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==typeLabel){
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.v_user_recipe_label,parent,false);
            // The label row is bound by LogoutHolder, which wires the logout button.
            return new LogoutHolder(v);
        }else if(viewType==typeItem){
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_item,parent,false);
            return new RecipeItemHolder(v);
        }else if(viewType==typeFooter){
            return new SimpleHolder(netWorkView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int adapterPosition=holder.getLayoutPosition();
        if(holder instanceof RecipeItemHolder){
            RecipeItemHolder itemHolder= (RecipeItemHolder)holder;
            // Skips the label row; for example, position 3 with labelPosition 0 gives recipe index
            // 2.
            int pos=adapterPosition-labelPosition-1;
            if(recipes!=null&&pos<recipes.size()){
                final Recipe recipe=recipes.get(pos);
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

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(RecipeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRecipes(List<Recipe> recipes) {
        this.recipes = recipes;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder{
        protected EmptyHolder() {
            super(null);
        }
    }
    public static class LogoutHolder extends RecyclerView.ViewHolder{
        public LogoutHolder(View itemView) {
            super(itemView);
            // The click posts a LOGIN_OUT message with no payload, handled by whatever subscribes
            // on the default EventBus.
            View logoutBtn= itemView.findViewById(R.id.logout);
            logoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventMessage message=new EventMessage(EventMessage.LOGIN_OUT,null);
                    EventBus.getDefault().post(message);
                }
            });
        }
    }

    public UserRecipeScrollListener getScrollListener() {
        return scrollListener;
    }
    class UserRecipeScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Unlike the list adapter's listener, scroll direction is not checked. Any stop with
            // the footer completely visible starts a load when paging is on, a listener is set and
            // nothing is loading.
            if(loadMoreEnabled&&newState==RecyclerView.SCROLL_STATE_IDLE&&loadMoreListener!=null&&!loading){
                boolean isEnd=false;
                if(layoutManager!=null){
                    View v=layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
                    if(v instanceof NetWorkView){
                        isEnd=true;
                    }
                }
                if(isEnd){
                    // loading stays true until setLoading(false), which keeps later stops from
                    // starting another request.
                    loading=true;
                    netWorkView.showProgress();
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }
}

/*
 * Shows one recipe's details in a sliding page. loadRecipe fetches the recipe by id, fills a
 * RecipeDetailAdapter grid in a RecyclerView, and switches between a loading spinner, the list and
 * a retry view. The adapter calls back onCollection, which adds or removes the recipe from the
 * user's collection according to its collect_status, updates the shown state and posts the outcome
 * on EventBus. Network callbacks hop onto App.mainHandler before touching views. Here an opened
 * pane means a dismissed page, so opening cancels the three requests and drops queued handler
 * work, while closing gives the page focus.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.SimpleBean;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.Request;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.adapter.RecipeDetailAdapter;
import com.cyveren.recipehd.bean.EventMessage;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.user.UserPreferences;

import org.greenrobot.eventbus.EventBus;

public class RecipeSlidingPageView extends SlidingPageView implements RecipeDetailAdapter.CollectionListener {
    private Recipe recipe;
    /**
     * Each in-flight request is kept so dispatchOnPanelOpened can cancel it when the page is
     * dismissed; protocol is also cancelled before a new recipe load replaces it.
     */
    private Request protocol;
    private Request favoriteProtocol;
    private Request cancelFavoriteProtocol;

    private RecipeDetailAdapter recipeDetailAdapter;
    private GridLayoutManager gridLayoutManager;

    private View loadingContainer;
    private RecyclerView recyclerView;
    private View netErrorView;

    private RecipePanelListener recipePanelListener;
    private View ivReturn;

    /**
     * Grid span count, read from the recipe_item_step_count integer resource, whose value can
     * differ per configuration.
     */
    private int itemCount;

    /**
     * Id last passed to loadRecipe; the error view's retry reloads it and onCollection hands it to
     * the collect calls.
     */
    private String recipeId = "";

    public RecipeSlidingPageView(Context context) {
        super(context);
    }


    public RecipeSlidingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipeSlidingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On success the shown recipe's collect_status becomes 0 so the adapter redraws the
     * un-collected state, and UN_COLLECT_SUCCESS is posted; on failure the server's errorInfo is
     * shown as a toast.
     */
    private void cancelFavoriteRecipe(final String recipe_id) {
        loadingContainer.setVisibility(View.VISIBLE);
        cancelFavoriteProtocol = ApiRequests.createCancelCollectRequest(App.appContext, UserPreferences.getInstance(App.appContext).userId, recipe_id);
        cancelFavoriteProtocol.execute(new BeanCallback<SimpleBean>() {
            @Override
            public void onResultBean(final CyverenResult<SimpleBean> result) {
                // View changes are posted to the main handler; the spinner is hidden whether or
                // not the call succeeded.
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingContainer.setVisibility(View.INVISIBLE);
                        if (result.isSuccess) {
                            recipe.collect_status = 0;
                            recipeDetailAdapter.notifyDataSetChanged();
                            recyclerView.requestFocus();
                            EventMessage messageCollect = new EventMessage(EventMessage.UN_COLLECT_SUCCESS, null);
                            EventBus.getDefault().post(messageCollect);
                            return;
                        }
                        DisplayUtil.showToast(getContext(), result.errorInfo, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    private void favoriteRecipe(final String recipe_id) {
        // Only adding needs a signed-in user; without one a toast appears and neither the spinner
        // nor a request starts.
        if (!UserPreferences.getInstance(App.appContext).isLoggedIn()) {
            DisplayUtil.showToast(getContext(), "请先在系统中登录你的示例账号", Toast.LENGTH_SHORT);
            return;
        }
        loadingContainer.setVisibility(View.VISIBLE);
        // The id sent is the loaded recipe's cook_id when a recipe is present, otherwise the
        // passed id, e.g. a loaded recipe with cook_id 42 sends "42" whatever recipe_id holds.
        favoriteProtocol = ApiRequests.createAddCollectRequest(App.appContext, UserPreferences.getInstance(App.appContext).userId, recipe != null ? "" + recipe.cook_id : recipe_id);
        favoriteProtocol.execute(new BeanCallback<SimpleBean>() {
            @Override
            public void onResultBean(final CyverenResult<SimpleBean> result) {
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingContainer.setVisibility(View.INVISIBLE);
                        if (result.isSuccess) {
                            recipe.collect_status = 1;
                            recipeDetailAdapter.notifyDataSetChanged();
                            recyclerView.requestFocus();
                            DisplayUtil.showToast(getContext(), "收藏成功", Toast.LENGTH_LONG);
                            EventMessage messageCollect = new EventMessage(EventMessage.COLLECT_SUCCESS, null);
                            EventBus.getDefault().post(messageCollect);
                            return;
                        }
                        DisplayUtil.showToast(getContext(), result.errorInfo, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * The layout root must be a RecipeSlidingPageView for the cast to succeed; it is attached to
     * parent by hand because inflate is told not to attach it.
     */
    public static RecipeSlidingPageView showSlidingPageView(ViewGroup parent, Context context) {
        RecipeSlidingPageView container = (RecipeSlidingPageView) LayoutInflater.from(context).inflate(R.layout.v_recipe_sliding_page, parent, false);
        parent.addView(container);
        return container;
    }

    @Override
    void dispatchOnPanelClosed(View panel) {
        // Focus is taken before the listeners run, so the shown page already owns key input when
        // callers react to the close.
        requestFocus();
        super.dispatchOnPanelClosed(panel);
    }

    @Override
    void dispatchOnPanelOpened(View panel) {
        super.dispatchOnPanelOpened(panel);
        // The page is being dismissed, so pending loads and collect calls are cancelled and their
        // fields cleared.
        if (protocol != null) {
            protocol.cancel();
            protocol = null;
        }
        if (favoriteProtocol != null) {
            favoriteProtocol.cancel();
            favoriteProtocol = null;
        }
        if (cancelFavoriteProtocol != null) {
            cancelFavoriteProtocol.cancel();
            cancelFavoriteProtocol = null;
        }
        clearFocus();
        // Passing null removes every queued callback and message on the shared App.mainHandler,
        // not only this view's, including a loadRecipe result still waiting out its 200 ms delay.
        App.mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View focusSearch(int direction) {
        // While dismissed, normal focus search applies; while shown, up and down resolve to items
        // inside the grid.
        if (isOpen()) {
            return super.focusSearch(direction);
        }
        View target = null;
        switch (direction) {
            case View.FOCUS_UP: {
                // Up picks the last fully visible item and down the first; when no such position
                // or view exists, the list itself is returned.
                int position = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                target = gridLayoutManager.findViewByPosition(position);
                break;
            }
            case View.FOCUS_DOWN: {
                int position = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                target = gridLayoutManager.findViewByPosition(position);
                break;
            }
        }
        if (target == null) {
            target = recyclerView;
        }
        return target;
    }

    @Override
    protected void init() {
        super.init();
        // The same resource is read again in onConfigurationChanged.
        itemCount = getResources().getInteger(R.integer.recipe_item_step_count);
        recyclerView = (RecyclerView) findViewById(R.id.recipe_content);
        netErrorView = findViewById(R.id.error_view);
        netErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecipe(recipeId);
            }
        });
        // Adapter, decoration and focusSearch all work through this one manager, laid out with
        // itemCount columns.
        gridLayoutManager = new RecipeDetailFocusLayoutManager(getContext(), itemCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        recipeDetailAdapter = new RecipeDetailAdapter(getContext(), gridLayoutManager);
        recyclerView.setAdapter(recipeDetailAdapter);
        // Spacing of 32 dp is converted to pixels for the decoration.
        recyclerView.addItemDecoration(new RecipeDetailSpace(DisplayUtil.dpToPx(32.0F)));

        loadingContainer = findViewById(R.id.loading_container);

        MaterialHeader loadingView = (MaterialHeader) loadingContainer.findViewById(R.id.loading_view);
        loadingView.setLoadLargeSize();
        // The spinner is started once here and keeps running; only its container's visibility is
        // toggled afterwards.
        loadingView.onUIRefreshBegin();

        setOnPanelSlideListener(new OnPanelSlideListener() {
            @Override
            public void onPanelClosed() {
                if (recipePanelListener != null) {
                    recipePanelListener.onRecipePanelClosed();
                }
            }

            @Override
            public void onPanelOpened() {
                if (recipePanelListener != null) {
                    recipePanelListener.onRecipePanelOpened();
                }
            }
        });

        recipeDetailAdapter.setCollectionListener(this);
        ivReturn = findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return button dismisses the page by opening the pane.
                openPane();
            }
        });
    }

    public void loadRecipe(final String recipeId) {
        // Asking again for the recipe already shown does nothing: no spinner, no request. Any
        // other id, no recipe yet, or a load left pending when the page hid, starts a new load.
        // The match is on cook_id.
        if (recipe != null && recipeId.equals("" + recipe.cook_id) && recyclerView.getVisibility() == View.VISIBLE) {
            return;
        }
        // List hidden, spinner shown and error cleared before the request, so neither a previous
        // recipe nor an old error shows during the load.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        this.recipeId = recipeId;
        if (protocol != null) {
            protocol.cancel();
            protocol = null;
        }
        protocol = ApiRequests.createRecipeDetailRequest(App.appContext, recipeId, "");
        protocol.execute(new BeanCallback<Recipe>() {
            @Override
            public void onResultBean(final CyverenResult<Recipe> result) {
                // Results are applied 200 ms after the callback, on the main handler;
                // dispatchOnPanelOpened can drop them by clearing that handler.
                App.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.requestFocus();
                        // Each newly applied result starts from the first item.
                        gridLayoutManager.scrollToPosition(0);
                        loadingContainer.setVisibility(View.INVISIBLE);
                        // recipe takes result.data even when the call failed; the error view shows
                        // only when isSuccess is false.
                        recipe = result.data;
                        recipeDetailAdapter.setRecipe(recipe);
                        recipeDetailAdapter.notifyDataSetChanged();
                        netErrorView.setVisibility(result.isSuccess ? View.GONE : View.VISIBLE);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onCollection() {
        // collect_status 1 is treated as collected, so the recipe is removed; any other value adds
        // it.
        if (recipe.collect_status == 1) {
            cancelFavoriteRecipe(recipeId);
        } else {
            favoriteRecipe(recipeId);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count is read again because the resource can hold a different value in the new
        // configuration, then applied to the existing manager.
        itemCount = getResources().getInteger(R.integer.recipe_item_step_count);
        gridLayoutManager.setSpanCount(itemCount);
    }

    public void setRecipePanelListener(RecipePanelListener recipePanelListener) {
        this.recipePanelListener = recipePanelListener;
    }

    public interface RecipePanelListener {
        void onRecipePanelClosed();

        void onRecipePanelOpened();
    }
}

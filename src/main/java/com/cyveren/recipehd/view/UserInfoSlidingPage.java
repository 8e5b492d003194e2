/*
 * Shows user info and a paged grid of recipes from a favorites request inside a sliding panel.
 * init() wires up the grid, footer, adapter and loading spinner, and loadUser() hands the adapter
 * a UserBean built from stored preferences. requestRecipe() does the paging: a reset load (started
 * on every panel close) or a load-more (from the adapter) runs one request. Its result is applied
 * on the main thread to the shared recipes list that the adapter displays. Opening the panel
 * cancels the request in flight and clears pending main-handler callbacks.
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

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.user.UserBean;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.Request;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.adapter.LoadMoreListener;
import com.cyveren.recipehd.adapter.RecipeClickListener;
import com.cyveren.recipehd.adapter.UserRecipeAdapter;
import com.cyveren.recipehd.bean.protocol.RecipeListBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.user.UserPreferences;

import java.util.ArrayList;

public class UserInfoSlidingPage extends SlidingPageView implements LoadMoreListener, RecipeClickListener {
    /**
     * Number of recipes asked for per request, and also the step by which startPosition advances
     * after each non-empty page.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Offset of the next page to request: 0 after a reset, then 30, 60 and so on. It only advances
     * when a page comes back non-empty.
     */
    private int startPosition;
    /**
     * Grid span count, read from the user_recipe_count integer resource. It is re-read on
     * configuration change because the resource value can differ per configuration.
     */
    private int itemCount;
    private String userId;
    private UserBean userBean;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private UserRecipeAdapter userInfoAdapter;
    private ArrayList<Recipe> recipes = new ArrayList<>();
    private View loadingContainer;
    private NetWorkView footer;
    private UserInfoPanelListener userInfoPanelListener;

    /**
     * The latest favorites request. Each requestRecipe call cancels and replaces it, and opening
     * the panel cancels it and sets it to null.
     */
    private Request favoritesProtocol;

    public UserInfoSlidingPage(Context context) {
        super(context);
    }

    public UserInfoSlidingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoSlidingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the bean from stored preferences once a user id is known. Later calls keep the existing
     * bean until logout() sets it back to null. Any stored count that is not a decimal integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void initUserBean() {
        if (userBean != null && userBean.user_id != null) {
            return;
        }

        userBean = new UserBean();

        userBean.user_id = this.userId;
        userBean.nick = UserPreferences.getInstance(App.appContext).nick;
        userBean.gender = Integer.parseInt(UserPreferences.getInstance(App.appContext).getGender());
        userBean.user_photo = UserPreferences.getInstance(App.appContext).photo;
        userBean.location = UserPreferences.getInstance(App.appContext).location;
        userBean.introduction = UserPreferences.getInstance(App.appContext).introduction;
        userBean.birthday = UserPreferences.getInstance(App.appContext).birthday;
        userBean.lv = UserPreferences.getInstance(App.appContext).level;
        userBean.age = UserPreferences.getInstance(App.appContext).cyverenAge;
        userBean.user_large_photo = UserPreferences.getInstance(App.appContext).largePhoto;
        userBean.user_cover = UserPreferences.getInstance(App.appContext).cover;
        userBean.dishes_count = Integer.parseInt(UserPreferences.getInstance(App.appContext).getCreateDishCount());
        userBean.recipes_count = Integer.parseInt(UserPreferences.getInstance(App.appContext).getCreateRecipeCount());
        userBean.followers_count = Integer.parseInt(UserPreferences.getInstance(App.appContext).getFollowingCount());
        userBean.following_count = Integer.parseInt(UserPreferences.getInstance(App.appContext).getFollowing());

        userBean.point = UserPreferences.getInstance(App.appContext).point;
        userBean.pc = Integer.parseInt(UserPreferences.getInstance(App.appContext).getPcCount());
    }

    private void requestRecipe(final boolean isReset) {
        // Cancels any earlier request before a new one is created, so this field only tracks the
        // newest request.
        if (favoritesProtocol != null) {
            favoritesProtocol.cancel();
            favoritesProtocol = null;
        }

        // A reset restarts paging at offset 0, hides the footer and shows the full loading
        // overlay. A load-more keeps the current list and only shows progress in the footer.
        if (isReset) {
            startPosition = 0;
            footer.hide();
            loadingContainer.setVisibility(VISIBLE);
            userInfoAdapter.setLoading(true);
        } else {
            footer.showProgress();
        }

        // Asks for PAGE_SIZE favorites starting at startPosition, for the user id held in
        // UserPreferences.
        favoritesProtocol = ApiRequests.createFavoritesRequest(App.appContext, UserPreferences.getInstance(App.appContext).userId, startPosition, PAGE_SIZE, "", "");
        favoritesProtocol.execute(new BeanCallback<RecipeListBean>() {
            @Override
            public void onResultBean(final CyverenResult<RecipeListBean> result) {
                // View and list updates are posted to App.mainHandler so they run on its thread. A
                // result still queued there is discarded if the panel opens first.
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        userInfoAdapter.setLoading(false);
                        loadingContainer.setVisibility(GONE);

                        if (result.isSuccess) {
                            // An empty page ends paging. On a reset the old list is cleared as
                            // well; then the footer shows its end state and load-more is turned
                            // off.
                            if (result.data.list.isEmpty()) {
                                if (isReset) {
                                    recipes.clear();
                                    userInfoAdapter.notifyDataSetChanged();
                                }
                                footer.showEnding();
                                userInfoAdapter.setLoadMoreEnabled(false);
                            } else {
                                // A non-empty reset replaces the list and turns load-more back on,
                                // since an earlier empty page may have turned it off.
                                if (isReset) {
                                    recipes.clear();
                                    userInfoAdapter.setLoadMoreEnabled(true);
                                }

                                // Example: a reset that returns recipes moves startPosition from 0
                                // to 30, so the next onLoadMore asks for offset 30 even if fewer
                                // than 30 came back.
                                startPosition += PAGE_SIZE;

                                recipes.addAll(result.data.list);
                                userInfoAdapter.notifyDataSetChanged();
                                footer.showProgress();
                            }
                        } else {
                            footer.showNoData(result.errorInfo);
                            // Retry repeats the same request: after a failed reset it starts over.
                            footer.setNetWorkViewClickListener(new NetWorkView.NetWorkViewClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestRecipe(isReset);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    void dispatchOnPanelClosed(View panel) {
        super.dispatchOnPanelClosed(panel);
        // Each panel close starts a fresh load from offset 0.
        requestRecipe(true);
    }

    @Override
    void dispatchOnPanelOpened(View panel) {
        super.dispatchOnPanelOpened(panel);
        // Removes every pending runnable and message on the shared main handler, including a
        // queued requestRecipe result, so a late response does not change the list.
        App.mainHandler.removeCallbacksAndMessages(null);

        if (favoritesProtocol != null) {
            favoritesProtocol.cancel();
            favoritesProtocol = null;
        }

        clearFocus();
    }

    @Override
    protected void init() {
        super.init();

        // The span count must be known before the layout manager below is created with it.
        itemCount = getResources().getInteger(R.integer.user_recipe_count);
        initUserBean();

        recyclerView = (RecyclerView) findViewById(R.id.user_content);
        gridLayoutManager = new UserInfoFocusLayoutManager(getContext(), itemCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The footer is inflated without a parent and passed to the adapter. requestRecipe later
        // switches it between hidden, progress, end and error states.
        footer = (NetWorkView) View.inflate(getContext(), R.layout.v_footer_view, null);
        userInfoAdapter = new UserRecipeAdapter(gridLayoutManager, footer);
        recyclerView.setAdapter(userInfoAdapter);
        recyclerView.addItemDecoration(new UserInfoSpace(DisplayUtil.dp2px(32.0F)));
        recyclerView.addOnScrollListener(userInfoAdapter.getScrollListener());
        // The adapter gets this same list instance, so requestRecipe changes it in place and then
        // calls notifyDataSetChanged.
        userInfoAdapter.setRecipes(recipes);

        loadingContainer = findViewById(R.id.loading_container);
        MaterialHeader loadingView = (MaterialHeader) loadingContainer.findViewById(R.id.loading_view);
        loadingView.setLoadLargeSize();
        // Starts the spinner animation once; after that, only the container's visibility shows or
        // hides it.
        loadingView.onUIRefreshBegin();

        // Forwards panel open and close events to the listener from setUserInfoPanelListener.
        // Events before one is set are ignored.
        setOnPanelSlideListener(new OnPanelSlideListener() {
            @Override
            public void onPanelClosed() {
                if (userInfoPanelListener != null) {
                    userInfoPanelListener.onUserPanelClosed();
                }
            }

            @Override
            public void onPanelOpened() {
                if (userInfoPanelListener != null) {
                    userInfoPanelListener.onUserPanelOpened();
                }
            }
        });

        userInfoAdapter.setClickListener(this);
        userInfoAdapter.setLoadMoreListener(UserInfoSlidingPage.this);
    }

    /**
     * Because initUserBean keeps a bean that has a user id, a new userId only takes effect after
     * logout() has cleared it.
     */
    public void loadUser(String userId) {
        this.userId = userId;
        initUserBean();
        userInfoAdapter.setUser(userBean);
    }

    public void logout() {
        userBean = null;
    }

    @Override
    public void onClick(Recipe recipe) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Updates the span count on the existing layout manager. The null check covers a change
        // that arrives before init() has run.
        itemCount = getResources().getInteger(R.integer.user_recipe_count);

        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(itemCount);
        }
    }

    @Override
    public void onLoadMore() {
        // Continues from the current startPosition without clearing the list.
        requestRecipe(false);
    }

    public void setUserInfoPanelListener(UserInfoPanelListener l) {
        this.userInfoPanelListener = l;
    }

    public static UserInfoSlidingPage showSlidingPageView(ViewGroup parent, Context context) {
        // Inflated with attachToRoot false so that the parent's layout params apply, then added to
        // the parent explicitly and returned.
        UserInfoSlidingPage slidingPageView = (UserInfoSlidingPage) LayoutInflater.from(context).inflate(R.layout.v_user_info_sliding_page, parent, false);
        parent.addView(slidingPageView);
        return slidingPageView;
    }

    public interface UserInfoPanelListener {
        void onUserPanelOpened();
        void onUserPanelClosed();
    }
}

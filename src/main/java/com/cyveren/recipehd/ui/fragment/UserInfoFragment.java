/*
 * Shows the current user's recipe list from ApiRequests.createFavoritesRequest in a focusable
 * grid, with pull-to-refresh and paged load-more, or a login button when no one is logged in.
 * onViewCreated builds the RecyclerView, the UserRecipeAdapter and its NetWorkView footer, and
 * starts the first load when the user is logged in. loadRecipes fetches one page at recipeOffset
 * and, on the main thread, replaces or extends the shared recipes list before notifying the
 * adapter. EventBus messages for login, logout and collect/uncollect rebuild the user data or
 * reload from the first page; the subscription spans onCreate to onDestroy. The hosting activity
 * must implement RecipeClickListener and FocusGridLayoutManager.onInterceptFocusSearch, because
 * onAttach casts it to both.
 */
package com.cyveren.recipehd.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.user.UserBean;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.Request;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.adapter.LoadMoreListener;
import com.cyveren.recipehd.adapter.RecipeClickListener;
import com.cyveren.recipehd.adapter.UserRecipeAdapter;
import com.cyveren.recipehd.bean.EventMessage;
import com.cyveren.recipehd.bean.protocol.RecipeListBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.view.FocusGridLayoutManager;
import com.cyveren.recipehd.view.NetWorkView;
import com.cyveren.recipehd.view.UserInfoFocusLayoutManager;
import com.cyveren.recipehd.view.UserInfoSpace;
import com.cyveren.user.UserPreferences;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's LoadMoreListener and the SwipeRefreshLayout's refresh listener, so both
 * paging directions end in loadRecipes.
 */
public class UserInfoFragment extends BaseFragment implements LoadMoreListener, SwipeRefreshLayout.OnRefreshListener

{

    /**
     * Column count from R.integer.item_count, read in onCreate and again on each configuration
     * change.
     */
    private int                        spanCount;
    private UserRecipeAdapter          recipeAdapter;
    private RecyclerView               recyclerView;
    private Request                    recipeRequest;
    private UserBean                   userBean;
    /**
     * The adapter is given this list in onViewCreated; loadRecipes clears and appends to it and
     * then calls notifyDataSetChanged on that adapter.
     */
    private ArrayList<Recipe>          recipes = new ArrayList<>();
    private NetWorkView                netWorkView;
    /**
     * Offset of the next page to request; reset to 0 on refresh and raised by 36 after each
     * successful load, however many items came back.
     */
    private int                        recipeOffset;
    private UserInfoFocusLayoutManager layoutManager;
    private SwipeRefreshLayout         refreshLayout;

    private View                     loginButton;
    private FocusGridLayoutManager.onInterceptFocusSearch focusSearchListener;
    private RecipeClickListener             adapterListener;
    private TextView                 emptyView;

    private LoginDialogFragment loginDialog;

    /**
     * Set in onViewCreated so onHiddenChanged does not touch loginButton or refreshLayout before
     * they are found.
     */
    private boolean viewCreated;

    /**
     * A refresh (true) restarts at offset 0, hides the footer and puts the adapter in its loading
     * state; a load-more (false) keeps the offset and shows progress in the footer. Any request
     * still held is cancelled first, so a refresh started during a load-more replaces it.
     */
    private void loadRecipes(final boolean refresh) {
        if (recipeRequest != null) {
            recipeRequest.cancel();
            recipeRequest = null;
        }
        if (refresh) {
            recipeOffset = 0;
            netWorkView.hide();
            recipeAdapter.setLoading(true);
        } else {
            netWorkView.showProgress();
        }
        // Requests a page of 36 items starting at recipeOffset for the user id stored in
        // UserPreferences.
        recipeRequest = ApiRequests.createFavoritesRequest(App.appContext, UserPreferences.getInstance(App.appContext).userId,
                recipeOffset, 36, "", "");
        recipeRequest.execute(new BeanCallback<RecipeListBean>() {
            @Override
            public void onResultBean(final CyverenResult<RecipeListBean> result) {
                // The result is handled on the main handler because it changes views and the list
                // the adapter reads.
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recipeAdapter.setLoading(false);
                        // Turns pull-to-refresh back on, which onLoadMore switched off while its
                        // page loaded.
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(false);
                        if (result.isSuccess) {
                            // The old items are cleared only when the new page has arrived, so
                            // they stay visible during the refresh.
                            if (refresh) {
                                recipes.clear();
                            }
                            // end == 1 marks the last page: the footer shows its ending state and
                            // load-more is turned off; otherwise the footer keeps its progress
                            // state and load-more stays on.
                            if (result.data.end == 1) {
                                netWorkView.showEnding();
                                recipeAdapter.setLoadMoreEnabled(false);
                            } else {
                                netWorkView.showProgress();
                                recipeAdapter.setLoadMoreEnabled(true);
                            }
                            // Example: a refresh asks from 0 and leaves the offset at 36; the next
                            // load-more asks from 36 and leaves it at 72.
                            recipeOffset += 36;
                            recipes.addAll(result.data.list);
                            // The empty text shows only when the whole list is empty after the
                            // merge, as when a refresh returns no items.
                            emptyView.setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
                            recipeAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the offset and list stay as they were. The footer retry
                            // repeats the same load, so a failed refresh is retried as a refresh.
                            netWorkView.showNoData(result.errorInfo);
                            netWorkView.setNetWorkViewClickListener(new NetWorkView.NetWorkViewClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadRecipes(refresh);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the user once from UserPreferences and returns early while one exists; logout sets it
     * back to null, so the next login reads the preferences again. The counts, gender and pc are
     * read with Integer.parseInt, so each stored string must be a decimal integer or a
     * NumberFormatException is thrown.
     */
    private void initUserBean() {
        if (userBean != null) {
            return;
        }
        userBean = new UserBean();
        userBean.user_id = UserPreferences.getInstance(App.appContext).userId;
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

    @Override
    public void onRefresh() {
        // Login, collect events and onViewCreated also call this directly, so it starts the
        // spinner itself rather than relying on a swipe.
        recipeOffset = 0;
        refreshLayout.setRefreshing(true);
        loadRecipes(true);
    }



    @Override
    public boolean shouldLoad() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A ClassCastException is thrown here if the activity does not implement both interfaces.
        adapterListener = (RecipeClickListener) activity;
        focusSearchListener = (FocusGridLayoutManager.onInterceptFocusSearch) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onViewCreated there is no layout manager; the new count is then used when it is
        // built.
        spanCount = getResources().getInteger(R.integer.item_count);
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spanCount = getResources().getInteger(R.integer.item_count);

        // Registered for the fragment's whole life rather than the view's; onMessageEvent wraps
        // its work in a try/catch that reports any exception.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_user, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (viewCreated) {
                // Each time the fragment is shown again, login state decides what is visible;
                // INVISIBLE keeps the list's layout space while the login button is over it.
                if (!UserPreferences.getInstance(activity).isLoggedIn()) {
                    loginButton.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.INVISIBLE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    loginButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh is disabled while a page loads so a refresh cannot start at the same
        // time; the load's callback re-enables it.
        refreshLayout.setEnabled(false);
        loadRecipes(false);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so views are changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        try {
            if (eventMessage.event == EventMessage.LOGIN_SUCCESS) {
                refreshLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                initUserBean();
                recipeAdapter.setUser(userBean);
                recipeAdapter.notifyDataSetChanged();
                // After login the user data goes to the adapter and the list reloads from the
                // first page.
                onRefresh();
            } else if (eventMessage.event == EventMessage.LOGIN_OUT_SUCCESS) {
                recipeAdapter.setUser(null);
                // Cleared so initUserBean reads the preferences again at the next login.
                userBean = null;
                recipeAdapter.notifyDataSetChanged();
                refreshLayout.setVisibility(View.INVISIBLE);
                loginButton.setVisibility(View.VISIBLE);
            } else if (eventMessage.event == EventMessage.COLLECT_SUCCESS ||
                    eventMessage.event == EventMessage.UN_COLLECT_SUCCESS) {
                // A collect or uncollect changes the list on the server, so it is reloaded from
                // the first page.
                onRefresh();
            }
        } catch (Exception e) {
            DebugLog.reportException(e);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.user_content);
        // Uses the span count read in onCreate or in the last configuration change.
        layoutManager = new UserInfoFocusLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOnInterceptFocusSearch(focusSearchListener);
        // The footer is inflated without a parent and handed to the adapter; loadRecipes switches
        // it between hidden, progress, ending and an error state with a retry click.
        netWorkView = (NetWorkView) View.inflate(activity, R.layout.v_footer_view, null);
        netWorkView.setFocusable(true);
        recipeAdapter = new UserRecipeAdapter(layoutManager, netWorkView);
        recyclerView.setAdapter(recipeAdapter);
        recyclerView.addItemDecoration(new UserInfoSpace(DisplayUtil.dpToPx(32)));
        recyclerView.addOnScrollListener(recipeAdapter.getScrollListener());
        recipeAdapter.setRecipes(recipes);
        recipeAdapter.setLoadMoreListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_contain);
        refreshLayout.setOnRefreshListener(this);
        loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginDialog is assigned further down this method; a click can only arrive after
                // the method returns, so the field is set by then.
                loginDialog.show(getFragmentManager(), loginDialog.getClass().getSimpleName());

            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The refresh spinner is pulled down to 24 dp from the top.
        refreshLayout.setProgressViewOffset(false, 0, DisplayUtil.dpToPx(24));
        recipeAdapter.setClickListener(adapterListener);
        // Logged in: pass the user to the adapter and load the first page now; otherwise only the
        // login button is made visible.
        if (UserPreferences.getInstance(activity).isLoggedIn()) {
            initUserBean();
            recipeAdapter.setUser(userBean);
            recipeAdapter.notifyDataSetChanged();
            onRefresh();
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
        loginDialog = new LoginDialogFragment();
        // The load callbacks read emptyView; they run from the main handler after this method has
        // returned, so it is found by then.
        emptyView = (TextView)view.findViewById(R.id.tv_empty);

    }
}

/*
 * Shows the home screen, a grid of recipes plus a recommend list, both filled from one tablet home
 * request. That request runs when the view is created and on each pull-to-refresh. The recipes and
 * recommends lists are owned here and handed once to RecipeAdapter, so each load clears and
 * refills them in place and then notifies the adapter. When the request fails, the data comes from
 * HomeListCache, or failing that from a parsed "homeData" cache. The host activity must implement
 * RecipeClickListener and FocusGridLayoutManager.onInterceptFocusSearch, because onAttach casts to
 * both.
 */
package com.cyveren.recipehd.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.Request;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.adapter.RecipeAdapter;
import com.cyveren.recipehd.adapter.RecipeClickListener;
import com.cyveren.recipehd.bean.home.HomeListBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.db.HomeListCache;
import com.cyveren.recipehd.view.FocusGridLayoutManager;
import com.cyveren.recipehd.view.NetWorkView;
import com.cyveren.recipehd.view.SpaceGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecipeClickListener listener;
    private RecyclerView recyclerView;
    /**
     * Only a default; onViewCreated replaces it with the item_count resource before the layout
     * manager is built.
     */
    private int spanCount = 4;
    private FocusGridLayoutManager layoutManager;
    private RecipeAdapter adapter;
    /**
     * The same instance is given to the adapter in onViewCreated and is never reassigned, so
     * clearing and refilling it is what updates the grid.
     */
    private List<Recipe> recipes = new ArrayList<>();
    private List<Recipe> recommends = new ArrayList<>();
    private NetWorkView footerView;
    private FocusGridLayoutManager.onInterceptFocusSearch focusSearchListener;
    private SwipeRefreshLayout refreshLayout;
    private Request request;

    @Override
    public boolean shouldLoad() {
        // Loading here is started from onViewCreated through onRefresh.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the activity lacks either interface.
        listener = (RecipeClickListener) activity;
        focusSearchListener = (FocusGridLayoutManager.onInterceptFocusSearch) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter exists only after onViewCreated, so an earlier configuration change is
        // ignored.
        if (adapter != null) {
            adapter.updateSpanCount(newConfig);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spanCount = getResources().getInteger(R.integer.item_count);
        recyclerView = (RecyclerView) view.findViewById(R.id.recommend_recipe);
        // Built before the adapter because RecipeAdapter takes the layout manager in its
        // constructor.
        layoutManager = new FocusGridLayoutManager(null, spanCount, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOnInterceptFocusSearch(focusSearchListener);
        recyclerView.setLayoutManager(layoutManager);
        // Uses the activity stored by onAttach, which runs before onViewCreated; the footer starts
        // in its progress state.
        footerView = (NetWorkView) View.inflate(activity, R.layout.v_footer_view, null);
        footerView.showProgress();
        adapter = new RecipeAdapter(layoutManager, footerView);
        adapter.setRecipes(recipes);
        adapter.setRecommendRecipes(recommends);
        adapter.setClickListener(listener);
        recyclerView.setAdapter(adapter);
        // 25 dp spacing between grid items, converted to pixels.
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(DisplayUtil.dpToPx(25)));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_contain);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(false, 0, DisplayUtil.dpToPx(24));
        refreshLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Every view creation starts a network load right away.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadHomeData();
    }

    private void loadHomeData() {
        // The spinner stays until the callback posts back and turns it off.
        refreshLayout.setRefreshing(true);
        request = ApiRequests.createTabletHomeRequest(App.appContext);
        // The callback may run off the main thread, so all view and list work is posted to
        // App.mainHandler.
        request.execute(new BeanCallback<HomeListBean>() {
            @Override
            public void onResultBean(final CyverenResult<HomeListBean> result) {
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        // Both lists are cleared before the success check, so a failed load
                        // replaces what was shown with cached or empty data.
                        recommends.clear();
                        recipes.clear();
                        if (result.isSuccess) {
                            // Only successful results are cached, and later failures read them
                            // back here.
                            HomeListCache.getInstance().save(result.data);
                        } else {
                            // Fallback order is HomeListCache first, then the parsed "homeData"
                            // cache; a parse error is only printed and leaves an empty
                            // HomeListBean.
                            result.data = HomeListCache.getInstance().load();
                            if (result.data == null) {
                                result.data = new HomeListBean();
                                try {
                                    result.data.parse(DisplayUtil.readCache(App.appContext, "homeData"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // with more than two recommends, the last one is prepended and the first one appended
                        List<Recipe> temp = new ArrayList<>();
                        // Example: recommends A,B,C become C,A,B,C,A; one or two items are copied
                        // unchanged. Any exception is reported and temp keeps whatever was added
                        // before it.
                        try {
                            if (result.data.recommends.size() > 2) {
                                temp.add(result.data.recommends.get(result.data.recommends.size() - 1));
                                for (int i = 0; i < result.data.recommends.size(); i++) {
                                    temp.add(result.data.recommends.get(i));
                                }
                                temp.add(result.data.recommends.get(0));
                            } else {
                                temp.addAll(result.data.recommends);
                            }
                        } catch (Exception e) {
                            DebugLog.reportException(e);
                        }
                        recommends.addAll(temp);
                        // Recipes are taken in server order with no wrapping.
                        recipes.addAll(result.data.list);
                        // One notify covers both lists, since the adapter holds the same list
                        // instances.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}

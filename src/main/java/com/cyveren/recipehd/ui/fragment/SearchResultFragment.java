/*
 * Paged recipe search grid. A keyword from the "key" argument, saved state or onSearch is sent to
 * the tablet search API in pages of 36: pull-to-refresh restarts from offset 0, and the adapter's
 * load-more callback fetches the next page. Results accumulate in the recipes list shared with
 * RecipeListAdapter, while the footer view shows progress, end of results, no data or the error
 * text. Each new load cancels the previous request before starting its own. The host activity must
 * implement RecipeClickListener.
 */
package com.cyveren.recipehd.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.Request;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.adapter.LoadMoreListener;
import com.cyveren.recipehd.adapter.RecipeClickListener;
import com.cyveren.recipehd.adapter.RecipeListAdapter;
import com.cyveren.recipehd.bean.protocol.RecipeListBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.recipehd.view.FocusGridLayoutManager;
import com.cyveren.recipehd.view.NetWorkView;
import com.cyveren.recipehd.view.SpaceGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, HomeActivity.SearchListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecipeListAdapter adapter;
    private NetWorkView footerView;
    private RecipeClickListener listener;
    private Request request;
    /**
     * Overwritten by the item_count resource in onCreate and on each configuration change.
     */
    private int spanCount = 4;
    /**
     * Start of the next page: reset to 0 by onRefresh and raised by 36 after each non-empty page.
     */
    private int offset;
    /**
     * Saved under "searchKey" in onSaveInstanceState, so it survives recreation.
     */
    private String keyword = "";
    private String initialKeyword;

    private List<Recipe> recipes = new ArrayList<>();

    @Override
    public boolean shouldLoad() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RecipeClickListener) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads item_count so the grid follows the new orientation; the layout manager is null
        // until onViewCreated.
        spanCount = getResources().getInteger(R.integer.item_count);
        if (layoutManager != null)
            layoutManager.setSpanCount(spanCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spanCount = getResources().getInteger(R.integer.item_count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            initialKeyword = getArguments().getString("key");
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.search_list_view);
        // The GridLayoutManager field holds a FocusGridLayoutManager; no focus-search listener is
        // set on it here.
        layoutManager = new FocusGridLayoutManager(null, spanCount, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        footerView = (NetWorkView) View.inflate(activity, R.layout.v_footer_view, null);
        footerView.setFocusable(true);
        adapter = new RecipeListAdapter(footerView, layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setRecipes(recipes);
        // The adapter's scroll listener drives onLoadMore through setLoadMoreListener.
        recyclerView.addOnScrollListener(adapter.getScrollListener());
        adapter.setLoadMoreListener(this);
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(DisplayUtil.dpToPx(25)));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_contain);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setProgressViewOffset(false, 0, DisplayUtil.dpToPx(24));
        adapter.setClickListener(listener);
        // A saved keyword takes priority over the argument; with neither, the method returns with
        // an empty grid until onSearch supplies one.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("searchKey");
        } else {
            if (TextUtils.isEmpty(initialKeyword)) {
                return;
            } else {
                keyword = initialKeyword;
            }
        }
        onRefresh();
        // Runs after loadSearch has started, so the footer stays hidden until the first result
        // arrives.
        footerView.hide();
    }

    private void loadSearch(final String keyword, final int offset, final int count, final boolean isRefresh) {
        // Any earlier request is cancelled and dropped before the new one starts.
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Refresh re-enables load-more, which an earlier empty page may have turned off, and
        // clears old results before fetching.
        if (isRefresh) {
            adapter.setLoadMoreEnabled(true);
            recipes.clear();
            footerView.hide();
            adapter.notifyDataSetChanged();
        }
        request = ApiRequests.searchTablet(App.appContext, keyword, offset, count);
        request.execute(new BeanCallback<RecipeListBean>() {
            @Override
            public void onResultBean(final CyverenResult<RecipeListBean> result) {
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLoading(false);
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                        if (result.isSuccess) {
                            // An empty first page means no matches, so the no-data message shows;
                            // an empty later page means the end, so load-more is turned off.
                            if (result.data.list.isEmpty()) {
                                if (isRefresh) {
                                    footerView.showNoData("抱歉  还没有你要找的菜谱");

                                } else {
                                    footerView.showEnding();
                                    adapter.setLoadMoreEnabled(false);
                                }

                            } else {
                                // Advances the field by the fixed page size, not by the page
                                // length: pages of 36 and then 20 move it 0, 36, 72.
                                SearchResultFragment.this.offset = SearchResultFragment.this.offset + 36;
                                recipes.addAll(result.data.list);
                                adapter.notifyDataSetChanged();
                                // A page shorter than 36 is treated as the last and shows the
                                // ending footer; a full page keeps the progress footer for the
                                // next load.
                                if (result.data.list.size() < 36) {
                                    footerView.showEnding();
                                } else {
                                    footerView.showProgress();
                                }
                            }

                        } else {
                            // On failure the error text is shown both as a toast and in the
                            // footer.
                            DisplayUtil.showToast(App.appContext, result.errorInfo, Toast.LENGTH_SHORT);
                            footerView.showNoData(result.errorInfo);
                            adapter.setLoading(false);
                        }

                    }
                });

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting offset here means a refresh always starts from the first page.
        offset = 0;
        swipeRefreshLayout.setRefreshing(true);
        loadSearch(keyword, offset, 36, true);
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh is disabled while a page loads and re-enabled in the callback.
        swipeRefreshLayout.setEnabled(false);
        loadSearch(keyword, offset, 36, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchKey", keyword);
    }

    @Override
    public void onSearch(String keyword) {
        // An empty keyword is ignored and the current results stay.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;
        footerView.hide();
        onRefresh();
    }
}

/*
 * Lays out recipes in a RecyclerView grid with up to three kinds of rows: a full-width carousel of
 * recommended recipes, a full-width label, and one grid cell per recipe. getItem, getItemViewType
 * and getItemCount all apply the same one-position shift when there are no recommendations, and
 * the span lookup reads getItemViewType, so these must change together. The list setters only
 * store references; the caller notifies the adapter afterwards. The carousel is a ViewPager in
 * RecommendHolder that jumps between edge pages without animation to look endless, and clicks from
 * grid cells and carousel pages both go to the one RecipeClickListener.
 */
package com.cyveren.recipehd.adapter;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.bean.user.UserBean;
import com.cyveren.lib.util.ImageLoader;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.view.NetWorkView;
import com.cyveren.recipehd.view.RecommendRecipeView;
import com.cyveren.view.PagerAdapter;
import com.cyveren.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions: 0 is the recommend carousel, 1 is the label, and 2 onward map to
 * recipes.get(position - 2). Without recommendations there is no carousel row, and every
 * position moves up by one.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the span lookup and updateSpanCount; the adapter sets both its span count and
     * its span sizes.
     */
    private GridLayoutManager layoutManager;
    private RecipeClickListener clickListener;
    private NetWorkView networkView;
    private final ArrayList<Recipe> sampleRecipes;
    private List<Recipe> recommendRecipes;
    private List<Recipe> recipes;
    /**
     * Last carousel holder created, kept so updateSpanCount can resize it; null until a type-0
     * view has been created.
     */
    private RecommendHolder recommendHolder;

    public RecipeAdapter(GridLayoutManager layoutManager, NetWorkView networkView) {
        this.layoutManager = layoutManager;
        this.networkView = networkView;
        // The lookup asks getItemViewType on each layout pass, so it follows later list changes.
        // With 4 spans and no recommendations, position 0 (the label) spans 4 and positions 1
        // onward take 1 each, giving rows of four recipes.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 推荐区和标签占满一行，菜谱项占一格
                if (getItemViewType(position) != 2) {
                    return RecipeAdapter.this.layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        sampleRecipes = new ArrayList<>();
        Recipe recipe = new Recipe();
        recipe.cook_id = 2319122;
        recipe.image = "https://cp1.recipes.example/upload/caiku/4/7/0/300_4776bd8718aff0651d78203a8ec434a0.jpeg";
        recipe.title = "100%中种北海道吐司";

        UserBean user = new UserBean();
        user.nick = "厨房新手";
        user.user_photo = "http://i1.recipes.example/upload/photo/avatar1.jpg";
        recipe.user = user;

        Recipe recipe2 = new Recipe();
        recipe2.cook_id = 2319121;
        recipe2.image = "https://cp1.recipes.example/upload/caiku/1/4/b/300_14d154f818bded3020d2793114518f7b.jpeg";
        recipe2.title = "#美食新势力#夏季夜宵不可缺少的香辣小龙虾";
        UserBean user2 = new UserBean();
        user2.nick = "夜宵达人";
        user2.user_photo = "http://i1.recipes.example/upload/photo/avatar2.jpeg";
        recipe2.user = user2;

        Recipe recipe3 = new Recipe();
        recipe3.cook_id = 2319119;
        recipe3.image = "https://cp1.recipes.example/upload/caiku/4/8/7/300_4883ae6b8850ac08d4f460ae49e59247.jpg";
        recipe3.title = "剁椒苦瓜片";
        UserBean user3 = new UserBean();
        user3.nick = "小厨娘";
        user3.user_photo = "http://i1.recipes.example/upload/photo/avatar3.jpg";
        recipe3.user = user3;

        Recipe recipe4 = new Recipe();
        recipe4.cook_id = 2319113;
        recipe4.image = "https://cp1.recipes.example/upload/caiku/d/2/9/300_d23e7671316ff4f508564949c40cd759.jpeg";
        recipe4.title = "#硬核菜谱制作人# 手工烙馍教程（超详细）";
        UserBean user4 = new UserBean();
        user4.nick = "面点学徒";
        user4.user_photo = "http://i1.recipes.example/upload/photo/avatar4.jpeg";
        recipe4.user = user4;

        Recipe recipe5 = new Recipe();
        recipe5.cook_id = 2319111;
        recipe5.image = "https://cp1.recipes.example/upload/caiku/c/c/3/300_ccf23adc8ac7cb554d33a90f84e8aa93.jpg";
        recipe5.title = "鲍鱼红烧肉#硬核菜谱制作人#";
        UserBean user5 = new UserBean();
        user5.nick = "周末大厨";
        user5.user_photo = "http://i1.recipes.example/upload/photo/avatar5.jpg";
        recipe5.user = user5;

        sampleRecipes.add(recipe);
        sampleRecipes.add(recipe2);
        sampleRecipes.add(recipe3);
        sampleRecipes.add(recipe4);
        sampleRecipes.add(recipe5);
    }

    /**
     * Example without recommendations: position 0 is shifted to 1 and returns the label
     * placeholder "", and position 3 becomes 4 and returns recipes.get(2).
     */
    public Object getItem(int position) {
        if (recommendRecipes == null || recommendRecipes.isEmpty()) {
            position++;
        }
        if (position == 0) {
            return recommendRecipes;
        } else if (position == 1) {
            return "";
        } else {
            return recipes.get(position - 2);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (recommendRecipes != null && !recommendRecipes.isEmpty()) {
            count++;
        }
        if (recipes != null && !recipes.isEmpty()) {
            count++;
            count += recipes.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for the carousel, 1 for the label and 2 for a recipe cell, the values
        // onCreateViewHolder and the span lookup test.
        int type = 2;
        if (recommendRecipes == null || recommendRecipes.isEmpty()) {
            position++;
        }
        if (position == 0) {
            type = 0;
        } else if (position == 1) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.v_recommend_recipe, parent, false);
            recommendHolder = new RecommendHolder(view);
            holder = recommendHolder;
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.v_recipe_item, parent, false);
            holder = new RecipeItemHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.v_recipe_label, parent, false);
            holder = new LabelHolder(view);
        }
        // Types other than 0, 1 and 2 would return null here; getItemViewType produces no others.
        return holder;
    }

    /**
     * The configuration argument is not read; the span count comes from the item_count integer
     * resource resolved against the current resources, and the carousel height from whatever
     * DisplayUtil.displayMetrics holds at the time, so both must already reflect the new
     * configuration.
     */
    public void updateSpanCount(Configuration configuration) {
        int count = App.appContext.getResources().getInteger(R.integer.item_count);
        layoutManager.setSpanCount(count);
        if (recommendHolder != null && recommendHolder.recommendView != null) {
            recommendHolder.recommendView.getLayoutParams().height = DisplayUtil.displayMetrics.heightPixels / 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The layout position goes through getItem, which applies the same shift as
        // getItemViewType.
        final int pos = holder.getLayoutPosition();
        if (holder instanceof RecommendHolder) {
            RecommendHolder rHolder = (RecommendHolder) holder;
            // Refreshing the pager adapter also resets scrollState to -1 through its
            // notifyDataSetChanged override.
            rHolder.pagerAdapter.notifyDataSetChanged();
        } else if (holder instanceof RecipeItemHolder) {
            // RecipeItemHolder is only created for type 2, and getItem maps those positions to a
            // Recipe, so the cast holds.
            final Recipe recipe = (Recipe) getItem(pos);
            RecipeItemHolder iHolder = (RecipeItemHolder) holder;

            iHolder.bind(recipe);
            // clickListener is read at click time, so setting it after binding still applies; the
            // recipe is the one captured at this bind.
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        v.clearFocus();
                        clickListener.onClick(recipe);
                    }
                }
            });

        }
    }

    public void setClickListener(RecipeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the reference only and triggers no refresh; the caller must notify the adapter.
     */
    public void setRecipes(List<Recipe> recipes) {
        this.recipes = recipes;
    }

    /**
     * Also decides whether position 0 is the carousel; after changing it the caller must notify
     * the adapter, since every position shifts.
     */
    public void setRecommendRecipes(List<Recipe> recommendRecipes) {
        this.recommendRecipes = recommendRecipes;
    }

    /**
     * Label rows get no binding in onBindViewHolder, so the row shows only what its layout
     * defines.
     */
    private class LabelHolder extends RecyclerView.ViewHolder {

        public LabelHolder(View v) {
            super(v);
        }
    }

    private class RecommendHolder extends RecyclerView.ViewHolder {
        RecommendRecipeView recommendView;
        ViewPager pager;
        RecommendPagerAdapter pagerAdapter;
        /**
         * -1 means no scroll callback since the last pager adapter refresh; otherwise it holds the
         * previous positionOffsetPixels.
         */
        private int scrollState = -1;
        private int currentPage = -1;

        public RecommendHolder(View v) {
            super(v);
            recommendView = (RecommendRecipeView) v;
            pager = (ViewPager) v.findViewById(R.id.recommend_viewpager);
            // The carousel takes a third of the screen height, e.g. 600 px on a display 1800 px
            // tall.
            recommendView.getLayoutParams().height = DisplayUtil.displayMetrics.heightPixels / 3;
            pager.setOffscreenPageLimit(100);
            pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            pagerAdapter = new RecommendPagerAdapter();
            pager.setAdapter(pagerAdapter);
            // Starts on page 1 because page 0 is a wrap edge that triggers a jump once the list
            // holds more than two entries.
            pager.setCurrentItem(1);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(
                        int position, float positionOffset,
                        int positionOffsetPixels
                ) {
                    // The first callback after a refresh only records the offset and never jumps.
                    if (scrollState == -1) {
                        scrollState = positionOffsetPixels;
                        return;
                    }
                    // 滑到首尾时无动画跳转，实现循环轮播
                    if (recommendRecipes.size() > 2) {
                        // Wrap example with 5 recommendations (pages 0 to 4): settling on page 0
                        // jumps to page 3, and settling on page 4, which is above 3, jumps to page
                        // 1. Lists of two or fewer entries never jump.
                        if (position < 1 && positionOffsetPixels == 0) {
                            pager.jumpToItem(recommendRecipes.size() - 2, false);
                        } else if (position > recommendRecipes.size() - 2 && positionOffsetPixels == 0) {
                            pager.jumpToItem(1, false);
                        }
                    }
                    scrollState = positionOffsetPixels;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (recommendRecipes.size() > 2) {
                        // Once idle, this repeats the wrap check in case onPageScrolled never
                        // reported a zero offset on an edge page.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            int currentItem = pager.getCurrentItem();
                            if (currentItem < 1) {
                                pager.jumpToItem(recommendRecipes.size() - 2, false);
                            } else if (currentItem > recommendRecipes.size() - 2) {
                                pager.jumpToItem(1, false);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Reads the outer recommendRecipes on every call, so a list replaced through
         * setRecommendRecipes shows up after notifyDataSetChanged.
         */
        class RecommendPagerAdapter extends PagerAdapter {

            @Override
            public float getPageWidth(int position) {
                return super.getPageWidth(position);
            }

            @Override
            public int getCount() {
                return recommendRecipes.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                View view = inflater.inflate(R.layout.v_recommend_item, container, false);
                container.addView(view);
                final Recipe recipe = recommendRecipes.get(position);
                ImageLoader.load(recipe.image, (ImageView) view.findViewById(R.id.recipe_image));
                TextView name = (TextView) view.findViewById(R.id.recipe_name);
                name.setText(recipe.title);
                if (recipe.user != null) {
                    ImageLoader.loadAvatar(recipe.user.user_photo, (ImageView) view.findViewById(R.id.author_image));
                    name = (TextView) view.findViewById(R.id.author_name);
                    name.setText(recipe.user.nick);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            v.clearFocus();
                            clickListener.onClick(recipe);
                        }
                    }
                });

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getItemViewType() {
                // Returns a pixel size: a quarter of the screen width less 18dp converted to
                // pixels, e.g. 300 px on a screen 1200 px wide, minus the converted 18dp.
                return DisplayUtil.displayMetrics.widthPixels / 4 - DisplayUtil.dpToPx(18f);
            }

            @Override
            public void notifyDataSetChanged() {
                // Resets before the base refresh so the next onPageScrolled is treated as a first
                // callback.
                scrollState = -1;
                super.notifyDataSetChanged();
            }
        }
    }
}

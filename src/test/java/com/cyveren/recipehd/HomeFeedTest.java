/*
 * Tests the home feed RecyclerView. The first test waits for the label row and then checks that
 * the carousel and the grid after the label hold the expected titles. The second test takes the
 * live RecipeAdapter, empties its recommends and checks how the rows shift. Both rely on texts()
 * from JobTest, which lists the shown texts in layout order.
 */
package com.cyveren.recipehd;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyveren.recipehd.adapter.RecipeAdapter;
import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home feed shows the server's recommends in the carousel, then the recipe grid. */
public class HomeFeedTest extends JobTest {

    @Test
    public void homeShowsTheCarouselAndTheRecipeGrid() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View feed = activity.findViewById(R.id.recommend_recipe);
        // The label row only appears once the feed answer is bound, so waiting for it waits for
        // the whole load.
        waitFor("home feed", () -> texts(feed).contains("精选菜谱"));
        ViewPager carousel = activity.findViewById(R.id.recommend_viewpager);
        // The carousel's own texts are read, because its titles can also appear in the grid.
        List<String> recommends = texts(carousel);
        List<String> all = texts(feed);
        assertTrue(recommends.toString(), recommends.contains("番茄炒蛋"));
        // Only texts after the label count as the grid, so a title that appears only in the
        // carousel cannot satisfy the check. The wait above ensures indexOf never returns -1 here.
        List<String> grid = all.subList(all.indexOf("精选菜谱") + 1, all.size());
        assertTrue(grid.toString(), grid.containsAll(List.of("番茄炒蛋", "红烧肉", "宫保鸡丁", "小厨", "老王的厨房")));
    }

    /** Without recommends there is no carousel row: the label comes first, then every recipe. */
    @Test
    public void aFeedWithoutRecommendsStartsWithTheLabelAndKeepsEveryRecipe() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recommend_recipe);
        waitFor("home feed", () -> texts(feed).contains("精选菜谱"));
        RecipeAdapter adapter = (RecipeAdapter) feed.getAdapter();
        int rows = adapter.getItemCount();
        // The last item is kept as an object, so the check below proves that every row moved up by
        // one rather than one being dropped.
        Object last = adapter.getItem(rows - 1);
        adapter.setRecommendRecipes(new ArrayList<>());
        adapter.notifyDataSetChanged();
        // Emptying the recommends removes exactly the carousel row. For example, 10 rows become 9.
        assertEquals(rows - 1, adapter.getItemCount());
        assertEquals("label row", 1, adapter.getItemViewType(0));
        // With 10 rows, the item at index 9 is now at index 8, the same instance.
        assertSame(last, adapter.getItem(rows - 2));
    }
}

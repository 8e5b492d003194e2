/*
 * Tests opening and closing a recipe detail from the home feed and from links. The detail lives in
 * a RecipeSlidingPageView, the first child of content_container. The list is in front when
 * isOpen() is true and the page is not shown, and the recipe is in front when the reverse holds.
 * Helpers tap a card, wait on these two states through settle, and read the detail row by row.
 * settle both runs the looper clock and draws, which drives the page's slide.
 */
package com.cyveren.recipehd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.recipehd.view.RecipeItemView;
import com.cyveren.recipehd.view.RecipeSlidingPageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class RecipeDetailTest extends JobTest {


    /**
     * The cast assumes the sliding page is the container's only or first child.
     */
    static RecipeSlidingPageView page(Activity a) {
        return (RecipeSlidingPageView) ((ViewGroup) a.findViewById(R.id.content_container)).getChildAt(0);
    }

    /** The texts of every row of the shown recipe, scrolling the detail list row by row. */
    static List<String> detail(Activity a) {
        // Only laid-out rows exist as views, so each position is scrolled into view and read in
        // turn.
        RecyclerView list = a.findViewById(R.id.recipe_content);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // A condition that is always true makes settle do a single pass: it idles, advances
            // the clock and draws once, so the scrolled row is laid out before its texts are read.
            settle("scroll", () -> true);
            // The whole page is read each time, so rows visible at several positions are added
            // more than once. The containment checks below do not mind.
            all.addAll(texts(page(a)));
        }
        // Scrolling back to the top leaves the list as the next helper expects to find it.
        list.scrollToPosition(0);
        return all;
    }

    static void showsRecipe(Activity a, String... parts) {
        // parts[0] must be the recipe's title; calling with no parts throws
        // ArrayIndexOutOfBoundsException.
        settle("recipe " + parts[0], () -> page(a).isShown() && !page(a).isOpen() && texts(page(a)).contains(parts[0]));
        List<String> shown = detail(a);
        for (String part : parts) {
            // The match is on substrings, so a part may be a piece of a longer step or
            // description.
            assertTrue(part + " in " + shown, shown.stream().anyMatch(t -> t.contains(part)));
        }
    }

    static void tapCard(Activity a, String title) {
        settle("home feed", () -> texts(a.findViewById(R.id.recommend_recipe)).contains(title));
        ViewGroup grid = a.findViewById(R.id.recommend_recipe);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            // Only RecipeItemView children count, so other rows containing the title are skipped.
            // A card that is not laid out ends in the AssertionError below.
            if (card instanceof RecipeItemView && texts(card).contains(title)) {
                card.performClick();
                return;
            }
        }
        throw new AssertionError("no card " + title);
    }

    /**
     * Each call opens the same recipe and closes it with the given action. This lets one test try
     * several ways of closing in turn.
     */
    static void closes(Activity a, Runnable close) {
        tapCard(a, "红烧肉");
        settle("recipe open", () -> page(a).isShown() && !page(a).isOpen());
        close.run();
        settle("list in front", () -> page(a).isOpen() && !page(a).isShown());
    }

    @Test
    public void cardShowsRecipeAndReturnShadowBackTabCloseIt() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapCard(a, "红烧肉");
        showsRecipe(a, "红烧肉", "老王的厨房", "小火慢炖一个小时", "五花肉", "500克",
                "下肉块翻炒上色", "炒糖色时火要小", "收藏");
        assertTrue(a.findViewById(R.id.iv_return).isShown());
        a.findViewById(R.id.iv_return).performClick();
        settle("list in front", () -> page(a).isOpen() && !page(a).isShown());
        // Each of the three closes must bring the list back to the front, checked through the same
        // settle condition.
        closes(a, () -> a.findViewById(R.id.shadow).performClick());
        closes(a, a::onBackPressed);
        closes(a, () -> a.findViewById(R.id.home).performClick());
    }

    /** A load cut short when the page hides does not keep the shown recipe from opening again. */
    @Test
    public void theShownRecipeOpensAgainAfterAnInterruptedLoad() throws Exception {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapCard(a, "红烧肉");
        showsRecipe(a, "红烧肉");
        a.findViewById(R.id.iv_return).performClick();
        settle("list in front", () -> page(a).isOpen() && !page(a).isShown());
        tapCard(a, "宫保鸡丁");
        Thread.sleep(500); // its answer is in, waiting out the page's 200 ms; the shadow hides the page first
        a.findViewById(R.id.shadow).performClick();
        settle("list in front", () -> page(a).isOpen() && !page(a).isShown());
        tapCard(a, "红烧肉");
        // Checking an ingredient as well as the title makes the full detail of 红烧肉 show again, not
        // a half-bound page.
        showsRecipe(a, "红烧肉", "五花肉");
    }

    @Test
    public void viewIntentOpensRecipeOnColdStartAndWhenRunning() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/recipe?id=101"))).setup();
        showsRecipe(c.get(), "番茄炒蛋", "小厨", "十分钟上桌", "鸡蛋", "倒回鸡蛋翻炒均匀");
        // An http link on any host with the same path and query opens the recipe too. newIntent
        // delivers it to the activity that is already running.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://any.example/recipe?id=103")));
        showsRecipe(c.get(), "宫保鸡丁", "花生米最后放");
    }
}

package com.cyveren.recipehd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveren.recipehd.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search and browsing categories. */
public class SearchTest extends JobTest {

    private static List<String> shown(Activity activity) {
        // The decor view covers the whole window, so results, footers and the box are all in one
        // list.
        return texts(activity.getWindow().getDecorView());
    }

    private static EditText box(Activity activity) {
        return activity.findViewById(R.id.search);
    }

    private static Intent link(String key) {
        // The key goes into the query unencoded, as the keywords in these tests are written.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/search?key=" + key));
    }

    @Test
    public void keywordSearchShowsMatchesThenNoResult() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        box(activity).setText("土豆");
        box(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search results", () -> shown(activity).contains("地三鲜"));
        List<String> texts = shown(activity);
        // The end footer shows along with both matches, while an unrelated title is absent.
        assertTrue(texts.toString(), texts.contains("青椒土豆丝") && texts.contains("没有更多了"));
        assertFalse(texts.toString(), texts.contains("红烧肉"));

        box(activity).setText("火星菜");
        box(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no matches must replace the list with the no-result text.
        waitFor("no result", () -> shown(activity).contains("抱歉  还没有你要找的菜谱"));
        // The earlier results must be gone, not left under the no-result text.
        assertFalse(shown(activity).contains("地三鲜"));
    }

    @Test
    public void emptyBoxToastsAndCleanButtonClears() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View clean = activity.findViewById(R.id.btn_search_edittext_clean);
        // The clean button stays hidden while the box is empty.
        assertFalse(clean.isShown());
        box(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty box gives a toast at once, and no wait is needed.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box(activity).setText("鸡蛋");
        // Setting text is enough to show the button; no key events are sent.
        assertTrue(clean.isShown());
        clean.performClick();
        assertEquals("", box(activity).getText().toString());
        // Clearing the box hides the button again.
        assertFalse(clean.isShown());
    }

    @Test
    public void searchLinkOnColdStartAndNewIntent() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, link("鸡蛋")).setup();
        Activity activity = controller.get();
        waitFor("linked search", () -> shown(activity).contains("紫菜蛋花汤"));
        // The link's key is written into the box as well as searched.
        assertEquals("鸡蛋", box(activity).getText().toString());
        assertTrue(shown(activity).contains("番茄炒蛋"));

        // The same activity instance receives the second link, so the checks below read its new
        // state.
        controller.newIntent(link("鲈鱼"));
        waitFor("new linked search", () -> shown(activity).contains("清蒸鲈鱼"));
        assertEquals("鲈鱼", box(activity).getText().toString());
        // The new search replaces the results of the first.
        assertFalse(shown(activity).contains("番茄炒蛋"));
    }

    @Test
    public void categoryTagRunsTheSearch() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.kind).performClick();
        // The popup is not in the activity's view tree, so it is fetched from the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();
        // The category list fills in after the popup opens, so the wait comes before any check.
        waitFor("categories from the asset", () -> texts(menu).contains("家常菜"));
        assertTrue(texts(menu).toString(), texts(menu).contains("面食"));

        ((View) findText(menu, "家常菜").getParent()).performClick();
        // Clicking a category's row, the text's parent, loads its tags into the same popup.
        waitFor("tags of the category", () -> texts(menu).contains("茄子"));
        // Tapping a tag must close the popup, fill the box and run the search.
        findText(menu, "土豆").performClick();
        assertFalse(popup.isShowing());
        assertEquals("土豆", box(activity).getText().toString());
        waitFor("tag search results", () -> shown(activity).contains("青椒土豆丝"));
        assertTrue(shown(activity).contains("地三鲜"));
    }

    /**
     * Searches depth-first for the first exact match and ignores visibility, unlike texts(). It
     * returns null when nothing matches, so a missing text makes the caller throw
     * NullPointerException.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

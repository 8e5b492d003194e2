package com.cyveren.recipehd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.SimpleBean;
import com.cyveren.bean.user.LoginModel;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.util.Md5Util;
import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.user.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My favourites, and collect / un-collect in the recipe detail. */
public class FavouritesTest extends JobTest {

    private static void logIn(String mobile, String password) {
        // Clearing first means the wait below can only pass once this login has stored its user,
        // not a login left over from an earlier test.
        UserPreferences.getInstance(App.appContext).clear();
        // The password is sent as its MD5 hash, never as typed.
        new LoginModel(App.appContext, "test", mobile, Md5Util.md5(password), null, null).login();
        // login() returns before the answer arrives, so the main looper is run until the
        // preferences report a logged-in user.
        waitFor("logged in", () -> UserPreferences.getInstance(App.appContext).isLoggedIn());
    }

    private static Activity openRecipe(String id) {
        // The recipe link is handed to HomeActivity as a VIEW intent, so the detail opens on start
        // without tapping a card.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/recipe?id=" + id));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Scrolls the shown recipe to its collect row, once that row shows the given text. */
    private static TextView collectRow(Activity activity, String text) {
        RecyclerView detail = activity.findViewById(R.id.recipe_content);
        // Each poll scrolls again, because the collect row only exists as a view once the list has
        // laid out its last position.
        waitFor("collect row " + text, () -> {
            // Without this guard, an empty adapter would give scrollToPosition(-1).
            if (detail.isShown() && detail.getAdapter().getItemCount() > 0) {
                detail.scrollToPosition(detail.getAdapter().getItemCount() - 1);
            }
            TextView row = activity.findViewById(R.id.collection);
            return row != null && row.isShown() && text.equals(row.getText().toString());
        });
        // The row is looked up again after the wait, because the lambda's local variable cannot be
        // returned.
        return activity.findViewById(R.id.collection);
    }

    /** Taps the user tab; returns the favourites screen. */
    private static View userTab(Activity activity) {
        activity.findViewById(R.id.user).performClick();
        // findFragmentByTag returns null if the click did not add the fragment under this tag at
        // once, and getView would then throw.
        return activity.getFragmentManager().findFragmentByTag("UserInfoFragment").getView();
    }

    @Test
    public void favouritesShowTheCollectedRecipesNewestFirst() {
        logIn("13900000000", "654321");
        // This is an effectively final holder that the callback can update; it counts only
        // successful answers.
        AtomicInteger added = new AtomicInteger();
        for (String id : new String[] {"104", "108"}) {
            ApiRequests.createAddCollectRequest(App.appContext, "1002", id).execute(new BeanCallback<SimpleBean>() {
                @Override
                public void onResultBean(CyverenResult<SimpleBean> result) {
                    if (result.isSuccess) added.incrementAndGet();
                }
            });
            // The count is taken before each wait, so every id waits for its own success. A failed
            // answer never raises the count, so waitFor times out after ten seconds.
            int n = added.get();
            // Waiting inside the loop sends 108 only after 104 has been stored, which makes 108
            // the newer favourite.
            waitFor("collected " + id, () -> added.get() > n);
        }
        // The activity is built after both collects, so its favourites load already includes them.
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View user = userTab(activity);
        waitFor("favourites", () -> texts(user).contains("麻婆豆腐"));
        List<String> shown = texts(user);
        // Index 2 is the first card's title. It comes right after the heading and the logout text,
        // and with newest first it belongs to the favourite collected last.
        assertEquals(Arrays.asList("我的收藏", "退出登录", "糖醋排骨"), shown.subList(0, 3));
        assertTrue(shown.indexOf("麻婆豆腐") > 2);
        // The list ends with the footer text, so both favourites fit on one page.
        assertEquals("没有更多了", shown.get(shown.size() - 1));
        assertFalse(shown.contains("还没有收藏的菜谱"));
        // A logged-in user tab hides the login button.
        assertFalse(activity.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void collectAndUncollectChangeTheFavourites() {
        logIn("13800000000", "123456");
        Activity activity = openRecipe("103");
        // The row must read 收藏 before the tap, so the tap collects rather than un-collects.
        collectRow(activity, "收藏").performClick();
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the same row must flip to 已收藏.
        collectRow(activity, "已收藏");
        View user = userTab(activity);
        waitFor("favourites with it", () -> texts(user).contains("宫保鸡丁"));

        // open it again from its card, then un-collect it
        RecyclerView list = user.findViewById(R.id.user_content);
        // Only laid-out children are scanned, and every matching card is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("宫保鸡丁")) list.getChildAt(i).performClick();
        }
        // Tapping the row while it reads 已收藏 un-collects the recipe. The next wait then needs the
        // text back at 收藏.
        collectRow(activity, "已收藏").performClick();
        collectRow(activity, "收藏");
        // The returned view is ignored. The wait below reads the view found earlier, so this
        // relies on the tab keeping that same fragment view.
        userTab(activity);
        waitFor("favourites without it", () -> texts(user).contains("还没有收藏的菜谱"));
        assertFalse(texts(user).contains("宫保鸡丁"));
    }

    @Test
    public void collectWhileLoggedOutAsksToLogIn() {
        // With no saved user, the collect tap must not post a request.
        UserPreferences.getInstance(App.appContext).clear();
        Activity activity = openRecipe("101");
        collectRow(activity, "收藏").performClick();
        // The toast is read with no wait, so it has to be shown inside the click itself.
        assertEquals("请先在系统中登录你的示例账号", ShadowToast.getTextOfLatestToast());
    }
}

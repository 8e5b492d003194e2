/*
 * Tests the go-shopping button of a recipe ingredient. A link opens recipe 102 and the detail list
 * is scrolled to the ingredient row. Its button must open a TaobaoDialog that shows the item's
 * texts and then loads its two images. Images count as loaded once the ImageView holds a
 * 200-pixel-wide bitmap, which is what fetched checks.
 */
package com.cyveren.recipehd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.recipehd.widget.TaobaoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertTrue;

public class ShopTest extends JobTest {


    /**
     * Only laid-out children are scanned; null means the text is in no laid-out row.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** True once the view shows a fetched 200x200 stand-in image instead of the 48x48 placeholder. */
    private static boolean fetched(ImageView iv) {
        // The instanceof check guards the cast, so placeholders that are not bitmaps simply give
        // false.
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 200;
    }

    @Test
    public void goShoppingShowsTheShopItemAndQrCode() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/recipe?id=102"));
        Activity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // settle is used because the detail page slides in through draw, so frames must be drawn
        // for it to show.
        settle("recipe shown", () -> texts(activity.getWindow().getDecorView()).contains("小火慢炖一个小时，肥而不腻，入口即化。"));
        RecyclerView list = activity.findViewById(R.id.recipe_content);
        // Position 3 is scrolled to so that the row containing 冰糖 gets laid out and row() can find
        // it.
        list.scrollToPosition(3);
        settle("冰糖 row", () -> row(list, "冰糖") != null);
        View go = row(list, "冰糖").findViewById(R.id.go_shapping);
        assertTrue(go.isShown());
        go.performClick();

        // The dialog's type is checked too, so another dialog shown at the time cannot pass the
        // wait.
        waitFor("shop dialog", () -> ShadowDialog.getLatestDialog() instanceof TaobaoDialog && ShadowDialog.getLatestDialog().isShowing());
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = texts(content);
        assertTrue(texts.containsAll(List.of("黄冰糖 400g", "厨房调味小铺", "9.80")));
        // Both images load after the dialog shows, so they are polled rather than checked at once.
        waitFor("picture and QR image", () -> fetched(content.findViewById(R.id.img_main))
                && fetched(content.findViewById(R.id.img_qrcode)));
    }
}

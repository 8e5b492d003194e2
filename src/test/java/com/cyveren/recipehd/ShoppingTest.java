package com.cyveren.recipehd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyveren.recipehd.ui.CartActivity;
import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.recipehd.ui.OrderInformationActivity;
import com.cyveren.recipehd.widget.QrCodeDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.cyveren.recipehd.RecipeDetailTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fast-buy panel, the cart and the order, from the recipe page. */
public class ShoppingTest extends JobTest {

    /** The recipe page of 红烧肉 (opened by its link) with the fast-buy panel expanded. */
    static HomeActivity expandedPanel() {
        // The view intent asks for id=102, and setup() runs the activity through create, start and
        // resume before the page is searched for the recipe title.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/recipe?id=102"))).setup().get();
        settle("recipe page", () -> texts(page(a)).contains("红烧肉"));
        // The wait needs both the mask shown and product rows carrying 加入购物车, so callers get a
        // filled list and not only an opened frame.
        a.findViewById(R.id.fast_buy).performClick();
        settle("products", () -> a.findViewById(R.id.mask_container).isShown()
                && texts(a.findViewById(R.id.recipe_bottom_products_container)).contains("加入购物车"));
        return a;
    }

    /**
     * Clicks the view with the given id, then requires that the mask and the product container are
     * both no longer shown; the first test uses it for both ways of closing the panel.
     */
    static void collapsesOn(Activity a, int id) {
        a.findViewById(id).performClick();
        settle("collapsed", () -> !a.findViewById(R.id.mask_container).isShown()
                && !a.findViewById(R.id.recipe_bottom_products_container).isShown());
    }

    @Test
    public void fastBuyExpandsProductsAndSwitcherOrMaskCollapses() {
        HomeActivity a = expandedPanel();
        ListView products = a.findViewById(R.id.product_list_view);
        // Three rows are expected but only two carry 加入购物车, so one row of the list is without that
        // label.
        assertEquals(3, products.getChildCount());
        assertEquals(2, texts(products).stream().filter("加入购物车"::equals).count());
        // fast_buy both opens and closes the panel; reopening it before the second collapse lets
        // the mask be checked as a separate way to close it.
        collapsesOn(a, R.id.fast_buy);
        a.findViewById(R.id.fast_buy).performClick();
        settle("expanded again", () -> a.findViewById(R.id.mask_container).isShown());
        collapsesOn(a, R.id.mask_container);
    }

    @Test
    public void goToCarOpensCart() {
        HomeActivity a = expandedPanel();
        a.findViewById(R.id.go_to_car).performClick();
        // getNextStartedActivity hands back and consumes the recorded intent, so a second call
        // would see only a later start.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), started.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, started).setup().get();
        Toolbar bar = cart.findViewById(R.id.toolbar);
        // Waits until the toolbar menu holds action_todo, so the cart has built its menu before
        // the title is compared.
        settle("cart menu", () -> bar.getMenu().findItem(R.id.action_todo) != null);
        assertEquals("购物车", bar.getTitle().toString());
    }

    @Test
    public void addCarOpensOrderAndConfirmShowsQrCode() throws Exception {
        HomeActivity a = expandedPanel();
        ListView products = a.findViewById(R.id.product_list_view);
        // Index 1 is the second row; its icon_add_car click starts the order screen, not the cart.
        products.getChildAt(1).findViewById(R.id.icon_add_car).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderInformationActivity.class.getName(), started.getComponent().getClassName());
        Activity order = Robolectric.buildActivity(OrderInformationActivity.class, started).setup().get();
        for (int id : new int[]{R.id.name_text, R.id.phone_text, R.id.address_text, R.id.IDCard_text}) {
            assertTrue(order.findViewById(id).isShown());
        }
        // The texts collected from the whole window must be exactly two copies of 提交订单 and nothing
        // else.
        assertEquals(Arrays.asList("提交订单", "提交订单"), texts(order.getWindow().getDecorView()));
        order.findViewById(R.id.confirm_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrCodeDialog && dialog.isShowing());
        // The dialog's bitmap is read back as pixels and decoded with ZXing, so the test checks
        // the encoded text, not only that an image is shown.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("提交订单", text);
    }
}

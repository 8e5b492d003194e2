package com.cyveren.recipehd;

import android.app.Activity;

import com.cyveren.recipehd.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class HomeFeedTest extends JobTest {

    @Test
    public void homeShowsTheServersRecipes() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("home feed", () -> texts(activity.getWindow().getDecorView()).contains("红烧肉"));
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}

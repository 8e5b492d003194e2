package com.cyveren.recipehd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app's start here, not a test: the README's start command runs it. Robolectric creates App
 * from the manifest; the launcher intent, or a VIEW intent for the link in -Dlink, starts the
 * activity the manifest names for it. The main looper runs until the screen's texts stop
 * changing, then they are printed.
 */
// A tall screen, so that a recipe's steps fit on it.
@Config(qualifiers = "w1280dp-h2400dp")
public class AppStart extends JobTest {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = link.isEmpty()
                ? pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String name = pm.resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        List<String> shown = texts(screen);
        for (long stableSince = System.currentTimeMillis(); System.currentTimeMillis() - stableSince < 1500; ) {
            waitFor("the looper", () -> true);
            Thread.sleep(100);
            if (!texts(screen).equals(shown)) {
                shown = texts(screen);
                stableSince = System.currentTimeMillis();
            }
        }
        System.out.println(String.join("\n", shown));
    }
}

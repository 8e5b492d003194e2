package com.cyveren.recipehd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.RecipeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric on a landscape tablet screen against the server stand-in in
 * stubs/, and runs the main looper while the app's requests are answered. TLS is the JVM's own on
 * both ends, as the stand-in starts before Robolectric could add Conscrypt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class JobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RecipeServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        RecipeServer.stop();
    }

    private static final PrintStream stdout = System.out;

    /** From now to the test's end, a copy of what is printed: the stand-in's SMS and log lines. */
    public static ByteArrayOutputStream printed() throws IOException {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new FilterOutputStream(stdout) {
            @Override
            public void write(int b) throws IOException {
                super.write(b);
                copy.write(b);
            }
        }, true, "UTF-8"));
        return copy;
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * waitFor, letting the main looper's clock run on (delayed posts, animations) and drawing the
     * shown windows as frames would (the pane's slide is driven from draw, via computeScroll).
     */
    public static void settle(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            return condition.getAsBoolean();
        });
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }
}

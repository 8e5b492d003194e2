package com.cyveren.recipehd;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.cyveren.recipehd.ui.HomeActivity;
import com.cyveren.recipehd.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import stubs.RecipeServer;

import static org.junit.Assert.assertEquals;

/** The home feed with the server down: it comes from the greenDAO cache the last good load saved. */
public class HomeCacheTest extends JobTest {

    /**
     * The texts go into a set, so the comparisons ignore order and repeated titles.
     */
    static Set<String> feed(Activity a) {
        return new HashSet<>(texts(a.findViewById(R.id.recommend_recipe)));
    }

    @Test
    public void swipeRefreshAndReopenShowTheCachedFeedWhenTheServerIsDown() {
        Activity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("home feed", () -> feed(a).contains("红烧肉"));
        Set<String> shown = feed(a);
        RecyclerView grid = a.findViewById(R.id.recommend_recipe);
        // The row count is compared as well, because a set of texts would not notice rows that are
        // lost or duplicated.
        int rows = grid.getAdapter().getItemCount();
        RecipeServer.stop();

        // What a swipe on swipe_contain calls (Robolectric draws no frames, so the gesture's
        // animation never ends and never notifies).
        ((HomeFragment) a.getFragmentManager().findFragmentByTag("HomeFragment")).onRefresh();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_contain);
        // Once refreshing is false the failed load has run its course, so the asserts below see
        // the final state.
        waitFor("refresh failed", () -> !swipe.isRefreshing());
        assertEquals(shown, feed(a));
        assertEquals(rows, grid.getAdapter().getItemCount());

        // A fresh activity has no in-memory feed, so the titles it shows must come from storage.
        Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("cached feed", () -> feed(again).contains("红烧肉"));
        assertEquals(shown, feed(again));
    }

    /** The connection drops while the answer's body is read: the refresh ends, the feed stays. */
    @Test
    public void aConnectionDroppedMidAnswerEndsTheRefresh() throws Exception {
        RecipeServer.start(80);
        Activity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("home feed", () -> feed(a).contains("红烧肉"));
        Set<String> shown = feed(a);
        RecipeServer.stop();
        // Binding to loopback port 80 only works after stop() has freed the port.
        try (ServerSocket dropping = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = dropping.accept()) {
                    // The header promises 1000 bytes but only 8 follow. Closing the socket then
                    // cuts the body short mid-JSON.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{\"state\"".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            ((HomeFragment) a.getFragmentManager().findFragmentByTag("HomeFragment")).onRefresh();
            SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_contain);
            // The ServerSocket stays open until the refresh has ended, so the app's request
            // reaches the dropping socket and not a refused port.
            waitFor("refresh failed", () -> !swipe.isRefreshing());
        }
        assertEquals(shown, feed(a));
    }
}

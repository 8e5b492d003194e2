/*
 * Opens a recipe link whose id is not a number and waits for a NET_ERROR line tagged [log] in the
 * captured output.
 */
package com.cyveren.recipehd;

import android.content.Intent;
import android.net.Uri;

import com.cyveren.recipehd.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

public class ErrorReportTest extends JobTest {

    /** A recipe id the stand-in has no route for: /recipe/detail/abc answers HTTP 404. */
    @Test
    public void nonSuccessAnswerIsReportedToTheLogServer() throws Exception {
        ByteArrayOutputStream seen = printed();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/recipe?id=abc"));
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // (?s) lets .* cross line breaks, while [^\n]* keeps [log] and NET_ERROR on the same line.
        waitFor("NET_ERROR log", () -> seen.toString(java.nio.charset.StandardCharsets.UTF_8).matches("(?s).*\\[log\\] [^\\n]*NET_ERROR.*"));
    }
}

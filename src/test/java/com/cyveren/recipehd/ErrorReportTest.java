package com.cyveren.recipehd;

import android.content.Intent;
import android.net.Uri;

import com.cyveren.recipehd.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ErrorReportTest extends JobTest {

    /** A recipe id the stand-in has no route for: /recipe/detail/abc answers HTTP 404. */
    @Test
    public void nonSuccessAnswerIsReportedToTheLogServer() throws Exception {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                super.write(b);
                seen.write(b);
            }
        }, true, "UTF-8"));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("recipehd://open/recipe?id=abc"));
            Robolectric.buildActivity(HomeActivity.class, intent).setup();
            waitFor("NET_ERROR log", () -> seen.toString(java.nio.charset.StandardCharsets.UTF_8).matches("(?s).*\\[log\\] [^\\n]*NET_ERROR.*"));
        } finally {
            System.setOut(out);
        }
    }
}

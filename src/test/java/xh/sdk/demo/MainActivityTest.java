/*
 * Starts the demo MainActivity against the TestSupport server and walks through its buttons,
 * waiting for each step's toast or started Activity.
 */
package xh.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import xh.sdk.TestSupport;

/**
 * The start: the demo app in Robolectric, its host here, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theDemoStartsAndSharesAndScores() {
        TestSupport.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The Activity's own init ends in an init done toast.
        awaitToast("init done");

        String url = "https://example.org/game";
        ((EditText) activity.findViewById(R.id.share_et)).setText(url);
        // Sharing the entered link on Facebook ends in a share ok toast.
        activity.findViewById(R.id.share_facebook_btn).performClick();
        awaitToast("share ok");

        activity.findViewById(R.id.share_twitter_btn).performClick();
        // The Twitter button starts an Activity instead of showing a toast; its Intent carries the
        // entered link as data.
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), twitter.getData());
        System.out.println("demo started: " + twitter.getData());

        activity.findViewById(R.id.google_pays_core_btn).performClick();
        awaitToast("review done");
        // Runs the rest of the lifecycle, through onDestroy.
        controller.destroy();
    }

    private static void awaitToast(String text) {
        // showedToast looks at every toast shown so far, not only the latest.
        TestSupport.await(() -> ShadowToast.showedToast(text));
        System.out.println("demo shows: " + text);
    }
}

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitToast("init done");

        String url = "https://example.org/game";
        ((EditText) activity.findViewById(R.id.share_et)).setText(url);
        activity.findViewById(R.id.share_facebook_btn).performClick();
        awaitToast("share ok");

        activity.findViewById(R.id.share_twitter_btn).performClick();
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), twitter.getData());
        System.out.println("demo started: " + twitter.getData());

        activity.findViewById(R.id.google_pays_core_btn).performClick();
        awaitToast("review done");
    }

    private static void awaitToast(String text) {
        TestSupport.await(() -> ShadowToast.showedToast(text));
        System.out.println("demo shows: " + text);
    }
}

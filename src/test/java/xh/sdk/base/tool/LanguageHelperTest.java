/*
 * Stores a two-language pack and checks which text getString picks, and when checkCacheFile asks
 * for a new pack.
 */
package xh.sdk.base.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The language pack that every screen's text comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {

    @Test
    public void textComesInTheDevicesLanguageElseTheDefaultElseTheKey() {
        Application context = RuntimeEnvironment.getApplication();
        JsonObject pack = CommonUtils.sGson.fromJson(
                "{\"ko\":{\"xh_login\":\"로그인\",\"xh_logout\":\"로그아웃\"},\"en\":{\"xh_login\":\"Log in\"}}", JsonObject.class);
        // Caches the pack as version 7.
        LanguageHelper.getInstance().upCacheFile(context, pack, "7");
        LanguageHelper.getInstance().setDefLanguage("ko");
        Locale.setDefault(Locale.ENGLISH);
        // English is the device language, so its text wins; xh_logout has no English entry and
        // falls back to the Korean default; xh_pay is in neither, so the key itself comes back.
        assertEquals("Log in", LanguageHelper.getInstance().getString("xh_login"));
        assertEquals("로그아웃", LanguageHelper.getInstance().getString("xh_logout"));
        assertEquals("xh_pay", LanguageHelper.getInstance().getString("xh_pay"));

        // False only while the stored version equals the one asked for; another version, or a
        // deleted xh_language.json, makes it true.
        assertFalse(LanguageHelper.getInstance().checkCacheFile(context, "7"));
        assertTrue(LanguageHelper.getInstance().checkCacheFile(context, "8"));
        assertTrue(context.getFileStreamPath("xh_language.json").delete());
        assertTrue(LanguageHelper.getInstance().checkCacheFile(context, "7"));
    }
}

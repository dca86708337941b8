/*
 * Holds a language pack, a JSON object mapping language to key-text maps. The pack is loaded from
 * a versioned cache file in the app's files directory, or replaced by a newly supplied one.
 * checkCacheFile tells the caller whether to fetch a new pack; upCacheFile writes it and makes it
 * current. Lookups try the device language, then the default language, then return the key itself.
 */
package xh.sdk.base.tool;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

import xh.sdk.common.base.XhLogger;

/**
 * 多语言: 语言包为 {language: {key: text}}, 缓存在应用的 files 目录
 */
public class LanguageHelper {

    private static final String CACHE_FILE = "xh_language.json";
    private String mDefLanguage = "en";
    /**
     * Starts empty, so getString returns keys unchanged until a pack is loaded.
     */
    private JsonObject mPack = new JsonObject();

    private LanguageHelper() {
    }

    public static LanguageHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void setDefLanguage(String language) {
        // Null or empty input keeps the previous default, which starts as en.
        if (!TextUtils.isEmpty(language)) {
            mDefLanguage = language;
        }
    }

    /**
     * 读取缓存的语言包
     *
     * @return 缓存不存在或版本不同时返回 true, 需要重新下载
     */
    public boolean checkCacheFile(Context context, String version) {
        File file = new File(context.getFilesDir(), CACHE_FILE);
        if (!file.exists()) {
            return true;
        }
        try (Reader reader = new FileReader(file)) {
            JsonObject cache = CommonUtils.sGson.fromJson(reader, JsonObject.class);
            // The pack is taken before the version check, so a stale cache is still used until a
            // new pack arrives.
            mPack = cache.getAsJsonObject("pack");
            // TextUtils.equals treats two nulls as equal; any other difference, such as 1.2
            // against 1.3, returns true. A missing version key throws and lands in the catch,
            // which also asks for a download.
            return !TextUtils.equals(version, cache.get("version").getAsString());
        } catch (Exception e) {
            XhLogger.e("language cache: " + e);
            return true;
        }
    }

    public void upCacheFile(Context context, JsonObject pack, String version) {
        JsonObject cache = new JsonObject();
        cache.addProperty("version", version);
        cache.add("pack", pack);
        try (Writer writer = new FileWriter(new File(context.getFilesDir(), CACHE_FILE))) {
            CommonUtils.sGson.toJson(cache, writer);
        } catch (Exception e) {
            XhLogger.e("language cache: " + e);
        }
        // The pack is used for this session even when the write above failed.
        mPack = pack;
    }

    /**
     * 设备语言的文字, 没有时用默认语言, 都没有时返回key
     */
    public String getString(String key) {
        // Example: with device language fr and no fr text for the key, the en text is used; with
        // neither, the key itself comes back.
        String text = find(Locale.getDefault().getLanguage(), key);
        if (text == null) {
            text = find(mDefLanguage, key);
        }
        return text != null ? text : key;
    }

    private String find(String language, String key) {
        JsonElement texts = mPack.get(language);
        // A language entry that is not an object, or lacks the key, gives null so the next
        // fallback is tried.
        if (texts != null && texts.isJsonObject() && texts.getAsJsonObject().has(key)) {
            return texts.getAsJsonObject().get(key).getAsString();
        }
        return null;
    }

    private static class InnerHolder {
        private static final LanguageHelper sInstance = new LanguageHelper();
    }
}

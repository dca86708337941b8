/*
 * Holds the shared Gson instance used by the SDK's beans. It also downloads an image in the
 * background and builds an MD5 signature over sorted, non-empty parameters.
 */
package xh.sdk.base.tool;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import xh.sdk.common.base.XhLogger;

public class CommonUtils {

    /**
     * Shared by request bodies, responses and the language cache, so all of them use Gson's
     * default settings.
     */
    public static final Gson sGson = new Gson();

    /**
     * 后台下载图片到 dir, 文件名取链接的文件名
     */
    public static void downloadImage(String url, String dir) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Runs on the single ordered thread, so downloads happen one at a time in call order and
        // the caller never waits.
        ThreadManager.getInstance().executeOrderTask(() -> {
            File file = new File(dir, Uri.parse(url).getLastPathSegment());
            // FileOutputStream overwrites any existing file with the same name.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown, so the caller gets no signal of failure.
                XhLogger.e("download " + url + ": " + e);
            }
        });
    }

    /**
     * 签名: 非空参数按key排序拼成 k=v&k=v 后取MD5
     */
    public static String genSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts keys in String order, and null or empty values are skipped, so {b=2, a=1,
        // c=""} signs the text a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x on a Byte prints two lowercase hex digits even for negative bytes, so the
                // 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this path is not expected; it becomes an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}

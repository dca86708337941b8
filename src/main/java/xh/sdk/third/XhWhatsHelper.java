/*
 * Keeps a JSON text in memory and in a cache file under the app's private files directory, and
 * hands that text to XhWhatsLoginDialog through setCountryList. init reads the cache through
 * checkCacheFile, and only when that yields nothing does it request the data from the server, with
 * writeFile saving the response to memory and disk. login and bind pass whatever mJsonStr holds
 * when they run, so they should follow init. mJsonStr is the single shared state: the two readers
 * fill it, clearCache empties it, and the dialog methods only read it.
 */
package xh.sdk.third;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;
import xh.sdk.dialog.XhWhatsLoginDialog;
import xh.sdk.tool.XhRetrofitHelper;

public class XhWhatsHelper {
    /**
     * FILE_PATH and FILE_NAME are joined and then resolved under getFilesDir(), so the cache sits
     * at filesDir/FILE_PATH/FILE_NAME; clearCache, checkCacheFile and writeFile each repeat these
     * steps and must change together.
     */
    private static final String FILE_NAME = XhString.decrypt(new byte[]{},new byte[]{});
    private static final String FILE_PATH = XhString.decrypt(new byte[]{},new byte[]{});
    /**
     * Null until checkCacheFile or writeFile sets it, and set back to null by clearCache; login
     * and bind pass it to the dialog as it is.
     */
    private String mJsonStr;

    private XhWhatsHelper() {
    }

    public static XhWhatsHelper getInstance() {
        return XhWhatsHelper.InnerHolder.sInstance;
    }

    /**
     * The request is enqueued, so its callback runs later; a login started right after init can
     * still get an empty list.
     */
    public void init(final Activity activity) {
        XhLogger.invoke();
        if(checkCacheFile(activity)) {
            XhRetrofitHelper.getInstance().service().initAreaCodeList().enqueue(new XhResponseBaseCallBack<JsonObject>() {
                @Override
                protected void processData(JsonObject object) {
                    writeFile(activity,object);
                }
            });
        }
    }

    /**
     * Opens the dialog with false, then dismisses the caller's dialog, so xhBaseDialog must not be
     * null.
     */
    public void login(final Activity activity, XhBaseDialog xhBaseDialog) {
        logD(XhString.decrypt(new byte[]{},new byte[]{}));
        XhWhatsLoginDialog xhWhatsLoginDialog = new XhWhatsLoginDialog(activity,false);
        xhWhatsLoginDialog.setCountryList(mJsonStr);
        xhWhatsLoginDialog.show();
        xhBaseDialog.dismiss();
    }

    /**
     * Opens the same dialog with true and leaves any other dialog open.
     */
    public void bind(final Activity activity) {
        logD(XhString.decrypt(new byte[]{},new byte[]{}));
        XhWhatsLoginDialog xhWhatsLoginDialog = new XhWhatsLoginDialog(activity,true);
        xhWhatsLoginDialog.setCountryList(mJsonStr);
        xhWhatsLoginDialog.show();
    }

    /**
     * Also clears the in-memory copy, so the next init has to read the file again or fetch from
     * the server.
     */
    public void clearCache(Activity activity) {
        mJsonStr = null;
        File file = new File(FILE_PATH, FILE_NAME);
        File saveFile = new File(activity.getFilesDir(), file.getPath());
        if (saveFile.exists()){
            boolean result =  saveFile.delete();
            XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{}) + result);
        }
    }

    /**
     * Returns true when a fetch is needed. If the file is missing, mJsonStr keeps its earlier
     * value, so data already in memory still suppresses the request.
     */
    private boolean checkCacheFile(Context context) {
        XhLogger.invoke();
        File file = new File(FILE_PATH, FILE_NAME);
        File saveFile = new File(context.getFilesDir(), file.getPath());
        if (saveFile.exists()){
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(saveFile))){
                XhLogger.invoke();
                StringBuilder content = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are appended without separators, so any line breaks in the file are
                    // dropped.
                    content.append(line);
                }
                mJsonStr = content.toString();
            } catch (Exception e){
                XhLogger.invoke();
                boolean result =  saveFile.delete();
                XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{}) + result);
            }
        }

        return TextUtils.isEmpty(mJsonStr);
    }


    private void writeFile(Context context, JsonObject object) {
        File file = new File(FILE_PATH, FILE_NAME);
        File saveFile = new File(context.getFilesDir(), file.getPath());
        File parentFile = saveFile.getParentFile();
        // FileWriter does not create missing folders, so the FILE_PATH directories are made first.
        if (parentFile != null && !parentFile.exists()){
            boolean result =  parentFile.mkdirs();
            XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}) + result);
        }
        String jsonStr = CommonUtils.sGson.toJson(object);
        // The memory copy is set before the disk write, so login and bind work even if writing
        // fails.
        mJsonStr = jsonStr;
        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}) + object);
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(saveFile))){
            // Writes in 1024-char slices: a 2500-char string goes out as 0–1024, 1024–2048 and
            // 2048–2500, and Math.min keeps the last end at the string length.
            int DEFAULT_BUFFER = 1024;
            int from = 0;
            int maxLimit = jsonStr.length();
            while (from < maxLimit){
                bufferedWriter.write(jsonStr.substring(from,Math.min(from + DEFAULT_BUFFER,maxLimit)));
                from += DEFAULT_BUFFER;
            }
            bufferedWriter.flush();
        } catch (Exception e){
            XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{}) + e.getMessage());
        }
    }

    private void logD(String logStr) {
        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}) + logStr);
    }

    /**
     * Holder idiom: the JVM creates the instance on first getInstance and class initialization
     * makes that thread-safe.
     */
    private static class InnerHolder{
        private static final XhWhatsHelper sInstance = new XhWhatsHelper();
    }
}

/*
 * Shows a full-screen dialog hosting a WebView with JavaScript and DOM storage on and caching off,
 * and exposes the dialog itself to page scripts so that close and refuse can dismiss it. Every
 * navigation goes through CommonClient, which reloads the URL in the same view. When the URL holds
 * two fixed markers, CommonClient also hands its query to processTwitterLogin on a background
 * task. That task sends the query through requestPost, splits the reply with getQueryParams,
 * publishes event 24 when three keys are present, and then dismisses the dialog on the UI thread.
 * Load errors show a toast and dismiss the dialog.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.constanst.XhString;

public class XhWebDialog extends XhBaseDialog {
    /**
     * Looked up once in the constructor by id name; loading and all client callbacks go through
     * this single view.
     */
    protected final WebView webView;

    public XhWebDialog(Activity activity, boolean withClose) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));

        // getWindow can return null, so the full-screen layout is applied only when a window
        // exists.
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        //init UI
        if (withClose) {
            // The close area is shown and wired only when withClose is true; otherwise it keeps
            // the visibility the layout gives it.
            View closeView = findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
            closeView.setVisibility(View.VISIBLE);
            View closeButton = findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
            closeButton.setOnClickListener(v -> dismiss());
        }
        webView = (WebView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // LOAD_NO_CACHE sends every load to the network, so each opening of the dialog fetches the
        // page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        // Registers this dialog under a fixed name so page scripts can call the methods marked
        // with JavascriptInterface, which are close and refuse.
        webView.addJavascriptInterface(this, XhString.decrypt(new byte[]{}, new byte[]{}));

        // Both overrides only defer to the default handling, so console output behaves as in a
        // plain WebView.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
        webView.setWebViewClient(new CommonClient());

        //将webView背景色设定成透明
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Logs the URL with a fixed prefix and loads it; later navigations from the page are then
     * routed through CommonClient.
     */
    public void loadUrl(String url) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + url);
        webView.loadUrl(url);
    }

    /**
     * A non-static inner class, so it can reach the enclosing dialog's dismiss, toastFormKey and
     * mActivity.
     */
    class CommonClient extends WebViewClient {
        /**
         * Returning true tells WebView the app handled the navigation, and the URL is then loaded
         * explicitly with view.loadUrl. Every link therefore stays inside this view, including one
         * that also starts processTwitterLogin.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + url);
            String hot = XhString.decrypt(new byte[]{}, new byte[]{});
            String hot1 = XhString.decrypt(new byte[]{}, new byte[]{});
            // Both markers only need to appear somewhere in the URL; contains checks neither
            // position nor parameter names. A URL matching just one marker is simply loaded.
            if (url.contains(hot) && url.contains(hot1)) {
                processTwitterLogin(url);
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Only the URL parsing runs on the calling thread. A malformed URL dismisses the dialog at
         * once, while a valid one queues a task through executeOrderTask so the blocking network
         * call stays off the UI thread. getQuery gives the still-encoded text after the question
         * mark, or null when there is none.
         */
        private void processTwitterLogin(String url) {
            try {
                // 解析获得的URL
                URL url1 = new URL(url);
                String query = url1.getQuery();
                ThreadManager.getInstance().executeOrderTask(() -> {
                    //需要拿到链接参数拼接之后调用这个链接。
                    String requestUrl = XhString.decrypt(new byte[]{}, new byte[]{});
                    // The raw query is the request body unchanged. A null query makes requestPost
                    // fail inside its try and return the empty string, which getQueryParams turns
                    // into an empty map.
                    String jsonStr = requestPost(requestUrl, query);
                    Map<String, String> query_pairs = getQueryParams(jsonStr);

                    // All three keys must be present, so a partial reply publishes nothing but
                    // still leads to the dismiss below.
                    boolean hasItem = query_pairs.containsKey(XhString.decrypt(new byte[]{}, new byte[]{}))
                            && query_pairs.containsKey(XhString.decrypt(new byte[]{}, new byte[]{}))
                            && query_pairs.containsKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                    if (hasItem) {
                        //取到参数后发送EVENT
                        String thirdValue = query_pairs.get(XhString.decrypt(new byte[]{}, new byte[]{}));
                        String secondValue = query_pairs.get(XhString.decrypt(new byte[]{}, new byte[]{}));
                        String firstValue = query_pairs.get(XhString.decrypt(new byte[]{}, new byte[]{}));
                        // Each value is read from its own key and passed in first, second, third
                        // order, so subscribers rely on this positional order.
                        SDKEventPublisher.getInstance().publish(24, firstValue, secondValue, thirdValue);
                    }
                    // The dismiss is posted to the UI thread whether or not the event was sent.
                    // The isShowing check skips it if the dialog was already closed in the
                    // meantime.
                    ThreadManager.getInstance().runOnUiThread(() -> {
                        if (XhWebDialog.this.isShowing()) {
                            XhWebDialog.this.dismiss();
                        }
                    });
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                XhWebDialog.this.dismiss();
            }
        }

        /**
         * Splits the text into pairs and each pair into key and value, keeping only pairs with
         * exactly two parts, each URL-decoded. A pair with an empty value splits into one part and
         * is dropped, and a repeated key overwrites the earlier one. Any exception, including a
         * null input, returns what was collected so far.
         */
        private Map<String, String> getQueryParams(String url) {
            Map<String, String> params = new HashMap<>();
            try {
                String[] pairs = url.split(XhString.decrypt(new byte[]{}, new byte[]{}));
                for (String pair : pairs) {
                    String[] keys = pair.split(XhString.decrypt(new byte[]{}, new byte[]{}));
                    if (keys.length == 2) {
                        params.put(URLDecoder.decode(keys[0], XhString.decrypt(new byte[]{}, new byte[]{})),
                                URLDecoder.decode(keys[1], XhString.decrypt(new byte[]{}, new byte[]{})));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * The toast text is looked up by key, and the dismiss is posted through the activity's UI
         * thread.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            XhWebDialog.this.toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
            mActivity.runOnUiThread(() -> dismiss());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    //--------------------------------JAVA JavascriptInterface
    @JavascriptInterface
    public void close() {
        // JavaScript bridge calls arrive on a background thread, so the dismiss is posted to the
        // UI thread.
        mActivity.runOnUiThread(() -> dismiss());
    }

    @JavascriptInterface
    public void refuse() {
        // Same effect as close; either one lets the page end the dialog.
        mActivity.runOnUiThread(() -> dismiss());
    }

    //--------------------------------HTTP REQUEST
    public static String requestPost(String httpUrl, String param) {
        // Stays empty if anything throws before a body is read, such as a bad URL or a failed
        // connection.
        String result = "";
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        DataOutputStream dos = null;
        try {
            URL url = new URL(httpUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // 允许读取响应
            urlConnection.setDoInput(true);
            // 设置请求允许输出
            urlConnection.setDoOutput(true);
            // 设置请求方法
            urlConnection.setRequestMethod(XhString.decrypt(new byte[]{}, new byte[]{}));

            out = urlConnection.getOutputStream();
            dos = new DataOutputStream(out);

            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + httpUrl);
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + param);
            // The body is the param bytes in the platform default charset, written with no content
            // type set here.
            dos.write(param.getBytes());
            dos.flush();

            //获取输出结果 成功返回200
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取返回数据
                result = streamToString(urlConnection.getInputStream());
            } else {
                // A non-200 body is read from the error stream and returned like a successful one,
                // after its code and body are logged.
                result = streamToString(urlConnection.getErrorStream());
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + urlConnection.getResponseCode());
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeStream skips nulls, so this cleanup also works when the connection failed
            // before the streams were opened; disconnect runs last.
            closeStream(out);
            closeStream(dos);
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    /**
     * Does nothing for null and only prints an IOException, so a failed close does not throw one
     * out of the finally blocks.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset. It closes the input stream itself, and on any exception, a null stream
     * included, it logs and returns null.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //每次读到的字节长度
            int len;
            byte[] buf = new byte[1024];
            //循环读
            while ((len = is.read(buf)) != -1) {
                //读取
                baos.write(buf, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            XhLogger.e(e.toString());
            return null;
        }
    }
}

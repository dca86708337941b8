/*
 * Feeds XhResponseBaseCallBack answers built from JSON, and one failed call, then checks which
 * reach processData and which show a toast. The main looper is idled after each call so any toast
 * it posts is shown before the checks run.
 */
package xh.sdk.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xh.sdk.base.tool.CommonUtils;

/**
 * The answer codes that every job's callback rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class XhResponseBaseCallBackTest {

    /**
     * Every data value processData received, in order.
     */
    private final List<String> mData = new ArrayList<>();
    private final XhResponseBaseCallBack<String> mCallBack = new XhResponseBaseCallBack<String>() {
        @Override
        protected void processData(String data) {
            mData.add(data);
        }
    };

    @Test
    public void onlyCodeZeroGivesTheDataAndOnlyOtherCodesToast() {
        answer(0, "ok");
        assertEquals(List.of("data"), mData);
        // 1000 and 41048 give no data and, as checked below, no toast either.
        answer(1000, "region limited");
        answer(41048, "role exists");
        assertEquals(1, mData.size());
        assertNull(ShadowToast.getLatestToast());

        // 1001 gives no data but shows its message as a toast.
        answer(1001, "invalid token");
        assertEquals(1, mData.size());
        assertEquals("invalid token", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCallGivesNothing() {
        // The call fails before any answer, as with a refused connection: no data, no toast.
        mCallBack.onFailure(new ExecutedCall(), new IOException("refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mData.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    private void answer(int code, String message) {
        // The answer envelope: code, message and a data field holding the text data.
        String json = "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":\"data\"}";
        // The TypeToken keeps the String type argument that erasure would drop, so Gson builds an
        // XhResponseBase<String>.
        XhResponseBase<String> body = CommonUtils.sGson.fromJson(json, new TypeToken<XhResponseBase<String>>() {
        }.getType());
        // Response.success wraps the body as a 200 answer, so only the code inside the body
        // decides the outcome.
        mCallBack.onResponse(new ExecutedCall(), Response.success(body));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call that has been executed, as Retrofit hands it to a callback. */
    private static class ExecutedCall implements Call<XhResponseBase<String>> {
        @Override
        public Response<XhResponseBase<String>> execute() {
            // The callback gets a call that has already run, so running it again throws instead of
            // making a request.
            throw new UnsupportedOperationException();
        }

        @Override
        public void enqueue(Callback<XhResponseBase<String>> callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            return true;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<XhResponseBase<String>> clone() {
            // Returns the same object, as there is no request to repeat.
            return this;
        }

        @Override
        public Request request() {
            // A fixed URL, so anything that reads the call's request still gets a well-formed one.
            return new Request.Builder().url("http://localhost/test").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}

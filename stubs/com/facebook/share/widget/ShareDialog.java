// Stand-in for the Facebook SDK: no login here; a share succeeds.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        FacebookCallback<Sharer.Result> shareCallback = callback;
        if (shareCallback != null) {
            // Reports success at once and shows nothing, where Facebook would open a share dialog.
            new Handler(Looper.getMainLooper()).post(() -> shareCallback.onSuccess(new Sharer.Result()));
        }
    }
}

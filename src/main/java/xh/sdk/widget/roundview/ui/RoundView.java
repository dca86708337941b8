/*
 * Keeps at most one floating round button over an activity's content. showRoundView removes any
 * previous button, builds an ImageView from the game icon cached on external storage, clips it to
 * a circle and adds it at the left edge; closeRoundView detaches it and forgets it. Because one
 * shared mRoundView is used, showing the button on a second activity removes it from the first.
 */
package xh.sdk.widget.roundview.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.dialog.XhUserCenterDialog;
import xh.sdk.tool.XhDataCacheHelper;

/**
 * 悬浮球: 游戏图标做成的圆形按钮, 点击打开用户中心
 */
public class RoundView {

    private ImageView mRoundView;

    private RoundView() {
    }

    public static RoundView getInstance() {
        return InnerHolder.sInstance;
    }

    public void showRoundView(Activity activity) {
        closeRoundView();
        ImageView roundView = new ImageView(activity);
        String iconUrl = XhDataCacheHelper.getInstance().getXhGameInfo().getIconUrl();
        // The icon is looked up under the last path segment of its URL; if the file is missing or
        // unreadable, decodeFile gives null and only the oval background shows. Game info must
        // already be cached, because it is dereferenced here.
        if (iconUrl != null && activity.getExternalCacheDir() != null) {
            File icon = new File(activity.getExternalCacheDir(), Uri.parse(iconUrl).getLastPathSegment());
            roundView.setImageBitmap(BitmapFactory.decodeFile(icon.getAbsolutePath()));
        }
        roundView.setBackground(new ShapeDrawable(new OvalShape()));
        roundView.setClipToOutline(true);
        roundView.setOnClickListener(v -> {
            // Read at click time, so a login made after the button appeared is seen; with no login
            // info, the click does nothing.
            XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
            if (xhLoginInfo != null) {
                new XhUserCenterDialog(activity, xhLoginInfo).show();
            }
        });
        // 48 dp converted to pixels and truncated: density 2.0 gives 96, and 1.33 gives 63.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(roundView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        mRoundView = roundView;
    }

    public void closeRoundView() {
        if (mRoundView != null && mRoundView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoundView.getParent()).removeView(mRoundView);
        }
        mRoundView = null;
    }

    private static class InnerHolder {
        private static final RoundView sInstance = new RoundView();
    }
}

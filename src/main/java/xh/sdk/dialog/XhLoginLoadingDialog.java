/*
 * Shows the logging-in dialog, whose name line comes from the cached email, then the given tag,
 * then the last saved tip, then a translated default. The tag is saved as the new last-login tip,
 * and the switch link turns off auto-login, clears the cached login info and builds a fresh login
 * dialog.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.SpHelper;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;

public class XhLoginLoadingDialog extends XhBaseDialog {
    public XhLoginLoadingDialog(Activity activity, String tag) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        // Cached login info must already be set, because getEmail is called on it directly.
        String email = XhDataCacheHelper.getInstance().getXhLoginInfo().getEmail();
        // 先判断是否有上一次数据
        String lastLoginTip = SpHelper.getInstance().getLastLoginTip();
        // 更新这次
        SpHelper.getInstance().upLastLoginTip(tag);
        // 有邮箱时优先显示邮箱
        if (!TextUtils.isEmpty(email)) {
            tag = email;
        }
        if (!TextUtils.isEmpty(tag)) {
            setTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), tag);
        } else {
            // 没有app内存名字
            if (!TextUtils.isEmpty(lastLoginTip)) {
                // 需要再次记录下来
                SpHelper.getInstance().upLastLoginTip(lastLoginTip);
                setTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), lastLoginTip);
            } else {
                translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        TextView other = (TextView) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        other.setOnClickListener(v -> {
            XhDataCacheHelper.getInstance().setAutoLogin(false);
            XhDataCacheHelper.getInstance().setXhLoginInfo(null);
            // XhLoginDialog decides on its own whether to show, so no show call is made here.
            new XhLoginDialog(activity);
            dismiss();
        });
    }

}

/*
 * Confirmation dialog with two buttons: one only dismisses it, the other publishes event code 15
 * through SDKEventPublisher and then dismisses it.
 */
package xh.sdk.dialog;

import android.app.Activity;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.constanst.XhString;

public class XHExitDialog extends XhBaseDialog {

  public XHExitDialog(Activity activity) {
    super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));

    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}))
        .setOnClickListener(view1 -> this.dismiss());

    // Only this button publishes an event; the other closes the dialog without notifying anyone.
    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}))
        .setOnClickListener(view1 -> {
          SDKEventPublisher.getInstance().publish(15);
          this.dismiss();
        });
  }
}

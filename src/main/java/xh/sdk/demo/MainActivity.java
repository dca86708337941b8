/*
 * Demonstrates how a game uses XhSdk. onCreate registers an anonymous event receiver, starts the
 * SDK and wires each button to one SDK call, and results come back as toasts from the Subscribe
 * handlers. The receiver is built before init, so it is already registered when init's events are
 * published. Activity results are forwarded so the SDK sees them.
 */
package xh.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import xh.sdk.XhSdk;
import xh.sdk.common.base.bean.XhPayInfo;
import xh.sdk.common.base.bean.XhRoleInfo;
import xh.sdk.common.base.bean.XhUserInfo;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.constanst.XhConstants;

/**
 * SDK的示例: 游戏如何调用 XhSdk 并接收它的事件
 */
public class MainActivity extends Activity {

    // 接收者要被持有, SDK只以弱引用持有它
    private static SDKEventReceiver sReceiver;
    /**
     * One SDK object per activity instance; a recreated activity creates and initializes a new
     * one.
     */
    private final XhSdk mXhSdk = new XhSdk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Replaces any receiver left by an earlier instance; the old one then has no strong
        // reference, and its weak entry is dropped once it is collected. Every handler takes no
        // arguments except onLogin, whose single XhUserInfo parameter must match the published
        // argument for it to run.
        sReceiver = new SDKEventReceiver() {
            @Subscribe(event = 1)
            public void onInit() {
                show("init done");
            }

            @Subscribe(event = 4)
            public void onLogin(XhUserInfo userInfo) {
                show("login " + (userInfo != null ? userInfo.getUserId() : ""));
            }

            @Subscribe(event = 8)
            public void onPaid() {
                show("paid");
            }

            @Subscribe(event = 13)
            public void onLogout() {
                show("logout");
            }

            @Subscribe(event = 15)
            public void onExit() {
                show("exit");
                // Event 15 also closes this activity after the toast.
                finish();
            }

            @Subscribe(event = 25)
            public void onShareSuccess() {
                show("share ok");
            }

            @Subscribe(event = 26)
            public void onShareError() {
                show("share error");
            }

            @Subscribe(event = 27)
            public void onShareCancel() {
                show("share canceled");
            }

            @Subscribe(event = 28)
            public void onReviewDone() {
                show("review done");
            }

            @Subscribe(event = 29)
            public void onReviewFailed() {
                show("review failed");
            }

            @Subscribe(event = 31)
            public void onEmailBound() {
                show("email bound");
            }

            @Subscribe(event = 32)
            public void onEmailNotBound() {
                show("email not bound");
            }
        };
        mXhSdk.init(this);

        // The text is read when a share button is tapped, not here, so later edits are what gets
        // shared.
        EditText shareEt = findViewById(R.id.share_et);
        findViewById(R.id.login_btn).setOnClickListener(v -> mXhSdk.login(this));
        findViewById(R.id.logout_btn).setOnClickListener(v -> mXhSdk.logout(this));
        // Both role buttons send the same sample role and differ only in dataType and level: 1
        // with "1", then 2 with "2".
        findViewById(R.id.create_btn).setOnClickListener(v -> mXhSdk.submitRole(sampleRole(1, "1")));
        findViewById(R.id.upgrade_btn).setOnClickListener(v -> mXhSdk.submitRole(sampleRole(2, "2")));
        findViewById(R.id.pay_btn).setOnClickListener(v -> mXhSdk.pay(this, samplePayInfo()));
        // Both email buttons call showBindEmail and differ only in the flag passed.
        findViewById(R.id.show_bind_btn).setOnClickListener(v -> mXhSdk.showBindEmail(this, true));
        findViewById(R.id.bind_email_btn).setOnClickListener(v -> mXhSdk.showBindEmail(this, false));
        findViewById(R.id.exit_btn).setOnClickListener(v -> mXhSdk.exit(this));
        findViewById(R.id.share_facebook_btn).setOnClickListener(v ->
                mXhSdk.share(this, shareEt.getText().toString(), XhConstants.SnsType.FACE_BOOK));
        findViewById(R.id.share_twitter_btn).setOnClickListener(v ->
                mXhSdk.share(this, shareEt.getText().toString(), XhConstants.SnsType.TWITTER));
        findViewById(R.id.google_pays_core_btn).setOnClickListener(v -> mXhSdk.score(this, XhConstants.SnsType.GOOGLE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference lets the receiver be collected, together with the activity
        // its handlers capture through show and finish.
        sReceiver = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unchanged after the framework call.
        mXhSdk.onActivityResult(requestCode, resultCode, data);
    }

    private XhRoleInfo sampleRole(int dataType, String level) {
        XhRoleInfo roleInfo = new XhRoleInfo();
        roleInfo.setServerId("1");
        roleInfo.setServerName("S1");
        roleInfo.setRoleId("10001");
        roleInfo.setRoleName("Hero");
        roleInfo.setRoleLevel(level);
        // Whole seconds: 5,500 ms since the epoch gives "5".
        roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        roleInfo.setDataType(dataType);
        return roleInfo;
    }

    private XhPayInfo samplePayInfo() {
        XhPayInfo payInfo = new XhPayInfo();
        payInfo.setGoodsId("gem_60");
        payInfo.setGoodsName("60 gems");
        payInfo.setAmount("0.99");
        // A new trade number for each tap, built from the current time in milliseconds; two taps
        // within the same millisecond would repeat it.
        payInfo.setTradeNo("demo" + System.currentTimeMillis());
        return payInfo;
    }

    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}

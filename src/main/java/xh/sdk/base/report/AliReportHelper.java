/*
 * Singleton for named tracking events; each call ends in one debug log line naming the event and,
 * when given, its parameter map.
 */
package xh.sdk.base.report;

import java.util.Map;

import xh.sdk.common.base.XhLogger;

/**
 * 埋点上报. The tracking server is an outside server that can't be had here: each event ends in one log line.
 */
public class AliReportHelper {

    /**
     * Events are logged through the enum's toString, so SDK_LOGIN appears as SDK_LOGIN.
     */
    public enum AliEventName {
        SDK_INIT, SDK_ACT, SDK_REG, SDK_LOGIN, SDK_LOGOUT, SDK_CREATE_ROLE, SDK_START_PAY, SDK_PAY, SDK_PAY_GOOGLE, SDK_BUDAN,
        UI_LOGIN_SUBMIT, UI_LOGIN_GUEST, UI_LOGIN_OTHER, UI_REG, UI_REG_CODE, UI_REG_SUBMIT,
        UI_PASSWORD_FORGET, UI_PASSWORD_FORGET_CODE, UI_PASSWORD_FORGET_SUBMIT, UI_PASSWORD_MOD,
        UI_BIND_EMAIL, UI_BIND_EMAIL_CODE, UI_BIND_EMAIL_SUBMIT, UI_BIND_OTHER, UI_WHATS_CODE,
        UI_USER_CENTER, UI_ACCOUNT_CANCEL, UI_ACCOUNT_CANCEL_SUBMIT, UI_LOGOUT
    }

    private AliReportHelper() {
    }

    public static AliReportHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void eventReport(AliEventName eventName) {
        // A null map drops the parameter part of the log line rather than printing null.
        eventReport(eventName, null);
    }

    public void eventReport(AliEventName eventName, Map<String, String> params) {
        XhLogger.d("track " + eventName + (params != null ? " " + params : ""));
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * and once, by JVM class initialization.
     */
    private static class InnerHolder {
        private static final AliReportHelper sInstance = new AliReportHelper();
    }
}

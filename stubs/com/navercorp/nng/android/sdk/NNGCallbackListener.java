// Stand-in for the Naver game lounge SDK: no lounge here.
package com.navercorp.nng.android.sdk;

public interface NNGCallbackListener {
    void onSdkDidLoaded();

    void onSdkDidUnloaded();

    void onCallInGameMenuCode(String menuCode);
}

// Stand-in for AppLovin MAX: no ad loads here.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    AppLovinSdkSettings() {
    }

    // No ad network is here to be told the user.
    public void setUserIdentifier(String userIdentifier) {
    }
}

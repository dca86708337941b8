// Stand-in for AppLovin MAX: no ad loads here.
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();
}

// Stand-in for Google Mobile Ads: no ad loads here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}

// Stand-in for Google Mobile Ads: no ad loads here.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}

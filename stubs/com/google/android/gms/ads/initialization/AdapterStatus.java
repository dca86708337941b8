// Stand-in for Google Mobile Ads: no ad loads here.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}

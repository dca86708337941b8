// Stand-in for AppLovin MAX: no ad loads here.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();

    String getCreativeId();

    String getNetworkPlacement();

    String getRevenuePrecision();

    String getPlacement();

    Object getWaterfall();
}

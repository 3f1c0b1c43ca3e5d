// Stand-in for AppLovin MAX, which no registry here serves: this build serves no ads.
package com.applovin.mediation;

/** Ad events. The stand-in loads no ads, so it calls none of them. */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}

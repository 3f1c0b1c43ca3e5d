// Stand-in for AppLovin MAX, which no registry here serves: this build serves no ads.
package com.applovin.mediation;

/** An ad that was served; the stand-in never serves one. */
public interface MaxAd {
}

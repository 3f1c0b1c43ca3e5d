// Stand-in for AppLovin MAX, which no registry here serves: this build serves no ads.
package com.applovin.mediation;

/** Why an ad failed; the stand-in reports none. */
public interface MaxError {
}

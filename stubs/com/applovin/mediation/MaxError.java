/* Stand-in for the AppLovin MAX SDK's MaxError (the real SDK is not available): a load or display error. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}

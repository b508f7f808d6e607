/* Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (the real SDK is not available): passed to
   the initialization listener; carries no data. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}

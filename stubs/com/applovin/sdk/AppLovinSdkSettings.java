// Stand-in for the AppLovin MAX SDK's AppLovinSdkSettings: takes the verbose-logging switch (nothing kept).
package com.applovin.sdk;

public class AppLovinSdkSettings {

    public void setVerboseLogging(boolean verboseLogging) {
    }
}

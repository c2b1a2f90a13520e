package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * Settings the caller hands to MobileShieldSDK.
 */
public interface MobileShieldConfig {

    String getSignedServer();
}

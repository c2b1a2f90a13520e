package com.renlelio.www.mobileshieldsdk.util;

/**
 * Constants of the SDK's server calls.
 */
public class ConstantPartOfURL {

    /** Version of the SDK, reported by BaseShieldSDK.getVersion. */
    public static String sdk_version = "1.0.0";
}

package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;

/**
 * Result of a service call, handed to the caller when the call ends.
 */
public interface ResultForShieldInterface {

    void callback(NetResultVo result);
}

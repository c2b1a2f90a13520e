package com.renlelio.www.mobileshieldsdk.interfaces;

import android.content.Context;

/**
 * Callback of the identity audit screens, given the screen that confirmed.
 */
public interface IdentityAuditActivityResultVo {

    void indentutyAuditActivityCallBack(Context context);
}

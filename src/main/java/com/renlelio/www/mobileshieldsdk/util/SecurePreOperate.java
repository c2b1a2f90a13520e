package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The customer's details that the SDK keeps on the device, read by key.
 */
public class SecurePreOperate {

    private final SharedPreferences preferences;

    public SecurePreOperate(Context context) {
        preferences = context.getSharedPreferences("SecurePreOperate", Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null when none is. */
    public String getInfoOfCustomer(String key) {
        return preferences.getString(key, null);
    }
}

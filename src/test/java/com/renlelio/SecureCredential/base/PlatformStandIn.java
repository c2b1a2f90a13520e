package com.renlelio.SecureCredential.base;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.renlelio.www.mobileshieldsdk.constant.Variables;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.galroren.stub.platform.PlatformServer;

/**
 * Test helper: the platform stand-in on the port of Variables.serviceUrl, for a phone whose
 * device id the core may read.
 */
public class PlatformStandIn {

    /** The port that Variables.serviceUrl names (pom.xml points it at loopback). */
    public static int port() {
        return Integer.parseInt(Variables.serviceUrl.substring(Variables.serviceUrl.lastIndexOf(':') + 1));
    }

    /** Starts the stand-in, and lets the application read the phone's device id, deviceId. */
    public static PlatformServer start(String deviceId) throws Exception {
        PlatformServer server = new PlatformServer(new File(PlatformServer.KEY), port());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return server;
    }
}

// Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi, not served by any
// registry). The secure element is a device: this service has one reader, "SIM1", whose card
// holds the in-memory applet SimApplet. As on a phone, the service binds in the background and
// calls back when it is connected; readers can be had only after that.
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    /** The phone's one card: it keeps its keys and PIN for the life of the process. */
    private static final SimApplet CARD = new SimApplet();

    private volatile boolean connected;

    public SEService(Context context, final CallBack listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.serviceConnected(SEService.this);
                }
            }
        }, "SEService-bind").start();
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        return new Reader[] {new Reader(CARD)};
    }

    public void shutdown() {
        connected = false;
    }
}

// Stand-in for the GeTui push SDK's entry point (com.igexin.sdk), which no registry serves. There
// is no push server: initialize gives this install a client id, registerPushIntentService names
// the app's GTIntentService, and transmit plays the server's pass-through message by starting
// that service with the payload. Aliases are only remembered.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class<? extends GTIntentService> intentService;
    private final Set<String> aliases = new HashSet<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized void registerPushIntentService(Context context,
            Class<? extends GTIntentService> service) {
        intentService = service;
        if (clientId != null) {
            context.startService(new Intent(context, service)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    /** Null until initialize has run, as before the real SDK has registered. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        return clientId != null && aliases.add(alias);
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return aliases.remove(alias);
    }

    /** Hands a pass-through message to the registered intent service; false when none is. */
    public synchronized boolean transmit(Context context, byte[] payload) {
        if (clientId == null || intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }
}

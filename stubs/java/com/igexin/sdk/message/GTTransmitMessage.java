// Stand-in for the GeTui push SDK's pass-through message (com.igexin.sdk.message), which no
// registry serves: it carries the payload that PushManager.transmit hands to the intent service.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}

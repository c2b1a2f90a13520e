// Stand-in for an Open Mobile API logical channel (see SEService): hands each APDU to the applet.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {
    private final SimApplet card;
    private boolean closed;

    Channel(SimApplet card) {
        this.card = card;
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IllegalStateException("channel is closed");
        }
        if (command == null || command.length < 4) {
            throw new IllegalArgumentException("command must not be shorter than four bytes");
        }
        return card.process(command);
    }

    /**
     * Fixed 90 00 here; the Open Mobile API returns the applet's own SELECT response.
     */
    public byte[] getSelectResponse() {
        return new byte[] {(byte) 0x90, 0x00};
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}

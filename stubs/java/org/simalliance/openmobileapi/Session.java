// Stand-in for an Open Mobile API session (see SEService): a logical channel selects the applet by
// its AID.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;

public class Session {
    private final SimApplet card;
    private boolean closed;

    Session(SimApplet card) {
        this.card = card;
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (!Arrays.equals(aid, SimApplet.AID)) {
            throw new NoSuchElementException("applet not found");
        }
        return new Channel(card);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}

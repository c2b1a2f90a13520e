// Stand-in for an Open Mobile API reader (see SEService).
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {
    private final SimApplet card;

    Reader(SimApplet card) {
        this.card = card;
    }

    public Session openSession() throws IOException {
        return new Session(card);
    }
}

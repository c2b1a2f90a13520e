package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in (Open Mobile API): a session with a secure element.
 */
public interface Session {
	Channel openLogicalChannel(byte[] aid) throws IOException;
}

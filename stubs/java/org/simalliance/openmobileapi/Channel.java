package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in (Open Mobile API): a logical channel to an applet.
 */
public interface Channel {
	byte[] transmit(byte[] command) throws IOException;

	boolean isClosed();

	void close();

	byte[] getSelectResponse();
}

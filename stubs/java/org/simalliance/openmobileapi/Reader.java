package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in (Open Mobile API): a secure-element reader.
 */
public interface Reader {
	Session openSession() throws IOException;
}

package org.simalliance.openmobileapi;

import android.content.Context;

/**
 * Stand-in for the SIMalliance Open Mobile API service (not served): members that SEHelper and
 * SEChannel call. This minimal form has no secure element: it never connects and has no readers.
 */
public class SEService {

	public interface CallBack {
		void serviceConnected(SEService service);
	}

	public SEService(Context context, CallBack listener) {
	}

	public boolean isConnected() {
		return false;
	}

	public Reader[] getReaders() {
		return new Reader[0];
	}

	public void shutdown() {
	}
}

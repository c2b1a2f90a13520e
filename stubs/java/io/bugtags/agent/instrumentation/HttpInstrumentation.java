// Stand-in for the Bugtags crash-reporting agent's HTTP instrumentation (io.bugtags.agent), which no
// package registry serves. The agent wraps connections to watch them; this one hands them back as
// they are.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }

    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        return connection;
    }
}

// Stand-in for javasqlite's checked exception (see Database).
package SQLite3;

public class Exception extends java.lang.Exception {
    public Exception(String message) {
        super(message);
    }
}

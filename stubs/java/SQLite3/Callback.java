// Stand-in for javasqlite's row callback (see Database); the code passes none, so it has no
// members.
package SQLite3;

public interface Callback {
}

// Stand-in for javasqlite's TableResult (see Database): the rows of a query, each column as text.
package SQLite3;

import java.util.ArrayList;
import java.util.List;

public class TableResult {
    public final List<String[]> rows = new ArrayList<String[]>();
}

package cn.galroren.sdk.internal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Text parameters of a request. put(String, Object) takes any value as its text and skips nulls.
 */
public class BaseHashMap extends HashMap<String, String> {

    private static final long serialVersionUID = -1277791390393392630L;

    public BaseHashMap() {
        super();
    }

    public BaseHashMap(Map<String, String> m) {
        super(m);
    }

    public String put(String key, Object value) {
        if (value == null) {
            return null;
        }
        return this.put(key, value.toString());
    }
}

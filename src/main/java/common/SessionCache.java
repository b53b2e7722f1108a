/*
 * One process-wide map of string values, lost when the process ends.
 */
package common;

import java.util.HashMap;
import java.util.Map;

public final class SessionCache {
    public static final Map<String, String> cache = new HashMap<>();
}

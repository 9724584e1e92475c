package j;

import java.util.HashMap;

/**
 * Stand-in for the outside map that VersionedParcel keeps its lookups in: a plain map.
 */
public class b_2 extends HashMap<Object, Object> {
}

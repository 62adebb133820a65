/* Stand-in for the archive UI framework's CacheHandler (a whirlycache facade): a process-wide synchronized map. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.whirlycott.cache.CacheException;

/** Process-wide cache of objects keyed by strings. */
public final class CacheHandler {

	private static final Map<String, Object> CACHE = Collections.synchronizedMap(new HashMap<String, Object>());

	private CacheHandler() {
	}

	/** Returns the cached object, or null on a miss. */
	public static Object get(String key) throws CacheException {
		if (key == null) {
			throw new CacheException("Null cache key");
		}
		return CACHE.get(key);
	}

	/** Stores an object under the key. */
	public static void put(String key, Object value) throws CacheException {
		if (key == null) {
			throw new CacheException("Null cache key");
		}
		CACHE.put(key, value);
	}

	/** Empties the cache. */
	public static void clear() {
		CACHE.clear();
	}
}

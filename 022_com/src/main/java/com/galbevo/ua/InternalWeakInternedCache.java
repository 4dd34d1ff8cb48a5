package com.galbevo.ua;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A Weak Intern Cache for Objects
 *
 * Uses a WeakHashMap with weak references as values, so that no references
 * are kept after the object has been freed.
 *
 */
public class InternalWeakInternedCache<T> {

	public static interface EqualsExtractor<T> {
		Object extract(T obj);
	}

	// use a lambda to avoid creating a new type for identity EqualExtractor
	private final static EqualsExtractor<Object> identityExtractor = t -> t;

	public static <T> InternalWeakInternedCache<T> forIdentityEqualsObjects(EqualsExtractor<T> e) {
		return new InternalWeakInternedCache<T>(e);
	}

	@SuppressWarnings("unchecked")
	public static <T> InternalWeakInternedCache<T> forNonIdentityEqualsObjects() {
		return new InternalWeakInternedCache<T>((EqualsExtractor<T>) (EqualsExtractor<?>) identityExtractor);
	}

	private final WeakHashMap<T, WeakReference<T>> cache = new WeakHashMap<>();
	private final EqualsExtractor<T> extractor;

	private InternalWeakInternedCache(EqualsExtractor<T> extractor) {
		this.extractor = extractor;
	}

	public synchronized T intern(T t) {
		T ret = null;
		// The loop repeats when a cached entry's referent was collected between lookup and get, so
		// a non-null value is always returned.
		while (ret == null) {
			WeakReference<T> cached = null;
			if (identityExtractor != extractor) {
				final Object tx = extractor.extract(t);
				// With a custom extractor each intern call scans every entry, so cost grows with
				// cache size.
				for (final Map.Entry<T, WeakReference<T>> e : cache.entrySet()) {
					// A null extracted value for the argument throws NullPointerException here.
					if (tx.equals(this.extractor.extract(e.getKey()))) {
						cached = e.getValue();
						break;
					}
				}
			} else {
				cached = cache.get(t);
			}
			if (cached == null) {
				cached = new WeakReference<>(t);
				// The WeakReference value does not keep the key alive, so entries vanish once
				// callers drop the object.
				cache.put(t, cached);
				ret = t;
			} else {
				// may be null now if t has already expired
				ret = cached.get();
			}
		}
		return ret;
	}
}

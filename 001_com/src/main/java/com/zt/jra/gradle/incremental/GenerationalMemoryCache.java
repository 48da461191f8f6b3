package com.zt.jra.gradle.incremental;

import com.zt.jrebel.android.java.MemoryCache;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

/**
 * A memory cache whose items are pruned once they have gone unused for
 * {@link #GENERATIONS_TO_KEEP} generations.
 */
public class GenerationalMemoryCache<T> implements MemoryCache<T> {
	/**
	 * Methods are synchronized on the cache itself, so get(), reset and prune never interleave.
	 */
	static final Logger log = LoggerFactory.getLogger(GenerationalMemoryCache.class);

	/**
	 * With 5, an item survives five prune passes without use and is removed on the sixth.
	 */
	private static final int GENERATIONS_TO_KEEP = 5;

	private final Map<String, GenerationalItem<T>> cache = new HashMap<>();

	public synchronized void resetGeneration(String key) {
		GenerationalItem<T> generationalItem = cache.get(key);
		if (generationalItem != null) {
			generationalItem.resetGeneration();
		}
	}

	@Override
	public synchronized T get(String key, Function<String, T> computeIfAbsent) {
		// The loader runs only for a missing key and inside the lock, so a slow load blocks other
		// callers; reading a value resets its age to 0.
		return cache.computeIfAbsent(key, x -> new GenerationalItem<>(computeIfAbsent.apply(key))).getValue();
	}

	/**
	 * Prunes every cached item that has reached {@link #GENERATIONS_TO_KEEP} generations and increases
	 * the generation count of the remaining items by 1. The generation count of each item is reset
	 * to 0 whenever the item is returned from this cache.
	 */
	public synchronized void incrementAndPruneGenerations() {
		log.debug("Pruning items from the compiler cache...");

		final Iterator<Map.Entry<String, GenerationalItem<T>>> iter = cache.entrySet().iterator();
		while (iter.hasNext()) {
			final Map.Entry<String, GenerationalItem<T>> item = iter.next();
			// An item at generation 5 has missed five prune passes in a row, so it is removed
			// instead of aged further.
			if (item.getValue().generation >= GENERATIONS_TO_KEEP) {
				// prune
				log.debug("Pruned {}", item.getKey());
				iter.remove();
			} else {
				item.getValue().increaseGeneration();
			}
		}
	}

	/**
	 * The generation counter is not volatile; it is only read or written while the owning cache's
	 * lock is held.
	 */
	private static class GenerationalItem<T> {
		private int generation = 0;
		private final T value;

		private GenerationalItem(T value) {
			this.value = value;
		}

		void resetGeneration() {
			this.generation = 0;
		}

		void increaseGeneration() {
			this.generation++;
		}

		public T getValue() {
			this.generation = 0;
			return value;
		}
	}
}

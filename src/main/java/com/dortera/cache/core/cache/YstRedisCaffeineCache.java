/*
 * Wraps a Caffeine cache as a Spring cache and adds a single-key eviction for dropping stale local
 * entries.
 */
package com.dortera.cache.core.cache;

import com.github.benmanes.caffeine.cache.Cache;
import org.springframework.cache.caffeine.CaffeineCache;

/**
 * 本地一级缓存（L1），基于Caffeine
 */
public class YstRedisCaffeineCache extends CaffeineCache {

    public YstRedisCaffeineCache(String name, Cache<Object, Object> cache) {
        super(name, cache);
    }

    public void evictL1Cache(Object key) {
        evict(key);
    }
}

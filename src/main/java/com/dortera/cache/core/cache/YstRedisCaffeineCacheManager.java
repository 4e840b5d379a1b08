/*
 * Spring cache manager that builds the local caches from the spring.cache.cache-names property and
 * makes each cache it creates a YstRedisCaffeineCache.
 */
package com.dortera.cache.core.cache;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.stereotype.Component;

/**
 * 缓存管理器，按配置的缓存名创建本地缓存
 */
@Component
public class YstRedisCaffeineCacheManager extends CaffeineCacheManager {

    public YstRedisCaffeineCacheManager(@Value("${spring.cache.cache-names:}") String... cacheNames) {
        super(cacheNames);
    }

    @Override
    protected Cache createCaffeineCache(String name) {
        // Overriding this hook makes the custom cache type apply to every cache the manager
        // creates, while the native Caffeine cache is still built from the manager's settings.
        return new YstRedisCaffeineCache(name, createNativeCaffeineCache(name));
    }
}

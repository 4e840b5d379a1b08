/*
 * Integration test showing that a cache message from another source evicts its key, while a
 * message carrying this process's own source leaves its key cached. Messages go through the real
 * Redis channel, so a reachable Redis server is needed.
 */
package com.dortera.cache;

import static com.dortera.cache.core.config.RedisCacheConfig.TOPIC;
import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dortera.cache.core.cache.YstRedisCaffeineCacheManager;
import com.dortera.cache.core.msg.CacheMessage;
import com.dortera.cache.core.util.MessageSourceUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Naming users here has the manager create that cache when the context starts.
 */
@SpringBootTest(properties = "spring.cache.cache-names=users")
class RedisMessageReceiverTest {

    /**
     * Component scanning from this package finds the core cache, messaging and Redis configuration
     * beans.
     */
    @SpringBootApplication
    static class App {
    }

    @Autowired
    private YstRedisCaffeineCacheManager cacheManager;

    @Autowired
    private RedisTemplate<String, Object> customRedisTemplate;

    @Test
    void evictsKeyOfOtherInstanceAndSkipsOwnMessage() throws Exception {
        Cache users = cacheManager.getCache("users");
        users.put("1", "own");
        users.put("2", "other");

        // Key 1 is sent with this process's own source, so the receiver should leave it in place.
        customRedisTemplate.convertAndSend(TOPIC, new CacheMessage("users", "1", MessageSourceUtil.getMsgSource()));
        customRedisTemplate.convertAndSend(TOPIC, new CacheMessage("users", "2", "other-host:4711"));

        // Waiting until key 2 is gone shows the listener has handled messages before key 1 is
        // checked.
        await().until(() -> users.get("2") == null);
        assertThat(users.get("1")).isNotNull();
    }
}

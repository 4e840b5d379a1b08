/*
 * Clears entries from this instance's local cache when another instance announces a change.
 * `receive` decodes the raw message with the template's value serializer, falls back to
 * `CacheMessage.fromJson` when that yields null, and hands the result to `processCacheMessage`.
 * `processCacheMessage` drops messages from this instance's own source, then evicts only the L1
 * entry for the key.
 */
package com.dortera.cache.core.msg;

import com.dortera.cache.core.cache.YstRedisCaffeineCache;
import com.dortera.cache.core.cache.YstRedisCaffeineCacheManager;
import com.dortera.cache.core.util.MessageSourceUtil;

import java.net.UnknownHostException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 消息监听器,接收处理缓存消息
 * 该类接收来自Redis的消息，并根据消息中的缓存名和键清理本地缓存
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class RedisMessageReceiver {
    // 缓存管理器，用于清理本地缓存
    private final YstRedisCaffeineCacheManager ystCacheManager;

    //redis消息序列化类
    private final RedisTemplate<String, Object> customRedisTemplate;

    /**
     * 接收Redis消息
     *
     * @param message 原始消息内容（序列化后的字符串）
     */
    public void receive(String message) throws UnknownHostException {
        // 使用配置的序列化器反序列化消息
        try {
            // 使用 customRedisTemplate 的值序列化器，反序列化为 CacheMessage 对象
            CacheMessage msg = (CacheMessage) customRedisTemplate.getValueSerializer().deserialize(message.getBytes());
            if (msg != null) {
                processCacheMessage(msg);
            } else {
                // 如果反序列化失败，尝试使用 JSON 方式解析
                log.warn("反序列化消息失败，尝试使用JSON方式: {}", message);
                // Only a null result reaches this fallback; if the serializer throws, or returns a
                // non-CacheMessage that fails the cast, control goes straight to the catch below.
                msg = CacheMessage.fromJson(message);
                if (msg != null) {
                    processCacheMessage(msg);
                } else {
                    log.error("无法解析缓存消息: {}", message);
                }
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed here, so the caller never sees an exception.
            log.error("处理Redis消息失败: message={}, error={}", message, e.getMessage(), e);
        }
    }

    /**
     * 处理缓存消息
     *
     * @param msg 缓存消息对象
     */
    private void processCacheMessage(CacheMessage msg) {
        log.info("收到缓存消息: {}", msg.toString());

        // 检查消息是否来自当前实例（避免处理自己发送的消息）
        try {
            // A null msgSource throws here, and `receive` catches it, so nothing is evicted.
            if (msg.getMsgSource().equals(MessageSourceUtil.getMsgSource())) {
                log.info("收到本机发出的消息，不做处理");
                return;
            }
        } catch (UnknownHostException e) {
            // When the local source cannot be determined, the message is still applied, even if it
            // came from this instance.
            log.warn("获取消息源失败，继续处理消息: {}", e.getMessage());
        }

        // 获取对应的缓存对象
        YstRedisCaffeineCache cache = (YstRedisCaffeineCache) ystCacheManager.getCache(msg.getCacheName());
        // Null means the manager has no cache by this name, so there is nothing to evict.
        if (cache != null) {
            log.info("ystCache删除本地缓存: cacheName={}, key={}", msg.getCacheName(), msg.getKey());
            // 清除本地缓存
            cache.evictL1Cache(msg.getKey());
        } else {
            log.warn("未找到缓存管理器: cacheName={}", msg.getCacheName());
        }
    }
}

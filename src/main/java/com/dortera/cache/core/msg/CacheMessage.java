/*
 * Holds a cache name, a key and the id of the sending instance, and can rebuild itself from JSON.
 */
package com.dortera.cache.core.msg;

import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 缓存消息，通过Redis在实例间传递
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CacheMessage {
    private String cacheName;
    private Object key;
    private String msgSource;

    public static CacheMessage fromJson(String json) {
        try {
            return new ObjectMapper().readValue(json, CacheMessage.class);
        } catch (Exception e) {
            // Any parse failure is swallowed and returns null, so callers must check for null.
            return null;
        }
    }
}

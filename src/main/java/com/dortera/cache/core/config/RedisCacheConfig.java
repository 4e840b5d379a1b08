/*
 * Sets up the Redis side of cache messaging. A template serialises published values as JSON, and a
 * listener container passes each message on the cache channel to the receiver's receive method.
 * Both beans share one connection factory.
 */
package com.dortera.cache.core.config;

import com.dortera.cache.core.msg.RedisMessageReceiver;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Redis 配置：消息序列化模板与缓存消息监听
 */
@Configuration
public class RedisCacheConfig {
    // 缓存消息频道
    public static final String TOPIC = "ystcache:msg";

    @Bean
    public RedisTemplate<String, Object> customRedisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Only the value serializer is changed, so keys keep the template's default serializer,
        // and objects passed to convertAndSend, such as CacheMessage, are published as JSON.
        template.setValueSerializer(RedisSerializer.json());
        return template;
    }

    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory connectionFactory,
                                                                       RedisMessageReceiver receiver) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        MessageListenerAdapter adapter = new MessageListenerAdapter(receiver, "receive");
        // The adapter is built by hand rather than as a bean, so Spring never initialises it; this
        // call sets up the invoker for the receive method before any message arrives.
        adapter.afterPropertiesSet();
        // The container subscribes to TOPIC alone, so messages published on other channels never
        // reach the receiver.
        container.addMessageListener(adapter, new ChannelTopic(TOPIC));
        return container;
    }
}

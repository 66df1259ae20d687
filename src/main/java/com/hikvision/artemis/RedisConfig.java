/*
 * Defines the Redis beans: a StringRedisTemplate whose keys use StringRedisSerializer and whose
 * values use the FastJson2JsonRedisSerializer bean, and a RedisCacheManager built on that
 * template. The cache manager prefixes keys with the cache name and takes its default expiry from
 * redis.default.expiration.
 */
package com.hikvision.artemis;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
public class RedisConfig {
    /**
     * Default cache entry lifetime passed to setDefaultExpiration, which RedisCacheManager reads
     * as seconds. The placeholder has no default, so startup fails when the property is unset.
     */
    @Value("${redis.default.expiration}")
    private long redisDefaultExpiration;
    /**
     * 配置操作redis的模板
     *
     * @param redisConnectionFactory
     * @param fastJson2JsonRedisSerializer
     * @return
     */
    @Bean
    public StringRedisTemplate redisTemplate(RedisConnectionFactory redisConnectionFactory, RedisSerializer fastJson2JsonRedisSerializer) {
        // The parameter name matches the serializer bean defined below, which lets Spring pick it
        // by name if several RedisSerializer beans exist.
        StringRedisTemplate stringRedisTemplate = new StringRedisTemplate(redisConnectionFactory);
        //使用StringRedisSerializer来序列化和反序列化redis的key值
        stringRedisTemplate.setKeySerializer(new StringRedisSerializer());
        //更换默认反序列化工具
        stringRedisTemplate.setValueSerializer(fastJson2JsonRedisSerializer);
        return stringRedisTemplate;
    }

    /**
     * 缓存管理器（这里配置了过期时间）
     *
     * @param redisTemplate
     * @return
     */
    @Bean
    public RedisCacheManager cacheManager(StringRedisTemplate redisTemplate) {
        RedisCacheManager redisCacheManager = new RedisCacheManager(redisTemplate);
        //使用前缀，默认将CacheName作为前缀
        redisCacheManager.setUsePrefix(true);
        //设置缓存过期时间
        redisCacheManager.setDefaultExpiration(redisDefaultExpiration);
        return redisCacheManager;
    }

    @Bean
    public RedisSerializer fastJson2JsonRedisSerializer() {
        // Raw RedisSerializer type, created for Object.class.
        return new FastJson2JsonRedisSerializer<>(Object.class);
    }
}

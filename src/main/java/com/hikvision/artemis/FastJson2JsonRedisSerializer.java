package com.hikvision.artemis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.Charset;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

/**
 * Redis value serializer writing fastjson text with class names ("@type"), so cached objects come
 * back with their own type. Reading relies on fastjson's autotype accepting the
 * {@code com.hikvision.artemis.} prefix (set in {@link ArtemisApplication#main}).
 * <p>
 * Examples: a String is written as a quoted JSON string ({@code "abc"} becomes
 * {@code "\"abc\""}), and a counter that Redis INCR keeps as {@code 5} reads back as Integer 5.
 */
public class FastJson2JsonRedisSerializer<T> implements RedisSerializer<T> {

    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    private static final byte[] EMPTY = new byte[0];

    private final Class<T> clazz;

    public FastJson2JsonRedisSerializer(Class<T> clazz) {
        super();
        this.clazz = clazz;
    }

    /**
     * null is written as an empty value.
     */
    @Override
    public byte[] serialize(T t) throws SerializationException {
        if (t == null) {
            return EMPTY;
        }
        try {
            return JSON.toJSONString(t, SerializerFeature.WriteClassName).getBytes(DEFAULT_CHARSET);
        } catch (RuntimeException e) {
            throw new SerializationException("Could not write JSON: " + e.getMessage(), e);
        }
    }

    /**
     * A missing or empty value reads as null.
     */
    @Override
    public T deserialize(byte[] bytes) throws SerializationException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String str = new String(bytes, DEFAULT_CHARSET);
        try {
            return JSON.parseObject(str, clazz);
        } catch (RuntimeException e) {
            throw new SerializationException("Could not read JSON: " + e.getMessage(), e);
        }
    }
}

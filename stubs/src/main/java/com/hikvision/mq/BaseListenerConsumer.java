/*
 * Stand-in for the maker's messaging library (com.hikvision.mq), which no registry serves.
 * Marker of every message consumer; the project tells events raised by a consumer from local
 * ones by it.
 */
package com.hikvision.mq;

public interface BaseListenerConsumer {
}

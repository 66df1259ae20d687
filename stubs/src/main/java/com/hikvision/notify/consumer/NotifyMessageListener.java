/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 */
package com.hikvision.notify.consumer;

import com.hikvision.notify.data.NotifyMessage;

@FunctionalInterface
public interface NotifyMessageListener {

    void onMessage(NotifyMessage message);
}

/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 */
package com.hikvision.notify.connection;

import com.hikvision.notify.exception.NotifyException;

public class NotifyConnectionFactory {

    public NotifyConnection createNotifyConnection() throws NotifyException {
        return new NotifyConnection();
    }
}

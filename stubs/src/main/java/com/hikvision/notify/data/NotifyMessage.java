/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 * A received message; data is the "data" member of the JSON body (text as is, an object or array
 * as its JSON text), or the whole body when it is not a JSON object.
 */
package com.hikvision.notify.data;

public class NotifyMessage {

    private final String data;

    public NotifyMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

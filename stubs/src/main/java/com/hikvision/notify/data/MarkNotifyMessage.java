/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 * A message whose body names its type (the "type" member), e.g. res_import.
 */
package com.hikvision.notify.data;

public class MarkNotifyMessage extends NotifyMessage {

    private final String type;

    public MarkNotifyMessage(String type, String data) {
        super(data);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

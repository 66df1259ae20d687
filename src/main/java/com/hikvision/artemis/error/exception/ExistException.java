/*
 * Checked exception for an item that already exists, keeping its name beside the message.
 */
package com.hikvision.artemis.error.exception;

public class ExistException extends Exception {

    private String name;

    public ExistException(final String message, final String name) {
        super(name + " exists." + message);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only the field, so getMessage still shows the constructor's name.
     */
    public ExistException setName(String name) {
        this.name = name;
        return this;
    }
}

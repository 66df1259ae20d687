/*
 * Unchecked exception that names the plugin that failed. CommonErrorFilter reports its name, its
 * id and its message, which is the wrapped cause's toString.
 */
package com.hikvision.artemis.zuul.filters.plugin.exception;

public class PluginException extends RuntimeException {

    private String pluginName;

    private String pluginId;

    public PluginException(Throwable cause, String pluginName, String pluginId) {
        super(cause);
        this.pluginName = pluginName;
        this.pluginId = pluginId;

    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginId() {
        return pluginId;
    }

}

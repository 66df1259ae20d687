/*
 * Implements both gateway plugin interfaces with no effect, so the plugin can be found and listed
 * by its id and type. Each typed run returns the value it was given, and text and stream return
 * the response data they received, so a caller always gets its input back unchanged.
 */
package com.hikvision.artemis.rest;

import com.hikvision.artemis.zuul.plugin.core.ResopnseDataPosition;
import com.hikvision.artemis.zuul.plugin.post.ApiPostCallPlugin;
import com.hikvision.artemis.zuul.plugin.post.ResponseData;
import com.hikvision.artemis.zuul.plugin.post.ResponseDataPlugin;

/**
 * A response-data and post-call plugin, found by the gateway's ServiceLoader through the test class
 * path (META-INF/services), for /v3/plugin/post/data to list. It changes nothing, and no API names
 * it.
 */
public class ListedTestPlugin implements ResponseDataPlugin, ApiPostCallPlugin {

    /**
     * The id that PlatformRestServiceTest looks for among the listed post-data plugins.
     */
    public static final String ID = "mgmt-listed-test-plugin";

    @Override
    public String pluginName() {
        return "Listed test plugin";
    }

    @Override
    public String pluginId() {
        return ID;
    }

    /**
     * One overload per value type, each returning its input, so a response value passes through
     * untouched.
     */
    @Override
    public String run(String key, String value, ResopnseDataPosition position, ResponseData<String> responseData) {
        return value;
    }

    @Override
    public long run(String key, long value, ResopnseDataPosition position, ResponseData<String> responseData) {
        return value;
    }

    @Override
    public double run(String key, double value, ResopnseDataPosition position, ResponseData<String> responseData) {
        return value;
    }

    @Override
    public boolean run(String key, boolean value, ResopnseDataPosition position, ResponseData<String> responseData) {
        return value;
    }

    @Override
    public ResponseData<String> text(ResponseData<String> responseData) {
        return responseData;
    }

    @Override
    public ResponseData<byte[]> stream(ResponseData<byte[]> responseData) {
        return responseData;
    }
}

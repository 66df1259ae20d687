package com.hikvision.artemis.rest;

import com.hikvision.artemis.zuul.plugin.core.ParameterPosition;
import com.hikvision.artemis.zuul.plugin.core.ResopnseDataPosition;
import com.hikvision.artemis.zuul.plugin.post.ApiPostCallPlugin;
import com.hikvision.artemis.zuul.plugin.post.ResponseData;
import com.hikvision.artemis.zuul.plugin.post.ResponseDataPlugin;
import com.hikvision.artemis.zuul.plugin.pre.ApiPreCallPlugin;
import com.hikvision.artemis.zuul.plugin.pre.ParameterPlugin;
import com.hikvision.artemis.zuul.plugin.pre.RequestData;
import com.hikvision.artemis.zuul.plugin.pre.RequestParameter;

/**
 * A plugin of every kind the /v3/plugin services list, found by the gateway's ServiceLoader through
 * the test class path (META-INF/services). It changes nothing, and no API names it.
 */
public class ListedTestPlugin implements ParameterPlugin, ResponseDataPlugin, ApiPreCallPlugin, ApiPostCallPlugin {

    public static final String ID = "mgmt-listed-test-plugin";

    @Override
    public String pluginName() {
        return "Listed test plugin";
    }

    @Override
    public String pluginId() {
        return ID;
    }

    @Override
    public String run(String key, String value, ParameterPosition position, RequestParameter requestParameter) {
        return value;
    }

    @Override
    public long run(String key, long value, ParameterPosition position, RequestParameter requestParameter) {
        return value;
    }

    @Override
    public double run(String key, double value, ParameterPosition position, RequestParameter requestParameter) {
        return value;
    }

    @Override
    public boolean run(String key, boolean value, ParameterPosition position, RequestParameter requestParameter) {
        return value;
    }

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
    public RequestData run(RequestParameter requestParameter) {
        return null;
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

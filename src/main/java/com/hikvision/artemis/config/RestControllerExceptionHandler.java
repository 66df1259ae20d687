/*
 * Catches IllegalArgumentException and any other RuntimeException escaping a controller and
 * answers with one fixed JSON string. The body is the same whatever the exception or request.
 */
package com.hikvision.artemis.config;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class RestControllerExceptionHandler {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(RestControllerExceptionHandler.class);

    /**
     * Spring picks the closest matching handler, so IllegalArgumentException lands here rather
     * than in the RuntimeException handler, with an identical reply.
     */
    @ExceptionHandler(IllegalArgumentException.class)
    public String IllegalArgumentExceptionHandler(HttpServletRequest request, IllegalArgumentException e) {
        return logAndReturn(e);
    }

    @ExceptionHandler(RuntimeException.class)
    public String RuntimeExceptionHandler(HttpServletRequest request, RuntimeException e) {
        return logAndReturn(e);
    }

    /**
     * Produces {"success":false,"msg":"param exception"} regardless of the throwable passed in.
     */
    private String logAndReturn(Throwable e) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", false);
        jsonObject.put("msg", "param exception");
        return jsonObject.toJSONString();
    }


}

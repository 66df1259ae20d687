/*
 * Answers the forward made by CommonErrorFilter. It returns whatever that filter stored under
 * ATTR_KEY as the body, always with status 500, and has no body when the attribute is absent.
 */
package com.hikvision.artemis.zuul.filters.error;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ZuulErrorHandler {

    static final String ATTR_KEY = "zuulErrorMsg";

    static final String PATH = "/zuulErrorHandler";
    @RequestMapping(PATH)
    public ResponseEntity<Object> handler(HttpServletRequest request) {
        return new ResponseEntity<>(request.getAttribute(ATTR_KEY) , HttpStatus.INTERNAL_SERVER_ERROR);
    }

}

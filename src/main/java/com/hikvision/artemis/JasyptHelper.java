/*
 * Exposes a POST /encrypt endpoint that encrypts a submitted value with the jasyptStringEncryptor
 * bean and returns it inside the ENC(...) wrapper used for encrypted property values.
 */
package com.hikvision.artemis;

import org.jasypt.encryption.StringEncryptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * JasyptHelper
 */
@Controller
public class JasyptHelper {

    @Autowired
    @Qualifier("jasyptStringEncryptor")
    private StringEncryptor stringEncryptor;

    @RequestMapping(value = "/encrypt", method = RequestMethod.POST)
    @ResponseBody
    public String encrypt(@RequestParam("pwd") String text) {
        // Leading and trailing whitespace is trimmed first, so " abc " and "abc" encrypt the same
        // plaintext. Spring rejects a request without pwd before this method runs.
        String encrypted =  stringEncryptor.encrypt(text.trim());
        return String.format("ENC(%s)", encrypted);
    }
}

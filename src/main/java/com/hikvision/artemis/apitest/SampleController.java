/*
 * Two sample arithmetic endpoints under /sample read integer request parameters a and b and answer
 * with a JSON string holding a status flag and the result. plus accepts POST and minis accepts
 * GET, and their bodies are otherwise alike.
 */
package com.hikvision.artemis.apitest;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/sample")
public class SampleController {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(SampleController.class);

    @ResponseBody
    @RequestMapping(value = "/plus", method = RequestMethod.POST)
    public String plus(@RequestParam(value = "a") int a,
                       @RequestParam(value = "b") int b) {
        JSONObject json = new JSONObject();
        try {
            // Status 1 marks success. The sum uses int arithmetic, so overflow wraps:
            // a=2147483647, b=1 gives -2147483648. Missing or non-integer parameters fail during
            // Spring's binding, before this method runs.
            json.put("status", 1);
            json.put("result", a + b);
        } catch (Exception e) {
            // On failure, logs under the CALCULATE_ANOMALY code and replies with status -1 and msg
            // "error" instead of a result.
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_WEB.CALCULATE_ANOMALY.getCode(),
                    ErrorCode.ARTEMIS_WEB.CALCULATE_ANOMALY.getExplain(), e);
            json.put("status", -1);
            json.put("msg", "error");
        }
        return json.toString();
    }


    @ResponseBody
    @RequestMapping(value = "/minus", method = RequestMethod.GET)
    public String minis(@RequestParam int a,
                        @RequestParam int b) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 1);
            json.put("result", a - b);
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_WEB.CALCULATE_ANOMALY.getCode(),
                    ErrorCode.ARTEMIS_WEB.CALCULATE_ANOMALY.getExplain(), e);
            json.put("status", -1);
            json.put("msg", "error");
        }
        return json.toString();
    }
}

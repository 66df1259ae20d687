/*
 * Checks, in a standalone MockMvc with no application context, that the sample plus endpoint
 * rejects a request missing one of its parameters.
 */
package com.hikvision.artemis.apitest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

public class SampleControllerTest {

    /**
     * Built once per test instance around a plain SampleController, so no Spring beans or filters
     * take part.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new SampleController()).build();

    @Test
    public void plusRefusesAMissingParameter() throws Exception {
        // Only a is sent, so the missing b must produce 400.
        mvc.perform(post("/sample/plus").param("a", "1")).andExpect(status().isBadRequest());
    }
}

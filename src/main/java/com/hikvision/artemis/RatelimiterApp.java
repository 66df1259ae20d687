/*
 * Boots the Spring application by passing this class and the command-line arguments to
 * SpringApplication.run.
 */
package com.hikvision.artemis;

import org.springframework.boot.SpringApplication;

public class RatelimiterApp {

    public static void main(String[] args) {
        SpringApplication.run(RatelimiterApp.class, args);
    }
}

/*
 * Declares one install operation and two string key constants that implementations share.
 */
package com.hikvision.artemis.portal.documentcenter.service;

/**
 * @Description LanguageInitializeService
 */
public interface LanguageInitializeService {

    String API_GATEWAY_KEY = "artemis.api.gateway";
    String API_LIST_KEY = "artemis.api.list";

    void install();
}

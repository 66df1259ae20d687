/*
 * Lets an implementer receive a URL and a connect timeout.
 */
package com.hikvision.artemis.zuul.plugin.core;

/** @Package: com.hikvision.artemis.zuul.plugin.core */
public interface BicAddressAware {

  void setBicAddress(String url, int connectTimeout);
}

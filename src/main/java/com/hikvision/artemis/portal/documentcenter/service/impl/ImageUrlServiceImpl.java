/*
 * Rewrites image references in document content between the stored ${IMAGE_URL_TAG} placeholder
 * and an address a browser can load. With no proxy address, the placeholder is swapped for the
 * file storage endpoint. With one, each tagged image path is expanded to a full URL,
 * Base64-encoded and appended to the proxy prefix. convertUrlToTag reverses either form, and
 * getEffectiveAddress builds the same form for a single bucket file. The proxy is worked out again
 * on every call, from the request host info or the configured proxy list.
 */
package com.hikvision.artemis.portal.documentcenter.service.impl;

import com.google.common.collect.Lists;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.portal.common.MinioConfiguration;
import com.hikvision.artemis.portal.documentcenter.service.ImageUrlService;
import com.hikvision.artemis.rest.common.common.RequestHostInfo;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImageUrlServiceImpl implements ImageUrlService {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ImageUrlServiceImpl.class);

    /**
     * Filled by the first getMinioPort call and kept for the life of the bean; schema is filled
     * the same way by getSchema.
     */
    private String minioPort;

    private String schema;

    /**
     * Non-greedy: runs from the placeholder to the first image extension, so each tag matches on
     * its own.
     */
    private Pattern pattern = Pattern.compile("\\$\\{IMAGE_URL_TAG\\}.+?\\.(jpg|png|jpeg|gif|bmp|tiff)");

    @Autowired
    private MinioConfiguration minioConfiguration;

    @Override
    public String convertTagToUrl(String content, String url) {
        // Null content is returned as null.
        if (null == content) {
            return content;
        }
        String proxy = getValidProxyAddress();
        if (StringUtils.isBlank(proxy)) {
            return content.replace("${IMAGE_URL_TAG}", url);
        }
        // All keys are collected from the original content before any replacement, so the
        // replacements cannot disturb the scan.
        Matcher matcher = pattern.matcher(content);
        List<String> keys = Lists.newArrayList();
        while (matcher.find()) {
            keys.add(matcher.group());
        }
        String data = content;
        // A key found twice is replaced everywhere on its first pass, so its second pass changes
        // nothing.
        for (String key : keys) {
            String base64 =
                    Base64.getEncoder()
                            .encodeToString(key.replace("${IMAGE_URL_TAG}", url).getBytes(Charset.forName("UTF-8")));
            data = data.replace(key, proxy + base64);
        }
        return data;
    }


    @Override
    public String convertTagToUrl(String content) {
        // Uses the configured endpoint as the url.
        return convertTagToUrl(content, getEffectiveEndpoint());
    }

    @Override
    public String convertUrlToTag(String content, String url) {
        if (null == content) {
            return content;
        }
        // Plain text replacement, so characters in url are not read as regex syntax.
        return content.replace(url, "${IMAGE_URL_TAG}");
    }

    @Override
    public String convertUrlToTag(String content) {
        if (content == null) {
            return content;
        }
        String proxy = getValidProxyAddress();
        if (StringUtils.isBlank(proxy)) {
            return convertUrlToTag(content, getEffectiveEndpoint());
        }
        // Only "?" is escaped, because proxy addresses end in "?i=". The match covers the Base64
        // body plus up to two "=" padding characters.
        Pattern p = Pattern.compile(proxy.replace("?", "\\?") + "[A-Za-z\\d+/]+={0,2}");
        Matcher matcher = p.matcher(content);
        List<String> keys = Lists.newArrayList();
        while (matcher.find()) {
            keys.add(matcher.group());
        }
        String data = content;
        for (String key : keys) {
            // Drops everything through "i=", decodes the rest and puts the placeholder back. This
            // reverses convertTagToUrl.
            String addr = new String(Base64.getDecoder().decode(key.replaceAll(".+?i=", "")),
                    Charset.forName("UTF-8")).replace(getEffectiveEndpoint(), "${IMAGE_URL_TAG}");
            data = data.replace(key, addr);
        }
        return data;
    }

    private boolean isLocalHost() {
        return minioConfiguration.getEndpoint().contains("127.0.0.1");
    }

    @Override
    public String getEffectiveEndpoint() {
        return minioConfiguration.getEndpoint();
    }

    @Override
    public String getEffectiveAddress(String bucket, String fileName) {
        String addr = (getEffectiveEndpoint().endsWith("/") ? getEffectiveEndpoint() : getEffectiveEndpoint() + "/")
                + bucket + "/" + fileName;
        String proxy = getValidProxyAddress();
        if (StringUtils.isBlank(proxy)) {
            return addr;
        }
        // The whole address is encoded, the same form that convertUrlToTag decodes.
        return proxy + Base64.getEncoder().encodeToString(addr.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Cached after the first call. The value keeps the colon, e.g. ":9000"; ":80" is used when the
     * endpoint has no port.
     */
    private String getMinioPort() {
        if (StringUtils.isNotBlank(minioPort)) {
            return minioPort;
        }
        java.util.regex.Pattern pattern = Pattern.compile(":([0-9]{1,5})");
        Matcher matcher = pattern.matcher(minioConfiguration.getEndpoint());
        if (matcher.find()) {
            minioPort = matcher.group();
        } else {
            minioPort = ":80";
        }
        return minioPort;
    }

    private String getSchema() {
        if (StringUtils.isNotBlank(schema)) {
            return schema;
        }
        java.util.regex.Pattern pattern = Pattern.compile("h.+://");
        Matcher matcher = pattern.matcher(minioConfiguration.getEndpoint());
        if (matcher.find()) {
            schema = matcher.group();
        } else {
            schema = "http://";
        }
        return schema;
    }

    public String getValidProxyAddress() {
        // When accessed through the gateway in a shared deployment, the proxy is built from the
        // request's scheme and host, not from configuration.
        if (!ServiceParameter.isIndependentDeployment() && RequestHostInfo.isAccessByProxy()) {
            // The prefix ends in "?i=", so convertUrlToTag can find and decode these addresses.
            return RequestHostInfo.getScheme() + "://" + RequestHostInfo.getHost() + "/ngx/proxy?i=";
        }

        List<String> list = minioConfiguration.getProxyAddress();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        final String schema = RequestHostInfo.getScheme();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("The request schema is {}.", schema);
        }
        String address = null;
        // A single configured address is used whatever its scheme. With several, the last one
        // matching the request scheme wins. When none matches, null is returned and callers use
        // the direct endpoint.
        if (list.size() == 1) {
            address = list.get(0);
        } else {
            for (String addr : list) {
                // Only the request scheme is lowercased, so a configured address must start with a
                // lowercase scheme to match.
                if (addr.startsWith(schema.toLowerCase() + "://")) {
                    address = addr;
                }
            }
        }
        if (StringUtils.isBlank(address)) {
            LOGGER.info("Can not found {} nginx address.", schema.toLowerCase());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("The valid  proxy address is {}.", address);
        }
        return address;
    }


}

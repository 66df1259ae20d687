/*
 * Moves request and response data between Zuul's context and the plugin data types. Headers and
 * queries are converted between Spring multi-value maps, plain maps of lists and Zuul's header
 * pair lists, and bodies are read fully into byte arrays. Whether a response counts as text
 * depends on the upstream response's content type, and the post filters use that to choose between
 * string and byte handling.
 */
package com.hikvision.artemis.zuul.filters.plugin;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.hikvision.artemis.zuul.plugin.post.ResponseData;
import com.hikvision.artemis.zuul.plugin.pre.RequestData;
import com.hikvision.artemis.zuul.plugin.pre.RequestParameter;
import com.netflix.util.Pair;
import com.netflix.zuul.context.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class PluginUtils {


  private static final String TEXT = "text";
  /**
   * Values here are matched exactly after lower-casing, and anything that starts with
   * application/json or text still passes through the prefix test in isTextResponse.
   */
  private static final Set<String> TEXT_CONTENT_TYPE = Sets
    .newHashSet("application/json", "application/json;charset=UTF-8", "application/xml",
      TEXT, "text/html", "text/plain");

  /**
   * Reads the whole body into memory and closes the stream, so the stream cannot be read again
   * afterwards. A null body becomes a zero-length array, and the encoding falls back to UTF-8 when
   * the request declares none.
   */
  public static RequestParameter buildRequestParam(MultiValueMap<String, String> header,
    MultiValueMap<String, String> query, RequestContext context, InputStream body) throws IOException {
    byte[] data = null;
    if (body != null) {
      data = IOUtils.toByteArray(body);
      IOUtils.closeQuietly(body);
    } else {
      data = new byte[0];
    }
    String enc = context.getRequest().getCharacterEncoding() == null ? "UTF-8"
      : context.getRequest().getCharacterEncoding();
    return new RequestParameter(
      toMap(header), toMap(query), data, enc, context.getRequest().getContentType());

  }

  /**
   * Takes headers, query and body from RequestData, and only the encoding and content type from
   * the live request.
   */
  public static RequestParameter buildRequestParam(RequestData requestData, RequestContext context) {
    String enc = context.getRequest().getCharacterEncoding() == null ? "UTF-8"
      : context.getRequest().getCharacterEncoding();
    return new RequestParameter(
      requestData.getHeaders(), requestData.getQuerys(), requestData.getBody(), enc, context
      .getRequest()
      .getContentType());
  }


  public static <T> ResponseData<T> buildResponseData(List<Pair<String, String>> header,
    int statusCode, T data) {
    return new ResponseData<>(toMap(header), statusCode, data);
  }

  /**
   * Null or empty input yields the shared immutable empty map, so callers must not add to the
   * result.
   */
  public static Map<String, List<String>> toMap(MultiValueMap<String, String> multiValueMap) {
    if (multiValueMap == null || multiValueMap.isEmpty()) {
      return Collections.EMPTY_MAP;
    }
    Map<String, List<String>> data = new HashMap<>(multiValueMap.size());
    for (Map.Entry<String, List<String>> entry : multiValueMap.entrySet()) {
      data.put(entry.getKey(), entry.getValue());
    }
    return data;
  }

  /**
   * Groups repeated header names into one list in arrival order. For example, the pairs
   * (Set-Cookie,a), (Set-Cookie,b) and (X,c) give {Set-Cookie=[a,b], X=[c]}. Null or empty input
   * gives the immutable empty map.
   */
  public static Map<String, List<String>> toMap(List<Pair<String, String>> headers) {
    if (CollectionUtils.isEmpty(headers)) {
      return Collections.EMPTY_MAP;
    }
    Map<String, List<String>> map = new HashMap<>();
    for (Pair<String, String> p : headers) {
      if (map.containsKey(p.first())) {
        map.get(p.first()).add(p.second());
      } else {
        map.put(p.first(), Lists.newArrayList(p.second()));
      }
    }
    return map;
  }

  /**
   * Unlike the other overloads, empty or null input returns a new mutable LinkedMultiValueMap.
   */
  public static MultiValueMap<String, String> toMap(Map<String, List<String>> map) {
    if (map == null || map.isEmpty()) {
      return new LinkedMultiValueMap();
    }
    MultiValueMap<String, String> data = new LinkedMultiValueMap(map.size());
    for (Map.Entry<String, List<String>> entry : map.entrySet()) {
      data.put(entry.getKey(), entry.getValue());
    }
    return data;
  }

  public static boolean isTextResponse(String contentType) {
    if (contentType == null) {
      return false;
    }
    // Because the value is lower-cased first, only lower-case set entries can match exactly.
    // application/json;charset=UTF-8 is still accepted by the prefix test below, while
    // application/xml;charset=UTF-8 matches neither test and counts as non-text.
    contentType = contentType.toLowerCase();
    if (TEXT_CONTENT_TYPE.contains(contentType)) {
      return true;
    }
    if (contentType.startsWith("application/json") || contentType.startsWith(TEXT)) {
      return true;
    }
    return false;
  }

  public static boolean isTextResponse(RequestContext ctx) {
    return isTextResponse(getResponseContentType(ctx));
  }

  public static String getResponseContentType(RequestContext ctx) {
    // The upstream response is read from the context key zuulResponse. Null is returned when that
    // entry is absent or has no content type, and isTextResponse treats null as non-text.
    if (ctx.containsKey("zuulResponse")) {
      ClientHttpResponse resp = (ClientHttpResponse) ctx.get("zuulResponse");
      HttpHeaders headers = resp.getHeaders();
      if (headers == null) {
        return null;
      }
      if (headers.getContentType() == null) {
        return null;
      }
      return headers.getContentType().toString();
    }
    return null;
  }


}

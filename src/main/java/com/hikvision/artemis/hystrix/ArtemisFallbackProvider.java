/*
 * Turns a failed backend call into a JSON error reply for the Zuul gateway. Given the failure
 * cause, fallbackResponse returns a response whose status is always 503 and whose headers mark it
 * as a Hystrix fallback. Its body is built on demand by parseExceptionMsg, which follows the cause
 * chain to the innermost exception and maps it through errorCode to an ErrorCode entry. The JSON
 * has two fields, code and msg, which default to the backend-error entry.
 */
package com.hikvision.artemis.hystrix;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.client.ClientException;
import com.netflix.hystrix.exception.HystrixTimeoutException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.NoHttpResponseException;
import org.springframework.cloud.netflix.zuul.filters.route.FallbackProvider;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

@Component
public class ArtemisFallbackProvider implements FallbackProvider {
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(ArtemisFallbackProvider.class);
    /**
     * Header set to "true" on every generated reply, which lets a reader of the response tell it
     * apart from a real backend answer.
     */
    public static final String HYSTRIX_FALLBACK = "hystrixFallback";
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public String getRoute() {
        return null;
    }

    /**
     * The no-argument form returns null; only the overload taking the cause builds a response.
     */
    @Override
    public ClientHttpResponse fallbackResponse() {
        return null;
    }

    @Override
    public ClientHttpResponse fallbackResponse(final Throwable cause) {
        return new ClientHttpResponse() {
            @Override
            public HttpStatus getStatusCode() throws IOException {
                return HttpStatus.SERVICE_UNAVAILABLE;
            }

            @Override
            public int getRawStatusCode() throws IOException {
                return this.getStatusCode().value();
            }

            @Override
            public String getStatusText() throws IOException {
                return this.getStatusCode().getReasonPhrase();
            }

            // Nothing to release: the body is an in-memory byte stream created on each getBody
            // call.
            @Override
            public void close() {

            }

            @Override
            public InputStream getBody() throws IOException {
                // The JSON is rebuilt on every getBody call. JsonProcessingException is an
                // IOException, so it passes through the declared throws clause.
                String errorMsgJson = parseExceptionMsg(cause);
                return new ByteArrayInputStream(errorMsgJson.getBytes("UTF-8"));
            }

            @Override
            public HttpHeaders getHeaders() {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                headers.set(HYSTRIX_FALLBACK, "true");
                return headers;
            }
        };
    }

    /**
     * Starting from the generic backend-error pair means a null or unrecognised cause still yields
     * a well-formed code/msg object.
     */
    private String parseExceptionMsg(Throwable cause) throws JsonProcessingException {
        Map<String, String> map = new HashMap<>();
        map.put("code", ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getCode());
        map.put("msg", ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getExplain());
        if (cause == null) {
            return mapper.writeValueAsString(map);
        }
        // 取最底层的异常
        Throwable pre = cause;
        // Walks getCause() to the innermost exception. Example: a wrapper holding a
        // ClientException that holds a SocketTimeoutException "Read timed out" ends with pre set
        // to that SocketTimeoutException, which maps to BACKEND_READ_TIMEOUT. Without a nested
        // cause, pre stays cause.
        Throwable current = cause.getCause();
        while (current != null) {
            pre = current;
            current = current.getCause();
        }
        ErrorCode.ARTEMIS_NETFLIX_CORE errorCode = errorCode(pre);
        if (errorCode != null) {
            map.put("code", errorCode.getCode());
            map.put("msg", errorCode.getExplain());
        } else {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getExplain(), cause);
            map.put("msg", ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getExplain() + "reason:" + pre.getMessage());
        }
        return mapper.writeValueAsString(map);
    }

    /**
     * Tests are checked top to bottom and the first hit wins. Messages must equal these literals
     * exactly; any other wording falls through to null.
     */
    private ErrorCode.ARTEMIS_NETFLIX_CORE errorCode(Throwable cause) {
        if (cause == null) {
            return null;
        }
        // This test looks at the message alone, so an exception of any type with this text counts
        // as short-circuited.
        if ("Hystrix circuit short-circuited and is OPEN".equals(cause.getMessage())) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_SHORT_CIRCUITED;
        } else if (cause instanceof SocketTimeoutException && "Read timed out".equals(cause.getMessage())) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_READ_TIMEOUT;
        } else if (cause instanceof SocketTimeoutException && "connect timed out".equals(cause.getMessage())) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_CONNECTION_TIMEOUT;
        } else if (cause instanceof ConnectException && "Connection refused: connect".equals(cause.getMessage())) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_CONNECTION_REFUSED;
        } else if (cause instanceof RejectedExecutionException ||  "could not acquire a semaphore for execution".equals(cause.getMessage())) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.REQUEST_OUT_OF_LIMIT;
        } else if (cause instanceof HystrixTimeoutException) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.HYSTRIX_TIMEOUT;
        } else if (cause instanceof NoHttpResponseException) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_NO_RESPONSE;
        } else if (cause instanceof ClientException && cause.getMessage() != null && cause.getMessage().startsWith("Load balancer does not have available server for client: ")) {
            return ErrorCode.ARTEMIS_NETFLIX_CORE.NO_AVAILABLE_SERVER;
        } else {
            return null;
        }
    }

}

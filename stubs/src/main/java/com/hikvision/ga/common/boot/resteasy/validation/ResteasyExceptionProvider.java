/*
 * Stand-in for the maker's RESTEasy starter (com.hikvision.ga.common.boot.resteasy), which no
 * registry serves. Holds only the helper the project's exception mappers call.
 */
package com.hikvision.ga.common.boot.resteasy.validation;

import com.hikvision.ga.common.BaseResult;

import java.util.function.Function;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class ResteasyExceptionProvider {

    private ResteasyExceptionProvider() {
    }

    /**
     * A response with the given status and the result as its JSON entity; {@code fn} may add to
     * the builder (headers, cookies) before the response is built.
     */
    public static Response buildBaseResponse(Response.Status status, BaseResult<?> result,
                                             Function<Response.ResponseBuilder, Response.ResponseBuilder> fn) {
        Response.ResponseBuilder builder = Response.status(status)
                .type(MediaType.APPLICATION_JSON_TYPE)
                .entity(result);
        if (fn != null) {
            builder = fn.apply(builder);
        }
        return builder.build();
    }
}

/*
 * Maps a Jackson InvalidFormatException to a 400 response with a validation-exception header. The
 * BaseResult body carries a fixed code, a message naming the first field on the exception's path,
 * and the exception's raw message as data.
 */
package com.hikvision.artemis.rest.provider.filter;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.hikvision.ga.common.BaseResult;
import com.hikvision.ga.common.boot.resteasy.validation.ResteasyExceptionProvider;

import java.lang.reflect.Field;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

@Provider
@Component
public class InvalidFormatExceptionMapper implements ExceptionMapper<InvalidFormatException> {

    @Override
    public Response toResponse(InvalidFormatException exception) {
        BaseResult<String> baseResult = new BaseResult<>();
        baseResult.setCode("0x0xxxxx");
        List<JsonMappingException.Reference> list = exception.getPath();
        // msg stays unset when the path is null or empty; otherwise only the first path reference
        // is named, whatever follows it.
        if (list != null && !list.isEmpty()) {
            baseResult.setMsg("The format of Parameter " + list.get(0).getFieldName() + " is not correct.");
        }
        try {
            // Read the raw message without the location details that getMessage() appends.
            Field field = Throwable.class.getDeclaredField("detailMessage");
            // detailMessage is private, so access must be forced; if the lookup or access fails,
            // the stack trace is printed, data stays unset, and the response is still built.
            field.setAccessible(true);
            baseResult.setData((String) field.get(exception));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ResteasyExceptionProvider.buildBaseResponse(Response.Status.BAD_REQUEST, baseResult,
                b -> b.header("validation-exception", "true"));
    }
}

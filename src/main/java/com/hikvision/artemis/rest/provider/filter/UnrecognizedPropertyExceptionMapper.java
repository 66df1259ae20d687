/*
 * Maps a Jackson UnrecognizedPropertyException to a 400 response with a validation-exception
 * header. The BaseResult message names the unknown property, and the data also lists the
 * properties the target type does know.
 */
package com.hikvision.artemis.rest.provider.filter;

import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.hikvision.ga.common.BaseResult;
import com.hikvision.ga.common.boot.resteasy.validation.ResteasyExceptionProvider;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

@Provider
@Component
public class UnrecognizedPropertyExceptionMapper implements ExceptionMapper<UnrecognizedPropertyException> {

    @Override
    public Response toResponse(UnrecognizedPropertyException exception) {
        BaseResult<String> baseResult = new BaseResult<>();
        baseResult.setCode("0x0xxxxx");
        baseResult.setMsg("Not supported " + exception.getPropertyName() + " parameters");
        // The known ids are concatenated through their toString, so for an unknown foo the data
        // reads like Unrecognized field:foo . Known properties:[id, name].
        baseResult.setData("Unrecognized field:" + exception.getPropertyName() + " . Known properties:" +
                exception.getKnownPropertyIds());
        return ResteasyExceptionProvider.buildBaseResponse(Response.Status.BAD_REQUEST, baseResult,
                b -> b.header("validation-exception", "true"));
    }
}

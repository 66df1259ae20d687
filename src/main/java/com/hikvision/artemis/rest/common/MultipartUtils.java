/*
 * Reads multipart form data parsed by RESTEasy by splitting each part's Content-Disposition header
 * on semicolons and matching the trimmed pieces. getFileName returns the filename value from one
 * part's headers, and findPart collects every part whose name matches a form field.
 */
package com.hikvision.artemis.rest.common;

import com.google.common.base.Splitter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public class MultipartUtils {

    /**
     * The header must have a non-blank Content-Disposition, or a RuntimeException is thrown; with
     * form-data; name="file"; filename="a.txt" the pieces are trimmed and the first one starting
     * with filename yields a.txt.
     */
    public static String getFileName(MultivaluedMap<String, String> header) {
        String disposition = header.getFirst("Content-Disposition");
        if (StringUtils.isBlank(disposition)) {
            throw new RuntimeException("can not find Content-Disposition from header");
        }
        Optional<String> optional = Splitter.on(";").trimResults().splitToList(disposition).stream()
                .filter(e -> e.startsWith("filename"))
                .findFirst();

        if (optional.isPresent()) {
            // Strips the filename= prefix and every double quote, so the value is returned without
            // quoting; a segment with no filename= keeps its text.
            return optional.get().replace("filename=", "").replace("\"", "");
        }
        throw new RuntimeException("can not find file name from header.");
    }

    /**
     * Null input or null paramName returns null rather than an empty list.
     */
    public static List<InputPart> findPart(MultipartFormDataInput input, String paramName) {
        if (input == null || paramName == null) {
            return null;
        }

        List<InputPart> data = null;
        for (InputPart in : input.getParts()) {
            String header = in.getHeaders().getFirst("Content-Disposition");
            if (StringUtils.isBlank(header)) {
                continue;
            }

            // Only a trimmed piece exactly equal to name="paramName" matches, so name=paramName
            // without quotes or different spacing inside the quotes is not found.
            String target = "name=\"" + paramName + "\"";
            Optional<String> optional = Splitter.on(";").trimResults().splitToList(header).stream()
                    .filter(e -> target.equals(e))
                    .findFirst();
            if (optional.isPresent()) {
                if (data == null) {
                    data = new LinkedList<>();
                }
                data.add(in);
            }
        }
        // With no match the shared untyped Collections.EMPTY_LIST is returned, which cannot be
        // added to; otherwise the list keeps the parts in input order.
        return data == null ? Collections.EMPTY_LIST : data;
    }
}

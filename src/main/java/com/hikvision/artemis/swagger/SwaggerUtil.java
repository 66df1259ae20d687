/*
 * Turns Swagger documents given as a string, a file or a zip stream into Swagger models, and
 * writes models back out as pretty JSON or YAML. Every read path first picks JSON or YAML through
 * decideDocumentFormat, then hands the text to readJson or readYaml. Those two strip a leading
 * byte order mark and bind the text with the Swagger library's Jackson mappers. Parse failures
 * surface as the checked ParseSwaggerDocException, and a format that cannot be decided surfaces as
 * the unchecked UnknownSwaggerFormat.
 */
package com.hikvision.artemis.swagger;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;
import com.hikvision.artemis.swagger.exception.UnknownSwaggerFormat;

import io.swagger.models.Swagger;
import io.swagger.util.Json;
import io.swagger.util.Yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class SwaggerUtil {

    /**
     * Matches a run of word characters directly followed by a colon, such as the key in "swagger:
     * '2.0'"; it is the last test for recognising YAML.
     */
    private static final String PATTERN = "\\w+(?!\"):";

    private static final char BOM_CHAR = 0xFEFF;

    public static Swagger readJson(String swaggerDoc) throws ParseSwaggerDocException {
        try {
            return Json.mapper().reader().forType(Swagger.class).readValue(deleteBom(swaggerDoc));
        } catch (IOException e) {
            // The IOException from malformed input is wrapped so callers handle one checked type,
            // with the cause kept.
            throw new ParseSwaggerDocException("Parse Json swagger document error.", e);
        }
    }

    public static Swagger readYaml(String swaggerDoc) throws ParseSwaggerDocException {
        try {
            return Yaml.mapper().reader().forType(Swagger.class).readValue(deleteBom(swaggerDoc));
        } catch (IOException e) {
            throw new ParseSwaggerDocException("Parse Yaml swagger document  error.", e);
        }
    }

    public static Swagger read(String swaggerDocument) throws ParseSwaggerDocException {
        // With no name, only the content decides, so text that matches none of the content rules
        // throws UnknownSwaggerFormat.
        if (decideDocumentFormat(null, swaggerDocument)) {
            return readJson(swaggerDocument);
        }
        return readYaml(swaggerDocument);
    }

    public static List<Swagger> read(File file) throws ParseSwaggerDocException, IOException {
        // A null, missing or directory path yields an empty list rather than an error.
        if (file == null || !file.exists() || file.isDirectory()) {
            return Collections.emptyList();
        }
        // The .zip check is case-sensitive; any other file is read whole as UTF-8 and yields a
        // one-element list.
        if (file.getName().endsWith(".zip")) {
            return readZip(new ZipInputStream(new FileInputStream(file)));
        } else {
            String fileContent = FileUtils.readFileToString(file, Charsets.UTF_8.name());
            if (decideDocumentFormat(file.getName(), fileContent)) {
                return Lists.newArrayList(readJson(fileContent));
            }
            return Lists.newArrayList(readYaml(fileContent));
        }
    }

    public static String toJson(Swagger swagger) {
        return Json.pretty(swagger);
    }

    public static String toYaml(Swagger swagger) throws JsonProcessingException {
        return Yaml.pretty().writeValueAsString(swagger);
    }

    public static List<Swagger> readZip(ZipInputStream zipInputStream) throws IOException, ParseSwaggerDocException {
        if (zipInputStream == null) {
            return Collections.emptyList();
        }

        ZipEntry zipEntry = null;
        List<Swagger> swaggers = Lists.newArrayList();
        try {
            // Each getNextEntry positions the stream at the next entry, and IOUtils.toString then
            // reads only until that entry ends, so each file entry becomes one document.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String swaggerDoc = IOUtils.toString(zipInputStream, "UTF-8");
                boolean isJson = decideDocumentFormat(zipEntry.getName(), swaggerDoc);
                if (isJson) {
                    swaggers.add(readJson(swaggerDoc));
                } else {
                    swaggers.add(readYaml(swaggerDoc));
                }
            }
        } finally {
            // The caller's stream is closed here even when parsing throws; a failure in any entry
            // propagates, and the documents already parsed are not returned.
            IOUtils.closeQuietly(zipInputStream);
        }

        return swaggers;
    }

    /**
     * Returns true for JSON and false for YAML; a name ending in .json or .yaml, ignoring case,
     * wins over the content, and data must be non-null whenever the name does not decide.
     */
    public static boolean decideDocumentFormat(String fileName, String data) {
        if (fileName == null) {
            fileName = "";
        }
        if (fileName.toLowerCase().endsWith(".json")) {
            return true;
        } else if (fileName.toLowerCase().endsWith(".yaml")) {
            return false;
        } else {
            // Trimming drops leading whitespace but not a byte order mark, so index 1 accepts
            // U+FEFF followed by "{"; indexOf finds the first brace anywhere, so only positions 0
            // and 1 count.
            int index = data.trim().replaceFirst("\\s*", "").indexOf("{");
            if (index == 0 || index == 1) {
                return true;
            }
            // For "---\nswagger: '2.0'" no brace is found, "---" sits at index 0, and the text is
            // taken as YAML.
            index = data.trim().replaceFirst("\\s*", "").indexOf("---");
            if (index == 0 || index == 1) {
                return false;
            }

            // The pattern runs on the raw, untrimmed text.
            if (Pattern.compile(PATTERN).matcher(data).find()) {
                return false;
            } else {
                throw new UnknownSwaggerFormat(
                        "Can not decide the Swagger Document  type[json or yaml]. Name:" + fileName);
            }
        }
    }

    public static String deleteBom(String data) {
        if (data == null) {
            return null;
        }

        // Only one leading U+FEFF is removed; an empty string comes back unchanged.
        if (!data.isEmpty() && data.charAt(0) == BOM_CHAR) {
            return data.substring(1);
        }

        return data;
    }
}

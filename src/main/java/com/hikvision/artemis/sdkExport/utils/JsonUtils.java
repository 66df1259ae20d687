package com.hikvision.artemis.sdkExport.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Writes the Java bean source of a request's JSON example, for the request beans of a generated
 * SDK.
 *
 * <p>The bean has no package. An object becomes a class with a field and getter/setter per key;
 * a nested object becomes a public static member class named after its key, capitalised; an array
 * becomes a {@code List} of its first element's type ({@code List<Object>} when empty); an
 * integral number {@code Long}, any other number {@code Double}, true/false {@code Boolean}, a
 * string {@code String} and null {@code Object}. A blank, invalid or non-object example gives a
 * bean without fields.
 */
public final class JsonUtils {

    private static final String LINE = System.getProperty("line.separator");

    private static final String INDENT = "\t";

    private JsonUtils() {
    }

    /**
     * Writes the bean for the JSON example into the folder, which is created when missing.
     *
     * @param jsonDemo JSON example of the request body
     * @param dirPath  target folder
     * @param fileName file name, e.g. "ListRequest.java"; the part before ".java" is the class name
     * @throws IOException if the file cannot be written
     */
    public static void parseJson2Java(String jsonDemo, String dirPath, String fileName) throws IOException {
        String className = StringUtils.removeEnd(fileName, ".java");
        StringBuilder source = new StringBuilder("import java.util.List;").append(LINE).append(LINE);
        writeClass(source, "", "public class " + className, toObject(jsonDemo));
        FileUtils.writeStringToFile(new File(dirPath, fileName), source.toString(), StandardCharsets.UTF_8);
    }

    /**
     * The example as an object, keys in their order; anything else counts as an empty object.
     */
    private static JSONObject toObject(String jsonDemo) {
        if (StringUtils.isBlank(jsonDemo)) {
            return new JSONObject();
        }
        try {
            Object value = JSON.parse(jsonDemo, Feature.OrderedField);
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static void writeClass(StringBuilder out, String indent, String declaration, JSONObject object) {
        String in = indent + INDENT;
        StringBuilder members = new StringBuilder();
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            fields.put(entry.getKey(), typeOf(entry.getKey(), entry.getValue(), members, in));
        }

        out.append(indent).append(declaration).append(" {").append(LINE);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            out.append(LINE);
            out.append(in).append("private ").append(field.getValue()).append(' ').append(field.getKey()).append(';').append(LINE);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String name = field.getKey();
            String type = field.getValue();
            String property = StringUtils.capitalize(name);
            out.append(LINE);
            out.append(in).append("public ").append(type).append(" get").append(property).append("() {").append(LINE);
            out.append(in).append(INDENT).append("return ").append(name).append(';').append(LINE);
            out.append(in).append('}').append(LINE);
            out.append(LINE);
            out.append(in).append("public void set").append(property).append('(').append(type).append(' ').append(name).append(") {").append(LINE);
            out.append(in).append(INDENT).append("this.").append(name).append(" = ").append(name).append(';').append(LINE);
            out.append(in).append('}').append(LINE);
        }
        out.append(members);
        out.append(indent).append('}').append(LINE);
    }

    /**
     * Java type of a value; an object's member class is written to members.
     */
    private static String typeOf(String key, Object value, StringBuilder members, String indent) {
        if (value instanceof JSONObject) {
            String type = StringUtils.capitalize(key);
            members.append(LINE);
            writeClass(members, indent, "public static class " + type, (JSONObject) value);
            return type;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            return "java.util.List<" + (array.isEmpty() ? "Object" : typeOf(key, array.get(0), members, indent)) + ">";
        }
        if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
            return "Double";
        }
        if (value instanceof Number) {
            return "Long";
        }
        if (value instanceof Boolean) {
            return "Boolean";
        }
        return value instanceof String ? "String" : "Object";
    }
}

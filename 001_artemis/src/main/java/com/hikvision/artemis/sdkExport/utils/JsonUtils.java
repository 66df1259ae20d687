package com.hikvision.artemis.sdkExport.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Writes the Java bean source of a JSON example, for the request beans of a generated SDK.
 *
 * <p>The bean has no package. An object becomes a class whose fields keep the keys' order; a
 * nested object becomes a public static member class, an array a {@code List} of its elements'
 * merged type, an integral number {@code Long}, any other number {@code Double}, true/false
 * {@code Boolean}, null or mixed values {@code Object}. A top-level array gives a class extending
 * {@code ArrayList}. Keys that are no plain Java field names get {@code @JSONField(name = ...)}
 * on the accessors, since the generated calls serialize the bean with fastjson. Non-ASCII
 * characters are written as unicode escapes, so the source compiles whatever the platform
 * encoding.
 */
public final class JsonUtils {

    private static final String JAVA_SUFFIX = ".java";

    private static final String INDENT = "\t";

    private static final String LINE = System.getProperty("line.separator");

    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
            "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "true", "false", "null", "_"));

    /**
     * Simple type names the generated source refers to; a member class with one of these names
     * would hide the type.
     */
    private static final Set<String> USED_TYPE_NAMES = new HashSet<>(Arrays.asList(
            "Object", "String", "Long", "Double", "Boolean", "List", "ArrayList", "JSONField"));

    private JsonUtils() {
    }

    /**
     * Writes the bean for the JSON example into the folder, which is created when missing.
     *
     * @param jsonDemo JSON example; blank, invalid or scalar input gives a bean without fields
     * @param dirPath  target folder
     * @param fileName file name, e.g. "ListRequest.java" (".java" is added when missing); the
     *                 part before ".java" is the class name
     * @throws IOException if the file cannot be written
     */
    public static void parseJson2Java(String jsonDemo, String dirPath, String fileName) throws IOException {
        String baseName = fileName.endsWith(JAVA_SUFFIX)
                ? fileName.substring(0, fileName.length() - JAVA_SUFFIX.length()) : fileName;
        String className = toIdentifier(baseName, "Request");

        TypeNode root = infer(Collections.singletonList(parse(jsonDemo)));
        Source source = new Source();
        List<String> enclosing = new ArrayList<>();
        enclosing.add(className);
        if (root.kind == Kind.LIST) {
            // [...] becomes a list subclass, which fastjson writes as a JSON array again.
            source.useArrayList = true;
            ClassPlan plan = new ClassPlan(className, Collections.<String, TypeNode>emptyMap(), enclosing);
            String elementType = plan.typeRef(root.element, "Item", true);
            plan.superType = "ArrayList<" + qualifyMember(className, elementType, plan) + ">";
            source.useList = elementType.contains("List<");
            plan.render(source, "", "public class");
        } else {
            Map<String, TypeNode> fields = root.kind == Kind.CLASS
                    ? root.fields : Collections.<String, TypeNode>emptyMap();
            new ClassPlan(className, fields, enclosing).render(source, "", "public class");
        }

        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("create folder failed:" + dir.getPath());
        }
        FileUtils.writeStringToFile(new File(dir, className + JAVA_SUFFIX), source.text(),
                StandardCharsets.UTF_8);
    }

    /**
     * Reads the example leniently; anything unreadable counts as no example.
     */
    private static JsonNode parse(String jsonDemo) {
        if (StringUtils.isBlank(jsonDemo)) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        try {
            return mapper.readTree(jsonDemo);
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // type inference

    private enum Kind {
        ANY, STRING, LONG, DOUBLE, BOOLEAN, CLASS, LIST
    }

    private static final class TypeNode {

        private final Kind kind;

        /**
         * Fields in key order, for CLASS.
         */
        private final Map<String, TypeNode> fields;

        /**
         * Element type, for LIST.
         */
        private final TypeNode element;

        private TypeNode(Kind kind, Map<String, TypeNode> fields, TypeNode element) {
            this.kind = kind;
            this.fields = fields;
            this.element = element;
        }

        private static TypeNode of(Kind kind) {
            return new TypeNode(kind, null, null);
        }
    }

    /**
     * One type for all given values: objects are merged key by key, arrays element by element.
     */
    private static TypeNode infer(List<JsonNode> values) {
        List<JsonNode> present = new ArrayList<>();
        for (JsonNode value : values) {
            if (value != null && !value.isNull() && !value.isMissingNode()) {
                present.add(value);
            }
        }
        if (present.isEmpty()) {
            return TypeNode.of(Kind.ANY);
        }
        if (all(present, Kind.STRING)) {
            return TypeNode.of(Kind.STRING);
        }
        if (all(present, Kind.BOOLEAN)) {
            return TypeNode.of(Kind.BOOLEAN);
        }
        if (all(present, Kind.LONG)) {
            return TypeNode.of(Kind.LONG);
        }
        if (all(present, Kind.DOUBLE)) {
            return TypeNode.of(Kind.DOUBLE);
        }
        if (all(present, Kind.CLASS)) {
            Map<String, List<JsonNode>> byKey = new LinkedHashMap<>();
            for (JsonNode object : present) {
                Iterator<Map.Entry<String, JsonNode>> it = object.fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> entry = it.next();
                    List<JsonNode> list = byKey.get(entry.getKey());
                    if (list == null) {
                        list = new ArrayList<>();
                        byKey.put(entry.getKey(), list);
                    }
                    list.add(entry.getValue());
                }
            }
            Map<String, TypeNode> fields = new LinkedHashMap<>();
            for (Map.Entry<String, List<JsonNode>> entry : byKey.entrySet()) {
                fields.put(entry.getKey(), infer(entry.getValue()));
            }
            return new TypeNode(Kind.CLASS, fields, null);
        }
        if (all(present, Kind.LIST)) {
            List<JsonNode> elements = new ArrayList<>();
            for (JsonNode array : present) {
                for (JsonNode element : array) {
                    elements.add(element);
                }
            }
            return new TypeNode(Kind.LIST, null, infer(elements));
        }
        return TypeNode.of(Kind.ANY);
    }

    /**
     * Whether every value is of the kind; LONG values also count as DOUBLE.
     */
    private static boolean all(List<JsonNode> values, Kind kind) {
        for (JsonNode value : values) {
            boolean match;
            switch (kind) {
                case STRING:
                    match = value.isTextual();
                    break;
                case BOOLEAN:
                    match = value.isBoolean();
                    break;
                case LONG:
                    match = value.isIntegralNumber();
                    break;
                case DOUBLE:
                    match = value.isNumber();
                    break;
                case CLASS:
                    match = value.isObject();
                    break;
                case LIST:
                    match = value.isArray();
                    break;
                default:
                    match = false;
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // source generation

    private static final class Source {

        private final StringBuilder body = new StringBuilder();

        private boolean useList;

        private boolean useArrayList;

        private boolean useJsonField;

        private Source line(String indent, String text) {
            body.append(indent).append(text).append(LINE);
            return this;
        }

        private String text() {
            StringBuilder out = new StringBuilder();
            if (useJsonField) {
                out.append("import com.alibaba.fastjson.annotation.JSONField;").append(LINE).append(LINE);
            }
            if (useArrayList) {
                out.append("import java.util.ArrayList;").append(LINE);
            }
            if (useList) {
                out.append("import java.util.List;").append(LINE);
            }
            if (useArrayList || useList) {
                out.append(LINE);
            }
            out.append(body);
            return escapeNonAscii(out.toString());
        }
    }

    /**
     * Names of one class: its fields, accessors and member classes.
     */
    private static final class ClassPlan {

        private final String name;

        /**
         * Names of this class and all classes around it; a member class may not repeat them.
         */
        private final List<String> enclosing;

        private final List<FieldPlan> fields = new ArrayList<>();

        private final List<ClassPlan> members = new ArrayList<>();

        private final Set<String> memberNames = new HashSet<>();

        private String superType;

        private ClassPlan(String name, Map<String, TypeNode> typeFields, List<String> enclosing) {
            this.name = name;
            this.enclosing = enclosing;
            Set<String> accessorNames = new HashSet<>();
            for (Map.Entry<String, TypeNode> entry : typeFields.entrySet()) {
                String key = entry.getKey();
                String fieldName = toIdentifier(key, "field");
                String unique = fieldName;
                int n = 2;
                while (accessorNames.contains(capitalize(unique))) {
                    unique = fieldName + n++;
                }
                accessorNames.add(capitalize(unique));
                String type = typeRef(entry.getValue(), capitalize(unique), false);
                fields.add(new FieldPlan(key, unique, type));
            }
        }

        /**
         * Java type of a value; object types become member classes of this class.
         */
        private String typeRef(TypeNode node, String baseName, boolean inList) {
            switch (node.kind) {
                case STRING:
                    return "String";
                case LONG:
                    return "Long";
                case DOUBLE:
                    return "Double";
                case BOOLEAN:
                    return "Boolean";
                case LIST:
                    String element = typeRef(node.element, baseName + (inList ? "" : "Item"), true);
                    return "List<" + element + ">";
                case CLASS:
                    String member = memberName(baseName);
                    List<String> inner = new ArrayList<>(enclosing);
                    inner.add(member);
                    members.add(new ClassPlan(member, node.fields, inner));
                    return member;
                default:
                    return "Object";
            }
        }

        private String memberName(String baseName) {
            String base = toIdentifier(baseName, "Item");
            String candidate = base;
            if (clashes(candidate)) {
                candidate = base + "Bean";
            }
            int n = 2;
            while (clashes(candidate)) {
                candidate = base + "Bean" + n++;
            }
            memberNames.add(candidate);
            return candidate;
        }

        private boolean clashes(String candidate) {
            return USED_TYPE_NAMES.contains(candidate) || enclosing.contains(candidate)
                    || memberNames.contains(candidate);
        }

        private void render(Source source, String indent, String declaration) {
            String in = indent + INDENT;
            source.line(indent, declaration + " " + name + (superType == null ? "" : " extends " + superType) + " {");
            for (FieldPlan field : fields) {
                source.line("", "");
                source.line(in, "private " + field.type + " " + field.name + ";");
                if (field.type.contains("List<")) {
                    source.useList = true;
                }
            }
            for (FieldPlan field : fields) {
                String property = capitalize(field.name);
                source.line("", "");
                if (field.needsJsonName()) {
                    source.useJsonField = true;
                    source.line(in, "@JSONField(name = \"" + escapeJava(field.key) + "\")");
                }
                source.line(in, "public " + field.type + " get" + property + "() {");
                source.line(in + INDENT, "return " + field.name + ";");
                source.line(in, "}");
                source.line("", "");
                if (field.needsJsonName()) {
                    source.line(in, "@JSONField(name = \"" + escapeJava(field.key) + "\")");
                }
                source.line(in, "public void set" + property + "(" + field.type + " " + field.name + ") {");
                source.line(in + INDENT, "this." + field.name + " = " + field.name + ";");
                source.line(in, "}");
            }
            for (ClassPlan member : members) {
                source.line("", "");
                member.render(source, in, "public static class");
            }
            source.line(indent, "}");
        }
    }

    private static final class FieldPlan {

        private final String key;

        private final String name;

        private final String type;

        private FieldPlan(String key, String name, String type) {
            this.key = key;
            this.name = name;
            this.type = type;
        }

        /**
         * fastjson names a getter's property after the getter with the first letter lower-cased,
         * which gives back the key only for keys that are field names starting in lower case.
         */
        private boolean needsJsonName() {
            return !name.equals(key) || !Character.isLowerCase(key.charAt(0));
        }
    }

    /**
     * Member class names used in the extends clause of their own outer class must be qualified.
     */
    private static String qualifyMember(String className, String type, ClassPlan plan) {
        String qualified = type;
        for (ClassPlan member : plan.members) {
            qualified = qualified.replaceAll("\\b" + member.name + "\\b", className + "." + member.name);
        }
        return qualified;
    }

    // ---------------------------------------------------------------------------------------------
    // names and literals

    /**
     * A valid Java identifier for the text: other characters become '_', a leading digit gets a
     * '_' in front, keywords get a '_' appended. Text with no letters or digits gives the fallback.
     */
    private static String toIdentifier(String text, String fallback) {
        StringBuilder b = new StringBuilder();
        boolean meaningful = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c) && c != '$') {
                b.append(c);
                if (c != '_') {
                    meaningful = true;
                }
            } else {
                b.append('_');
            }
        }
        if (!meaningful) {
            return fallback;
        }
        if (!Character.isJavaIdentifierStart(b.charAt(0))) {
            b.insert(0, '_');
        }
        String identifier = b.toString();
        return KEYWORDS.contains(identifier) ? identifier + "_" : identifier;
    }

    private static String capitalize(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static String escapeJava(String text) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    b.append("\\\"");
                    break;
                case '\\':
                    b.append("\\\\");
                    break;
                case '\n':
                    b.append("\\n");
                    break;
                case '\r':
                    b.append("\\r");
                    break;
                case '\t':
                    b.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\%03o", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /**
     * Unicode escapes are read before anything else by javac, so they are valid in identifiers,
     * string literals and comments alike.
     */
    private static String escapeNonAscii(String text) {
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0x7E) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}

/*
 * Downloads SDK export zips for one API, one group and a parent group, and checks their contents.
 * The sdk helper unzips each download and asserts the readme and guide are present. Selected
 * samples and request beans are checked for expected code. assertCompiles writes every .java entry
 * to a temporary tree and compiles them together with the system Java compiler. Unknown ids, an
 * API that gets no SDK, and a missing id are checked for their fixed answers.
 */
package com.hikvision.artemis.sdkExport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.sdk.ArtemisHttpUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * SDK export: a zip with a generated Java sample per API or group and a request bean per API,
 * which compile against the HTTP client SDK, plus the readme and the SDK guide.
 */
public class SdkExportTest extends ArtemisTestBase {

    /**
     * Handed to PortalTestSupport.apiPack and used to look up imported API ids by name.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Fetches the zip as raw bytes and unzips it into a map of entry name to content. The key set
     * is the failure message when the readme or guide is absent.
     */
    private Map<String, byte[]> sdk(String path) throws Exception {
        byte[] zip = rest.getForEntity(BASE + path, byte[].class).getBody();
        Map<String, byte[]> entries = PortalTestSupport.unzip(zip);
        assertTrue(entries.keySet().toString(), entries.containsKey("readme.txt")
                && entries.containsKey("artemis-http-client\u8bf4\u660e\u6587\u6863.pdf"));
        return entries;
    }

    /**
     * A missing entry makes entries.get return null, so the String constructor fails with a
     * NullPointerException rather than an assertion.
     */
    private static String source(Map<String, byte[]> entries, String name) {
        return new String(entries.get(name), StandardCharsets.UTF_8);
    }

    /** Compiles every .java entry together, with the test class path (SDK stand-in, fastjson). */
    private static void assertCompiles(Map<String, byte[]> entries) throws Exception {
        // The temporary tree holds src for the written sources and out for class files; it is
        // deleted in finally even when compilation fails.
        Path dir = Files.createTempDirectory("sdk");
        try {
            List<File> sources = new ArrayList<>();
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                if (e.getKey().endsWith(".java")) {
                    // Entry names are used as relative paths, so the zip's directories are
                    // recreated under src.
                    Path file = dir.resolve("src").resolve(e.getKey());
                    Files.createDirectories(file.getParent());
                    Files.write(file, e.getValue());
                    sources.add(file.toFile());
                }
            }
            Files.createDirectories(dir.resolve("out"));
            // The code-source locations of ArtemisHttpUtil and fastjson's JSON are appended to the
            // test class path, so the generated code can resolve both.
            String classPath = System.getProperty("java.class.path") + File.pathSeparator + location(ArtemisHttpUtil.class)
                    + File.pathSeparator + location(JSON.class);
            // ToolProvider returns null when the running Java has no compiler, and the next call
            // would then fail.
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
            try (StandardJavaFileManager files = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
                boolean compiled = javac.getTask(null, files, diagnostics,
                        Arrays.asList("-classpath", classPath, "-d", dir.resolve("out").toString()), null,
                        files.getJavaFileObjectsFromFiles(sources)).call();
                // The collected diagnostics become the failure message, showing which generated
                // file failed and why.
                assertTrue(diagnostics.getDiagnostics().toString(), compiled);
            }
        } finally {
            FileUtils.deleteQuietly(dir.toFile());
        }
    }

    private static String location(Class<?> type) throws Exception {
        // Going through toURI decodes escaped characters, such as spaces, in the jar or directory
        // path.
        return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    @Test
    public void apiSampleAndBeanCompile() throws Exception {
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        Map<String, byte[]> entries = sdk("/getSdkByApiId?id=" + pack.searchApiId);
        String sample = source(entries, "sdk/" + pack.searchApi + "/ArtemisPostTest_" + pack.searchApi + ".java");
        // The sample must build its URL from ARTEMIS_PATH plus the pack's search path and pass a
        // fresh SearchRequest.
        assertTrue(sample, sample.contains("ARTEMIS_PATH +\"/api/portal" + pack.suffix + "/v1/orders/search\"")
                && sample.contains("search(new SearchRequest())"));
        // The body example's "range" object becomes the nested Range class of the request bean.
        assertTrue(source(entries, "entity/" + pack.searchApi + "/SearchRequest.java").contains("public static class Range"));
        assertCompiles(entries);
    }

    /** A body example holding an object under "list" still gives a bean whose List fields compile. */
    @Test
    public void beanWithAListMemberClassCompiles() throws Exception {
        // Renaming "range" to "list" in the pack YAML gives a body example with an object under
        // "list". The nanoTime suffix keeps the API name unique.
        String u = "l" + System.nanoTime();
        upload("/swagger/import", "file", "pack.yaml",
                PortalTestSupport.packYaml(u).replace("\"range\"", "\"list\"").getBytes(StandardCharsets.UTF_8));
        long id = jdbc.queryForObject("select api_id from api_info where api_name = ?", Long.class, "portalSearch" + u);
        assertCompiles(sdk("/getSdkByApiId?id=" + id));
    }

    @Test
    public void groupSamplesCompileWithEachApisOwnBean() throws Exception {
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        // The pack places its APIs in a child group named "portalSub" plus the pack suffix.
        String group = "portalSub" + pack.suffix;
        Map<String, byte[]> entries = sdk("/getSdkByApiGroupId?id=" + pack.groupId);
        String sample = source(entries, "sdk/" + group + "/ArtemisPostTest_" + group + ".java");
        assertTrue(sample, sample.contains("search(new SearchRequest())") && sample.contains("count(new CountRequest())"));
        // "count" has no body: its bean comes from the default "{}", not from the API before it
        assertTrue(!source(entries, "entity/" + group + "/" + pack.countApi + "/CountRequest.java").contains("private"));
        assertCompiles(entries);

        // the parent group has no APIs of its own: its child groups are exported
        Map<String, byte[]> parent = sdk("/getSdkByApiGroupPId?id=" + pack.parentGroupId);
        assertTrue(parent.keySet().toString(), parent.containsKey("sdk/portalG" + pack.suffix + "/" + group + "/ArtemisPostTest_" + group + ".java"));
        assertCompiles(parent);
    }

    @Test
    public void getApisUnknownIdsAndMissingIdsGetNoSdk() {
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        // The pack's list API is answered with success false instead of a zip.
        assertEquals(Boolean.FALSE, JSON.parseObject(get("/getSdkByApiId?id=" + pack.listApiId).getBody()).getBoolean("success"));
        // Unknown API and group ids answer "{}", an unknown parent group answers with no body, and
        // a request without id gets HTTP 400.
        assertEquals("{}", get("/getSdkByApiId?id=" + Long.MAX_VALUE).getBody());
        assertEquals("{}", get("/getSdkByApiGroupId?id=" + Long.MAX_VALUE).getBody());
        assertEquals(null, get("/getSdkByApiGroupPId?id=" + Long.MAX_VALUE).getBody());
        assertEquals(400, get("/getSdkByApiId").getStatusCodeValue());
    }
}

/*
 * Feeds resource packs to the application in both ways it takes them. While it runs, packs are
 * announced through Redis via publishAndAwait. At start-up they are read from folders beside the
 * run folder, which is tested by calling the start-up runners by hand. Results are checked in the
 * database tables, the object store and DocumentProperties. The same direct calls cover the
 * runners for language merging, OAuth2 client registration and cache clearing. Imports that finish
 * later are polled with PortalTestSupport.await, and tests that change shared titles, folders or
 * keys undo this in finally blocks.
 */
package com.hikvision.artemis.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.hikvision.artemis.ArtemisDataUpdateRunner;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.CacheCleanRunner;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.repository.ApiConsumerInfoRepository;
import com.hikvision.artemis.datatrans.ArtemisDataInitializer;
import com.hikvision.artemis.i18n.I18nConfig;
import com.hikvision.artemis.oauth2.model.ClientDetailsInfo;
import com.hikvision.artemis.oauth2.repository.ClientDetailsInfoRepository;
import com.hikvision.artemis.portal.config.DocumentInitializeRunner;
import com.hikvision.artemis.portal.config.DownloadInitializeRunner;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Resource packs: at start from the folders beside the run folder, while running from res_import
 * notices (BIC mode); the language merge of I18nConfig; the start-up runners that register OAuth2
 * clients and clear the caches.
 */
public class ResourcePackTest extends ArtemisTestBase {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Holds the titles of the document root and the API list, which a language pack changes.
     */
    @Autowired
    private DocumentProperties documentProperties;

    @Autowired
    private DocumentService documentService;

    /**
     * Returns the markdown of the first document with this title, or null. Null means not imported
     * yet, which the wait conditions rely on.
     */
    private String md(String title) {
        List<String> md = jdbc.queryForList("select md_content from document where title = ?", String.class, title);
        return md.isEmpty() ? null : md.get(0);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /**
     * Publishes the notice, then polls done until it returns true. The what text names the wait.
     */
    private void publishAndAwait(String id, File pack, String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        PortalTestSupport.publishPack(redisTemplate, id, pack.getPath());
        PortalTestSupport.await(what, done);
    }

    @Test
    public void documentPackStoresMarkdownWithItsImagesInMinio() throws Exception {
        // The nanoTime suffix keeps titles apart from earlier runs.
        String u = String.valueOf(System.nanoTime());
        // a pack is a folder named "document" whose folder artemis.api.gateway is the document root
        File pack = new File(Files.createTempDirectory("pack").toFile(), "document");
        // "90-" gives weight 90 and the title Guide plus the suffix. The folder becomes a child of
        // the document root.
        File folder = new File(pack, "artemis.api.gateway/90-Guide" + u);
        // The "01-" prefix and the ".md" ending are dropped from the title, leaving Intro plus the
        // suffix.
        FileUtils.writeStringToFile(new File(folder, "01-Intro" + u + ".md"), "![a](images/a" + u + ".png)", StandardCharsets.UTF_8);
        // A backslash as path separator must still find the image.
        FileUtils.writeStringToFile(new File(folder, "02-Win" + u + ".md"), "![b](images\\b" + u + ".png)", StandardCharsets.UTF_8);
        FileUtils.writeByteArrayToFile(new File(folder, "images/a" + u + ".png"), PNG);
        FileUtils.writeByteArrayToFile(new File(folder, "images/b" + u + ".png"), PNG);
        // a table whose header has a cell more than its alignment row, and cells with backslashes
        FileUtils.writeStringToFile(new File(folder, "03-Step-2-Table" + u + ".md"),
                "| A | B |   |\n|---|---|\n| C:\\user | \\d+ |\n", StandardCharsets.UTF_8);

        // Waits until both the backslash page and the table page are stored.
        publishAndAwait("artemis_resource_document_1", pack, "document pack",
                () -> md("Win" + u) != null && md("Step-2-Table" + u) != null);
        String table = jdbc.queryForObject("select html_content from document where title = ?", String.class, "Step-2-Table" + u);
        // The table still becomes an HTML table, with its backslashes kept as written.
        assertTrue(table, table.contains("<table>") && table.contains("C:\\user") && table.contains("\\d+"));
        assertEquals(90, count("select weight from document where title = ?", "Guide" + u));
        // The folder's parent is the document root's id.
        assertEquals((int) documentService.checkAndGetRootDocument().getId(), count("select parent_id from document where title = ?", "Guide" + u));
        for (String title : new String[] {"Intro" + u, "Win" + u}) {
            String md = md(title);
            // The stored link is the tag followed by a bucket path to a .png file.
            assertTrue(md, md.matches("!\\[.]\\(\\$\\{IMAGE_URL_TAG}/artemis\\.file\\.bucket/.+\\.png\\)"));
            // Rebuilds the object-store address from the first "/" up to just before the closing
            // ")".
            String minio = "http://127.0.0.1:19000" + md.substring(md.indexOf('/'), md.length() - 1);
            assertArrayEquals(PNG, rest.getForObject(minio, byte[].class));
        }
        // the pack was moved out of its folder
        assertFalse(new File(pack, "artemis.api.gateway").exists());
    }

    @Test
    public void apiPackImportsItsApis() throws Exception {
        String u = "n" + System.nanoTime();
        File pack = Files.createTempDirectory("apidoc").toFile();
        FileUtils.writeStringToFile(new File(pack, "api.yaml"), PortalTestSupport.packYaml(u), StandardCharsets.UTF_8);
        // packYaml with this suffix is expected to yield three APIs whose names match "portal%"
        // plus the suffix.
        publishAndAwait("artemis_resource_apidoc_1", pack, "api pack",
                () -> count("select count(*) from api_info where api_name like ?", "portal%" + u) == 3);
    }

    @Test
    public void languagePackRenamesTheDocumentRootAndApiList() throws Exception {
        // The current titles are saved so that the finally block can publish them back.
        String root = documentProperties.getRoot();
        String apiRoot = documentProperties.getApi().getRoot();
        String u = String.valueOf(System.nanoTime());
        try {
            // The wait ends when the root title in DocumentProperties has changed.
            publishAndAwait("artemis_resource_language_1", languagePack("Root" + u, "Apis" + u), "language pack",
                    () -> ("Root" + u).equals(documentProperties.getRoot()));
            assertEquals("Apis" + u, documentProperties.getApi().getRoot());
            // Exactly one document tagged artemis.api.gateway carries the new title.
            assertEquals(1, count("select count(*) from document where tag = 'artemis.api.gateway' and title = ?", "Root" + u));
            assertEquals(1, count("select count(*) from document where tag = 'artemis.api.list' and title = ?", "Apis" + u));
        } finally {
            // Publishes a pack with the old titles and waits for them, so later tests see the
            // usual root.
            publishAndAwait("artemis_resource_language_1", languagePack(root, apiRoot), "language pack",
                    () -> root.equals(documentProperties.getRoot()));
        }
    }

    /**
     * packageinfo.xml lists the languages. The zh_CN properties map the two document tags to the
     * titles passed in.
     */
    private static File languagePack(String gateway, String apiList) throws Exception {
        File pack = Files.createTempDirectory("language").toFile();
        FileUtils.writeStringToFile(new File(pack, "META-INF/packageinfo.xml"),
                "<package><params><param id=\"languages\" value=\"zh_CN,en_US\"/></params></package>", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(pack, "zh_CN/artemis.properties"),
                "artemis.api.gateway=" + gateway + "\nartemis.api.list=" + apiList + "\n", StandardCharsets.UTF_8);
        return pack;
    }

    @Autowired
    private ArtemisDataInitializer artemisDataInitializer;

    @Autowired
    private DocumentInitializeRunner documentInitializeRunner;

    @Autowired
    private DownloadInitializeRunner downloadInitializeRunner;

    @Test
    public void startUpImportsThePacksBesideTheRunFolder() throws Exception {
        // the tests run in target/run, so the packs lie in target/apidata, target/document, target/download
        String u = "s" + System.nanoTime();
        // Relative to the working folder target/run, this lands in target/apidata.
        FileUtils.writeStringToFile(new File("../apidata/api.yaml"), PortalTestSupport.packYaml(u), StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File("../document/artemis.api.gateway/Start" + u + "/01-Page" + u + ".md"), "# start",
                StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File("../download/artemis.api.gateway/Start" + u + "/start.txt"), "start",
                StandardCharsets.UTF_8);

        // The runners are called directly with null arguments, as at start-up.
        artemisDataInitializer.run(null);
        documentInitializeRunner.run(null);
        downloadInitializeRunner.run(null);

        assertEquals(3, count("select count(*) from api_info where api_name like ?", "portal%" + u));
        assertEquals("# start", md("Page" + u));
        assertEquals(1, count("select count(*) from download_file f join api_download d on f.d_id = d.d_id"
                + " where d.d_name = ? and f.file_name = 'start.txt'", "Start" + u));
        // The document folder was moved away after the import.
        assertFalse(new File("../document/artemis.api.gateway").exists());
    }

    @Autowired
    private I18nConfig i18nConfig;

    @Test
    public void languageFolderMessagesAreMergedIntoTheBundle() throws Exception {
        // language.src.url=../language; I18nConfig merges it into the class path's i18n folder
        File language = new File("../language");
        // A French message for the key that the unknown-user answer uses.
        FileUtils.writeStringToFile(new File(language, "fr_FR/messages_fr_FR.properties"),
                "core.web.controller.usernotexist=Utilisateur inconnu\n", StandardCharsets.UTF_8);
        try {
            // The merge happens during run, so the folder can be deleted straight after.
            i18nConfig.run(null);
        } finally {
            FileUtils.deleteQuietly(language);
        }
        HttpHeaders french = new HttpHeaders();
        // The locales cookie picks the language of the answer.
        french.add(HttpHeaders.COOKIE, "locales=fr_FR");
        String path = "/jwt/verifyNameAndPwd?username=" + unique("nobody") + "&password=x";
        assertEquals("Utilisateur inconnu", JSON.parseObject(exchange(HttpMethod.POST, path, french, null).getBody()).getString("msg"));
        // Without the cookie the English message comes back.
        assertEquals("User does not exist.", JSON.parseObject(exchange(HttpMethod.POST, path, new HttpHeaders(), null).getBody())
                .getString("msg"));
    }

    @Autowired
    private ApiConsumerInfoRepository apiConsumerInfoRepository;

    @Autowired
    private ClientDetailsInfoRepository clientDetailsInfoRepository;

    @Autowired
    private ArtemisDataUpdateRunner artemisDataUpdateRunner;

    @Test
    public void dataUpdateRunnerRegistersAClientForAConsumerWithoutOne() {
        ApiConsumerInfo consumer = new ApiConsumerInfo();
        consumer.setcName(unique("consumer"));
        consumer.setAppKey(unique("key"));
        // The consumer has no OAuth2 client when it is saved.
        consumer.setAppSecret("secret0123456789abcd");
        consumer.setCreateTime(new Date());
        apiConsumerInfoRepository.save(consumer);

        // The runner registers a client with the consumer's app key as client id and its app
        // secret as client secret.
        artemisDataUpdateRunner.run(null);

        ClientDetailsInfo client = clientDetailsInfoRepository.findOneByClientId(consumer.getAppKey()).orElse(null);
        assertNotNull(client);
        assertEquals("secret0123456789abcd", client.getClientSecret());
        assertTrue(client.getAuthorizedGrantTypes().contains("client_credentials"));
        // The new client can get a token through the client_credentials grant.
        String token = rest.postForObject(BASE + "/oauth/token?grant_type=client_credentials&client_id=" + consumer.getAppKey()
                + "&client_secret=secret0123456789abcd", null, String.class);
        assertNotNull(token, JSON.parseObject(token).getString("access_token"));
    }

    @Autowired
    private CacheCleanRunner cacheCleanRunner;

    @Test
    public void cacheCleanRunnerClearsOnlyTheCacheKeys() {
        // Only keys with the artemis:cache: prefix are to be removed. The other key must survive.
        String cached = "artemis:cache:" + unique("portal");
        String other = unique("portal:keep");
        redisTemplate.opsForValue().set(cached, "x");
        redisTemplate.opsForValue().set(other, "x");
        try {
            cacheCleanRunner.run(null);
            assertFalse(redisTemplate.hasKey(cached));
            assertTrue(redisTemplate.hasKey(other));
        } finally {
            // Only the kept key needs removing. The cached one is already gone.
            redisTemplate.delete(other);
        }
    }
}

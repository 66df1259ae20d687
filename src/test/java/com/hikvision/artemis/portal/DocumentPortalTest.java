/*
 * Exercises the document tree through three HTTP faces: the management endpoints that create,
 * edit, rename, order and delete documents, the centre endpoints that read them back as HTML,
 * paths and search results, and the v1 API. New trees are built under the root that
 * DocumentService.checkAndGetRootDocument returns. Titles carry unique suffixes so that data left
 * by other tests doesn't match. Where an HTTP answer can't show what was stored, JdbcTemplate
 * reads the document table directly. Integer.MAX_VALUE and Long.MAX_VALUE serve as ids that no
 * document has.
 */
package com.hikvision.artemis.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The document centre (/portal/documentCenter), the document management
 * (/portal/manage/document) and the document API v1 (/document/v1/document).
 */
public class DocumentPortalTest extends ArtemisTestBase {

    /**
     * Prefix of the editing endpoints. CENTER below is the reading side.
     */
    private static final String MANAGE = "/portal/manage/document";

    private static final String CENTER = "/portal/documentCenter";

    @Autowired
    private DocumentService documentService;

    /**
     * Reads the document table directly, for example to see the tagged image links as stored,
     * which the read endpoints turn back into links.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * GETs the path and parses the body as a JSON object. caculateDocPath answers a known id with
     * an array, so that call is parsed separately.
     */
    private JSONObject json(String path) {
        return JSON.parseObject(get(path).getBody());
    }

    /** Saves a document under the parent as the editor page does; its id. */
    private int save(int parentId, String title, String md, String html) {
        // Checks resultCode and the echoed pId, so a failed save stops the test here rather than
        // at a later lookup.
        JSONObject saved = form(MANAGE + "/saveDocument", "parentId", String.valueOf(parentId), "title", title,
                "mdContent", md, "htmlContent", html);
        assertEquals(saved.toJSONString(), "SUCCESS", saved.getString("resultCode"));
        assertEquals(parentId, saved.getJSONObject("data").getIntValue("pId"));
        return saved.getJSONObject("data").getIntValue("id");
    }

    /**
     * Reads the markdown back through the management endpoint, after stored image tags have been
     * turned back into links, as the picture test shows.
     */
    private String md(int id) {
        return json(MANAGE + "/findDocumentById?id=" + id).getJSONObject("data").getString("mdContent");
    }

    @Test
    public void documentCentreShowsTreeHtmlPathsAndFinds() {
        // The root id is looked up each time rather than assumed, and every tree in this test
        // hangs under it.
        int root = documentService.checkAndGetRootDocument().getId();
        String title = unique("Chapter");
        int chapter = save(root, title, "# " + title, "<h1>" + title + "</h1>");
        int section = save(chapter, title + "s", "text", "<p>section text</p>");

        JSONObject shown = JSON.parseObject(get(CENTER + "/node/showDocumentCenter?docId=" + section).getBody());
        assertEquals("<p>section text</p>", shown.getJSONObject("map").getString("htmlContent"));
        // The path runs root, chapter, section: three entries.
        assertEquals(3, shown.getJSONArray("path").size());
        // The tree lists the chapter with the section as its first child.
        assertTrue(shown.getJSONArray("documents").stream().anyMatch(d -> ((JSONObject) d).getIntValue("id") == chapter
                && ((JSONObject) d).getJSONArray("documents").getJSONObject(0).getIntValue("id") == section));

        JSONObject content = json(CENTER + "/getHtmlContentAndPath?id=" + section).getJSONObject("data");
        assertEquals(title + "s", content.getString("title"));
        // Index 0 of the path is the root and index 1 is the chapter, whose title must match.
        assertEquals(title, content.getJSONArray("path").getJSONObject(1).getString("title"));
        JSONArray path = JSON.parseArray(get(CENTER + "/caculateDocPath?id=" + section).getBody());
        assertEquals(root, path.getJSONObject(0).getIntValue("id"));
        assertEquals(section, path.getJSONObject(2).getIntValue("id"));

        // The name query takes titles joined by "->" from the top down, here the chapter and then
        // the section.
        JSONArray byPath = json(CENTER + "/document/query/name/" + title + "->" + title + "s").getJSONArray("data");
        assertEquals(section, byPath.getJSONObject(0).getIntValue("id"));
        // An unknown name yields an empty data array, not an error.
        assertEquals(0, json(CENTER + "/document/query/name/" + unique("none")).getJSONArray("data").size());

        // The title filter is paged. The unique title gives exactly one hit.
        JSONObject found = json(CENTER + "/filterDocument/title/" + title + "s?pageNo=1&pageSize=15").getJSONObject("data");
        assertEquals(1, found.getIntValue("total"));
        assertEquals(section, found.getJSONArray("data").getJSONObject(0).getIntValue("id"));

        // unknown ids
        assertEquals("param exception", json(CENTER + "/getHtmlContentAndPath?id=" + Integer.MAX_VALUE).getString("msg"));
        // For an unknown id, caculateDocPath answers with an object carrying msg instead of the
        // path array.
        assertEquals("param exception", json(CENTER + "/caculateDocPath?id=" + Integer.MAX_VALUE).getString("msg"));
        // Topic ids are longs, so Long.MAX_VALUE is used here.
        assertEquals("Document not exists.", json(CENTER + "/document/query/topicId/" + Long.MAX_VALUE).getString("msg"));
    }

    @Test
    public void managementEditsRenamesAndDeletesDocuments() {
        int root = documentService.checkAndGetRootDocument().getId();
        String title = unique("Manual");
        int manual = save(root, title, "first", "<p>first</p>");
        int other = save(root, title + "b", "other", "<p>other</p>");
        int page = save(manual, title + "p", "page", "<p>page</p>");
        assertEquals("first", md(manual));
        // A node that has children reports leaf as false.
        assertTrue(json(MANAGE + "/trees").getJSONArray("data").stream()
                .anyMatch(n -> ((JSONObject) n).getIntValue("id") == manual && !((JSONObject) n).getBooleanValue("leaf")));

        // Only the contents are sent. The title stays as it was.
        assertEquals("SUCCESS", form(MANAGE + "/updateDocument", "id", String.valueOf(manual), "mdContent", "second",
                "htmlContent", "<p>second</p>").getString("resultCode"));
        assertEquals("second", md(manual));
        // a title another document of the same parent has is refused and not kept
        assertEquals(500, rest.postForEntity(BASE + MANAGE + "/updateDocument?id=" + other + "&title=" + title, null, String.class)
                .getStatusCodeValue());
        // The direct read proves that the refused title was not written, even though the endpoint
        // answered 500.
        assertEquals(title + "b", jdbc.queryForObject("select title from document where id = ?", String.class, other));
        // updateTitle renames through its own endpoint and form.
        assertEquals("SUCCESS", form(MANAGE + "/updateTitle", "id", String.valueOf(manual), "title", title + "x").getString("resultCode"));
        assertEquals(title + "x", jdbc.queryForObject("select title from document where id = ?", String.class, manual));

        assertEquals("SUCCESS", form(MANAGE + "/deleteDocument", "id", String.valueOf(manual)).getString("resultCode"));
        // Deleting a document removes its children too: the page under the manual is gone.
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from document where id in (?, ?)", Integer.class, manual, page));

        // unknown ids, the top document, a missing parent
        assertEquals(500, rest.postForEntity(BASE + MANAGE + "/updateDocument?id=" + Integer.MAX_VALUE, null, String.class)
                .getStatusCodeValue());
        // The message for an unknown id ends with that id.
        assertTrue(form(MANAGE + "/updateTitle", "id", String.valueOf(Integer.MAX_VALUE), "title", "x").getString("msg")
                .endsWith("document id = " + Integer.MAX_VALUE));
        assertEquals("param exception", form(MANAGE + "/deleteDocument", "id", String.valueOf(Integer.MAX_VALUE)).getString("msg"));
        // The root document can't be deleted and is refused like an unknown id.
        assertEquals("param exception", form(MANAGE + "/deleteDocument", "id", String.valueOf(root)).getString("msg"));
        // A parent that doesn't exist is refused in the same way.
        assertEquals("param exception", form(MANAGE + "/saveDocument", "parentId", String.valueOf(Integer.MAX_VALUE), "title", "x")
                .getString("msg"));
    }

    @Test
    public void apiGroupDocumentsAreSavedRenamedOrderedShownAndDeleted() {
        // The prepared group's parentGroupId must already have a document, which the parent lookup
        // by topic id below requires.
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        // The nanoTime serves as a fresh group id, so no earlier document holds this topic id.
        long topic = System.nanoTime();
        // groupId becomes the new document's topic id. parentId names the parent group, whose
        // document becomes the parent.
        String data = "{\"groupId\":" + topic + ",\"groupName\":\"" + unique("ApiDoc") + "\",\"parentId\":" + pack.parentGroupId
                + ",\"status\":\"ONLINE\"}";
        assertEquals("SUCCESS", form(MANAGE + "/saveApiDocument", "data", data).getString("resultCode"));
        JSONObject saved = json(CENTER + "/document/query/topicId/" + topic).getJSONObject("data");
        JSONObject parent = json(CENTER + "/document/query/topicId/" + pack.parentGroupId).getJSONObject("data");
        // The new document hangs under the document of its parent group.
        assertEquals(parent.getIntValue("id"), saved.getIntValue("parentId"));
        assertTrue(saved.getBooleanValue("show"));

        assertEquals("SUCCESS", form(MANAGE + "/updateApiDocument", "groupId", String.valueOf(topic), "name", "renamed" + topic)
                .getString("resultCode"));
        // saveOrder takes a JSON array of id and weight, where id is the topic id, not the
        // document id.
        assertEquals("SUCCESS", JSON.parseObject(post(MANAGE + "/saveOrder", "[{\"id\":" + topic + ",\"weight\":5}]").getBody())
                .getString("resultCode"));
        // Hiding is set by topic id. It shows up as show being false on the next lookup.
        assertEquals("SUCCESS", form(MANAGE + "/setDisplay", "topicId", String.valueOf(topic), "display", "false").getString("resultCode"));
        JSONObject changed = json(CENTER + "/document/query/topicId/" + topic).getJSONObject("data");
        assertEquals("renamed" + topic, changed.getString("title"));
        assertEquals(5, changed.getIntValue("weight"));
        assertFalse(changed.getBooleanValue("show"));

        assertEquals("SUCCESS", JSON.parseObject(post(MANAGE + "/deleteApiDocument", "[" + topic + "]").getBody())
                .getString("resultCode"));
        // After deletion the topic lookup answers ERROR.
        assertEquals("ERROR", json(CENTER + "/document/query/topicId/" + topic).getString("resultCode"));

        // unknown groups, a top-level parent, a missing status
        assertEquals("Document does not exist: " + topic, form(MANAGE + "/updateApiDocument", "groupId", String.valueOf(topic),
                "name", "x").getString("msg"));
        // Deleting the same group again lists the missing ids in brackets.
        assertEquals("Documents do not exist: [" + topic + "]", JSON.parseObject(post(MANAGE + "/deleteApiDocument",
                "[" + topic + "]").getBody()).getString("msg"));
        // setDisplay on a deleted topic answers FAIL rather than ERROR.
        assertEquals("FAIL", form(MANAGE + "/setDisplay", "topicId", String.valueOf(topic), "display", "true").getString("resultCode"));
        // A parentId of 0, a top-level parent, is refused with ERROR.
        assertEquals("ERROR", form(MANAGE + "/saveApiDocument", "data", data.replace("\"parentId\":" + pack.parentGroupId, "\"parentId\":0"))
                .getString("resultCode"));
        // Without a status the saved data is refused as a parameter error.
        assertEquals("param exception", form(MANAGE + "/saveApiDocument", "data", data.replace(",\"status\":\"ONLINE\"", ""))
                .getString("msg"));
    }

    @Test
    public void uploadedPictureIsServedAndStoredLinksBecomeTags() {
        // PNG bytes that are uploaded and later compared with what the object store serves back.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        // The file goes in the form field editormd-image-file.
        JSONObject uploaded = JSON.parseObject(upload(MANAGE + "/loadPicture", "editormd-image-file",
                unique("pic") + ".png", png).getBody());
        assertEquals(1, uploaded.getIntValue("success"));
        assertEquals("Image uploaded.", uploaded.getString("message"));
        String url = uploaded.getString("url");
        // BIC mode: an nginx proxy link whose "i" is the Base64 of the MinIO address
        String minio = new String(Base64.getDecoder().decode(url.substring(url.indexOf("?i=") + 3)), StandardCharsets.UTF_8);
        assertTrue(minio, minio.startsWith("http://127.0.0.1:19000/artemis.file.bucket/"));
        // The object store serves back the exact bytes that were uploaded.
        assertArrayEquals(png, rest.getForObject(minio, byte[].class));

        int root = documentService.checkAndGetRootDocument().getId();
        // The same link is put in both the markdown and the HTML.
        int doc = save(root, unique("Pictures"), "![p](" + url + ")", "<img src=\"" + url + "\"/>");
        String tagged = "${IMAGE_URL_TAG}" + minio.substring("http://127.0.0.1:19000".length());
        assertEquals("![p](" + tagged + ")", jdbc.queryForObject("select md_content from document where id = ?", String.class, doc));
        assertEquals("<img src=\"" + tagged + "\"/>", jdbc.queryForObject("select html_content from document where id = ?", String.class, doc));
        // Reading through the endpoint turns the tag back into the original proxy link.
        assertEquals("![p](" + url + ")", md(doc));

        // A link whose Base64 holds "+" or "/" becomes its whole tag too.
        String odd = minio + "?v=";
        // Appends "~" until the Base64 of the address contains "+" or "/", characters that have
        // meaning inside a URL.
        do {
            odd += "~";
        } while (!Base64.getEncoder().encodeToString(odd.getBytes(StandardCharsets.UTF_8)).matches(".*[+/].*"));
        // Keeps the proxy prefix up to and including "?i=" and puts the new Base64 after it.
        String oddUrl = url.substring(0, url.indexOf("?i=") + 3) + Base64.getEncoder().encodeToString(odd.getBytes(StandardCharsets.UTF_8));
        int oddDoc = save(root, unique("Pictures"), "![p](" + oddUrl + ")", "");
        // The whole decoded address after the host, the "?v=~" tail included, is kept behind the
        // tag.
        assertEquals("![p](${IMAGE_URL_TAG}" + odd.substring("http://127.0.0.1:19000".length()) + ")",
                jdbc.queryForObject("select md_content from document where id = ?", String.class, oddDoc));
        // An unknown id gives a data object whose mdContent is null.
        assertNull(json(MANAGE + "/findDocumentById?id=" + Integer.MAX_VALUE).getJSONObject("data").getString("mdContent"));
    }

    @Test
    public void documentApiSavesAndUpdates() {
        int root = documentService.checkAndGetRootDocument().getId();
        String title = unique("ApiV1");
        // The v1 API takes a JSON body. The parentId places the document under the root.
        JSONObject saved = JSON.parseObject(post("/document/v1/document", "{\"parentId\":" + root + ",\"title\":\"" + title + "\"}").getBody());
        int id = saved.getJSONObject("data").getIntValue("id");
        assertEquals(title, jdbc.queryForObject("select title from document where id = ?", String.class, id));

        // Updates through the id in the path. The body names the same id and only the markdown.
        assertEquals("SUCCESS", JSON.parseObject(post("/document/v1/document/" + id, "{\"id\":" + id + ",\"mdContent\":\"v1 text\"}").getBody())
                .getString("resultCode"));
        assertEquals("v1 text", md(id));

        // no parent, an unknown id
        assertEquals("param exception", JSON.parseObject(post("/document/v1/document", "{\"title\":\"x\"}").getBody()).getString("msg"));
        // An update with an unknown id in the body answers 500.
        assertEquals(500, post("/document/v1/document/0", "{\"id\":" + Integer.MAX_VALUE + "}").getStatusCodeValue());
    }
}

/*
 * Exercises the download-category and download-file endpoints. Categories are created, renamed,
 * hidden, reordered, searched and deleted; files are uploaded as multipart forms, downloaded,
 * renamed, reordered and deleted. newCategory finds a new category again by name through the
 * condition search and takes its id from there. File checks read a category's files from its
 * search-by-id answer and pick them by name. Stored objects are fetched straight from the bucket
 * address, using the object name from the injected ApiDownloadService, which proves both the
 * upload and the removal on delete.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.portal.downloadcenter.service.ApiDownloadService;

import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** /v3/download: download categories and their files, stored in MinIO. */
public class DownloadRestServiceTest extends ManagementApiTestBase {

    /** The MinIO stand-in that the BIC directory names (stubs/start-stubs.sh). */
    private static final String MINIO_BUCKET = "http://127.0.0.1:19000/artemis.file.bucket/";

    /**
     * Gives a file's stored object name, so the test can fetch and check the object directly.
     */
    @Autowired
    private ApiDownloadService apiDownloadService;

    /**
     * Searches with a page of 5 and requires exactly one match, so any name passed here must match
     * no other category.
     */
    private JSONObject categoryNamed(String name) {
        JSONObject page = v3("/v3/download/category/search/condition", obj("pageNo", 1, "pageSize", 5, "name", name));
        assertEquals(1, page.getIntValue("total"));
        return page.getJSONArray("list").getJSONObject(0);
    }

    /**
     * Adds a displayed category whose description is "about " plus the name, which the description
     * search in the category test relies on.
     */
    private long newCategory(String name) {
        ok("/v3/download/category/add", obj("name", name, "description", "about " + name, "display", true));
        return categoryNamed(name).getLongValue("id");
    }

    private JSONObject category(long id) {
        // Search by id takes a list of ids and answers an array under data; only the first element
        // is returned.
        return ok("/v3/download/category/search/id", Collections.singletonList(id)).getJSONArray("data").getJSONObject(0);
    }

    /**
     * Sends one file in the files part, with the category id as the downloadCatId form field, and
     * parses the JSON answer so the caller can check its code.
     */
    private JSONObject uploadFile(long category, String name, byte[] bytes) {
        return JSON.parseObject(upload("/v3/download/file/upload", "files", name, bytes,
                "downloadCatId", String.valueOf(category)).getBody());
    }

    /**
     * Looks for a file by its exact name. An absent name fails the test and puts the whole list in
     * the message.
     */
    private static JSONObject fileNamed(JSONArray files, String name) {
        for (int i = 0; i < files.size(); i++) {
            if (name.equals(files.getJSONObject(i).getString("fileName"))) {
                return files.getJSONObject(i);
            }
        }
        throw new AssertionError(name + " not in " + files);
    }

    @Test
    public void categoryAddUpdateStatusSortSearchAndDelete() {
        String stem = unique("mgcat");
        long a = newCategory(stem + "a");
        long b = newCategory(stem + "b");
        // Adding a second category with an existing name gives a duplicate code. The same code
        // comes back later when an update takes category b's name.
        assertCode("0x02401a61", call("/v3/download/category/add", obj("name", stem + "a", "display", true)));
        assertRefused(post("/v3/download/category/add", json(obj("name", "", "display", true))));

        assertEquals(stem + "c", v3("/v3/download/category/update", obj("id", a, "name", stem + "c",
                "description", "changed", "display", true)).getString("name"));
        assertEquals("changed", category(a).getString("description"));
        // The description search ignores case: upper-case ABOUT still finds b. Category a no
        // longer matches because its description was changed above.
        assertEquals(b, v3("/v3/download/category/search/condition", obj("pageNo", 1, "pageSize", 5,
                "description", "ABOUT " + stem + "b")).getJSONArray("list").getJSONObject(0).getLongValue("id"));
        assertCode("0x02401a61", call("/v3/download/category/update", obj("id", a, "name", stem + "b", "display", true)));
        // An update of an unknown id gets the category-not-found code, which is also used for
        // status, search and delete below.
        assertCode("0x02401a60", call("/v3/download/category/update", obj("id", UNKNOWN, "name", unique("mgcat"), "display", true)));

        ok("/v3/download/category/updateStatus", obj("id", a, "display", false));
        assertFalse(category(a).getBooleanValue("display"));
        assertCode("0x02401a60", call("/v3/download/category/updateStatus", obj("id", UNKNOWN, "display", false)));

        // Sort takes a list of id and order pairs. Category a is read back under its new name,
        // stem plus c.
        ok("/v3/download/category/sort", Arrays.asList(obj("id", a, "order", 5), obj("id", b, "order", 3)));
        assertEquals(5, categoryNamed(stem + "c").getIntValue("order"));
        assertEquals(3, categoryNamed(stem + "b").getIntValue("order"));

        // A search-by-id list that contains one unknown id fails as a whole and does not answer
        // the known one.
        assertCode("0x02401a60", call("/v3/download/category/search/id", Arrays.asList(a, UNKNOWN)));
        ok("/v3/download/category/delete", Collections.singletonList(a));
        assertCode("0x02401a60", call("/v3/download/category/search/id", Collections.singletonList(a)));
        assertCode("0x02401a60", call("/v3/download/category/delete", Collections.singletonList(UNKNOWN)));
    }

    @Test
    public void filesAreStoredInMinioDownloadedRenamedSortedAndDeleted() {
        long category = newCategory(unique("mgcat"));
        byte[] one = ("first file " + unique("f")).getBytes(StandardCharsets.UTF_8);
        byte[] two = ("second file " + unique("f")).getBytes(StandardCharsets.UTF_8);
        assertCode("0", uploadFile(category, "one.txt", one));
        assertCode("0", uploadFile(category, "two.bin", two));
        JSONArray files = category(category).getJSONArray("downloadFileDTOs");
        assertEquals(2, files.size());
        JSONObject first = fileNamed(files, "one.txt");
        long fileOne = first.getLongValue("fileId");
        long fileTwo = fileNamed(files, "two.bin").getLongValue("fileId");
        // Size is the byte count followed by a space and B; for a 20-byte file, "20 B".
        assertEquals(one.length + " B", first.getString("size"));

        ResponseEntity<byte[]> download = rest.getForEntity(BASE + "/v3/download/file/downloadFile/" + fileOne, byte[].class);
        assertArrayEquals(one, download.getBody());
        assertEquals("application/octet-stream", download.getHeaders().getContentType().toString());
        assertEquals("attachment; filename=one.txt", download.getHeaders().getFirst("Content-Disposition"));
        // Each download is counted: after one download, the file's times is 1.
        assertEquals(1, fileNamed(category(category).getJSONArray("downloadFileDTOs"), "one.txt").getIntValue("times"));

        ok("/v3/download/file/modifyName", obj("fileId", fileOne, "fileName", "renamed.txt"));
        // After the rename, a download by the same file id sends the new name in
        // Content-Disposition.
        assertEquals("attachment; filename=renamed.txt", rest.getForEntity(BASE + "/v3/download/file/downloadFile/" + fileOne,
                byte[].class).getHeaders().getFirst("Content-Disposition"));
        // Renaming an unknown file gets the file-not-found code, which the deleted file's download
        // and delete also give below.
        assertCode("0x02401a63", call("/v3/download/file/modifyName", obj("fileId", UNKNOWN, "fileName", "x.txt")));
        ok("/v3/download/file/sort", Arrays.asList(obj("fileId", fileTwo, "order", 1), obj("fileId", fileOne, "order", 2)));
        // After the sort gives fileTwo order 1, the category lists it first.
        assertEquals(fileTwo, category(category).getJSONArray("downloadFileDTOs").getJSONObject(0).getLongValue("fileId"));

        // The object address is the bucket URL plus the object name the service keeps for the
        // file.
        URI stored = URI.create(MINIO_BUCKET + apiDownloadService.findFileNameByfileId(fileTwo).getMinioName());
        assertArrayEquals(two, rest.getForObject(stored, byte[].class));
        ok("/v3/download/file/delete", Collections.singletonList(fileTwo));
        // After delete, the object itself is gone from storage and answers 404, not just the row.
        assertEquals(404, rest.getForEntity(stored, byte[].class).getStatusCodeValue());
        assertEquals(1, category(category).getJSONArray("downloadFileDTOs").size());
        // Downloading a deleted file answers JSON with an error code instead of bytes, so the body
        // is parsed as JSON.
        assertCode("0x02401a63", JSON.parseObject(get("/v3/download/file/downloadFile/" + fileTwo).getBody()));
        assertCode("0x02401a63", call("/v3/download/file/delete", Collections.singletonList(UNKNOWN)));

        // Uploading into an unknown category gets the same code as the unknown category ids above.
        assertCode("0x02401a60", uploadFile(UNKNOWN, "three.txt", one));
        // A file sent under any part name other than files is refused as invalid input.
        assertRefused(upload("/v3/download/file/upload", "other", "three.txt", one, "downloadCatId", String.valueOf(category)));
    }

    /** A file name sent in UTF-8 (as browsers and curl send it) is stored and downloaded as it is written. */
    @Test
    public void nonAsciiFileNameIsKept() {
        long category = newCategory(unique("mgcat"));
        // The name mixes Chinese characters with unique text, so it is both non-ASCII and distinct
        // between runs.
        String name = "说明" + unique("") + ".txt";
        String boundary = unique("b");
        // The multipart body is built by hand and encoded as UTF-8, so the filename goes on the
        // wire as its UTF-8 bytes.
        byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"downloadCatId\"\r\n\r\n" + category
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"" + name
                + "\"\r\nContent-Type: text/plain\r\n\r\nnotes\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.parseMediaType("multipart/form-data; boundary=" + boundary));
        assertCode("0", JSON.parseObject(rest.exchange(BASE + "/v3/download/file/upload", HttpMethod.POST,
                new HttpEntity<>(body, headers), String.class).getBody()));

        // Finding the file by the exact name proves the server decoded the UTF-8 filename as
        // written.
        long fileId = fileNamed(category(category).getJSONArray("downloadFileDTOs"), name).getLongValue("fileId");
        String disposition = rest.getForEntity(BASE + "/v3/download/file/downloadFile/" + fileId, byte[].class)
                .getHeaders().getFirst("Content-Disposition");
        // The name goes out in GBK bytes, read here as the ISO-8859-1 characters of the header.
        assertEquals("attachment; filename=" + name,
                new String(disposition.getBytes(StandardCharsets.ISO_8859_1), Charset.forName("GBK")));
    }
}

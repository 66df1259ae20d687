/*
 * Creates a download category by writing a pack folder to disk, announcing it through Redis and
 * waiting until the api_download table shows it. The centre and management endpoints are then
 * driven against that category. Each test imports its own uniquely named category, so the category
 * id and the file ids are read back from the database rather than assumed. Helpers look up file
 * ids by name, download single files and upload pairs of files through a multipart form.
 */
package com.hikvision.artemis.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.PortalTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The download centre (/portal/downloadCenter) and its management (/portal/manage/download), on a
 * category that a download pack brings (res_import notice, BIC mode).
 */
public class DownloadCenterTest extends ArtemisTestBase {

    private static final String CENTER = "/portal/downloadCenter";

    private static final String MANAGE = "/portal/manage/download";

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Redis carries the notice that tells the running application a pack is ready.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /** Imports a pack with one category "Tools&lt;n&gt;" (weight 7, a description, two files); its dId. */
    private long importCategory(String name) throws Exception {
        // Layout of the pack: artemis.api.gateway/<weight>-<name>. The "07-" prefix gives weight
        // 7, and the rest of the folder name becomes d_name.
        File pack = Files.createTempDirectory("download").toFile();
        File category = new File(pack, "artemis.api.gateway/07-" + name);
        // description.txt becomes the category's description. Only the two numbered files are
        // listed, which is why the files array has two entries.
        FileUtils.writeStringToFile(new File(category, "description.txt"), "Command line tools", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(category, "01-tool.txt"), "tool content", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(category, "02-notes.txt"), "notes content", StandardCharsets.UTF_8);
        // The notice id names the resource kind, and the path points at the pack folder.
        PortalTestSupport.publishPack(redisTemplate, "artemis_resource_download_1", pack.getPath());
        // The import runs apart from this thread, so the table is polled until exactly one row has
        // the name.
        PortalTestSupport.await("download pack", () ->
                jdbc.queryForObject("select count(*) from api_download where d_name = ?", Integer.class, name) == 1);
        return jdbc.queryForObject("select d_id from api_download where d_name = ?", Long.class, name);
    }

    private JSONObject category(String path, long dId) {
        JSONArray list = JSON.parseObject(get(path).getBody()).getJSONArray("downloadlist");
        // Returns null when the category isn't listed, which the hiding step below relies on.
        return (JSONObject) list.stream().filter(c -> ((JSONObject) c).getLongValue("dId") == dId).findFirst().orElse(null);
    }

    private long fileId(long dId, String fileName) {
        // Files are found by category and stored name. The stored name lacks the number prefix.
        return jdbc.queryForObject("select file_id from download_file where d_id = ? and file_name = ?", Long.class, dId, fileName);
    }

    private byte[] download(long dId, String fileName) {
        // The single-file download needs both the category id and the file id.
        return rest.getForObject(BASE + CENTER + "/downloadFile?dId=" + dId + "&fileId=" + fileId(dId, fileName), byte[].class);
    }

    /**
     * Sends two files named a.txt and b.txt with the given contents in the field "files", plus the
     * category id, and returns the answer's msg.
     */
    private String upload(long dId, String a, String b) {
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("files", file("a.txt", a.getBytes(StandardCharsets.UTF_8)));
        body.add("files", file("b.txt", b.getBytes(StandardCharsets.UTF_8)));
        body.add("dId", String.valueOf(dId));
        return JSON.parseObject(multipart(MANAGE + "/uploadFile", body).getBody()).getString("msg");
    }

    @Test
    public void packCategoryIsListedAndItsFilesDownloaded() throws Exception {
        String name = unique("Tools");
        long dId = importCategory(name);
        JSONObject listed = category(CENTER + "/node/index", dId);
        assertEquals("Command line tools", listed.getString("description"));
        assertEquals(7, listed.getIntValue("weight"));
        assertEquals(2, listed.getJSONArray("files").size());

        // The "01-" prefix is dropped from the stored name.
        assertEquals("tool content", new String(download(dId, "tool.txt"), StandardCharsets.UTF_8));
        // Zip entries are keyed by name, also without the prefix. The count awaited next reaches 2
        // for tool.txt: one single download plus one from the zip.
        Map<String, byte[]> zip = PortalTestSupport.unzip(rest.getForObject(BASE + CENTER + "/downloadZipFile?dId=" + dId, byte[].class));
        assertArrayEquals("notes content".getBytes(StandardCharsets.UTF_8), zip.get("notes.txt"));
        // counted in the zip's transaction, which ends after the answer
        PortalTestSupport.await("download count", () -> jdbc.queryForObject("select times from download_file where file_id = ?",
                Integer.class, fileId(dId, "tool.txt")) == 2);

        // unknown file and category
        assertNull(get(CENTER + "/downloadFile?dId=" + dId + "&fileId=" + Long.MAX_VALUE).getBody());
        // An unknown category makes the zip endpoint answer with a JSON error instead of bytes.
        assertEquals("Operation failed.", JSON.parseObject(get(CENTER + "/downloadZipFile?dId=" + Long.MAX_VALUE).getBody()).getString("msg"));
    }

    @Test
    public void managementDescribesHidesUploadsRenamesAndDeletes() throws Exception {
        String name = unique("Tools");
        long dId = importCategory(name);
        // The management index lists categories under their dName.
        assertEquals(name, category(MANAGE + "/node/index", dId).getString("dName"));
        JSONObject page = JSON.parseObject(get(MANAGE + "/showApiDownload?pageNo=1&pageSize=5").getBody()).getJSONObject("data");
        // The page size of 5 bounds the rows. The total covers at least this category.
        assertTrue(page.getIntValue("total") >= 1 && page.getJSONArray("rows").size() <= 5);
        JSONObject queried = JSON.parseObject(get(MANAGE + "/queryApiDownload?did=" + dId).getBody()).getJSONObject("data");
        assertEquals(name, queried.getString("dName"));

        assertEquals("Updated.", form(MANAGE + "/modifyDes", "dId", String.valueOf(dId), "description", "new text").getString("msg"));
        assertEquals("Updated.", form(MANAGE + "/modifyDisplay", "dId", String.valueOf(dId), "isdisplay", "false").getString("msg"));
        // A hidden category disappears from the centre list, but management can still query it.
        assertNull(category(CENTER + "/node/index", dId));
        assertEquals("new text", JSON.parseObject(get(MANAGE + "/queryApiDownload?did=" + dId).getBody()).getJSONObject("data")
                .getString("description"));

        // uploading files of the same names again replaces them
        assertEquals("Upload completed.", upload(dId, "a1", "b1"));
        // The second upload has the same names as the first.
        assertEquals("Upload completed.", upload(dId, "a2", "b2"));
        // Four rows: the two pack files, plus a.txt and b.txt replaced in place rather than added
        // again.
        assertEquals(4, (int) jdbc.queryForObject("select count(*) from download_file where d_id = ?", Integer.class, dId));
        // A download gives the content of the latest upload.
        assertEquals("b2", new String(download(dId, "b.txt"), StandardCharsets.UTF_8));

        // Renaming to a name another file in the category already has is refused.
        assertEquals("A file with this name already exists in the group.", form(MANAGE + "/modifyFileName", "dId", String.valueOf(dId),
                "fileId", String.valueOf(fileId(dId, "a.txt")), "fileName", "b.txt").getString("msg"));
        long a = fileId(dId, "a.txt");
        assertEquals("SUCCESS", form(MANAGE + "/modifyFileName", "dId", String.valueOf(dId), "fileId", String.valueOf(a),
                "fileName", "c.txt").getString("resultCode"));
        // The renamed file keeps its content from the second upload.
        assertEquals("a2", new String(download(dId, "c.txt"), StandardCharsets.UTF_8));
        assertEquals("File deleted.", form(MANAGE + "/deleteFile", "dId", String.valueOf(dId), "fileId", String.valueOf(a)).getString("msg"));

        // unknown file and category
        assertEquals("File does not exist.", form(MANAGE + "/deleteFile", "dId", String.valueOf(dId), "fileId", String.valueOf(a)).getString("msg"));
        // Renaming a deleted file gets the same answer.
        assertEquals("File does not exist.", form(MANAGE + "/modifyFileName", "dId", String.valueOf(dId), "fileId", String.valueOf(a),
                "fileName", "d.txt").getString("msg"));
        // An unknown category gives FAIL from the query and "Operation failed." from the change
        // and upload endpoints.
        assertEquals("FAIL", JSON.parseObject(get(MANAGE + "/queryApiDownload?did=" + Long.MAX_VALUE).getBody()).getString("resultCode"));
        assertEquals("Operation failed.", form(MANAGE + "/modifyDes", "dId", String.valueOf(Long.MAX_VALUE), "description", "x").getString("msg"));
        assertEquals("Operation failed.", upload(Long.MAX_VALUE, "a", "b"));
    }
}

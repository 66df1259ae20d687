/*
 * Drives the document endpoints of the management API over HTTP and checks both the successful
 * answers and the error codes of refused calls. Each test builds its own documents under the top
 * node of the portal tree, which root() finds, and uses titles from unique so that runs do not
 * collide. newDocument and edit both derive the html field by wrapping the markdown in a paragraph
 * tag, and the html read-back expects exactly that. The export test removes its document in a
 * finally block, since the export call names no document and returns what it finds.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** /v3/document: the portal documents, their images in MinIO and their markdown export. */
public class DocumentRestServiceTest extends ManagementApiTestBase {

    /**
     * An int id that no document is expected to have, used to get the not-found answers. It is an
     * int because document ids are read with getIntValue, unlike the long UNKNOWN of the base
     * class.
     */
    private static final int UNKNOWN_DOCUMENT = Integer.MAX_VALUE - 7;

    /** The top document of the portal tree. */
    private JSONObject root() {
        // Asks for the children of id 0 and takes the first entry, so it relies on the top node
        // being the first child of 0.
        return v3("/v3/document/node/children", obj("id", 0)).getJSONArray("list").getJSONObject(0);
    }

    /**
     * Adds an editable, visible document under parentId and returns the id from the answer. The
     * html is the markdown inside a paragraph tag, which the html read-back in the first test
     * compares verbatim.
     */
    private int newDocument(String title, int parentId, String markdown) {
        return v3("/v3/document/add", obj("title", title, "parentId", parentId, "markdown", markdown,
                "html", "<p>" + markdown + "</p>", "editable", true, "visible", true)).getIntValue("id");
    }

    /**
     * Reads the whole document by id, including title, markdown and the editable and visible
     * flags.
     */
    private JSONObject document(int id) {
        return v3("/v3/document/search/id", obj("id", id));
    }

    /**
     * Builds the update body with the same html rule as newDocument. It is static because it only
     * shapes JSON and calls no endpoint.
     */
    private static JSONObject edit(int id, String title, String markdown) {
        return obj("id", id, "title", title, "markdown", markdown, "html", "<p>" + markdown + "</p>",
                "editable", true, "visible", true);
    }

    @Test
    public void addUpdateAndReadAsHtmlAndMarkdown() {
        int root = root().getIntValue("id");
        String title = unique("mgdoc");
        int id = newDocument(title, root, "# " + title);
        // The markdown comes back exactly as it was added, read through ok, so the text sits in
        // the answer's data field.
        assertEquals("# " + title, ok("/v3/document/markdown", obj("id", id)).getString("data"));
        assertEquals("<p># " + title + "</p>", ok("/v3/document/html", obj("id", id)).getString("data"));

        String renamed = unique("mgdoc");
        assertEquals(renamed, v3("/v3/document/update", edit(id, renamed, "changed")).getString("title"));
        assertEquals("changed", document(id).getString("markdown"));
        // A sibling's title is refused, and the document keeps what it had.
        String sibling = unique("mgdoc");
        newDocument(sibling, root, "s");
        // The refused update also carries new markdown, so the read-back below shows that neither
        // field was partly applied.
        assertCode("0x02401a73", call("/v3/document/update", edit(id, sibling, "lost")));
        assertEquals(renamed, document(id).getString("title"));
        assertEquals("changed", document(id).getString("markdown"));

        // Add is held to the same rule: a sibling's title under the same parent gets the same code
        // as the clashing update.
        assertCode("0x02401a73", call("/v3/document/add", obj("title", sibling, "parentId", root, "editable", true, "visible", true)));
        // A parent id that does not exist gets its own code, different from the unknown-document
        // code used below for the document id itself.
        assertCode("0x02401a71", call("/v3/document/add", obj("title", unique("mgdoc"), "parentId", UNKNOWN_DOCUMENT,
                "editable", true, "visible", true)));
        assertCode("0x02401a70", call("/v3/document/update", edit(UNKNOWN_DOCUMENT, unique("mgdoc"), "x")));
        assertCode("0x02401a70", call("/v3/document/html", obj("id", UNKNOWN_DOCUMENT)));
        assertCode("0x02401a70", call("/v3/document/markdown", obj("id", UNKNOWN_DOCUMENT)));
        // An empty title is refused before the service runs, with the 400 status and the
        // validation header that assertRefused checks.
        assertRefused(post("/v3/document/add", json(obj("title", "", "parentId", root, "editable", true, "visible", true))));
    }

    @Test
    public void setStatusAndSearchByIdAndByPartOfTheTitle() {
        String title = unique("mgdoc");
        int id = newDocument(title, root().getIntValue("id"), "x");
        ok("/v3/document/setStatus", obj("id", id, "editable", false, "visible", false));
        JSONObject read = document(id);
        assertFalse(read.getBooleanValue("editable"));
        assertFalse(read.getBooleanValue("visible"));
        // setStatus and search by id on a missing document give the same not-found code as the
        // other document calls.
        assertCode("0x02401a70", call("/v3/document/setStatus", obj("id", UNKNOWN_DOCUMENT, "editable", true, "visible", true)));
        assertCode("0x02401a70", call("/v3/document/search/id", obj("id", UNKNOWN_DOCUMENT)));

        // Titles match by any part, in any letter case: the v3 filter and the document centre's.
        String part = title.substring(3).toUpperCase();
        // Dropping three characters and upper-casing leaves a part that differs from the title in
        // both length and case. A single match therefore proves that matching is partial and
        // ignores case.
        JSONObject page = v3("/v3/document/search/condition", obj("pageNo", 1, "pageSize", 5, "title", part));
        assertEquals(1, page.getIntValue("total"));
        assertEquals(id, page.getJSONArray("list").getJSONObject(0).getIntValue("id"));
        // The document centre takes the part in the URL path and answers its page under data, with
        // the rows in a nested data array.
        JSONObject centre = JSON.parseObject(get("/portal/documentCenter/filterDocument/title/" + part
                + "?pageNo=1&pageSize=15").getBody()).getJSONObject("data");
        assertEquals(1, centre.getIntValue("total"));
        assertEquals(title, centre.getJSONArray("data").getJSONObject(0).getString("title"));
    }

    @Test
    public void childrenTreeAndSearchesByTitlePathAndRelatedGroup() {
        JSONObject root = root();
        String first = unique("mgdoc");
        String second = unique("mgdoc");
        String leaf = unique("mgdoc");
        // The two parents get empty markdown. Only the leaves carry content, a and b.
        int firstId = newDocument(first, root.getIntValue("id"), "");
        int secondId = newDocument(second, root.getIntValue("id"), "");
        int firstLeaf = newDocument(leaf, firstId, "a");
        // Both leaves share one title under different parents, so only the path of titles above
        // them can tell them apart.
        int secondLeaf = newDocument(leaf, secondId, "b");

        JSONArray children = v3("/v3/document/node/children", obj("id", firstId)).getJSONArray("list");
        assertEquals(1, children.size());
        assertEquals(firstLeaf, children.getJSONObject(0).getIntValue("id"));
        // The tree answer for a node carries a hasChildren flag and the children themselves.
        JSONObject tree = v3("/v3/document/tree", obj("id", secondId));
        assertTrue(tree.getBooleanValue("hasChildren"));
        assertEquals(secondLeaf, tree.getJSONArray("children").getJSONObject(0).getIntValue("id"));
        assertCode("0x02401a70", call("/v3/document/tree", obj("id", UNKNOWN_DOCUMENT)));

        // Two documents share the title: the path of titles above picks one.
        assertEquals(secondLeaf, v3("/v3/document/search/tree", Arrays.asList(root.getString("title"), second, leaf))
                .getIntValue("id"));
        // A path need not start at the top node: the two titles first and leaf are enough to pick
        // the leaf under first.
        assertEquals(firstLeaf, v3("/v3/document/search/tree", Arrays.asList(first, leaf)).getIntValue("id"));
        // A path with an unknown title is not found, while an empty list is refused outright as
        // invalid input.
        assertCode("0x02401a70", call("/v3/document/search/tree", Collections.singletonList(unique("mgdoc"))));
        assertRefused(post("/v3/document/search/tree", "[]"));

        long group = newGroup(unique("mgg"), 0);
        // newGroup with parent 0 also gives the group a document, and the search by related group
        // id answers that group's id.
        assertEquals(group, v3("/v3/document/search/relatedGroupId", obj("id", group)).getLongValue("relatedGroupId"));
    }

    @Test
    public void deleteRemovesTheDocumentWithItsChildren() {
        int parent = newDocument(unique("mgdoc"), root().getIntValue("id"), "p");
        int child = newDocument(unique("mgdoc"), parent, "c");
        // Delete takes a list of ids. Removing the parent also removes its child, as both searches
        // below show.
        ok("/v3/document/delete", Collections.singletonList(parent));
        assertCode("0x02401a70", call("/v3/document/search/id", obj("id", parent)));
        assertCode("0x02401a70", call("/v3/document/search/id", obj("id", child)));
        assertRefused(post("/v3/document/delete", "[]"));
    }

    @Test
    public void pictureUploadStoresTheImageInMinioAndAnswersItsLink() {
        // The leading bytes make the upload look like a PNG. ISO-8859-1 maps each char to one
        // byte, so the array equals what is sent, and the unique tail makes the stored object
        // distinct.
        byte[] png = ("\u0089PNG " + unique("picture")).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject answer = JSON.parseObject(upload("/v3/document/pic/upload", "pic", "diagram.png", png).getBody());
        assertCode("0", answer);
        // The link goes through the platform's proxy, both found in the BIC directory.
        String link = answer.getString("data");
        assertTrue(link, link.startsWith("https://127.0.0.1:8443/ngx/proxy?i="));
        // The link carries the stored object's address Base64-encoded after ?i=; the plus 3 skips
        // those three characters.
        String stored = new String(Base64.getDecoder().decode(link.substring(link.indexOf("?i=") + 3)), StandardCharsets.UTF_8);
        assertTrue(stored, stored.startsWith("http://127.0.0.1:19000/artemis.file.bucket/"));
        // Fetching the decoded address directly proves the exact bytes were stored.
        assertArrayEquals(png, rest.getForObject(URI.create(stored), byte[].class));
        // The same bytes under a .txt name are refused, so acceptance here depends on the file
        // name, not the content.
        assertRefused(upload("/v3/document/pic/upload", "pic", "diagram.txt", png));
    }

    @Test
    public void exportZipsTheMarkdownDocuments() throws IOException {
        String title = unique("mgexport");
        int id = newDocument(title, root().getIntValue("id"), "# exported " + title);
        try {
            // The export POST has no body and names no document; the answer is read as raw bytes.
            ResponseEntity<byte[]> zip = rest.exchange(BASE + "/v3/document/exportMDDocument", HttpMethod.POST,
                    new HttpEntity<>(new HttpHeaders()), byte[].class);
            assertEquals("attachment; filename=document.zip", zip.getHeaders().getFirst("Content-Disposition"));
            // An end-of-central-directory record without a comment is 22 bytes long and starts
            // with P K 5 6, so those four bytes sit at length minus 22. For a 1000-byte body, they
            // are bytes 978 to 981.
            byte[] body = zip.getBody();
            // The answer is the zip alone: it ends with the zip's end record.
            assertArrayEquals(new byte[] {'P', 'K', 5, 6}, Arrays.copyOfRange(body, body.length - 22, body.length - 18));
            ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(body));
            String content = null;
            // Entries are matched by suffix, a dash and then the title plus .md, because whatever
            // comes before the dash in the exported name is not fixed here.
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().endsWith("-" + title + ".md")) {
                    content = IOUtils.toString(in, StandardCharsets.UTF_8);
                }
            }
            // content stays null if no entry matched, so a missing file also fails this equality.
            assertEquals("# exported " + title, content);
        } finally {
            // The document is deleted even when an assertion fails, so later exports do not
            // include it.
            ok("/v3/document/delete", Collections.singletonList(id));
        }
    }

    @Test
    public void apiHostInfoIsTheProxyAddressFromTheBicDirectory() {
        // Called with an empty body, it answers the proxy address with the /artemis path, not the
        // proxy link used for images.
        assertEquals("https://127.0.0.1:8443/artemis", ok("/v3/document/apiHostInfo", "").getString("data"));
    }
}
